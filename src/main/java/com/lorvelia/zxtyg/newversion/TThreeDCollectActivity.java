/*
 * Shows the saved 3D items from FeelHomeItemDao in a vertical RecyclerView. initListView binds the
 * RecyclerView, and onCreate uses it after the super call, so the list view must already be bound
 * by then. The list instance handed to the adapter is refilled in place when a result returns with
 * the adapter's fromType request code, so the adapter sees the new rows. The remaining base-class
 * hooks have empty bodies or return null or 0.
 */
package com.lorvelia.zxtyg.newversion;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lorvelia.zxtyg.R;
import com.lorvelia.zxtyg.adapter.TFeelAdapter;
import com.lorvelia.zxtyg.base.BaseListActivity;
import com.lorvelia.zxtyg.database.FeelHomeItemDao;
import com.lorvelia.zxtyg.entity.TFeelHomeItem;

import java.util.ArrayList;
import java.util.List;

public class TThreeDCollectActivity extends BaseListActivity<TFeelHomeItem> {

	private FeelHomeItemDao tFeeHomeItemDao;
	/**
	 * The initial empty list is replaced by findAll in onCreate; that returned list is the one the
	 * adapter holds.
	 */
	private List<TFeelHomeItem> list = new ArrayList<>();
	private RecyclerView recyclerView;
	private TFeelAdapter tFeelRvAdpater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("3D体验馆");
		tFeeHomeItemDao = new FeelHomeItemDao();
		list = tFeeHomeItemDao.findAll();
		tFeelRvAdpater = new TFeelAdapter(TThreeDCollectActivity.this, list);
		// recyclerView is assigned only in initListView, so these lines depend on it having run
		// already.
		recyclerView.setLayoutManager(new LinearLayoutManager(TThreeDCollectActivity.this));
		recyclerView.setAdapter(tFeelRvAdpater);
		tFeelRvAdpater.notifyDataSetChanged();

	}

	@Override
	protected void onDataChanged() {
		
	}

	@Override
	protected int getContentResId() {
		return R.layout.activity_pic_collect;
	}

	@Override
	protected void initListView() {
		recyclerView = (RecyclerView) findView(R.id.grid_pic_collect);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only for the request code equal to the adapter's fromType; clear and addAll keep
		// the same list instance the adapter was built with.
		if (requestCode == tFeelRvAdpater.fromType) {
			list.clear();
			list.addAll(tFeeHomeItemDao.findAll());
			tFeelRvAdpater.notifyDataSetChanged();
		}
	}

	@Override
	protected List<TFeelHomeItem> loadDBList() {
		
		return null;
	}

	@Override
	protected int deleteDBItem(TFeelHomeItem item) {
		
		return 0;
	}

	@Override
	protected void onItemClick(int position, TFeelHomeItem model) {
		
		
	}

}
