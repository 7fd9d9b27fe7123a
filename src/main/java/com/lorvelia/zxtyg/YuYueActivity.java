/*
 * A booking screen: the user enters a phone number and a city and estate name and submits a free
 * application, or confirms a dialog to place a phone call. Submission checks the phone first and
 * the address second, and shows a progress dialog while the POST is pending. The result toast
 * depends on the response status field. The title-bar right button is hidden and the back button
 * returns through IntentUtils.
 */
package com.lorvelia.zxtyg;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvelia.zxtyg.net.HttpRequester;
import com.lorvelia.zxtyg.net.RequestParams;
import com.lorvelia.zxtyg.net.ResponseCallback;
import com.lorvelia.zxtyg.util.ApiConfig;
import com.lorvelia.zxtyg.util.CommonUtils;
import com.lorvelia.zxtyg.util.IntentUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class YuYueActivity extends Activity implements View.OnClickListener {
	private EditText phoneEditText;
	private ProgressDialog pdlog;
	private EditText cityaddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature and fullscreen flags are set before setContentView, which
		// requestWindowFeature requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuyueactivity);
		phoneEditText = (EditText) findViewById(R.id.phonenumber);
		cityaddress = (EditText) findViewById(R.id.cityaddress);
		TextView call = (TextView) findViewById(R.id.call);
		TextView send = (TextView) findViewById(R.id.send);
		call.setOnClickListener(this);
		send.setOnClickListener(this);
		pdlog = new ProgressDialog(this);
		pdlog.setMessage("正在提交...");
		// This screen has no right-hand action, so that title-bar button is hidden.
		findViewById(R.id.btn_right).setVisibility(
				View.GONE);
		findViewById(R.id.btn_back_list).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send:
			// The phone is checked first, so an empty address is reported only after the phone
			// passes.
			if (!CommonUtils.isPhoneNumber(phoneEditText.getText().toString())) {
				Toast.makeText(this, "请输入您的电话", 2000).show();
			} else if (cityaddress.getText() == null || "".equals(cityaddress.getText().toString())) {
                Toast.makeText(this, "请输入您的城市与小区名", 2000).show();
			} else {
				// The dialog stays up until one of the two callbacks dismisses it.
				pdlog.show();
				RequestParams params = new RequestParams();
				params.putParam("phone", phoneEditText.getText().toString());
				params.putParam("url", ApiConfig.freeApplyUrl);
				params.putParam("address", cityaddress.getText().toString());
				params.putParam("sourceid", "27");
				params.putParam("type", "2");
				params.putParam("sid", "94");
				params.putParam("requestype", "post");
				new HttpRequester().request(params, new ResponseCallback() {
					@Override
					public void onSuccess(JSONObject reponaseEntity,
							int requestCode) {
						Log.i("osme", reponaseEntity.toString());
						// Dismissing before parsing keeps a JSONException from leaving the dialog
						// open.
						pdlog.dismiss();
						try {
							// Only a status of 1 counts as success; any other number shows the
							// retry toast, and a missing status field is only printed, so no toast
							// appears.
							if (reponaseEntity.getInt("status") == 1) {
								Toast.makeText(YuYueActivity.this, "您已申请成功",
										2000).show();
							} else {
								Toast.makeText(YuYueActivity.this, "发送失败,请重试",
										2000).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Exception e, int requestCode) {
						Log.i("osme", String.valueOf(e.getMessage()));
						Toast.makeText(YuYueActivity.this, "发送失败,请重试", 2000)
								.show();
						pdlog.dismiss();
					}
				}, this, 12);
			}
			break;
		case R.id.call:
			new AlertDialog.Builder(this).setTitle("提醒").setMessage("免费装修咨询，要继续吗？")
					.setNegativeButton("继续", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            CommonUtils common = new CommonUtils();
                            common.callPhone("4001234567",
                                    YuYueActivity.this);
                        }
                    })
					.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setIcon(android.R.drawable.ic_menu_call).show();
			break;
		case R.id.btn_back_list:
			IntentUtils.goBack(this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent.onResume and onPause are called in matching pairs, as in the feedback
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
