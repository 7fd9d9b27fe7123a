package com.lorvelia.zxtyg;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvelia.zxtyg.util.IntentUtils;

public class AboutUsActivity extends Activity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);
		
		ImageView btn_back=(ImageView) findViewById(R.id.btn_back_list);
		
		Button btn_right=(Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.GONE);
		TextView top_title=(TextView) findViewById(R.id.top_title);
		top_title.setText(R.string.aboutus);
		
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtils.goBack(AboutUsActivity.this);
			}
		});
		((TextView)findViewById(R.id.banquan)).setText("@2009 homestore.example 家装示例 版权所有");
	}
		
		@Override
		public void onBackPressed() {
			IntentUtils.goBack(this);
			// goBack runs first, then the default back handling finishes this activity.
			super.onBackPressed();
			
		}

}
