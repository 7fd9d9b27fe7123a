/*
 * Lists search results fetched page by page from communityListUrl for the "keyword" Intent extra.
 * LoadData sends the current page_no, and its callback either appends the results to find_list,
 * which the adapter reads, or replaces them after a pull-down refresh, then updates the footer
 * text. Stopping a scroll at the bottom calls loadingNextPage, guarded by isloading and loaded so
 * that only one page request runs at a time and none runs after a short page. Tapping a row opens
 * GroupActivity for that entry.
 */
package com.lorvelia.zxtyg;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvelia.zxtyg.adapter.FindMeHomeAdapter;
import com.lorvelia.zxtyg.entity.FindMeHome;
import com.lorvelia.zxtyg.net.HttpRequester;
import com.lorvelia.zxtyg.net.RequestParams;
import com.lorvelia.zxtyg.net.ResponseCallback;
import com.lorvelia.zxtyg.util.BitmapLoader;
import com.lorvelia.zxtyg.util.IntentUtils;
import com.lorvelia.zxtyg.util.JsonParser;
import com.lorvelia.zxtyg.util.StorageConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 找房接搜索结果页
 *
 */
public class SerchFindMyHomeActivity extends Activity implements
		AbsListView.OnScrollListener,AdapterView.OnItemClickListener{

	private PullToRefreshListView pullToRefreshListView;
	private ListView listview;
	private RelativeLayout layout_load;
	private TextView content;

	private FindMeHomeAdapter findMeAdapter;
	private List<FindMeHome> find_list = new ArrayList<FindMeHome>();

	private ImageView btn_left;
	private Button btn_right;
	private TextView top_title;
	/**
	 * The page number starts at 1 and grows with each next-page load. A pull-down refresh
	 * goes back to 1.
	 */
	private int page_no = 1;

	/**
	 * Set once a page comes back with fewer than 10 entries, which stops further next-page loads;
	 * a pull-down refresh clears it.
	 */
	private boolean loaded;
	private boolean isloading;				//是否在加载
	private String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findmeactivity);

		btn_left = (ImageView) findViewById(R.id.btn_back_list);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SerchFindMyHomeActivity.this.finish();			}
		});

		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.GONE);
		top_title = (TextView) findViewById(R.id.top_title);

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.zwj_lv);
		// Only pull-down does anything here; next pages are requested from the scroll listener
		// instead of pull-up.
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page number is reset before the request so that page 1 is sent, and request
				// code 1 tells the callback to replace the list instead of appending to it.
				page_no = 1;
				LoadData(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});

		listview = pullToRefreshListView.getRefreshableView();
		// The footer is inflated without a parent, and its content TextView shows the status
		// messages for end of list, no data and errors.
		layout_load = (RelativeLayout) SerchFindMyHomeActivity.this.getLayoutInflater().inflate(R.layout.listview_foot_loading, null);

		content = (TextView) layout_load.findViewById(R.id.content);

		// Passing false makes the footer unselectable. The footer is also counted by getCount,
		// which the bottom check in onScrollStateChanged relies on.
		listview.addFooterView(layout_load, null, false);

		listview.setDividerHeight(0);
		findMeAdapter = new FindMeHomeAdapter(this, find_list);
		listview.setAdapter(findMeAdapter);
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(this);

		top_title.setText(getResources().getString(R.string.zwj));
		keyword = getIntent().getStringExtra("keyword");

		// The first load uses request code 0, so its results are appended to the still-empty list.
		LoadData(0);

	}

	/**
	 *
	 * 下拉刷新加载数据，上拉加载更多数据
	 *
	 * @param requestype 0：首次加载或加载更多 1：下拉刷新
	 */
	public void LoadData(int requestype) {
		RequestParams params = new RequestParams();
		params.putParam("requestype", "get");
		params.putParam("url", StorageConfig.communityListUrl);
		params.putParam("page_no", String.valueOf(page_no));
		params.putParam("keyword", keyword);
		// 异步任务类
		HttpRequester requester = new HttpRequester();
		// The requestype argument comes back as requestCode in both callbacks; onSuccess treats 1
		// as a refresh.
		requester.request(params, new ResponseCallback() {

			@Override
			public void onError(Exception e, int requestCode) {
				isloading = false;
				// A failed next page gives its number back, so the next scroll asks for it again.
				if (page_no > 1) {
					page_no--;
				}
				content.setText("暂没有该地区数据");
				findMeAdapter.notifyDataSetChanged();
				pullToRefreshListView.onRefreshComplete();
			}

			@Override
			public void onSuccess(JSONObject response, int requestCode) {
				pullToRefreshListView.onRefreshComplete();
				// 解析json
				List<FindMeHome> homes = JsonParser.getInstance()
						.getFindMeHomes(response);
				isloading = false;
				// Example: a page of 7 entries shows "没有更多了" and sets loaded, so scrolling loads
				// nothing more. A page of 10 leaves loaded false, and the next stop at the bottom
				// fetches page_no + 1.
				if (homes.size() < 10) {
					content.setText("没有更多了");
					loaded = true;
				} else {
					loaded = false;
				}

				// On a refresh reply the old rows are dropped before the new page is added. loaded
				// is cleared here, which overrides the value set just above.
				if (requestCode == 1) {
					find_list.clear();
					loaded = false;
				}

				// The adapter shares find_list.
				find_list.addAll(homes);
				// An empty list after the add means the request returned nothing for this keyword
				// at all.
				if (find_list.isEmpty()) {
					content.setText("暂没有该地区数据");
				} else {

					// Dividers stay at height 0 until rows exist, then switch to 2.
					listview.setDividerHeight(2);

				}
				findMeAdapter.notifyDataSetChanged();
			}
		}, this, requestype);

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
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		FindMeHome find = (FindMeHome) parent.getItemAtPosition(position);
		Bundle bundle = new Bundle();
		// The entry's sid is passed as "xid" and its name as "title", with type 3 sent along to
		// GroupActivity.
		bundle.putString("xid", find.getSid());
		bundle.putString("title", find.getSname());
		bundle.putInt("type", 3);

		IntentUtils.startActivity(this, GroupActivity.class, bundle);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Image loading is paused whenever the scroll state changes and is resumed only when the
		// list comes to rest.
		BitmapLoader.setPaused(true);
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			BitmapLoader.setPaused(true);
		}
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			BitmapLoader.setPaused(false);
			findMeAdapter.notifyDataSetChanged();
			// Because getCount includes the footer view, this holds when the footer row is the
			// last one on screen.
			if (view.getLastVisiblePosition() == view.getCount() - 1
					&& isloading == false && !loaded) {
				loadingNextPage();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {

	}

	private void loadingNextPage() {
		// page_no advances before the request so that LoadData sends the new number; the error
		// path steps it back again.
		page_no++;
		isloading = true;
		LoadData(0);
	}

}
