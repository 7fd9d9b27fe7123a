/*
 * Settings page whose entries call public View-taking methods to open the about, feedback and
 * app-recommendation pages, open WeChat, or clear caches. Clearing runs on a ClearCacheThread that
 * deletes files from two directories, then messages handler so that the finish toast is shown on
 * the main thread. Both the title-bar back button and the back key end the page through
 * IntentUtils.finishActivity.
 */
package com.lorvelia.zxtyg;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvelia.zxtyg.util.IntentUtils;
import com.lorvelia.zxtyg.util.LoginStore;
import com.lorvelia.zxtyg.util.NonTxtFileFilter;
import com.lorvelia.zxtyg.util.StorageConfig;
import com.lorvelia.zxtyg.util.StorageUtils2;
import com.lorvelia.zxtyg.util.ToastMessage;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.URISyntaxException;

public class SetActivity extends Activity implements View.OnClickListener{
	
	private ImageView btn_left;
	private Button btn_right;
	private TextView title_tv;
	
	private int qq_requst=2;
	private int sina_requst=3;
	/**
	 * The Handler is created together with the activity on the main thread, so handleMessage runs
	 * there and can show a toast for a message sent from the cache thread; the message content is
	 * ignored.
	 */
	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			new ToastMessage(SetActivity.this, "缓存已清除");
		}
		
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seting);
		btn_left=(ImageView)findViewById(R.id.btn_back_list);
		btn_right=(Button)findViewById(R.id.btn_right);
		title_tv=(TextView)findViewById(R.id.top_title);
		btn_left.setOnClickListener(this);
		btn_right.setVisibility(View.GONE);
		title_tv.setText("更多");
		new LoginStore(this);
	}
	
	public void aboutMe(View v){
		IntentUtils.startActivity(this,AboutUsActivity.class,null);
	}
	
	public void fanKun(View v){
		IntentUtils.startActivity(this,YiJianFanKuiActivity.class,null);
	}
	
	public void tuijian(View v){
		IntentUtils.startActivity(this,MoreAppActivity.class,null);
	}
	
	public void weixin(View v){
		try{
			PackageInfo packageInfo=null;
				try {
					// getPackageInfo throws NameNotFoundException when WeChat's package is not
					// installed, so packageInfo stays null and the install prompt is shown.
					packageInfo=getPackageManager().getPackageInfo("com.tencent.mm", 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// 判断是否安装微信  
				if(packageInfo==null){
					Toast toast = Toast.makeText(SetActivity.this, "请安装微信客户端", 2000);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else{
					// URI_INTENT_SCHEME parses the string as an intent URI, and
					// FLAG_ACTIVITY_NEW_TASK starts the target in its own task.
					Intent weiChat = Intent.parseUri("weixin://qr/PLACEHOLDER_QR_ID", Intent.URI_INTENT_SCHEME);   
					weiChat.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
					startActivity(weiChat);
				}
		}catch(URISyntaxException e){
			e.printStackTrace();
		}
	}
	public void qingchu(View v){
		new ClearCacheThread().start();
		// This toast appears at once, before the thread finishes; the completion toast comes later
		// through the handler.
		new ToastMessage(this, "已开始清除缓存");
	}

	@Override
	public void onClick(View v) {
		// Only the back button registers this listener, so any click that reaches it closes the
		// page.
		IntentUtils.finishActivity(this);
	}
	
	@Override
	public void onBackPressed() {
		IntentUtils.finishActivity(this);
		super.onBackPressed();
	}
	
	public  class ClearCacheThread extends Thread{
		
		@Override
		public void run() {
			// Every direct child of imageRoot is passed to File.delete, which does not remove a
			// directory that still has contents.
			File imageRoot=new File(StorageConfig.storageRoot);
			// The application's image directory is used when it is set; otherwise StorageUtils2
			// supplies the cache directory.
			File cacheRoot=To8toApplication.imageDir != null ? To8toApplication.imageDir : StorageUtils2.getImageCacheDir(SetActivity.this);
			
			if(imageRoot.exists()){
				for(File file:imageRoot.listFiles()){
						file.delete();
				}
			}
			if(cacheRoot.exists()){
				// Only files accepted by NonTxtFileFilter are deleted from the cache directory.
				for(File file:cacheRoot.listFiles(new NonTxtFileFilter())){
						file.delete();
				}
				// The completion message is sent only when cacheRoot exists, whether or not each
				// deletion succeeded.
				handler.sendEmptyMessage(0);
			}
			super.run();
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	

}
