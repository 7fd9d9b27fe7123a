/*
 * Shows a full-screen pager of sub-case pages described by a JSON string passed in the intent.
 * onCreate reads the extras and hands the JSON to a background task. That task's onPostExecute
 * builds a SubcasePagerAdapter from the parsed list and the other extras, then sets it on the
 * pager. When there is more than one page, it adds a row of dots that follows the selected page.
 */
package com.lorvelia.zxtyg;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.lorvelia.zxtyg.adapter.SubcasePagerAdapter;
import com.lorvelia.zxtyg.entity.Subcases;
import com.lorvelia.zxtyg.util.JsonParser;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PingmianActivity extends FragmentActivity {
	
	private LinearLayout layout;
	private int oldPosition = 0;
	public ViewPager mViewPager;
	/**
	 * This and the following extras are read in onCreate and passed unchanged to the pager
	 * adapter.
	 */
	public boolean network;
	private String subcasesJson;
	private String number;
	private String cname;
	private String style;
	/**
	 * Stays empty unless the intent carries a tel extra.
	 */
	public String tel = "";
	public List<Subcases> lists;
	public SubcasePagerAdapter pagerAdapter;
	
	/**
	 * Stays null unless the intent carries an hxid extra.
	 */
	String hxid = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 //去掉程序，信号状态栏，全屏设置  
	   requestWindowFeature(Window.FEATURE_NO_TITLE);
	   // The no-title request above has to come before setContentView, which is called after both
	   // of these window changes.
	   getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	  WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(R.layout.pingmianactivity);
		Bundle bundle = getIntent().getExtras();
		network = bundle.getBoolean("network");
		subcasesJson = bundle.getString("subcases");
		number = bundle.getString("number");
		cname = bundle.getString("cname");
		style = bundle.getString("style");
		if(getIntent().hasExtra("hxid"))
		hxid= getIntent().getStringExtra("hxid");	
		if(bundle.containsKey("tel")){
			tel =  bundle.getString("tel");
			Log.i("osme", "电话：" + tel);
		}
		mViewPager = (ViewPager) findViewById(R.id.pager);
		
		layout = (LinearLayout) findViewById(R.id.layout);	
		// Parsing runs off the main thread; the pager and dot layout found above are only used
		// once parsing finishes.
		asyncTask.execute(subcasesJson);
	}
	
	private ArrayList<ImageView> image_points = new ArrayList<ImageView>();
	AsyncTask<String, Object, Object> asyncTask = new AsyncTask<String, Object, Object>() {
		@Override
		protected Object doInBackground(String... params) {
				// Stored in the field, then read in onPostExecute on the main thread.
				lists = JsonParser.getInstance().parseSubcases(params[0]);			
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			
			pagerAdapter = new SubcasePagerAdapter(getSupportFragmentManager(),
						lists, network,number,cname,style,tel,hxid);
			mViewPager.setAdapter(pagerAdapter);
			
			// A single page gets no dots and no page listener.
			if(lists.size() > 1){
				for (int i = 0; i < lists.size(); i++) {
					ImageView view = new ImageView(PingmianActivity.this);
					view.setScaleType(ScaleType.FIT_XY);
					LayoutParams layoutParams = new LayoutParams(15, 15);
					layoutParams.leftMargin = 10;
					layoutParams.rightMargin = 10;
					view.setLayoutParams(layoutParams);
					image_points.add(view);
					if (i == mViewPager.getCurrentItem()) {
						view.setBackgroundResource(R.drawable.dot_focused);
					} else {
						view.setBackgroundResource(R.drawable.dot_normal1);
					}
					// 把灰色点添加到LinearLayout中
					layout.addView(view);
				}
				mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
					
					@Override
					public void onPageSelected(int position) {
						// oldPosition starts at 0, the pager's first page, so the first change
						// clears the dot that was focused when the dots were built.
						image_points.get(oldPosition).setBackgroundResource(R.drawable.dot_normal1);
						image_points.get(position).setBackgroundResource(R.drawable.dot_focused);
						oldPosition = position;
		
					}

					@Override
					public void onPageScrolled(int position, float positionOffset,
							int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
			}
		};
	};	
	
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
}
