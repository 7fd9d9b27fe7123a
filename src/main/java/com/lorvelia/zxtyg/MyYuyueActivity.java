/*
 * Shows the user's booked companies, read from the local yuyue_company table, in a list under a
 * slide banner fetched from the server that turns by itself. onCreate finds the views, then
 * eventActiom sets up both adapters, starts the slide request and runs the database task.
 * Long-pressing a row offers to delete that booking or all bookings. The database row is deleted
 * first, then a message to handler drops the company from the shared companys list. The handler
 * also drives the banner: once the slides and their dots arrive, message 2 turns one page every
 * five seconds until finish, back or onDestroy removes it.
 */
package com.lorvelia.zxtyg;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvelia.zxtyg.adapter.CompanyAdapter;
import com.lorvelia.zxtyg.cache.DatabaseManager;
import com.lorvelia.zxtyg.entity.Company;
import com.lorvelia.zxtyg.entity.TopSlide;
import com.lorvelia.zxtyg.image.ImageLoader3;
import com.lorvelia.zxtyg.listeners.CaseItemClickListener;
import com.lorvelia.zxtyg.net.HttpRequester;
import com.lorvelia.zxtyg.net.RequestParams;
import com.lorvelia.zxtyg.net.ResponseCallback;
import com.lorvelia.zxtyg.util.CommonUtils;
import com.lorvelia.zxtyg.util.IntentUtils;
import com.lorvelia.zxtyg.util.JsonParser;
import com.lorvelia.zxtyg.util.ToastMessage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的预约
 */
