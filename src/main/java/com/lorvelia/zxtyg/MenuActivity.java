/*
 * Loads a web page with JavaScript enabled and keeps link navigation inside the WebView. Page
 * alerts are shown as native dialogs, and a "guanggao" bridge lets the page close the activity. A
 * ResizeLayout listener posts BIGGER or SMALLER messages to a Handler, which shows or hides the
 * cancel bar as the layout grows or shrinks, for example when the keyboard opens. A separate form
 * path, shengQing, validates five text fields in order, and loadshengQing posts them to
 * StorageConfig.freeApplyUrl.
 */
package com.lorvelia.zxtyg;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorvelia.zxtyg.net.HttpRequester;
import com.lorvelia.zxtyg.net.RequestParams;
import com.lorvelia.zxtyg.net.ResponseCallback;
import com.lorvelia.zxtyg.util.CommonUtils;
import com.lorvelia.zxtyg.util.JsonParser;
import com.lorvelia.zxtyg.util.StorageConfig;
import com.lorvelia.zxtyg.util.ToastMessage;
import com.lorvelia.zxtyg.view.ResizeLayout;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class MenuActivity extends Activity {

	/** 声明输入筐 */
	private EditText et_xm;
	private EditText et_cs;
	private EditText et_dh;
	private EditText et_xqm;
	private EditText et_bz;
	private ProgressDialog pdlog;
	private String xm;// 姓名
	private String dh;// 电话
	private String cs;// 城市
	private String xqm;// 小区名
	private String bz;// 备注

	/**
	 * Message codes sent from the resize listener to the handler.
	 */
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;

	private ResizeLayout resizeLayout;
	private LinearLayout cancel;
	private Animation shake;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menuactivity);

		WebView wView = (WebView) findViewById(R.id.webview);
		wView.loadUrl("http://m.homedecor.example/sz/zb/index2.html?ref_from=other&fromapp=app&sourceid=0&ptag=3011210_14_12_266");
		WebSettings webSettings = wView.getSettings();
		webSettings.setJavaScriptEnabled(true); // 设置使WebView可以执行JavaScript脚本
		resizeLayout = (ResizeLayout) findViewById(R.id.resizeLayout);
		cancel = (LinearLayout) findViewById(R.id.cancel);
		pdlog = new ProgressDialog(this);
		pdlog.setMessage("正在加载");

 
		// Loads each clicked URL in this same WebView and returns true, so navigation never leaves
		// the activity.
		wView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
 
		});

		// 键盘弹出时高度变小，隐藏取消按钮
		resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void onResize(int w, int h, int oldw, int oldh) {
				// Example: a height of 800 after 1200 gives SMALLER, which hides the cancel bar.
				// An equal or larger height gives BIGGER.
				int change = h < oldh ? SMALLER : BIGGER;
				// The visibility change goes through the handler rather than being applied here.
				Message msg = new Message();
				msg.what = change;
				handler.sendMessage(msg);
			}
		});

		// Page script can call guanggao.close(), which runs CloseBridge.close and finishes this
		// activity.
		wView.addJavascriptInterface(new CloseBridge(), "guanggao");

		wView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {

				// The dialog cannot be cancelled, so the only way out is the button, which calls
				// result.confirm(). Returning true tells the WebView that the alert was handled
				// here.
				AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
				builder.setTitle("提示").setMessage(message)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						});
				AlertDialog dialog = builder.create();
				dialog.setCancelable(false);
				dialog.show();
				return true;
			}
		});

	}

  
	/**
	 * Built with no looper argument during field setup, so messages are handled on the thread that
	 * created the activity.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BIGGER:
				cancel.setVisibility(View.VISIBLE);
				break;
			case SMALLER:
				cancel.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * Calls MainTabActivity.change() before finishing this screen.
	 */
	public void onCancelClick(View view) {
		MainTabActivity.change();
		finish();
	}

	/**
	 * 校验输入后提交申请
	 * 
	 */
	public void shengQing(View view) {
		// Copies the inputs into fields because loadshengQing reads those fields, not the views.
		xm = et_xm.getText().toString();
		dh = et_dh.getText().toString();
		cs = et_cs.getText().toString();
		xqm = et_xqm.getText().toString();
		bz = et_bz.getText().toString();
		// Checks name, phone, city, community name and remark in that order. The phone must also
		// pass CommonUtils.isValidPhone. Only the first failing field shakes, and nothing is sent.
		if (TextUtils.isEmpty(xm)) {
			et_xm.startAnimation(shake);
		} else if (TextUtils.isEmpty(dh) || (!CommonUtils.isValidPhone(dh))) {
			et_dh.startAnimation(shake);
		} else if (TextUtils.isEmpty(cs)) {
			et_cs.startAnimation(shake);
		} else if (TextUtils.isEmpty(xqm)) {
			et_xqm.startAnimation(shake);
		} else if (TextUtils.isEmpty(bz)) {
			et_bz.startAnimation(shake);
		} else {
			loadshengQing(0);
		}
	}

	/** 申请体验馆名额 */
	public void loadshengQing(int flag) {
		RequestParams params = new RequestParams();
		// Posts the five values under the server keys username, phone, city, address and demo.
		params.putParam("requestype", "post");
		params.putParam("url", StorageConfig.freeApplyUrl);
		params.putParam("username", xm);
		params.putParam("phone", dh);
		params.putParam("city", cs);
		params.putParam("address", xqm);
		params.putParam("demo", bz);
		new HttpRequester().request(params, new ResponseCallback() {
			@Override
			public void onError(Exception error, int flag) {
				new ToastMessage(MenuActivity.this, getResources().getString(R.string.wlts));
			}

			@Override
			public void onSuccess(JSONObject json, int flag) {
				// Finishes only when the parser reports success. A server rejection shows wlts1,
				// and a network error shows wlts.
				if (JsonParser.getInstance().isSuccess(json)) { 
					new ToastMessage(MenuActivity.this, getResources().getString(R.string.cgts));
					finish(); 
				}else{
					new ToastMessage(MenuActivity.this, getResources().getString(R.string.wlts1));
				} 
			}
		}, this, flag);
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


	public class CloseBridge {
		@JavascriptInterface
		public void close() {
			finish();
		}
	}

}
