/*
 * Shows a paged, pull-to-refresh list of communities for the chosen city, fetched from
 * StorageConfig.communityListUrl. LoadData builds each request from page_no, city and an optional
 * keyword; its callback replaces find_list when type is 1 and appends to it when type is 0.
 * Scrolling to the last row calls loadingNextPage, and the isloading and loaded flags stop
 * overlapping loads and loads past the end. The right title button opens SelectCityActivity, whose
 * result restarts paging for the new city. The search box's action key opens
 * SerchFindMyHomeActivity with the typed keyword rather than filtering this list.
 */
package com.lorvelia.zxtyg;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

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
import com.lorvelia.zxtyg.util.ToastMessage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FindMeActivity extends Activity implements OnClickListener,
		OnScrollListener, OnItemClickListener {
	private List<FindMeHome> find_list = new ArrayList<FindMeHome>();
	private RelativeLayout layout_load;
	private ListView listview;
	private FindMeHomeAdapter findMeAdapter;
	private TextView content;
	private ImageView btn_left;
	private Button btn_right;
	private TextView top_title;
	/**
	 * loaded becomes true once a page arrives with fewer than 10 items, which stops further page
	 * requests; isloading is true between a next-page request and its callback.
	 */
	private boolean loaded;
	private boolean isloading;
	/**
	 * 1-based number of the page the next request asks for.
	 */
	private int page_no = 1;
	private LinearLayout serchlayout;
	private EditText serchedt;
	private String keyword;
	private String city = "深圳";
	private PullToRefreshListView pullToRefreshListView;
	private boolean isLoad = true;
	private List<FindMeHome> find_listoragnal = new ArrayList<FindMeHome>();
	private ImageView cancelimg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findmeactivity);
		// 获取控件
		btn_left = (ImageView) findViewById(R.id.btn_back_list);
		btn_right = (Button) findViewById(R.id.btn_right);
		top_title = (TextView) findViewById(R.id.top_title);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.zwj_lv);
		pullToRefreshListView
				.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
						// Pull-down goes back to page 1 and loads with type 1, so the callback
						// clears the old rows before it adds the fresh page.
						page_no = 1;
						LoadData(1);
					}

					@Override
					public void onPullUpToRefresh(
							com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
					}
				});
		listview = pullToRefreshListView.getRefreshableView();
		// 添加headview
		View header = LayoutInflater.from(this).inflate(R.layout.serchbar, null);
		// Header and footer are added as non-selectable rows, and both count in the list
		// positions, so the footer is always the last position.
		listview.addHeaderView(header, null, false);

		layout_load = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.listview_foot_loading, null);
		content = (TextView) layout_load.findViewById(R.id.content);
		listview.addFooterView(layout_load, null, false);

		listview.setDividerHeight(0);
		findMeAdapter = new FindMeHomeAdapter(this, find_list);
		listview.setAdapter(findMeAdapter);
		btn_right.setOnClickListener(this);

		btn_right.setText(city);

		btn_left.setVisibility(View.GONE);
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(this);
		top_title.setText(getResources().getString(R.string.zwj));
		serchlayout = (LinearLayout) header.findViewById(R.id.serchlayout);
		cancelimg = (ImageView) header.findViewById(R.id.cancle);
		cancelimg.setOnClickListener(this);
		serchedt = (EditText) header.findViewById(R.id.serchedt);
		// Makes the keyboard's action key a search key, which onEditorAction below responds to.
		serchedt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		serchedt.setInputType(InputType.TYPE_CLASS_TEXT);
		serchedt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
						InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		});
		serchedt.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				Log.i("osme", "EditorInfo.IME_ACTION_SEARCH:3    "
						+ actionId);

				// IME_NULL also covers the Enter key of a hardware keyboard. Returning false
				// leaves the editor's default handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_NULL) {
					serch();
					listview.requestFocus();
					hidinputsoft();
				}
				return false;
			}
		});
		LoadData(0);
		listview.requestFocus();
	}

	public void LoadData(int type) {
		RequestParams params = new RequestParams();
		params.putParam("requestype", "get");
		params.putParam("url", StorageConfig.communityListUrl);
		params.putParam("page_no", String.valueOf(page_no));
		params.putParam("city", city);
		// The keyword field is the value saved by the last serch call, and it is sent only while
		// the box holds text.
		if (!TextUtils.isEmpty(serchedt.getText())
				&& !"".equals(serchedt.getText().toString())) {
			params.putParam("keyword", keyword);
		}
		HttpRequester hr = new HttpRequester();
		hr.request(params, new ResponseCallback() {

			@Override
			public void onSuccess(JSONObject jsonobj, int type) {
				// 结束下拉刷新状态
				pullToRefreshListView.onRefreshComplete();
				List<FindMeHome> list = JsonParser.getInstance()
						.getFindMeHomes(jsonobj);
				isloading = false;

				// A page of 10 is treated as full; for example 7 items set the footer to "no more"
				// and loaded to true, while 10 items leave loaded false so another page can be
				// requested.
				if (list.size() < 10) {
					content.setText("没有更多了");
					loaded = true;
				} else {
					loaded = false;
				}
				// On a refresh the list is cleared and loaded is reset after the size check, so a
				// refresh that returns 7 items still leaves loaded false.
				if (type == 1) {
					find_list.clear();
					loaded = false;
				}
				find_list.addAll(list);
				// If the combined list is empty, the footer reports no data for the area;
				// otherwise the row divider, which is 0 while the list is empty, is set back to 2.
				if (find_list.isEmpty()) {
					content.setText("暂没有该地区数据");
				}else{
					listview.setDividerHeight(2);
				}
				findMeAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(Exception exception, int type) {
				isloading = false;
				// A failed next page gives its number back, so the next scroll asks for it again.
				if (page_no > 1) {
					page_no--;
				}
				content.setText("暂没有该地区数据");
				findMeAdapter.notifyDataSetChanged();
				pullToRefreshListView.onRefreshComplete();
			}
		}, this, type);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_right) {
			// The chosen city comes back through onActivityResult with result code 100.
			IntentUtils.openActivityForResult(this, SelectCityActivity.class, null);
		}
		if (v.getId() == R.id.serch) {
			serchedt.setText("");
			listview.requestFocus();
			if (find_listoragnal.size() > 0) {
				find_list.clear();
				find_list.addAll(find_listoragnal);
			}
			findMeAdapter.notifyDataSetChanged();
			hidinputsoft();
		}
		if (v.getId() == R.id.cancle) {
			serchedt.setText("");
		}
	}


	/**
	 * 
	 * 搜索框搜索
	 */
	private void serch() {

		// An empty box only shows a toast and opens nothing.
		if (TextUtils.isEmpty(serchedt.getText())) {
			new ToastMessage(this, "请输入关键字");
		} else {
			keyword = serchedt.getText().toString();
			Bundle bundle = new Bundle();
			bundle.putString("keyword", keyword);
			IntentUtils.startActivity(this, SerchFindMyHomeActivity.class, bundle);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition uses the list's own adapter, which counts the header, so the tapped
		// position maps to the right community.
		FindMeHome home = (FindMeHome) parent.getItemAtPosition(position);
		Bundle bundle = new Bundle();
		bundle.putString("xid", home.getSid());
		bundle.putString("title", home.getSname());
		bundle.putInt("type", 3);
		// Started from getParent(), the activity that hosts this one, with the community id, name
		// and type 3.
		IntentUtils.startActivity(getParent(), GroupActivity.class, bundle);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Image loading pauses on every scroll state change and resumes only when scrolling stops,
		// and the adapter is refreshed at that point so the paused images get drawn.
		BitmapLoader.setPaused(true);
		if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			BitmapLoader.setPaused(true);
		}
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			BitmapLoader.setPaused(false);
			findMeAdapter.notifyDataSetChanged();
			// The last position is the footer, so a load fires once the footer comes into view;
			// for example 10 rows plus header and footer give a count of 12, and the load starts
			// when position 11 is visible.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				if (!isloading && !loaded) {
					loadingNextPage();
				}
			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	private void loadingNextPage() {
		// page_no rises before the request; the error callback rolls it back.
		page_no++;
		isloading = true;
		LoadData(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 100 carries the chosen city under "name". Paging restarts at 1, the list is
		// emptied and dividers are hidden until data arrives, and LoadData(1) replaces the
		// contents.
		if (resultCode == 100) {
			city = data.getStringExtra("name");
			page_no = 1;
			find_list.clear();
			content.setText("正在加载更多");
			listview.setDividerHeight(0);
			findMeAdapter.notifyDataSetChanged();
			// isloading is set so that scrolling cannot start a next-page load while the new city
			// is loading.
			isloading = true;
			LoadData(1);
			btn_right.setText(city);
		}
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 显示退出对话框
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Only the first back press, not its key repeats, opens dialog 0, which onCreateDialog
			// builds.
			showDialog(0);
		}
		return false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("您确定要退出体验馆？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Confirming finishes this activity and then calls exit on the
								// static MainTabActivity instance.
								FindMeActivity.this.finish();
								MainTabActivity.instance.exit();

							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
	}
	
	public void hidinputsoft(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the list's window token, which belongs to the same window as the search box, to
		// hide the keyboard.
		imm.hideSoftInputFromWindow(listview.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		
	}

}
