/*
 * Shows a detail screen for one item id (xid), with the screen kind chosen by the integer "type"
 * extra: kinds 1 and 2 add a favorite toggle backed by the local database, and kind 3 changes the
 * tab labels. onCreate reads tag strings from the local database and the extras, builds the views
 * in init, then sends two requests: type 0 for the top slideshow and the screen's own type for the
 * details. The slide response fills topSlide_list and runs slideViewTask, which builds one page
 * and one dot per slide and starts a thread that posts page changes to handler. The detail
 * response fills the header texts and appends cases to group_list for CaseListAdapter; a like
 * click on a case goes through add(), which sends a type 4 request and stores a local row. Both
 * back paths return result code 200 with type and position when the item is not a favorite.
 */
package com.lorvelia.zxtyg;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorvelia.zxtyg.adapter.CaseListAdapter;
import com.lorvelia.zxtyg.cache.DatabaseManager;
import com.lorvelia.zxtyg.entity.Anliecases;
import com.lorvelia.zxtyg.entity.Company;
import com.lorvelia.zxtyg.entity.FindMeInfo;
import com.lorvelia.zxtyg.entity.GongsiInfo;
import com.lorvelia.zxtyg.entity.Group;
import com.lorvelia.zxtyg.entity.JianCaiInfo;
import com.lorvelia.zxtyg.entity.Jiancai;
import com.lorvelia.zxtyg.entity.JiancaiCase;
import com.lorvelia.zxtyg.entity.SuperGroup;
import com.lorvelia.zxtyg.entity.TopSlide;
import com.lorvelia.zxtyg.listeners.CaseItemClickListener;
import com.lorvelia.zxtyg.listeners.TopSlideClickListener;
import com.lorvelia.zxtyg.net.HttpRequester;
import com.lorvelia.zxtyg.net.RequestParams;
import com.lorvelia.zxtyg.net.ResponseCallback;
import com.lorvelia.zxtyg.util.BitmapLoader;
import com.lorvelia.zxtyg.util.CommonUtils;
import com.lorvelia.zxtyg.util.IntentUtils;
import com.lorvelia.zxtyg.util.JsonParser;
import com.lorvelia.zxtyg.util.ToastMessage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 案例
 * 
 */
