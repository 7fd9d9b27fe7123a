/*
 * Shows 3D experience items in a vertical RecyclerView, fetched from FeelApi in pages of 10
 * through a RecyclerPagingListener. onCreate builds the adapter over an empty list, shows a
 * progress dialog, binds the views and then requests the first page. Responses are appended to
 * that list and the adapter is notified; the dialog is cancelled on both success and error. Its
 * scroll listener is attached to the list, and the header buttons open a design web page or close
 * the screen.
 */
package com.lorvelia.zxtyg.newversion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvelia.net.TError;
import com.lorvelia.net.TResponse;
import com.lorvelia.net.TResponseListener;
import com.lorvelia.zxtyg.R;
import com.lorvelia.zxtyg.adapter.FeelAdapter;
import com.lorvelia.zxtyg.entity.TFeelHomeItem;
import com.lorvelia.zxtyg.net.FeelApi;
import com.lorvelia.zxtyg.newversion.web.TCommWebActivity;
import com.lorvelia.zxtyg.paging.PageLoader;
import com.lorvelia.zxtyg.paging.RecyclerPagingListener;
import com.lorvelia.zxtyg.util.AppConstants;
import com.lorvelia.zxtyg.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class TThreedActivity extends Activity {
	/** 正在加载动画框 */
	public ProgressDialog pd;
	private Handler mHandler;
	private RelativeLayout rl_three_d;// 3d体验sence总布局
	private TextView txtDesign;
	private FeelAdapter tFeelRvAdpater;
	private RecyclerView recyclerView;
	private List<TFeelHomeItem> tFeelHomeItems = new ArrayList<>();
	private List<TFeelHomeItem> tMoreFeelHomeItems;
	private int page = 1;
	private FeelApi tFeelApi = new FeelApi();
	private ImageView imgTwoD;
	private Activity mActivity;
	RecyclerPagingListener recyclerViewPageResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pager_feel);
		mActivity = this;
		// The adapter holds this list object, so appending to tFeelHomeItems later is what makes
		// new rows appear.
		tFeelRvAdpater = new FeelAdapter(mActivity, tFeelHomeItems);
		showProgressDialog();
		initView();
		initData();
	}

	/**
	 * 显示加载框
	 */
	public void showProgressDialog() {
		// Must run before getDataFromNet, whose callbacks call pd.cancel.
		pd = new ProgressDialog(mActivity, 0);
		pd.setMessage("加载中,请稍后......");
		pd.show();
	}

	/**
	 * 取消加载框
	 */
	public void dismissProgressDialog() {
		pd.cancel();
	}

	private void initData() {
		getDataFromNet();
	}

	private void initView() {
		rl_three_d = (RelativeLayout) findViewById(R.id.rl_three_d);
		txtDesign = (TextView) findViewById(R.id.txt_design);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_three_d);
		recyclerView.setLayoutManager(new LinearLayoutManager(TThreedActivity.this));
		txtDesign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The page URL gets the device IMEI and AppConstants.urlSuffix appended.
				TCommWebActivity.start(TThreedActivity.this, "http://m.homedecor.example/tuiguang/freeDesign3D/3dDesign.html?fromapp=app&ptag=3006210_2_2_902&imei=" + CommonUtils.getImei(mActivity) + AppConstants.urlSuffix, "免费设计户型");

			}
		});

		imgTwoD = (ImageView) findViewById(R.id.img_two_d);

		imgTwoD.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TThreedActivity.this.finish();
				// Called right after finish so the close uses the slide animations instead of the
				// default transition.
				TThreedActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});

	}

	private void getDataFromNet() {
		// The first argument handles responses and the second supplies the actual request for a
		// given page number.
		recyclerViewPageResponse = new RecyclerPagingListener(new TResponseListener<List<TFeelHomeItem>>() {

			@Override
			public void onResponse(TResponse<List<TFeelHomeItem>> response) {
				// Cancelled on every response, both success and error, so the dialog never
				// outlasts the first reply.
				pd.cancel();
				if (response.getData() != null) {
					// Appends rather than replaces, so rows from each page add up; a null data
					// field adds nothing.
					tFeelHomeItems.addAll(response.getData());
					tFeelRvAdpater.notifyDataSetChanged();
				}
			}

			@Override
			public void onErrorResponse(TError error) {
				pd.cancel();
			}

			@Override
			public void onFinalizeResponse() {

			}
		}, new PageLoader() {
			@Override
			public void loadPage(int pageNum, TResponseListener listener) {
				// Requests 10 items per page for the page number the paging listener passes in.
				tFeelApi.loadFeelList(pageNum, 10, listener);
			}
		});

		// Starts the first request before the scroll listener and adapter are attached; the
		// response only touches the list and adapter, which already exist.
		recyclerViewPageResponse.loadFirstPage();

		recyclerView.addOnScrollListener(recyclerViewPageResponse.getScrollListener());
		recyclerView.setAdapter(tFeelRvAdpater);

	}

}
