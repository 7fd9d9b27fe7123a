/*
 * Shows a paged list of cases fetched from the server, filtered by style and by house type or
 * part, and opens a detail screen when a row is tapped. onCreate reads local download and like
 * records, binds views, picks the row kind from the intent's type extra and requests the first
 * page. Scrolling to the end requests the next page until a short page arrives. The two filter
 * tabs open an overlay grid; the chosen entry sets styleid, housetypeid or partid and calls
 * reload(). LoadCase and its callbacks share page, isloading, loadover and requestCount, so only
 * the newest request's answer is applied.
 */
package com.lorvelia.zxtyg.newversion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvelia.zxtyg.PingmianActivity;
import com.lorvelia.zxtyg.R;
import com.lorvelia.zxtyg.ShowCaseActivity;
import com.lorvelia.zxtyg.cache.CacheTables;
import com.lorvelia.zxtyg.cache.DatabaseManager;
import com.lorvelia.zxtyg.entity.Filter;
import com.lorvelia.zxtyg.entity.SpacePartJZ;
import com.lorvelia.zxtyg.entity.WholeJZ;
import com.lorvelia.zxtyg.net.FilterApi;
import com.lorvelia.zxtyg.net.HttpRequester;
import com.lorvelia.zxtyg.net.RequestParams;
import com.lorvelia.zxtyg.net.ResponseCallback;
import com.lorvelia.zxtyg.util.ApiConfig;
import com.lorvelia.zxtyg.util.IntentUtils;
import com.lorvelia.zxtyg.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TContentListActivity extends Activity implements
		View.OnClickListener {
	private LinearLayout btn_back;
	private TextView txt_list_title;
	private TextView txt_tab_homestyle;
	private TextView txt_tab_hometype;
	private RelativeLayout rlTabBg;
	private GridView grid_tab;
	private ListView list_content;
	private RecycleListAdapter mcontentListAdapter;
	private ProjectListAdapter mWholecontentListAdapter;

	private View footview;
	private TextView foottitle;
	private PullToRefreshListView pulltorefresh;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * FilterApi type of the filter set shown in the overlay grid: TYPE_1 for style, TYPE_2 or
	 * TYPE_4 for the right tab depending on loadtype.
	 */
	private int type;
	/**
	 * Which tab last opened the overlay, 1 for style or 2 for the right tab; the grid click stores
	 * the chosen position in the matching static FilterTabAdapter field.
	 */
	private int istab;
	/**
	 * Tab that currently owns the open overlay, used by onClick to tell a second tap on the same
	 * tab (close) from a switch between tabs (stay open).
	 */
	private int tabtype;

	private FilterTabAdapter mtabAdapter;
	private List<Filter> styleFilters;
	/**
	 * Filters for the right tab; loadtype does not change after intiData, so for kinds 1, 2 and 3
	 * this list is filled from one filter type only.
	 */
	private List<Filter> rightFilters;

	private List<SpacePartJZ> listdatas;
	private List<WholeJZ> listdata_whole;
	/**
	 * Filter ids sent with requests; they start at "0" and are replaced by the id of the chosen
	 * grid entry.
	 */
	private String styleid = "0";
	private String housetypeid = "0";
	private String spaceid = "0";
	private String partid = "0";

	/**
	 * Row kind from the intent's type extra: 1 and 2 load SpacePartJZ rows with from 0 and 1, 3
	 * loads WholeJZ rows from the whole-case URL and opens PingmianActivity on tap.
	 */
	private int loadtype;

	private int page_size = 25;
	/**
	 * Number of the last page requested; LoadCase increments it before sending, so the first
	 * request asks for page 1.
	 */
	private int page = 0;
	private boolean loadover;// 分页是否加载结束
	private boolean isloading = false;// 是否正在分页加载中
	private int requestCount;// 已发出的请求数，只处理最后一个请求的回应

	/**
	 * Keys from the downloadcenter table and vrids from the like table, filled by sql() and handed
	 * to both adapters.
	 */
	private List<String> downloadedKeys;
	private List<String> likedIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tactivity_list_collocation);
		// sql() must run before intiData(), because the adapters built there take downloadedKeys and
		// likedIds.
		sql();
		intiView();
		intiData();
		intiEvent();
		// Placeholder; sieveData replaces it with an adapter bound to a filter list on every tab
		// tap, and the grid can only be clicked after such a tap shows the overlay.
		mtabAdapter = new FilterTabAdapter();
	}

	/**
	 * Builds downloadedKeys and likedIds as new lists from the local database. A row whose column
	 * can't be read is printed and skipped, so a list may be shorter than its table. Because new
	 * list objects are made, adapters built earlier keep the old lists until they are rebuilt.
	 */
	private void sql() {
		downloadedKeys = new ArrayList<String>();
		likedIds = new ArrayList<String>();
		DatabaseManager manager = new DatabaseManager(this);
		manager.open();
		Cursor cursor = manager.query("downloadcenter",
				new String[] { "SingleString" }, null, null);// 获取下载数据
		while (cursor.moveToNext()) {
			try {
				downloadedKeys.add(cursor.getString(cursor
						.getColumnIndex("SingleString")));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cursor.close();
		Cursor cursorlike = manager.query(CacheTables.likeTable,
				new String[] { "vrid" }, null, null);// 获取喜欢数据
		while (cursorlike.moveToNext()) {
			try {
				likedIds.add(cursorlike.getString(cursorlike
						.getColumnIndex("vrid")));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cursorlike.close();

		manager.close();
	}

	private void intiView() {
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		swipeRefreshLayout.setColorSchemeColors(getResources().getColor(
				R.color.green));
		btn_back = (LinearLayout) findViewById(R.id.btn_back_list);
		txt_list_title = (TextView) findViewById(R.id.txt_list_title);
		txt_tab_homestyle = (TextView) findViewById(R.id.txt_tab_homestyle);
		txt_tab_hometype = (TextView) findViewById(R.id.txt_tab_hometype);
		rlTabBg = (RelativeLayout) findViewById(R.id.rl_tab_bg);
		grid_tab = (GridView) findViewById(R.id.gridview_tab);
		// The filter overlay starts hidden; only a tab tap in onClick shows it.
		rlTabBg.setVisibility(View.GONE);
		list_content = (ListView) findViewById(R.id.listview_list_content);

		footview = LayoutInflater.from(this).inflate(R.layout.footer, null);
		foottitle = (TextView) footview.findViewById(R.id.load_more_tv);
		foottitle.setText("正在加载更多");
		// The footer is added as not selectable, so it is not clickable as an item, and since
		// there is no header, item positions index the data lists directly.
		list_content.addFooterView(footview, null, false);
	}

	private void intiEvent() {
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Message 900 is handled by mHandler as reload() after one second. The
						// spinner is stopped in onSuccess and onError.
						mHandler.sendEmptyMessageDelayed(900, 1000);

					}
				});
		txt_tab_homestyle.setOnClickListener(this);
		txt_tab_hometype.setOnClickListener(this);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rlTabBg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rlTabBg.setVisibility(View.GONE);
			}
		});
		grid_tab.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (type == FilterApi.TYPE_1) {
					styleid = styleFilters.get(position).getId();
					reload();
					rlTabBg.setVisibility(View.GONE);
					// 风格默认参数显示
					if (position == 0) {
						txt_tab_homestyle.setText("风格");
					} else {
						txt_tab_homestyle.setText(styleFilters.get(position)
								.getName());
					}

				} else {
					// The right tab writes partid for part filters (kind 2) or housetypeid for
					// house types; position 0 restores the default label, any other position shows
					// the filter's name.
					if (type == FilterApi.TYPE_4) {
						if (position == 0) {
							txt_tab_hometype.setText("局部");
						}
						partid = rightFilters.get(position).getId();
					}
					if (type == FilterApi.TYPE_2) {
						if (position == 0) {
							txt_tab_hometype.setText("房型");
						}
						housetypeid = rightFilters.get(position).getId();
					}
					// 非默认项显示筛选名称
					if (position != 0) {
						txt_tab_hometype.setText(rightFilters.get(position)
								.getName());
					}

					reload();
					rlTabBg.setVisibility(View.GONE);
				}
				// 设置adapter内的变量值，确定选中变色
				if (istab == 1) {
					FilterTabAdapter.firstTabSelected = position;
				} else {
					FilterTabAdapter.secondTabSelected = position;
				}
				mtabAdapter.notifyDataSetChanged();
				// Both tabs lose their highlight because the overlay was just hidden.
				hideAlltab();

			}
		});

		list_content.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True whenever the last item, footer included, is on screen. Example: 25 rows
				// plus footer give totalItemCount 26, so first 18 with 8 visible meets it.
				// Repeated calls while at the bottom are held back by the loadover check in
				// loadnextpage and the isloading check in LoadCase.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					loadnextpage();
				}
			}
		});

		list_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Bundle bundle = new Bundle();
				// 整屋点击
				if (loadtype == 3) {
					bundle = new Bundle();
					bundle.putBoolean("network", true);
					bundle.putString("subcases", listdata_whole.get(position)
							.getSubcases().toString());// 带过去一个列表
					bundle.putString("number", listdata_whole.get(position)
							.getCommentnum());
					bundle.putString("cname", listdata_whole.get(position)
							.getCname());
					bundle.putString("style", listdata_whole.get(position)
							.getStyle());
					bundle.putString("tel", listdata_whole.get(position)
							.getTel());
					bundle.putString("hxid", listdata_whole.get(position)
							.getHxid());
					Log.i("osmd", "PingmianActivity:");
					IntentUtils.startActivity(TContentListActivity.this,
							PingmianActivity.class, bundle);
				} else if (!(listdatas.size() == 0)) {
					SpacePartJZ mspacepartJZ = listdatas.get(position);

					String vrid = mspacepartJZ.getVrid();
					String isnew = mspacepartJZ.getIsnew();
					bundle.putString("isnew",
							listdatas.get(position).getIsnew());
					bundle.putString("vrid", vrid);
					String filename = "http://pictures.example/pic/vr/iphonepic_"
							+ mspacepartJZ.getVrid() + ".png";
					String title = mspacepartJZ.getTitle();
					String style = mspacepartJZ.getStyle_name();
					String tel = mspacepartJZ.getProductnum();
					String number = mspacepartJZ.getVrid();
					String picurl = mspacepartJZ.getVrid();
					String fileName = mspacepartJZ.getVrid()
							+ mspacepartJZ.getTitle();
					bundle.putString("isnew", isnew);
					bundle.putString("vrid", vrid);
					bundle.putString("title", title);
					bundle.putString("style", style);
					bundle.putString("number", tel);
					bundle.putString("type", isnew);
					bundle.putString("cname", mspacepartJZ.getTitle());
					bundle.putString("style", mspacepartJZ.getStyle_name());
					bundle.putString("number", mspacepartJZ.getProductnum());
					bundle.putString("spaceid", spaceid);
					// hxid is the housetypeid stamped on the row in onSuccess, so it reflects the
					// house type filter at the time the page loaded.
					bundle.putString("hxid", mspacepartJZ.getHxid());
					IntentUtils.startActivity(TContentListActivity.this,
							ShowCaseActivity.class, bundle);
				}
			}
		});
	}

	private void intiData() {
		listdatas = new ArrayList<SpacePartJZ>();
		listdata_whole = new ArrayList<WholeJZ>();
		styleFilters = new ArrayList<Filter>();
		rightFilters = new ArrayList<Filter>();
		Bundle bundle = new Bundle();
		// getExtras() must be non-null here; a missing int type extra reads as 0, which matches
		// none of the kind branches below.
		loadtype = getIntent().getExtras().getInt("type");
		if (loadtype == 1 || loadtype == 3) {
			// Only kinds 1 and 3 read the id extra; for kind 2 spaceid stays "0" when it is sent
			// as zone_id.
			spaceid = getIntent().getStringExtra("id");
			txt_tab_hometype.setText("房型");
		}
		if (loadtype == 2) {
			txt_tab_hometype.setText("局部");
		}

		txt_list_title.setText(getIntent().getStringExtra("name") + "搭配");
		mcontentListAdapter = new RecycleListAdapter(listdatas, this, downloadedKeys,
				likedIds);
		mWholecontentListAdapter = new ProjectListAdapter(listdata_whole, this,
				downloadedKeys, likedIds);
		// Both adapters exist, but only the one for this row kind is attached; onSuccess rebuilds
		// it on each first page.
		if (loadtype == 3) {
			list_content.setAdapter(mWholecontentListAdapter);
		} else {
			list_content.setAdapter(mcontentListAdapter);
		}
		LoadCase(1);
	}

	/**
	 * Refreshes the local records, clears the end and in-flight flags and scrolls to the top
	 * before asking for page 1 again. Clearing isloading lets this request start even while
	 * another is pending.
	 */
	@SuppressLint("NewApi")
	public void reload() {
		sql();
		loadover = false;
		isloading = false;
		list_content.scrollTo(0, 0);
		list_content.setSelection(0);
		LoadCase(1);
	}

	// loadMode 1 reloads from the first page, any other value loads the next page
	public void LoadCase(int loadMode) {
		// Kept so a failed reload can put page back where it was.
		final int previousPage = page;
		if (loadMode == 1) {
			page = 0;
		}
		// While a request is pending, further calls send nothing; only reload clears the flag
		// early.
		if (!isloading) {
			isloading = true;
			// A reload sent while a next page is on its way makes that page's answer stale.
			final int request = ++requestCount;
			RequestParams params = new RequestParams();
			params.putParam("requestype", "get");
			// Example: a reload takes page from 0 to 1; each next page then asks for 2, 3 and so
			// on, page_size rows each.
			++page;
			params.putParam("page_no", String.valueOf(page));
			params.putParam("per_page", String.valueOf(page_size));
			params.putParam("style_id", styleid);
			params.putParam("type_id", housetypeid);
			params.putParam("url", ApiConfig.vrCaseListUrl);
			// 根据类型确定url参数
			if (loadtype == 1) {
				params.putParam("from", "0");
				params.putParam("zone_id", spaceid);
			}
			if (loadtype == 2) {
				params.putParam("from", "1");
				params.putParam("part_id", partid);
				params.putParam("zone_id", spaceid);
			}
			// The whole-case list swaps the URL and sends no from, zone_id or part_id.
			if (loadtype == 3) {
				params.putParam("url", ApiConfig.vrCaseWholeUrl);
			}

			HttpRequester httpRequester = new HttpRequester();
			httpRequester.request(params, new ResponseCallback() {

				@Override
				public void onSuccess(JSONObject jsonData, int loadMode) {
					// Answers to any request but the newest are dropped, leaving page, isloading
					// and the lists to the newer one.
					if (request != requestCount) {
						return;
					}
					isloading = false;
					// A first page replaces what was shown; later pages append to it.
					if (loadMode == 1) {
						listdatas.clear();
						listdata_whole.clear();
					}
					if (loadtype == 1 || loadtype == 2) {
						JsonParser parser = new JsonParser();
						List<SpacePartJZ> nSpacePartJZ = parser
								.getSpacePartJZList(jsonData);
						for (SpacePartJZ fJazu : nSpacePartJZ) {
							// Each row records the house type filter in use, which the item click
							// later passes on as hxid.
							fJazu.setHxid(housetypeid);
						}
						listdatas.addAll(nSpacePartJZ);
						// The adapter is rebuilt on a first page so it holds the current downloadedKeys
						// and likedIds; a next page only adds rows below.
						if (loadMode == 1) {
						mcontentListAdapter = new RecycleListAdapter(
								listdatas, TContentListActivity.this,
								downloadedKeys, likedIds);
						list_content.setAdapter(mcontentListAdapter);
						}
						mcontentListAdapter.notifyDataSetChanged();
						// A page shorter than page_size marks the end: with 25 per page, 25 rows
						// leave loadover false so another page may load, while 10 rows set it true
						// and stop loadnextpage.
						if (nSpacePartJZ.size() < page_size) {
							foottitle.setText("没有更多了");
							loadover = true;
						}

					} else {
						JsonParser parser = new JsonParser();
						List<WholeJZ> nWholeJZ = parser
								.getWholeJZList(jsonData);
						for (WholeJZ fJazu : nWholeJZ) {
							fJazu.setHxid(housetypeid);
						}
						listdata_whole.addAll(nWholeJZ);
						if (loadMode == 1) {
						mWholecontentListAdapter = new ProjectListAdapter(
								listdata_whole, TContentListActivity.this,
								downloadedKeys, likedIds);
						list_content.setAdapter(mWholecontentListAdapter);
						}
						mWholecontentListAdapter.notifyDataSetChanged();
						if (nWholeJZ.size() < page_size) {
							foottitle.setText("没有更多了");
							loadover = true;
						}

					}

					// Stops the refresh spinner for every applied answer, whether the load came
					// from a pull or not.
					swipeRefreshLayout.setRefreshing(false);

				}

				@Override
				public void onError(Exception error, int loadMode) {
					if (request != requestCount) {
						return;
					}
					// Undoes the increment made before sending. Example: at page 3 a next page
					// fails, so 4 drops back to 3; at page 3 a reload fails, so 1 drops to 0 and
					// previousPage then restores 3.
					if (page != 0) {
						--page;
					}
					if (loadMode == 1) {
						page = previousPage;
					}
					isloading = false;
					swipeRefreshLayout.setRefreshing(false);
				}
			}, this, loadMode);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_tab_homestyle:
			istab = 1;
			hideAlltab();
			type = FilterApi.TYPE_1;
			sieveData();
			if (rlTabBg.getVisibility() == View.GONE) {
				rlTabBg.setVisibility(View.VISIBLE);
				txt_tab_homestyle.setSelected(true);
				tabtype = 1;
			} else {
				if (tabtype != 1) {
					txt_tab_homestyle.setSelected(true);
					tabtype = 1;
				} else {
					if (rlTabBg.getVisibility() == View.VISIBLE) {
						rlTabBg.setVisibility(View.GONE);
						txt_tab_homestyle.setSelected(false);
					} else {
						txt_tab_homestyle.setSelected(true);
						tabtype = 1;
					}
				}
			}
			break;

		case R.id.txt_tab_hometype:
			istab = 2;
			hideAlltab();
			// The right tab shows house types for kinds 1 and 3 and parts for kind 2.
			if (loadtype == 1 || loadtype == 3) {
				type = FilterApi.TYPE_2;
			}
			if (loadtype == 2) {
				type = FilterApi.TYPE_4;
			}
			sieveData();

			if (rlTabBg.getVisibility() == View.GONE) {
				rlTabBg.setVisibility(View.VISIBLE);
				txt_tab_hometype.setSelected(true);
				tabtype = 2;
			} else {
				if (tabtype != 2) {
					txt_tab_hometype.setSelected(true);
					tabtype = 2;
				} else {
					if (rlTabBg.getVisibility() == View.VISIBLE) {
						rlTabBg.setVisibility(View.GONE);
						txt_tab_hometype.setSelected(false);
					} else {
						txt_tab_hometype.setSelected(true);
						tabtype = 2;
					}
				}
			}
			break;
		}
	}

	public void loadnextpage() {

		// Once a short page has set loadover, scrolling to the end sends nothing until reload
		// clears it.
		if (!loadover) {
			LoadCase(2);
		}
	}

	public void hideAlltab() {
		txt_tab_homestyle.setSelected(false);
		txt_tab_hometype.setSelected(false);
	}

	/**
	 * Binds the grid to a new FilterTabAdapter over styleFilters or rightFilters. The lists are
	 * kept, so FilterApi is asked only while a list is empty; if a fetch brings back no filters,
	 * the next tap asks again. The listener refills the same list in place, so the adapter bound
	 * to it sees the new entries.
	 */
	public void sieveData() {
		if (type == FilterApi.TYPE_1) {
			mtabAdapter = new FilterTabAdapter(TContentListActivity.this,
					styleFilters, 1);
			grid_tab.setAdapter(mtabAdapter);
			if (styleFilters.size() == 0) {
				FilterApi filterApi = new FilterApi();
				filterApi.loadFilters(FilterApi.TYPE_1,
						TContentListActivity.this);
				filterApi
						.setListener(new FilterApi.FilterListener() {
							@Override
							public void onFiltersLoaded(List<Filter> filters,
									int type) {
								styleFilters.clear();
								styleFilters.addAll(filters);
								mtabAdapter.notifyDataSetChanged();
							}
						});
			}
		} else {
			mtabAdapter = new FilterTabAdapter(TContentListActivity.this,
					rightFilters, 2);
			grid_tab.setAdapter(mtabAdapter);
			if (rightFilters.size() == 0) {
				FilterApi filterApi = new FilterApi();
				filterApi.loadFilters(type, TContentListActivity.this);
				filterApi
						.setListener(new FilterApi.FilterListener() {
							@Override
							public void onFiltersLoaded(List<Filter> filters,
									int type) {
								rightFilters.clear();
								rightFilters.addAll(filters);
								mtabAdapter.notifyDataSetChanged();
							}
						});
			}
		}

	}

	/**
	 * Created during activity construction on the main thread, so reload() from message 900 runs
	 * on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 900:
				reload();
				break;
			}
		}

	};
}
