/*
 * Collects a name, phone, area and free-text requirement for a company passed in through the
 * launching Intent, and posts them as a booking request. A click on the submit button reads and
 * trims the four fields, shakes the first invalid row, and otherwise calls submitBooking, which
 * shows the progress bar and sends the fields through HttpRequester. A successful reply records
 * the company in the local yuyue_company table and closes the page. A failed reply or network
 * error only shows a toast and leaves the form open for another try.
 */
package com.lorvelia.zxtyg;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvelia.zxtyg.cache.DatabaseManager;
import com.lorvelia.zxtyg.entity.Company;
import com.lorvelia.zxtyg.net.HttpRequester;
import com.lorvelia.zxtyg.net.RequestParams;
import com.lorvelia.zxtyg.net.ResponseCallback;
import com.lorvelia.zxtyg.util.CommonUtils;
import com.lorvelia.zxtyg.util.IntentUtils;
import com.lorvelia.zxtyg.util.JsonParser;
import com.lorvelia.zxtyg.util.StorageConfig;
import com.lorvelia.zxtyg.util.ToastMessage;

import org.json.JSONObject;

/**
 * 预约咨询页面
 *
 */
public class SendYuyueActivity extends Activity implements View.OnClickListener {
	
	
	private ImageView btn_left;
	private Button btn_right,btn_sq;
	private TextView top_title;
	private EditText et_name,et_phone,et_mianji,et_xq;
	
	private LinearLayout xm_layout,dh_layout,mj_layout;
	private RelativeLayout bz_layout;
	private Animation shake;
	
	public String name;
	private String phone,mianji,xq;
	private Company company;
	
	private  ProgressBar loading;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendyuyueactivity);
		// The launching Intent must carry extras with a Parcelable under "company", because
		// getExtras() returns null when there are none and this line would then throw. The company
		// is kept for the database row written after a successful submit.
		company=getIntent().getExtras().getParcelable("company");
		shake=AnimationUtils.loadAnimation(this, R.anim.shake);
		loading = (ProgressBar)findViewById(R.id.progress);
		init();
	}
	
	private void init(){
		btn_left=(ImageView)findViewById(R.id.btn_back_list);
		btn_right=(Button)findViewById(R.id.btn_right);
		top_title=(TextView)findViewById(R.id.top_title);
		
		btn_sq=(Button)findViewById(R.id.btn_sq);
		btn_sq.setOnClickListener(this);
		
		
		et_name=(EditText)findViewById(R.id.et_name);
		et_phone=(EditText)findViewById(R.id.et_phone);
		et_mianji=(EditText)findViewById(R.id.et_mianji);
		et_xq=(EditText)findViewById(R.id.et_xq);
		
		
		xm_layout=(LinearLayout)findViewById(R.id.xm_layout);
		dh_layout=(LinearLayout)findViewById(R.id.dh_layout);
		mj_layout=(LinearLayout)findViewById(R.id.mj_layout);
		bz_layout=(RelativeLayout)findViewById(R.id.bz_layout);
		
		btn_left.setOnClickListener(this);
		btn_right.setVisibility(View.GONE);
		top_title.setText(R.string.yyzx);
		
	}

	@Override
	public void onClick(View v) {
		//控件点击事件
		switch (v.getId()) {
		case R.id.btn_sq:

			// The trimmed values are stored in fields so that submitBooking and its callback send
			// exactly what was typed at the moment of this click.
			name= et_name.getText().toString().trim();
			phone=et_phone.getText().toString().trim();
			mianji=et_mianji.getText().toString().trim();
			xq=et_xq.getText().toString().trim();
			// Only one row shakes per click: an empty name is reported before the phone is looked
			// at. Area and requirement are never checked, so they may go out as empty strings.
			if("".equals(name)){
				xm_layout.startAnimation(shake);
			}else if("".equals(phone)||!CommonUtils.isPhoneNumber(phone)){
				dh_layout.startAnimation(shake);
			}else {
				submitBooking(0);
			}
			break;
			
		case R.id.btn_back_list:
			IntentUtils.finishActivity(this);
			break;
			
			

		default:
			break;
		}

	}
	
	/**
	 * requestype is handed to HttpRequester as the request code that comes back in both callbacks;
	 * this page only ever passes 0.
	 */
	private void submitBooking(int requestype){
		loading.setVisibility(View.VISIBLE);
		RequestParams params=new RequestParams();
		params.putParam("username", name);
		params.putParam("phone", phone);
		params.putParam("oarea",  mianji);
		params.putParam("demo", xq);
		// The HTTP method and the target URL travel inside the same RequestParams as the form
		// fields, under "requestype" and "url".
		params.putParam("requestype", "post");
		params.putParam("url", StorageConfig.freeApplyUrl);		
		HttpRequester request=new HttpRequester();
		request.request(params, new ResponseCallback() {

			@Override
			public void onSuccess(JSONObject obj, int requestCode) {
				loading.setVisibility(View.GONE);
				if(JsonParser.getInstance().isSuccess(obj)){
					new ToastMessage(SendYuyueActivity.this, getString(R.string.toast));
					// The database is opened and closed around a single insert, and the row copies
					// seven company fields under cp_-prefixed column names.
					DatabaseManager db=new DatabaseManager(SendYuyueActivity.this);
					db.open();
					ContentValues values=new ContentValues();
					values.put("cp_id", company.getId());
					values.put("cp_adds", company.getAdds());
					values.put("cp_cname", company.getCname());
					values.put("cp_cphoto", company.getCphoto());
					values.put("cp_koubei", company.getKoubei());
					values.put("cp_vrcasenum", company.getVrcasenum());
					values.put("cp_identified", company.getIdentified());
					db.insert("yuyue_company", values);
					db.close();
			
					// The page closes only after the company row is stored; on failure it stays
					// open with the entered values intact.
					IntentUtils.finishActivity(SendYuyueActivity.this);
				}else {
					
					new ToastMessage(SendYuyueActivity.this, getString(R.string.wlts));
				}
				
			}

			@Override
			public void onError(Exception e, int requestCode) {
				loading.setVisibility(View.GONE);
				new ToastMessage(SendYuyueActivity.this, getString(R.string.wlts));
			}
		}, this, requestype);
	
	}
	

}