@SuppressLint("ValidFragment")
public class MyYuyueActivity extends FragmentActivity implements
		OnClickListener {
	private ImageView btn_left;
	private Button btn_right, btn_add;

	/**
	 * Opened and closed around each use, both in the long-click deletes and in the background
	 * load.
	 */
	private DatabaseManager db;
	private RelativeLayout foot_view_item;
	private ListView listView;

	private List<TopSlide> topSlide_list = new ArrayList<TopSlide>();
	/**
	 * Backing list shared with the adapter by reference; it changes only on the main thread, in
	 * onPostExecute and the handler, and each change is followed by notifyDataSetChanged.
	 */
	private List<Company> companys = new ArrayList<Company>();
	private CompanyAdapter adapter;;
	private ViewPager viewPager;
	private LinearLayout layout;
	private TextView top_title;
	/**
	 * Index of the page the banner shows; set by swipes in onPageSelected and advanced by handler
	 * message 2.
	 */
	private int currentItem = 0 ;
	private int points;
	/**
	 * Index of the dot currently drawn as focused, so the next page change can reset it.
	 */
	private int oldPosition = 0;
	private boolean mAutoScroll = true;
	private boolean mOnTouch = false;
	private ImageLoader3 imageFetcher;
	/**
	 * Slides from the server; myAdapter holds this same list, so appending here and notifying is
	 * how new pages appear.
	 */
	private List<TopSlide> pageurls = new ArrayList<TopSlide>();
	private SlidePagerAdapter myAdapter;

	/**
	 * One dot per slide, indexed like the pages; filled by addtoppoints.
	 */
	private ArrayList<ImageView> image_points = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myyuyueactivity);
		db = new DatabaseManager(this);
		findviewById();
		eventActiom();
	}

	private void findviewById() {
		btn_left = (ImageView) this.findViewById(R.id.btn_back_list);
		btn_right = (Button) this.findViewById(R.id.btn_right);
		top_title = (TextView) findViewById(R.id.top_title);
		listView = (ListView) findViewById(R.id.zwjinfo_lv);
		// Inflated without a parent and attached as the list footer in eventActiom.
		foot_view_item = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.foot_view_item, null);
		btn_add = (Button) foot_view_item.findViewById(R.id.btn_add);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		layout = (LinearLayout) findViewById(R.id.layout);
		btn_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks the main tab screen for tab index 3, then returns to it.
				MainTabActivity.changeTab(3);
				IntentUtils.backToMain(MyYuyueActivity.this);

			}
		});

		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Final so the dialog callback can still use the pressed row after this method
				// returns.
				final Company company = (Company) parent.getItemAtPosition(position);

				new AlertDialog.Builder(MyYuyueActivity.this)
						.setTitle("请选择")
						.setItems(R.array.select_dialog_items1,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int item) {
										// Item 0 deletes only this company's row, matched by
										// cp_id; item 1 empties the whole table. Each then posts
										// what 0 or 1 so the in-memory list is updated through the
										// handler.
										switch (item) {

										case 0:
											db.open();
											db.delete("yuyue_company",
													"cp_id=?",
													new String[] { company.getId() });
											db.close();
											Message msg = handler
													.obtainMessage();
											msg.what = 0;
											msg.obj = company;
											handler.sendMessage(msg);
											dialog.dismiss();
											break;
										case 1:
											db.open();
											db.delete("yuyue_company",
													null, null);
											db.close();
											Message msg2 = handler
													.obtainMessage();
											msg2.what = 1;
											msg2.obj = company;
											handler.sendMessage(msg2);
											dialog.dismiss();
											break;

										}
									}
								}).create().show();

				return true;
			}
		});
	}

	/** Set in onDestroy; a slide answer that comes after it starts no turning. */
	private boolean destroyed;
	/**
	 * Built on the main thread, so it uses that thread's looper and its list and pager changes run
	 * where views may be touched. what 0 removes one company, 1 clears the list and 2 is a banner
	 * tick.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Company c = (Company) msg.obj;
				// Removes by equals, using the Company object taken from the long-pressed row.
				companys.remove(c);
				adapter.notifyDataSetChanged();
				break;
			case 1: // 删除全部
				companys.clear();
				adapter.notifyDataSetChanged();
				break;
			case 2:
				// Wraps to the first page after the last: with 3 slides the index goes 0, 1, 2, 0,
				// one step per tick.
				if(currentItem==pageurls.size()-1){
					currentItem=0;
				}else{
					currentItem++;
				}
				viewPager.setCurrentItem(currentItem);
				// Re-posts itself, so a single tick keeps the banner turning every 5000 ms until
				// message 2 is removed.
				handler.sendEmptyMessageDelayed(2, 5000);
				break;
			}

		}

	};

	private void eventActiom() {
		btn_right.setVisibility(View.GONE);
		adapter = new CompanyAdapter(this, companys);
		// Passes false for isSelectable, so the footer is not a selectable list item.
		listView.addFooterView(foot_view_item, null, false);
		listView.setAdapter(adapter);
		btn_left.setOnClickListener(this);
		btn_right.setVisibility(View.GONE);

		// 添加监听事件
		listView.setOnItemClickListener(new CaseItemClickListener(this));
		
		imageFetcher = CommonUtils.getImageLoader(this);
		myAdapter = new SlidePagerAdapter(getSupportFragmentManager(), pageurls,
				imageFetcher);
		viewPager.setAdapter(myAdapter);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				currentItem = position ;
				// Moves the focus dot; image_points must already hold one dot per page, and
				// addtoppoints builds them from the same slides the adapter shows.
				image_points.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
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
		
		// The type value is passed through to the request as its flag.
		loadSlides(0);	
		top_title.setText(getString(R.string.wjyy));
		btn_add.setText(getString(R.string.qyy));
	
		// An AsyncTask can be executed only once, so this field task runs a single time per
		// activity instance.
		loadCompaniesTask.execute("");
	}
	AsyncTask<Object, Object, Object> loadCompaniesTask = new AsyncTask<Object, Object, Object>() {
		@Override
		protected Object doInBackground(Object... params) {
			List<Company> rows = new ArrayList<Company>();
			db.open();
			// Reads all rows and columns of the table; a null cursor leaves the list empty.
			Cursor cursor = db.query("yuyue_company", null, null, null);
			if (null != cursor)
				while (cursor.moveToNext()) {
					// A row whose column lookup or read throws is logged and skipped, and reading
					// goes on with the next row.
					try {
						rows.add(new Company(cursor.getString(cursor
								.getColumnIndex("cp_id")), cursor
								.getString(cursor.getColumnIndex("cp_cname")),
								cursor.getString(cursor.getColumnIndex("cp_adds")),
								cursor.getString(cursor.getColumnIndex("cp_koubei")),
								cursor.getString(cursor.getColumnIndex("cp_vrcasenum")),
								cursor.getString(cursor.getColumnIndex("cp_identified")),
								cursor.getString(cursor.getColumnIndex("cp_cphoto"))));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			if (null != cursor)
				cursor.close();
			// Cursor and database are closed here on the worker thread, before the rows reach the
			// main thread.
			db.close();
			return rows;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Runs on the main thread, so the rows read in the background join the adapter's list
			// here, where the list view sees them.
			companys.addAll((List<Company>) result);
			adapter.notifyDataSetChanged();
			
		};
	};
	
/**
 * Requests the slide list by GET. On success the slides are appended to pageurls, the pager is
 * refreshed, the dots are built and the banner starts turning. On error a network toast is shown
 * and the banner stays empty.
 */