public class GroupActivity extends FragmentActivity implements
		OnClickListener, OnScrollListener {
	private Button btn_yy;
	public FrameLayout frameLayout;
	/**
	 * Screen kind from the "type" extra. 1 and 2 enable the favorite button, 2 also shows btn_yy,
	 * and 3 switches the tab labels; it is also the request type for detail loads.
	 */
	private Integer type;
	private String xid;
	private String title;
	private ImageView btn_left;
	private Button btn_right;
	private DatabaseManager db;
	private Jiancai jiancai;
	private Company company;
	/**
	 * The favorite state is kept in btn_right's label itself: onClick and onBackPressed compare
	 * its text with SC and QXSC to decide what to do.
	 */
	private static final String SC = "收藏";
	private static final String QXSC = "取消收藏";
	private List<TopSlide> topSlide_list = new ArrayList<TopSlide>();
	private TextView tv_glc_dh, tv_context, tv_js, top_title;
	private ListView zwjinfo_lv;
	private CaseListAdapter groupAdapter;
	private List<Group> group_list = new ArrayList<Group>();
	// 标签
	private List<String> tagString = new ArrayList<String>();
	/**
	 * Contact number from the latest detail response, dialed by OnclickCall.
	 */
	private String phone;

	/**
	 * Page the pager should show. The auto-scroll thread increments it, handler wraps it modulo
	 * points, and onPageSelected overwrites it, so a manual swipe makes auto-scroll continue from
	 * the swiped page.
	 */
	private int currentItem = 0;
	/**
	 * Dot highlighted last, so onPageSelected can reset it before focusing the new one.
	 */
	private int oldPosition = 0;
	/**
	 * Keeps the auto-scroll thread looping; finish clears it, and the thread exits after its
	 * current cycle.
	 */
	boolean mAutoScroll = true;
	/**
	 * True while a finger drags the pager; the auto-scroll thread restarts its countdown whenever
	 * it sees this.
	 */
	boolean mOnTouch = false;
	/**
	 * One ImageView per slide, in the same order as topSlide_list; ImagePagerAdapter holds this
	 * same list.
	 */
	private ArrayList<ImageView> pageViews = new ArrayList<ImageView>();
	private ArrayList<ImageView> image_points = new ArrayList<ImageView>();
	private ImagePagerAdapter myAdapter;
	private ViewPager viewPager;
	private LinearLayout layout;

	// 选项卡的tag
	public static final String TAB_ONE = "ont";
	public static final String TAB_TWO = "two";
	public static final String TAB_THREE = "three";
	// tabhost
	private TabHost tabHost;
	// 单选按钮
	public RadioGroup radioGroup;
	private RadioButton radio_one;
	private RadioButton radio_two;
	private RadioButton radio_three;
	/**
	 * Index of this item in the caller's list, returned with the result so the caller can locate
	 * it.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grouactivity);
		// 标签
		db = new DatabaseManager(this);
		// The database is opened and closed around each use rather than kept open.
		db.open();

		// Tags must be loaded before init, because init passes tagString to the adapter; a row
		// that throws is skipped.
		Cursor cursorBQ = db.query("downloadcenter",
				new String[] { "SingleString" }, null, null);
		while (cursorBQ.moveToNext()) {
			try {
				tagString.add(cursorBQ.getString(cursorBQ
						.getColumnIndex("SingleString")));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cursorBQ.close();
		db.close();

		// 标签
		Bundle bundle = getIntent().getExtras();
		xid = bundle.getString("xid");
		title = bundle.getString("title");
		type = bundle.getInt("type");
		init();
		// 收藏状态
		if (type == 1) {
			jiancai = bundle.getParcelable("object");
			try {
				position = bundle.getInt("position");
			} catch (Exception e) {
				e.printStackTrace();
			}
			db.open();
			Cursor cursor = db.query("jiancai", null, "jc_id=?",
					new String[] { jiancai.getId() });

			if (cursor != null & cursor.getCount() > 0) {
				btn_right.setText(QXSC);
			} else
				btn_right.setText(SC);
			cursor.close();
			db.close();
		} else if (type == 2) {
			company = bundle.getParcelable("object");
			try {
				position = bundle.getInt("position");
			} catch (Exception e) {
				e.printStackTrace();
			}
			db.open();
			Cursor cursor = db.query("sc_company", null, "cp_id=?",
					new String[] { company.getId() });

			if (cursor != null & cursor.getCount() > 0) {
				btn_right.setText(QXSC);
			} else
				btn_right.setText(SC);
			cursor.close();
			db.close();
		}
		// 加载幻灯片
		sendRequest(0, null);

		// 加载详细信息
		sendRequest(type, null);

	}

	/**
	 * Binds views and listeners, using type, title and tagString, which must already be set. For
	 * types other than 1 and 2, the favorite button is left INVISIBLE.
	 */
	private void init() {

		btn_yy = (Button) findViewById(R.id.btn_yy);
		if (type == 2) {
			btn_yy.setVisibility(View.VISIBLE);
		}
		btn_yy.setOnClickListener(this);
		frameLayout = (FrameLayout) findViewById(android.R.id.tabcontent);
		tv_glc_dh = (TextView) findViewById(R.id.tv_glc_dh);
		tv_context = (TextView) findViewById(R.id.tv_context);
		tv_js = (TextView) findViewById(R.id.tv_js);
		btn_left = (ImageView) findViewById(R.id.btn_back_list);
		btn_right = (Button) findViewById(R.id.btn_right);
		if (type == 1 || type == 2) {
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setOnClickListener(this);
			btn_right.setText(SC);
		} else {
			btn_right.setVisibility(View.INVISIBLE);
		}
		top_title = (TextView) findViewById(R.id.top_title);
		zwjinfo_lv = (ListView) findViewById(R.id.zwjinfo_lv);
		groupAdapter = new CaseListAdapter(group_list, GroupActivity.this,
				addHomeInterface, tagString);
		zwjinfo_lv.setAdapter(groupAdapter);
		btn_left.setOnClickListener(this);
		zwjinfo_lv.setOnItemClickListener(new CaseItemClickListener(
				GroupActivity.this));
		top_title.setText(title);

		// 幻灯插件
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		layout = (LinearLayout) findViewById(R.id.layout);
		myAdapter = new ImagePagerAdapter(pageViews);
		viewPager.setAdapter(myAdapter);
		// Returns false so the pager still handles the touch. It only records whether a drag is in
		// progress, for the auto-scroll thread.
		viewPager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int action = event.getAction();
				if (action == MotionEvent.ACTION_MOVE) {
					mOnTouch = true;
				} else if (action == MotionEvent.ACTION_UP) {
					mOnTouch = false;
				}
				return false;
			}

		});
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Skips dot updates until slideViewTask has built the dots. Example: with 3
				// slides, moving from page 0 to page 2 resets dot 0 and focuses dot 2.
				if (image_points.size() != 0) {
					currentItem = position;
					image_points.get(oldPosition).setBackgroundResource(
							R.drawable.dot_normal);
					image_points.get(position).setBackgroundResource(
							R.drawable.dot_focused);
					oldPosition = position;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// tab 选项卡
		tabHost = (TabHost) findViewById(R.id.tabs); // 找至TabHost
		tabHost.setup(); // 初化TabHost
		// Tabs have no clickable indicators in use here; radioGroup switches them by tag, and each
		// tag maps to one content layout.
		tabHost.addTab(tabHost
				.newTabSpec(TAB_ONE)
				.setIndicator("tab1")
				.setContent(R.id.content_layout1));
		tabHost.addTab(tabHost
				.newTabSpec(TAB_TWO)
				.setIndicator("tab2")
				.setContent(R.id.content_layout2));
		tabHost.addTab(tabHost
				.newTabSpec(TAB_THREE)
				.setIndicator("tab3")
				.setContent(R.id.content_layout3));
		radioGroup = (RadioGroup) findViewById(R.id.mainscreen_radiogroup);
		radio_one = (RadioButton) findViewById(R.id.radio_one);
		radio_two = (RadioButton) findViewById(R.id.radio_two);
		radio_three = (RadioButton) findViewById(R.id.radio_three);
		if (type == 3) {
			radio_one.setText("户型");
			radio_two.setText("介绍");
			radio_three.setText("管理处");
		}else {
			radio_one.setText("案例");
			radio_two.setText("介绍");
			radio_three.setText("联系");
		}
		radioGroup
				.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.radio_one: {
							tabHost.setCurrentTabByTag(TAB_ONE);
						}
							break;
						case R.id.radio_two: {
							tabHost.setCurrentTabByTag(TAB_TWO);
						}
							break;
						case R.id.radio_three: {
							tabHost.setCurrentTabByTag(TAB_THREE);
						}
							break;
						}
					}
				});
	}

	/**
	 * Builds a GET request whose url and parameters depend on type (0 slides, 1 to 3 details, 4
	 * add a case to the user's home). The callback receives the same type and branches on it.
	 */
	public void sendRequest(final int type, final Object obj) {

		RequestParams params = new RequestParams();
		params.putParam("requestype", "get");
		if (type == 0) {
			// 轮播幻灯片
			params.putParam("url",
					"http://www.homedesign.example/mobileapp/xnjz/index.php?controller=ad&action=slidead");
			// Sends the screen's own type, not 0, so the server can pick slides per screen kind.
			params.putParam("type", String.valueOf(GroupActivity.this.type));
			params.putParam("xid", xid);
		} else if (type == 1) {
			// 达人页
			params.putParam("url",
					"http://www.homedesign.example/mobileapp/xnjz/index.php?controller=builder&action=info");
			params.putParam("fid", xid);
		} else if (type == 2) {
			// 公司页
			params.putParam("url",
					"http://www.homedesign.example/mobileapp/xnjz/index.php?controller=company&action=info");
			params.putParam("fid", xid);
		} else if (type == 3) {
			// 房管页
			params.putParam("url",
					"http://www.homedesign.example/mobileapp/xnjz/index.php?controller=xiaoqu&action=rooms");
			params.putParam("xid", xid);
		} else if (type == 4) {
			// 添加我的案例
			Anliecases anliecases = (Anliecases) group;
			params.putParam("url",
					"http://www.homedesign.example/mobileapp/xnjz/index.php?controller=my&action=addmyhome");
			// The user id sent is To8toApplication.userId, which add() requires to be
			// non-empty.
			params.putParam("uid", To8toApplication.userId);
			params.putParam("hid", anliecases.getId());
			params.putParam("xqid", xid);
			params.putParam("roomid", anliecases.getRoomid());
		}
		// Any error shows the network-failure string from resources and changes no state.
		new HttpRequester().request(params, new ResponseCallback() {

			@Override
			public void onError(Exception error, int type) {
				new ToastMessage(GroupActivity.this, getResources().getString(R.string.wlts));
			}

			@Override
			public void onSuccess(JSONObject result, int type) {

				if (type == 0) {

					// Slides are appended, so each type 0 response adds to the existing list.
					topSlide_list.addAll(JsonParser.getInstance()
							.getTopSlides(result));

					if (topSlide_list != null) {
						// Removes only the first slide whose type is "1"; the break right after
						// the removal stops iteration over the changed list. Example: types
						// "0","1","1" leave "0","1".
						for (TopSlide top : topSlide_list) {
							if (top.getType().equals("1")) { // 类型为1不显示
								topSlide_list.remove(top);
								break;
							}
						}
					}
					myAdapter.notifyDataSetChanged();
					slideViewTask.execute("");
				} else if (type == 1) {
					// The tab content area becomes visible only once details arrive.
					frameLayout.setVisibility(View.VISIBLE);
					// 达人页
					superGroup = JsonParser.getInstance().getJianCaiInfo(result);
					JianCaiInfo jianCaiInfo = (JianCaiInfo) superGroup;
					if (jianCaiInfo != null) {
						phone = jianCaiInfo.getPhone();
						tv_glc_dh.setText(phone);
						tv_context.setText(jianCaiInfo.getIntroduce());
						tv_js.setText(title);
						List<JiancaiCase> list = jianCaiInfo.getJiancaicases();
						// A page shorter than 10 items is taken as the last one. Example: 7 items
						// clear isLoad and stop further loads; exactly 10 allow another request at
						// the list end.
						if (list.size() < 10) {
							isLoad = false;
						}
						// 界面
						group_list.addAll(list);
						groupAdapter.notifyDataSetChanged();
					}

				} else if (type == 2) {
					// 公司页
					frameLayout.setVisibility(View.VISIBLE);
					superGroup = JsonParser.getInstance().getGongsiInfo(result);
					GongsiInfo gongsiInfo = (GongsiInfo) superGroup;
					if (gongsiInfo != null) {
						phone = gongsiInfo.getPhone();
						tv_glc_dh.setText(phone);
						tv_context.setText(gongsiInfo.getIntroduce());
						tv_js.setText(title);
						List<Group> list = gongsiInfo.getList();
						if (list.size() < 10) {
							isLoad = false;
						}
						// 界面
						group_list.addAll(list);
						groupAdapter.notifyDataSetChanged();
					}
				} else if (type == 3) {
					// 房管页
					frameLayout.setVisibility(View.VISIBLE);
					// The type 3 response parses as FindMeInfo; its manager phone is shown with a
					// label line above it.
					superGroup = JsonParser.getInstance().getFindMeInfo(result);
					FindMeInfo findMeInfo = (FindMeInfo) superGroup;
					if (findMeInfo != null) {
						phone = findMeInfo.getManagephone();
						tv_glc_dh.setText("管理处电话\n" + phone);
						tv_context.setText(findMeInfo.getIntroduce());
						tv_js.setText(title);
						List<? extends Group> list = findMeInfo.getCases();
						if (list.size() < 10) {
							isLoad = false;
						}
						// 界面
						group_list.addAll(list);
						groupAdapter.notifyDataSetChanged();
					}
				} else if (type == 4) {
					// 添加我的案例
					try {
						new ToastMessage(GroupActivity.this,
								result.getString("title"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		}, this, type);
	}

	/**
	 * Pager adapter over the shared pageViews list; each page's image comes from topSlide_list at
	 * the same index.
	 */
	class ImagePagerAdapter extends PagerAdapter {
		private List<ImageView> pageViews;

		public ImagePagerAdapter(List<ImageView> pageViews) {
			super();
			this.pageViews = pageViews;
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page key is the ImageView itself, which is what instantiateItem returns.
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Views are reused and re-added; display runs each time a page is created, so its
			// image loads again when the pager brings it back.
			ImageView imageView = pageViews.get(position);
			((ViewPager) container).addView(imageView);
			TopSlide topSlide = topSlide_list.get(position);
			BitmapLoader.getInstance().display(topSlide.getAdlogo(), imageView);
			return pageViews.get(position);
		}

	}

	@Override
	public void onClick(View v) {
		Bundle bundle;
		switch (v.getId()) {
		case R.id.btn_yy:
			bundle = new Bundle();
			// Opens the booking screen with the company; btn_yy is only made visible for type 2.
			bundle.putParcelable("company", company);
			IntentUtils.startActivity(this, SendYuyueActivity.class, bundle);
			break;
		case R.id.btn_back_list:
			// Result 200 is set only while the label reads SC, that is, when the item is not a
			// favorite.
			if (SC.equals(btn_right.getText().toString())) {
				Intent intent = new Intent();
				intent.putExtra("type", type);
				intent.putExtra("position", position);
				setResult(200, intent);
			}
			IntentUtils.goBack(this);
			break;
		case R.id.btn_right:
			// QXSC means a row exists, so it is deleted by id. Otherwise a snapshot of the item's
			// fields is inserted. The label then flips to match.
			db.open();
			if (type == 1) {
				// 此界面是达人页
				if (QXSC.equals(btn_right.getText().toString())) {
					// 删除
					db.delete("jiancai", "jc_id=?",
							new String[] { jiancai.getId() });
					btn_right.setText(SC);
				} else {
					ContentValues cValues = new ContentValues();
					cValues.put("jc_id", jiancai.getId());
					cValues.put("jc_adds", jiancai.getAdds());
					cValues.put("jc_cname", jiancai.getCname());
					cValues.put("jc_cphoto", jiancai.getCphoto());
					cValues.put("jc_koubei", jiancai.getKoubei());
					cValues.put("jc_vrcasenum", jiancai.getVrcasenum());
					db.insert("jiancai", cValues);
					btn_right.setText(QXSC);
				}
			} else if (type == 2) {
				// 此界面是公司页
				if (QXSC.equals(btn_right.getText().toString())) {
					// 删除
					db.delete("sc_company", "cp_id=?",
							new String[] { company.getId() });
					btn_right.setText(SC);
				} else {
					ContentValues cValues = new ContentValues();
					cValues.put("cp_id", company.getId());
					cValues.put("cp_adds", company.getAdds());
					cValues.put("cp_cname", company.getCname());
					cValues.put("cp_cphoto", company.getCphoto());
					cValues.put("cp_koubei", company.getKoubei());
					cValues.put("cp_vrcasenum", company.getVrcasenum());
					cValues.put("cp_identified", company.getIdentified());
					db.insert("sc_company", cValues);
					btn_right.setText(QXSC);
				}
			}
			db.close();
			break;
		}
	}

	/**
	 * Each cycle waits ten 400 ms ticks, about 4 s, restarting the count whenever mOnTouch is
	 * true, then posts currentItem + 1 as arg1. Pager calls happen on handler, not on this thread.
	 */
	private void startAutoScroll() {

		new Thread() {
			public void run() {
				while (mAutoScroll) {
					int i = 0;
					while (i < 10) {
						i++;
						try {

							sleep(400);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// 触摸时重新计时
						if (mOnTouch) {
							i = 0;
						}
					}
					currentItem++;
					Message message = handler.obtainMessage(0,
							currentItem, 0);
					handler.sendMessage(message);
				}
			};
		}.start();
	}

	/**
	 * Slide count set by slideViewTask; handler divides by it, and auto-scroll starts only when it
	 * is above zero.
	 */
	private int points;
	/**
	 * The background step does nothing; onPostExecute builds the pages on the main thread after
	 * the type 0 response calls execute.
	 */
	AsyncTask<Object, Object, Object> slideViewTask = new AsyncTask<Object, Object, Object>() {

		@Override
		protected Object doInBackground(Object... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// One ImageView and one dot are built per slide, in the same order. instantiateItem relies on
			// pageViews and topSlide_list having the same index for the same slide.
			points = topSlide_list.size();
			for (int i = 0; i < topSlide_list.size(); i++) {
				ImageView img = new ImageView(GroupActivity.this);
				img.setScaleType(ScaleType.FIT_XY);
				img.setClickable(true);
				img.setOnClickListener(new TopSlideClickListener(
						GroupActivity.this, topSlide_list.get(i)));
				pageViews.add(img);
				myAdapter.notifyDataSetChanged();
				ImageView point = new ImageView(GroupActivity.this);
				// The first dot starts focused, matching oldPosition 0.
				point.setBackgroundResource(i == 0 ? R.drawable.dot_focused : R.drawable.dot_normal);
				image_points.add(point);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Adds a 6 px gap on each side of every dot.
				lp.leftMargin = lp.rightMargin = 6;
				layout.addView(point, lp);
			}
			myAdapter.notifyDataSetChanged();
			myAdapter.notifyDataSetChanged();
			if (points > 0) {
				startAutoScroll();
			}

		}
	};
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i("osme", "handler");
			// Wraps the page index. Example: with 3 slides, arg1 values 1, 2, 3 become pages 1, 2,
			// 0. Writing the result back keeps the thread's next increment small.
			currentItem = msg.arg1 % points;

			viewPager.setCurrentItem(currentItem);
		}
	};
	private SuperGroup superGroup;

	/**
	 * Dials the number with spaces and hyphens removed, for example "12-34 56" becomes "123456";
	 * an empty or null phone does nothing.
	 */
	public void OnclickCall(View v) {
		if (!TextUtils.isEmpty(phone)) {
			CommonUtils.callPhone(phone.replace(" ", "").replace("-", ""),
					this);
		}
	}

	/**
	 * A like click on a case stores it in the static group field, then calls add.
	 */
	CaseListAdapter.OnLikeClickListener addHomeInterface = new CaseListAdapter.OnLikeClickListener() {
		@Override
		public void onLikeClick(Group group) {
			GroupActivity.group = group;
			add();
		}

	};
	private static Group group;

	/**
	 * Acts only when a user id is set and the case is Anliecases. It sends the type 4 request and
	 * writes a local row whose roomname is title followed by the case name.
	 */
	public void add() {
		if (!TextUtils.isEmpty(To8toApplication.userId)
				&& group instanceof Anliecases) {
			Anliecases anliecases = (Anliecases) group;
			sendRequest(4, anliecases);
			db.open();
			// 把加入我家全部信息保存
			ContentValues cValues = new ContentValues();
			cValues.put("hid", anliecases.getId());
			cValues.put("uid", To8toApplication.userId);
			cValues.put("xqname", title);
			cValues.put("logo", anliecases.getPingmianimg());
			cValues.put("roomname", title + anliecases.getName());
			cValues.put("style_name", anliecases.getStyle());
			cValues.put("subcases", anliecases.getSubcases().toString());
			cValues.put("zonenum", anliecases.getProductnum());
			db.insert("table_anliecases", cValues);
			db.close();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 from a started screen retries add if a user id is now set; otherwise it
		// shows a not-logged-in toast.
		if (resultCode == 2) {
			if (!TextUtils.isEmpty(To8toApplication.userId)) {
				add();
			} else {
				new ToastMessage(GroupActivity.this, "未登录不能收藏");
			}
		}
	}

	/**
	 * Cleared when a detail page returns fewer than 10 items; gates the load-more request.
	 */
	private boolean isLoad = true;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Image loading pauses on any scroll state change and resumes only when scrolling goes
		// idle.
		BitmapLoader.setPaused(true);
		// 滚动中
		if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			BitmapLoader.setPaused(true);
		}
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			BitmapLoader.setPaused(false);
			groupAdapter.notifyDataSetChanged();
			// 下拉到空闲是，且最后一个item的数等于数据的总数时，进行更新
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				if (isLoad) {
					sendRequest(type, null);
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onBackPressed() {
		// Same result rule as the back arrow: code 200 with type and position, only while the
		// label reads SC.
		if (SC.equals(btn_right.getText().toString())) {
			Intent intent = new Intent();
			intent.putExtra("type", type);
			intent.putExtra("position", position);
			setResult(200, intent);
		}
		IntentUtils.goBack(this);
		super.onBackPressed();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reports the screen's resume and pause to the analytics library for session tracking.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void finish() {
		// Stops the auto-scroll loop so its thread ends instead of posting to a finished screen.
		mAutoScroll = false;
		Log.i("osme", "finish");
		super.finish();
	}
}
