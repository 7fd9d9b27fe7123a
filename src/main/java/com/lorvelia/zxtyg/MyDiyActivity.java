/*
 * Shows the user's saved DiyCase records from the local LiteOrm database in a list, with
 * pull-to-refresh turned off. Tapping a row opens ShowCaseActivity with that record's fields, and
 * a long press asks before deleting the record from both the database and the list. The style and
 * house-type header buttons open a popup of filters loaded through FilterApi. Picking a filter
 * re-queries the database and replaces the list contents. The shared data list backs the adapter,
 * so every change to it is followed by notifyDataSetChanged on jzAdapter.
 */
package com.lorvelia.zxtyg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.lorvelia.zxtyg.adapter.DiyCaseAdapter;
import com.lorvelia.zxtyg.adapter.FilterAdapter;
import com.lorvelia.zxtyg.entity.DiyCase;
import com.lorvelia.zxtyg.entity.Filter;
import com.lorvelia.zxtyg.net.FilterApi;
import com.lorvelia.zxtyg.util.CommonUtils;
import com.lorvelia.zxtyg.util.IntentUtils;
import com.lorvelia.zxtyg.util.StorageConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyDiyActivity extends FragmentActivity implements OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	private PullToRefreshListView pullToRefreshListView;
	private ListView listview;
	/**
	 * Owned by jzAdapter as its backing list; it is mutated in place rather than reassigned, so
	 * the adapter keeps seeing the same instance.
	 */
	private List<DiyCase> data;// 当前显示的案例一览总数据
	private LinearLayout stylelayout, housetypelayout;
	private TextView stylename, housetypename;
	private FilterAdapter filterAdapter;
	/**
	 * Holds only the most recently created popup; the filter item handlers dismiss this field, not
	 * a local copy.
	 */
	private PopupWindow poptwindow;
	/**
	 * Cached style filters, fetched once when the popup first opens with an empty list and reused
	 * afterwards.
	 */
	private List<Filter> styleFilters;
	/**
	 * Cached house-type filters, filled the same way as styleFilters.
	 */
	private List<Filter> rightFilters;
	private int hot_new = 0;
	private int page_size = 25, page = 0;
	// 风格，户型，空间ID
	private String styleid = "0";
	/**
	 * Set to the chosen house-type filter id and then used as the hxid value in the database
	 * query.
	 */
	private String housetypeid = "0";
	private String spaceid;
	private String partid = "0";
	// 是否加载中
	private boolean isloading = false;
	private boolean loadover;
	private DiyCaseAdapter jzAdapter;
	private TextView foottitle;
	private View footview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydiyactivity);
		init();
		// Pulling is disabled, so onRefresh is never triggered by a pull and the list shows only
		// what LoadCase and the filters put in data.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	private void init() {
		((ImageView) findViewById(R.id.btn_back_list)).setOnClickListener(this);
		findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.top_title)).setText("我搭配过的空间");
		stylelayout = (LinearLayout) findViewById(R.id.stylelayout);// 风格按钮
		housetypelayout = (LinearLayout) findViewById(R.id.houselayout);// 户型按钮
		stylelayout.setOnClickListener(this);
		housetypelayout.setOnClickListener(this);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.mylist);
		pullToRefreshListView.setOnRefreshListener(this);
		stylename = (TextView) findViewById(R.id.style_name);
		housetypename = (TextView) findViewById(R.id.housetype);
		stylename.setText("所有风格");
		housetypename.setText("全部房型");

		data = new ArrayList<DiyCase>();

		styleFilters = new ArrayList<Filter>();
		rightFilters = new ArrayList<Filter>();

		footview = LayoutInflater.from(this).inflate(R.layout.footer, null);
		foottitle = (TextView) footview.findViewById(R.id.load_more_tv);
		foottitle.setText("正在加载更多");

		listview = pullToRefreshListView.getRefreshableView();
		jzAdapter = new DiyCaseAdapter(data, this);
		listview.setAdapter(jzAdapter);
		listview.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				// Subtracts one from the position to index data, which assumes one header row sits
				// above the items in this list view.
				final String vrid = data.get(position - 1).getVrid();
				new AlertDialog.Builder(MyDiyActivity.this)
						.setTitle("提醒")
						.setMessage("你将要删除此搭配过的空间，要继续吗？")
						.setNegativeButton("继续",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										LiteOrm database = LiteOrm
												.newSingleInstance(
														MyDiyActivity.this,
														StorageConfig.appDirName);
										// Deletes every stored row whose vrid matches, so
										// duplicates of the same space are removed together;
										// result is the number of rows deleted.
										int result = database
												.delete(DiyCase.class,
														WhereBuilder
																.create(DiyCase.class)
																.equals("vrid",
																		vrid));
										Log.i("osmd", "delete:" + result);
										// Removes only the tapped row from the in-memory list, so
										// the screen matches the database without a re-query.
										data.remove(position - 1);
										jzAdapter.notifyDataSetChanged();
									}
								}).setNeutralButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).setIcon(android.R.drawable.ic_delete).show();
				return true;
			}
		});
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Bundle bundle = new Bundle();
				// Uses the same one-row offset as the long-press handler.
				DiyCase dc = data.get(position - 1);
				dc.getVrid();
				// Each value is passed as a string extra for ShowCaseActivity to read back.
				bundle.putString("type", "2");
				Log.i("osme", "isnew:" + dc.getIsnew());
				bundle.putString("isnew", dc.getIsnew());
				bundle.putString("vrid", dc.getVrid());
				bundle.putString("title", dc.getTitle());
				bundle.putString("style", dc.getStyle());
				bundle.putString("number", dc.getProductnum());
				bundle.putString("hxid", dc.getHxid());
				bundle.putInt("from", 2);// 表示是从我搭配过的空间而打开案例详情的
				IntentUtils.startActivity(MyDiyActivity.this,
						ShowCaseActivity.class, bundle);
			}
		});
		LoadCase(1);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.stylelayout:
			// Opens the style popup and highlights the left button while resetting the right one,
			// so only one button looks pressed.
			createPopwindow(FilterApi.TYPE_1);
			stylelayout.setBackgroundResource(R.drawable.space_slect_leftpressd);
			housetypelayout
					.setBackgroundResource(R.drawable.space_slect_rightmormal);
			break;
		case R.id.houselayout:
			createPopwindow(FilterApi.TYPE_2);
			stylelayout
					.setBackgroundResource(R.drawable.space_slect_leftmormal);
			housetypelayout
					.setBackgroundResource(R.drawable.space_slect_rightpressd);
			break;
		case R.id.btn_back_list:
			IntentUtils.goBack(this);
			break;
		default:
			break;
		}
	}

	/**
	 * 页面数据的获取：从本地数据库读取搭配过的空间
	 */
	public void LoadCase(int cha) {
		// Reads every stored DiyCase and appends them to data without clearing it first, so a
		// second call would show each row twice.
		LiteOrm database = LiteOrm.newSingleInstance(MyDiyActivity.this,
				StorageConfig.appDirName);
		ArrayList<DiyCase> cases = database.query(DiyCase.class);
		// A null result leaves the list unchanged.
		if (cases != null) {
			data.addAll(cases);
			jzAdapter.notifyDataSetChanged();
		}
		loadover = true;
	}

	/**
	 * 风格、户型、列表项弹窗
	 * 
	 * @param type
	 *            1请求风格数据，其他请求房型数据
	 */
	public void createPopwindow(final int type) {
		View view = LayoutInflater.from(MyDiyActivity.this).inflate(
				R.layout.filter_powpwindow, null);
		final ListView listview = (ListView) view.findViewById(R.id.poplist);
		// A new popup of 120 by 220 dp is built on each call; because it is focusable and
		// outside-touchable with a background drawable, a tap outside closes it.
		poptwindow = new PopupWindow(view, CommonUtils.dp2px(MyDiyActivity.this,
				120.0f), CommonUtils.dp2px(MyDiyActivity.this, 220.0f), false);
		poptwindow.setFocusable(true);
		poptwindow.setOutsideTouchable(true);
		poptwindow.setBackgroundDrawable(new BitmapDrawable());
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The type value captured when the popup was built decides which cached filter
				// list the tapped position indexes.
				if (type == FilterApi.TYPE_1) {
					styleid = styleFilters.get(position).getId();
					poptwindow.dismiss();
					stylename.setText(styleFilters.get(position).getName());

					LiteOrm database = LiteOrm.newSingleInstance(
							MyDiyActivity.this, StorageConfig.appDirName);
					ArrayList<DiyCase> cases;
					Log.i("osmd", "style:" + styleFilters.get(position).getName()
							+ " ");
					// The filter named "全部" means no filter, so every row is loaded; any other
					// style is matched against the style column by its display name, not its id.
					if (styleFilters.get(position).getName().equals("全部")) {
						cases = database.query(DiyCase.class);
					} else {
						cases = database.query(new QueryBuilder<DiyCase>(
								DiyCase.class).where(WhereBuilder.create(
								DiyCase.class).equals("style",
								styleFilters.get(position).getName())));
					}
					// Clearing before adding replaces the list; an empty or null result leaves it
					// empty instead of keeping the old rows.
					data.clear();
					if (cases != null && cases.size() > 0) {
						data.addAll(cases);
					}
					jzAdapter.notifyDataSetChanged();
				} else {
					housetypeid = rightFilters.get(position).getId();
					housetypename.setText(rightFilters.get(position).getName());

					LiteOrm database = LiteOrm.newSingleInstance(
							MyDiyActivity.this, StorageConfig.appDirName);
					ArrayList<DiyCase> cases;
					if (rightFilters.get(position).getName().equals("全部")) {
						cases = database.query(DiyCase.class);
					} else {
						// House types are matched on the hxid column using the filter id, unlike
						// styles, which are matched by name.
						cases = database
								.query(new QueryBuilder<DiyCase>(DiyCase.class)
										.where(WhereBuilder
												.create(DiyCase.class)
												.equals("hxid", housetypeid)));
					}
					data.clear();
					if (cases != null && cases.size() > 0) {
						data.addAll(cases);
					}
					jzAdapter.notifyDataSetChanged();
					poptwindow.dismiss();
				}
			}
		});
		if (type == FilterApi.TYPE_1) {

			filterAdapter = new FilterAdapter(MyDiyActivity.this, styleFilters);
			listview.setAdapter(filterAdapter);
			// Filters are requested only while the cache is empty; the listener then refills the
			// shared list and refreshes the adapter held in the filterAdapter field.
			if (styleFilters.size() == 0) {
				FilterApi api = new FilterApi();
				api.loadFilters(FilterApi.TYPE_1, this);
				api.setListener(new FilterApi.FilterListener() {
					@Override
					public void onFiltersLoaded(List<Filter> data, int type) {
						styleFilters.clear();
						styleFilters.addAll(data);
						filterAdapter.notifyDataSetChanged();
					}
				});
			}
			// getLocationOnScreen writes x into index 0 and y into index 1; only the y value is
			// used.
			int[] location = new int[2];
			stylelayout.getLocationOnScreen(location);
			int styleTop = location[1];
			int styleHeight = stylelayout.getHeight();
			int styleWidth = stylelayout.getWidth();
			poptwindow.setAnimationStyle(R.style.DropDownDown);
			// With Gravity.TOP the x offset is measured from the horizontal centre. For a 300 px
			// wide button at density 2, x = -150 + 4 = -146. For a button at top 200 with height
			// 80, y = 280, so the popup starts at the button's bottom edge.
			poptwindow.showAtLocation(
					stylelayout,
					Gravity.TOP,
					-(styleWidth / 2)
							+ CommonUtils.dp2px(getApplicationContext(), 2.0f),
					(styleTop + styleHeight));

		} else {
			filterAdapter = new FilterAdapter(MyDiyActivity.this, rightFilters);
			listview.setAdapter(filterAdapter);
			if (rightFilters.size() == 0) {
				FilterApi api = new FilterApi();
				api.loadFilters(type, this);
				api.setListener(new FilterApi.FilterListener() {
					@Override
					public void onFiltersLoaded(List<Filter> data, int type) {
						rightFilters.clear();
						rightFilters.addAll(data);
						filterAdapter.notifyDataSetChanged();
					}
				});
			}
			int[] location = new int[2];
			housetypelayout.getLocationOnScreen(location);
			int houseTop = location[1];
			int houseWidth = housetypelayout.getWidth();
			int houseHeight = housetypelayout.getHeight();
			poptwindow.setAnimationStyle(R.style.DropDownDown);
			// Mirrors the style popup: with a 300 px wide button, x = +150 shifts the popup right
			// of centre, and y again starts at the button's bottom edge.
			poptwindow.showAtLocation(housetypelayout, Gravity.TOP,
					(houseWidth / 2), (houseTop + houseHeight));

		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onBackPressed() {
		// Runs the shared back navigation before the default back handling finishes the activity.
		IntentUtils.goBack(this);
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause below so Umeng analytics can time the visible session
		// of this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