public void loadSlides(int type){	
		
		RequestParams params = new RequestParams();
		params.putParam("requestype", "get");
		params.putParam("url", "http://www.decor-app.example/mobileapp/xnjz/index.php?controller=ad&action=slidead");
		HttpRequester request = new HttpRequester();
        request.request(params,new ResponseCallback() {
        	@Override
        	public void onError(Exception e, int flag) {
        		new ToastMessage(MyYuyueActivity.this, getResources().getString(R.string.wlts));
        	}
        	 
        	@Override
        	public void onSuccess(JSONObject jsonContent, int flag) {
        		pageurls.addAll(JsonParser.getInstance().getTopSlides(jsonContent));
        		myAdapter.notifyDataSetChanged();
        		addtoppoints();
        	}
        }, this, type);		
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow registers this activity as its click listener.
		IntentUtils.backToMain(this);
	}
	
	
	private void startAutoScroll(){
		// Posts only the first banner tick; the handler re-posts every later one itself.
		if (!destroyed) handler.sendEmptyMessageDelayed(2, 5000);
	}
	
	@Override
	public void onBackPressed() {
		// Drops any pending carousel tick so setCurrentItem is not called after leaving the
		// screen. finish and onDestroy do the same.
		handler.removeMessages(2);
		IntentUtils.backToMain(this);
		super.onBackPressed();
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
	public void finish() {
		// Stops the banner chain when the activity is closed this way as well.
		handler.removeMessages(2);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		handler.removeMessages(2);
		super.onDestroy();
	}
	
	
	/**
	 * Holds pageurls by reference, so its count follows that list. As a state adapter it can drop
	 * pages that are off screen and rebuild them later through getItem.
	 */
	class SlidePagerAdapter extends FragmentStatePagerAdapter {
		
		private List<TopSlide> slides;
		private ImageLoader3 imageFetcher;
		
		public SlidePagerAdapter(FragmentManager fm, List<TopSlide> pageUrls,
				ImageLoader3 imageFetcher) {
			super(fm);
			this.slides = pageUrls;
			this.imageFetcher = imageFetcher;
		}

		@Override
		public int getCount() {
			return slides.size();
		}
		
		@Override
		public Fragment getItem(int position) {
			// Each page gets its slide's adlogo address and the shared image loader.
			return new SlideFragment(slides.get(position).getAdlogo(),imageFetcher);
		}
	}
	
	/**
	 * Builds one dot per slide, 15 by 15 pixels with 10 pixels on each side, and marks as focused
	 * the dot for the pager's current page, then starts the banner turning. Each call appends to
	 * image_points and the layout rather than replacing them.
	 */
	public void addtoppoints(){
		for (int i = 0; i < pageurls.size(); i++) {
			ImageView view = new ImageView(this);
			view.setScaleType(ScaleType.FIT_XY);
			LayoutParams layoutParams = new LayoutParams(15, 15);
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			view.setLayoutParams(layoutParams);
			image_points.add(view);
			if (i == viewPager.getCurrentItem()) {
				view.setBackgroundResource(R.drawable.dot_focused);
			} else {
				view.setBackgroundResource(R.drawable.dot_normal);
			}
			// 把灰色点添加到LinearLayout中
			layout.addView(view);
		}
		startAutoScroll();
	}

	public static class SlideFragment extends Fragment{
		
		private String adUrl;
		private ImageLoader3 imageFetcher;
		
		/**
		 * Kept for the fragment manager; a page built this way starts with only its arguments.
		 */
		public SlideFragment(){
		}

		SlideFragment(String adUrl,ImageLoader3 imageFetcher){
			this.adUrl = adUrl ;
			this.imageFetcher = imageFetcher;
			// The address is also stored in the arguments because they survive recreation while
			// the fields do not; the loader cannot be stored there, so onCreateView fetches it
			// again.
			Bundle arguments = new Bundle();
			arguments.putString("adUrl", adUrl);
			setArguments(arguments);
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) { 
			View view  = inflater.inflate(R.layout.topslidview, null);
			ImageView img = (ImageView) view.findViewById(R.id.img);
			if (imageFetcher == null) {
				// restored by the fragment manager through the empty constructor
				adUrl = getArguments().getString("adUrl");
				imageFetcher = CommonUtils.getImageLoader(getActivity());
			}
			Log.i("osme", "地址：" + adUrl);
			imageFetcher.loadImage(adUrl, img);
			return view;
		}
		
	}	
}
