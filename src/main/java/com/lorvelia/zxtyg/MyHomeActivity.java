/*
 * Shows the user's saved homes in a list under a turning banner of slides. onCreate wires the
 * views, then starts the banner request (mode 0) and loadHomesTask. That task either reads homes
 * from the local table table_anliecases when isNetwork is 0, or triggers the first server page
 * (mode 1). sendRequest builds the request for one of three modes, and its replies append slides
 * or homes to lists the adapters share. The handler turns the banner every five seconds and
 * applies deletions chosen by long-click, while scrolling to the footer fetches further pages
 * until a page returns fewer than 10 homes.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvelia.zxtyg.adapter.SearchHomeAdapter;
import com.lorvelia.zxtyg.cache.DatabaseManager;
import com.lorvelia.zxtyg.entity.SerchHome;
import com.lorvelia.zxtyg.entity.TopSlide;
import com.lorvelia.zxtyg.image.ImageLoader3;
import com.lorvelia.zxtyg.listeners.CaseItemClickListener;
import com.lorvelia.zxtyg.net.HttpRequester;
import com.lorvelia.zxtyg.net.RequestParams;
import com.lorvelia.zxtyg.net.ResponseCallback;
import com.lorvelia.zxtyg.util.CommonUtils;
import com.lorvelia.zxtyg.util.IntentUtils;
import com.lorvelia.zxtyg.util.JsonParser;
import com.lorvelia.zxtyg.util.BitmapLoader;
import com.lorvelia.zxtyg.util.ToastMessage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MyHomeActivity extends FragmentActivity implements
		OnClickListener, OnScrollListener {

	private ListView myhome_listView;
	private SearchHomeAdapter serchHomeAdapter;
	private DatabaseManager db;
	private Button btn_add;
	private Button btn_right;
	private ImageView btn_left;
	private TextView top_title;
	private RelativeLayout foot_view_item;
	private ViewPager viewPager;
	private LinearLayout layout;
	/**
	 * Backs SlidePagerAdapter; filled by the mode 0 reply and read by the handler to wrap the
	 * banner index.
	 */
	private List<TopSlide> topSlide_list = new ArrayList<TopSlide>();
	/**
	 * Shared with SearchHomeAdapter: appended to by each page or local load, shrunk by long-click
	 * deletions.
	 */
	private List<SerchHome> lists = new ArrayList<SerchHome>();
	private SlidePagerAdapter myAdapter;
	/**
	 * currentItem is the page the handler advances from; oldPosition is the page whose dot is
	 * focused, so onPageSelected can reset it.
	 */
	private int currentItem = 0;
	private int oldPosition = 0;
	/**
	 * Server page number sent with mode 1; it starts at 1 for the first load and is incremented
	 * before each further request.
	 */
	private int page = 1;
	/**
	 * Cleared once a page brings fewer than 10 homes, which stops further paging.
	 */
	private boolean isLoad = true;
	private int points;
	/**
	 * Id of the home being deleted, read by sendRequest in mode 2.
	 */
	private String hid;
	/**
	 * Result of CommonUtils.getNetworkType at creation; 0 selects the local-table path for loading
	 * and deletion, any other value the server path.
	 */
	private int isNetwork;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.myhomeactivity);
		db = new DatabaseManager(this);
		isNetwork = CommonUtils.getNetworkType(getApplication());
		findviewById();
		eventActiom();

	}

	private void findviewById() {
		btn_left = (ImageView) findViewById(R.id.btn_back_list);
		btn_right = (Button) findViewById(R.id.btn_right);
		top_title = (TextView) findViewById(R.id.top_title);
		myhome_listView = (ListView) findViewById(R.id.zwjinfo_lv);
		// The footer is inflated on its own rather than found in the content view, because
		// eventActiom adds it to the list; its button is looked up on it.
		foot_view_item = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.foot_view_item, null);
		btn_add = (Button) foot_view_item.findViewById(R.id.btn_add);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		layout = (LinearLayout) findViewById(R.id.layout);

		btn_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches the main tab to index 2 before leaving this screen.
				MainTabActivity.changeTab(2);
				IntentUtils.goBack(MyHomeActivity.this);
			}
		});
	}

	private void eventActiom() {
		btn_right.setVisibility(View.GONE);
		serchHomeAdapter = new SearchHomeAdapter(lists, this);
		// The footer is added before setAdapter and as not selectable; it also counts in getCount,
		// which the bottom check in onScrollStateChanged relies on.
		myhome_listView.addFooterView(foot_view_item, null, false);
		myhome_listView.setAdapter(serchHomeAdapter);
		btn_left.setOnClickListener(this);
		btn_right.setVisibility(View.GONE);
		myhome_listView.setOnItemClickListener(new CaseItemClickListener(this));
		myhome_listView.setOnItemLongClickListener(new ItemLongClickListener());
		myhome_listView.setOnScrollListener(this);
		ImageLoader3 imageLoader = CommonUtils.getImageLoader(this);
		myAdapter = new SlidePagerAdapter(getSupportFragmentManager(),
				topSlide_list, imageLoader);
		viewPager.setAdapter(myAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentItem = position;
				// Dots are indexed like pages, so moving the focus clears the dot at oldPosition
				// and sets the one at position; image_points must already hold both, which
				// addtoppoints provides once slides arrive.
				image_points.get(oldPosition).setBackgroundResource(
						R.drawable.dot_normal);
				image_points.get(position).setBackgroundResource(
						R.drawable.dot_focused);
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
		// 加載廣告
		sendRequest(0);
		top_title.setText(getResources().getString(R.string.wdj));
		btn_add.setText(getString(R.string.tjdwdxq));
		// Runs once per task instance; its result decides between the local list and the first
		// server page.
		loadHomesTask.execute(isNetwork);
	}

	/**
	 * Builds a GET request for mode 0 (banner slides), 1 (a page of the user's homes for page and
	 * userId) or 2 (delete home hid for userId); any other mode sends only the request type.
	 */
	public void sendRequest(int mode) {
		RequestParams params = new RequestParams();
		params.putParam("requestype", "get");
		if (mode == 0) {
			params.putParam("url", "http://www.decor.example/mobileapp/xnjz/index.php?controller=ad&action=slidead");
		} else if (mode == 1) {
			params.putParam("url", "http://www.decor.example/mobileapp/xnjz/index.php?controller=my&action=myhome");
			params.putParam("page", String.valueOf(page));
			params.putParam("uid", To8toApplication.userId);
		} else if (mode == 2) {
			params.putParam("url", "http://www.decor.example/mobileapp/xnjz/index.php?controller=my&action=delmyhome");
			params.putParam("hid", hid);
			params.putParam("uid", To8toApplication.userId);
		}
		HttpRequester httpRequester = new HttpRequester();
		httpRequester.request(params, new ResponseCallback() {

			@Override
			public void onSuccess(JSONObject response, int mode) {
				if (mode == 0) {
					topSlide_list.addAll(JsonParser.getInstance().getTopSlides(
							response));
					myAdapter.notifyDataSetChanged();
					addtoppoints();
				} else if (mode == 1) {
					List<SerchHome> list = JsonParser.getInstance()
							.getSerchHomes(response);
					// A short page, for example 7 homes, means there is nothing more, so paging
					// stops; a page of 10 or more keeps it on.
					if (list.size() < 10) {
						isLoad = false;
					}
					lists.addAll(list);
					serchHomeAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onError(Exception exception, int mode) {
				// Any failed request, whatever its mode, only shows a toast; nothing already
				// appended is undone.
				new ToastMessage(MyHomeActivity.this, getResources().getString(
						R.string.wlts));
			}
		}, this, mode);
	}

	@Override
	public void onClick(View arg0) {
		IntentUtils.goBack(this);

	}

	private void startAutoScroll() {
		// Message 1 makes the handler turn at once and then schedule message 2 every five seconds.
		if (!destroyed) handler.sendEmptyMessage(1);
	}

	private ArrayList<ImageView> image_points = new ArrayList<ImageView>();

	/**
	 * Adds one 15 by 15 pixel dot with 10 pixels on each side per slide, focusing the one for the
	 * pager's current page. With 3 slides on page 0 the layout gets three dots, the first focused.
	 */
	public void addtoppoints() {
		for (int i = 0; i < topSlide_list.size(); i++) {
			ImageView point = new ImageView(this);
			point.setScaleType(ScaleType.FIT_XY);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15,
					15);
			params.leftMargin = 10;
			params.rightMargin = 10;
			point.setLayoutParams(params);
			image_points.add(point);
			if (i == viewPager.getCurrentItem()) {
				point.setBackgroundResource(R.drawable.dot_focused);
			} else {
				point.setBackgroundResource(R.drawable.dot_normal);
			}
			layout.addView(point);
		}
		startAutoScroll();
	}

	/** Set in onDestroy; a slide answer that comes after it starts no turning. */
	private boolean destroyed;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Message 3 carries a home already deleted from the local table; it leaves the list,
			// and when isNetwork is not 0 the server is also asked to delete it by hid.
			if (msg.what == 3) {
				SerchHome serchHome = (SerchHome) msg.obj;
				if (isNetwork == 0) {
					lists.remove(serchHome);
					serchHomeAdapter.notifyDataSetChanged();
				} else {
					hid = serchHome.getHid();
					sendRequest(2);
					lists.remove(serchHome);
					serchHomeAdapter.notifyDataSetChanged();
				}
			} else {
				// Any other message turns the banner one page and wraps: with 4 slides,
				// currentItem 3 goes back to 0.
				if (currentItem == topSlide_list.size() - 1) {
					currentItem = 0;
				} else {
					currentItem++;
				}
				viewPager.setCurrentItem(currentItem);
				// Reschedules itself every 5 seconds; finish() and onDestroy remove what 2 to stop
				// the loop.
				handler.sendEmptyMessageDelayed(2, 5000);
			}

		}
	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loading pauses on every state change and resumes only once the list comes to rest.
        BitmapLoader.setPaused(true);
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
			 BitmapLoader.setPaused(true);
		}
		if (scrollState == SCROLL_STATE_IDLE) {
			/* 滚动停止时恢复图片加载，到底部时加载下一页 */
			BitmapLoader.setPaused(false);
			serchHomeAdapter.notifyDataSetChanged();
			// The last visible position equals getCount minus one only when the footer shows, so
			// reaching the end with isLoad true requests the next page, for example page 2 after
			// the first load.
			if (view.getLastVisiblePosition() == view.getCount() - 1 && isLoad) {
                page++;
				sendRequest(1);

			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Creates a fresh TopSlideFragment per slide from its ad logo URL; getCount follows the shared
	 * topSlide_list, so notifyDataSetChanged after the mode 0 reply shows the new slides.
	 */
	class SlidePagerAdapter extends FragmentStatePagerAdapter {
		private List<TopSlide> slides;
		private ImageLoader3 imageLoader;

		public SlidePagerAdapter(FragmentManager fm,
				List<TopSlide> adlist, ImageLoader3 imageLoader) {
			super(fm);
			this.slides = adlist;
			this.imageLoader = imageLoader;

		}

		@Override
		public int getCount() {
			return slides.size();
		}

		@Override
		public Fragment getItem(int index) {
			return new TopSlideFragment(slides.get(index).getAdlogo(),
					imageLoader);
		}
	}

	/**
	 * The ValidFragment suppression on the class covers this fragment taking its URL and loader
	 * through the constructor. The URL is kept in its arguments too, for the copy that the
	 * fragment manager restores through the empty constructor.
	 */
	public static class TopSlideFragment extends Fragment {
		private String adUrl;
		private ImageLoader3 imageLoader;

		public TopSlideFragment() {
		}

		TopSlideFragment(String url, ImageLoader3 imageLoader) {
			this.adUrl = url;
			this.imageLoader = imageLoader;
			Bundle arguments = new Bundle();
			arguments.putString("adUrl", url);
			setArguments(arguments);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.topslidview, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.img);
			if (imageLoader == null) {
				// restored by the fragment manager through the empty constructor
				adUrl = getArguments().getString("adUrl");
				imageLoader = CommonUtils.getImageLoader(getActivity());
			}
			Log.i("osme", "地址：" + adUrl);
			imageLoader.displayImage(adUrl, imageView);
			return view;
		}
	}

	@Override
	public void onBackPressed() {
		IntentUtils.goBack(this);
		// IntentUtils.goBack runs before the default back handling, which then closes the
		// activity.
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
		// Drops the pending five-second turn as soon as the activity is finishing.
		handler.removeMessages(2);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// The flag blocks startAutoScroll for a slide reply that arrives later; removing messages
		// 1 and 2 ends a loop already running.
		destroyed = true;
		handler.removeMessages(1);
		handler.removeMessages(2);
		super.onDestroy();
	}

	AsyncTask<Integer, Object, Object> loadHomesTask = new AsyncTask<Integer, Object, Object>() {

		@Override
		protected Object doInBackground(Integer... params) {
			return loadData(params);
		}

		protected Object loadData(Integer... params) {
			// 0 reads homes from the local table on the worker thread; any other value returns
			// true, which onPostExecute takes as the cue to fetch page 1 from the server.
			if (params[0] == 0) {
				db = new DatabaseManager(MyHomeActivity.this);
				db.open();
				Cursor cur = db
						.query("table_anliecases", null, null, null);
				List<SerchHome> list = new ArrayList<SerchHome>();
				if (cur != null) {
					while (cur.moveToNext()) {
						try {
							// Each row becomes a home with its subcases column parsed as a JSON
							// array; a row whose subcases text fails to parse is skipped.
							SerchHome home = new SerchHome(cur.getString(cur
									.getColumnIndex("hid")), cur
									.getString(cur.getColumnIndex("xqname")),
									cur.getString(cur.getColumnIndex("logo")),
									cur.getString(cur.getColumnIndex("roomname")),
									cur.getString(cur
											.getColumnIndex("style_name")),
									new JSONArray(cur.getString(cur
											.getColumnIndex("subcases"))),
									cur.getString(cur
											.getColumnIndex("zonenum")));
							list.add(home);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				cur.close();
				db.close();
				return list;
			} else {
				return true;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			// Runs on the main thread, so the shared list and its adapter are touched only here.
			if (result instanceof Boolean) {
				sendRequest(1);
			} else {
				lists.addAll((List<SerchHome>) result);
				serchHomeAdapter.notifyDataSetChanged();
			}
		}
	};

	public class ItemLongClickListener implements OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			final SerchHome item = (SerchHome) parent
					.getItemAtPosition(position);
			new AlertDialog.Builder(MyHomeActivity.this)
					.setTitle("请选择")
					.setItems(R.array.select_dialog_items,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The row leaves the local table on the click; the handler
									// then removes it from the list and, on the server path, from
									// the server.
									db.open();
									db.delete("table_anliecases",
											"hid=?", new String[] { item
													.getHid() });
									db.close();
									Message message = handler
											.obtainMessage();
									message.what = 3;
									message.obj = item;
									handler.sendMessage(message);
									dialog.dismiss();
								}
							}).create().show();
			// Returning true consumes the long press, so the item click listener does not also
			// fire.
			return true;
		}
	}

}
