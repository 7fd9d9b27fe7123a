/*
 * Shows the user's profile page inside a hosting activity. On create it fetches user info for the
 * stored application user id and fills in the name and avatar. The logout button is shown only
 * after that fetch succeeds. Menu handlers start other screens through getParent(). Logout and a
 * failed fetch both reset To8toApplication.userId, the LoginStore, the name and the avatar, so the
 * two paths must be changed together. The back key asks for confirmation before exiting the main
 * tab activity.
 */
package com.lorvelia.zxtyg;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvelia.zxtyg.net.HttpRequester;
import com.lorvelia.zxtyg.net.RequestParams;
import com.lorvelia.zxtyg.net.ResponseCallback;
import com.lorvelia.zxtyg.entity.User;
import com.lorvelia.zxtyg.image.ImageLoader2;
import com.lorvelia.zxtyg.util.IntentUtils;
import com.lorvelia.zxtyg.util.JsonParser;
import com.lorvelia.zxtyg.util.LoginStore;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * @Description 个人中心
 */
public class MeCentreActivity extends Activity implements View.OnClickListener {
	private TextView tv_user_name;
	private ImageView iv_user_head;
	private TextView top_title;
	private ImageView btn_left;
	private Button btn_right; 
	/**
	 * Request codes matched in onActivityResult: 22 opens the home screen and 23 reads the
	 * returned intent as login data.
	 */
	private static final int requestCode_wdj = 22;
	private static final int requestCode_dl = 23;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mecentreactivity);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		iv_user_head = (ImageView) findViewById(R.id.iv_user_head);
		top_title = (TextView) findViewById(R.id.top_title);
		btn_left = (ImageView) findViewById(R.id.btn_back_list);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setOnClickListener(this);
		// The right button stays hidden until loadUserInfo succeeds and makes it visible.
		btn_left.setVisibility(View.GONE);  
		tv_user_name.setText("未登录");
		top_title.setText(getResources().getString(R.string.wdtbt));
		btn_right.setVisibility(View.INVISIBLE); 
		// With no stored user id no request is sent, so the "未登录" label set above remains.
		if (!TextUtils.isEmpty(To8toApplication.userId)) {
			loadUserInfo(0, To8toApplication.userId, null);
		}
	}

	/**
	 * @Description 下载管理
	 * @param view
	 */
	public void OnXiaZai(View view) {
		// Screens are started through getParent(), the activity hosting this one, rather than
		// through this activity.
		IntentUtils.openActivity(getParent(), DownMangerActivity.class, null);
	}

	/**
	 * @Description 我的空间
	 * @param view
	 */
	public void OnKongjian(View view) {
		IntentUtils.openActivityForResult(getParent(), MyDiyActivity.class, null);
	}

	/**
	 * @Description 预约
	 * @param view
	 */
	public void OnYuYue(View view) {

		Bundle bundle = new Bundle();
		bundle.putString("url",
				"http://m.homedecor.example/sz/zb/index2.html?ref_from=other&fromapp=app&sourceid=0&ptag=3011210_26_23_263");
		IntentUtils.openActivity(getParent(), WebActivity.class, bundle);
	}

	/**
	 * @Description 搜索
	 * @param view
	 */
	public void OnSouChang(View view) {
		IntentUtils.openActivity(getParent(), SearchActivity.class, null);
	}

	/**
	 * @Description 更多
	 * @param view
	 */
	public void OnGengDuo(View view) {
		IntentUtils.openActivity(getParent(), SetActivity.class, null);
	}

	/**
	 * @Description 注销
	 */
 
	@Override
	public void onClick(View arg0) {
		// Only btn_right has this listener, so every click here is a logout request; it shows
		// dialog id 0, built in onCreateDialog.
		showDialog(0);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			dialog = new AlertDialog.Builder(this).setTitle("您确定要退出登录？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// Resets the same state as onError in loadUserInfo, and also hides the
							// button again.
							btn_right.setText(getString(R.string.denglv));
							To8toApplication.userId = "";
							tv_user_name.setText(getString(R.string.weidenglv));
							new LoginStore(MeCentreActivity.this).clearLogin();
							iv_user_head.setImageResource(R.drawable.autouserbg);
							btn_right.setVisibility(View.INVISIBLE);
						} 
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// do nothing here
						} 
					}).create();
			break;
		case 1:
			dialog = new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("您确定要退出体验馆？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							finish();
							// Finishes this screen first, then exits through the main tab
							// activity's static instance.
							MainTabActivity. instance.exit();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// do nothing here
						}
					}).create();
			break;
		}

		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The first block needs resultCode 2 and a non-empty user id. The requestCode 1 block
		// below checks neither. For example, requestCode 1 with resultCode 2 and a user id set
		// runs both blocks, and each starts MyDiyActivity.
		if (resultCode == 2 && !TextUtils.isEmpty(To8toApplication.userId)) {
			btn_right.setText(getString(R.string.dengchu));
			switch (requestCode) {
			case 1: // 我的空间
				IntentUtils.openActivityForResult(getParent(), MyDiyActivity.class, null);
				break;

			case requestCode_wdj: // 我的家
				IntentUtils.openActivity(getParent(), MyHomeActivity.class, null);
				break;

			case requestCode_dl: // 登陆
				Log.i("osme", "登录回来");
				// A login result with no intent skips the reload, so the screen keeps its current
				// state.
				if (null != data) {
					String uid = data.getStringExtra("uid");
					String headurl = data.getStringExtra("headurl");
					Log.i("osme", "url:" + headurl);
					loadUserInfo(0, uid, headurl);
				}
				break;
			}

		}
		if (requestCode == 1) {
			// Compares against "" rather than using isEmpty, so a null userId counts as set here.
			if (!"".equals(To8toApplication.userId)) { 
				IntentUtils.openActivity(getApplicationContext(), MyDiyActivity.class, null);   
			}
		}
	}

	/**
	 * The flag is handed to HttpRequester and comes back in the callbacks. headurl is only the
	 * fallback avatar, used when the server user has no head image.
	 */
	public void loadUserInfo(int flag, final String uid, final String headurl) {
		RequestParams params = new RequestParams();
		params.putParam("requestype", "get"); 
		params.putParam("url", "http://www.homedecor.example/mobileapp/zxhelper.php?action=getuserinfo");
		params.putParam("uid", uid); 
		new HttpRequester().request(params, new ResponseCallback() { 
			@Override
			public void onError(Exception error, int flag) {  
				btn_right.setText(getString(R.string.denglv));
				To8toApplication.userId = "";
				tv_user_name.setText(getString(R.string.weidenglv));
				new LoginStore(MeCentreActivity.this).clearLogin();
				iv_user_head.setImageResource(R.drawable.autouserbg);  
			} 
			@Override
			public void onSuccess(JSONObject json, int flag) { 
				System.out.println(">>11=" + json.toString()); 
				User user = JsonParser.getInstance().getUser(json); 
				if (user == null) {
					// When the parser returns no user, the failure path runs and clears the login,
					// as for a network error.
					onError(null, flag);
					return;
				}
				To8toApplication.currentUser = user; 
				tv_user_name.setText(user.getUsername());  
				// Picks the avatar. The server's userhead comes first, then headurl, then the
				// default drawable. For example, an empty userhead with a non-empty headurl loads
				// headurl, and both empty shows autouserbg.
				if (TextUtils.isEmpty(user.getUserhead())) {
					if (headurl == null || headurl.length() == 0) {
						iv_user_head.setImageResource(R.drawable.autouserbg);
					} else {
						// ImageLoader2.instance is called with this activity before each
						// loadBitmap call.
						ImageLoader2.instance(MeCentreActivity.this, 0);
						ImageLoader2.loadBitmap(headurl, iv_user_head); 
					}
				} else { 
					ImageLoader2.instance(MeCentreActivity.this, 0);
					ImageLoader2.loadBitmap(user.getUserhead(), iv_user_head);
				} 
				btn_right.setText(getString(R.string.dengchu)); 
				// This is the only place the logout button becomes visible.
				btn_right.setVisibility(View.VISIBLE);
			}
		}, this, flag);
	}

 
	@Override
	protected void onResume() {
		 
		super.onResume();
		// Analytics session tracking, paired with MobclickAgent.onPause in onPause.
		MobclickAgent.onResume(this);
	} 
	@Override
	protected void onPause() { 
		super.onPause();
		MobclickAgent.onPause(this);
	}

 
	/**
	 * Reads uid and headurl extras from the broadcast and reloads user info, just as a returning
	 * login result does.
	 */
	BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String uid = intent.getStringExtra("uid");
			final String headurl = intent.getStringExtra("headurl");
			Log.i("osme", "url:" + headurl);
			loadUserInfo(0, uid, headurl);
		}
	};
 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press opens the exit dialog; repeats are ignored. The
		// method returns false for every key and does not call super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
 
			showDialog(1);

		}
		return false;
	}
}
