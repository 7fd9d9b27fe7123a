/*
 * Generic list screen: loadDBList runs on an AsyncTask worker, the result replaces dataList on the
 * main thread, and onDataChanged tells the subclass to refresh its views. A row leaves dataList
 * only after deleteDBItem succeeds. Any change, including a detail screen returning RESULT_OK for
 * SHOW_COLLECT_DETAILS, sets isChanged, which finish turns into RESULT_OK for the caller.
 */
package com.lorvelia.zxtyg.base;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListActivity<T> extends BaseActivity {
    protected static final int SHOW_COLLECT_DETAILS = 100;
    private boolean isChanged;
    private List<T> dataList;
    private boolean isInit;
    private List<T> cacheDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentResId());
        initData();
        initView();
    }

    @Override
    public void initData() {
        this.dataList = new ArrayList<T>();
        this.isChanged = false;
    }

    protected abstract int getContentResId();

    @Override
    public void initView() {
        initListView();
        loadData();
    }

    protected abstract void initListView();

    private void loadData() {
        loadDBData();
    }

    private void loadDBData() {
        // doInBackground runs on a worker thread, so loadDBList must not touch views;
        // onPostExecute runs on the main thread, where dataList and the views may change. Each
        // call starts a new task.
        new AsyncTask<Void, Void, List<T>>() {

            @Override
            protected List<T> doInBackground(Void... params) {
                return loadList(params);
            }

            @Override
            protected void onPostExecute(List<T> result) {
                applyList(result);
            }

            protected List<T> loadList(Void... params) {
                return loadDBList();
            }

            protected void applyList(List<T> result) {
                // Clearing first makes a reload replace rows: with 3 rows shown and an empty or
                // null result, dataList drops to 0 and onDataChanged still fires once, so the view
                // shows the empty list.
                dataList.clear();
                if (result == null || result.size() == 0) {
                    onDataChanged();
                } else {
                    addData(result);
                }
            }
        }.execute();
    }

    protected abstract List<T> loadDBList();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SHOW_COLLECT_DETAILS) {
            // The detail screen reported a change, so it is remembered for our caller and the list
            // reloads.
            if (resultCode == RESULT_OK) {
                setChanged();
                loadData();
            }
        }
    }

    public void addData(List<T> list) {
        dataList.addAll(list);
        onDataChanged();
    }

    protected abstract void onDataChanged();

    public void setData(List<T> list) {
        isInit = true;
        dataList.clear();
        addData(list);
        // Each addData call fires onDataChanged, so with a cached list the subclass is notified
        // twice; the cache is then dropped so it is appended only once.
        if (cacheDataList != null) {
            addData(cacheDataList);
            cacheDataList = null;
        }
    }

    public void setChanged() {
        this.isChanged = true;
    }

    protected abstract void onItemClick(int position, T t);

    public T get(int positon) {
        return dataList.get(positon);
    }

    public List<T> getData() {
        return this.dataList;
    }

    protected void onItemDelete(int position) {
        // Only a positive result from deleteDBItem removes the row; zero or less leaves dataList
        // and isChanged untouched.
        if (deleteDBItem(getData().get(position)) > 0) {
            deleteItemSuccess(position);
        }
    }

    protected abstract int deleteDBItem(T t);

    protected void deleteItemSuccess(int position) {
        // Removed before onDataChanged so the refresh sees the shorter list; position must be in
        // range or remove throws IndexOutOfBoundsException.
        getData().remove(position);
        onDataChanged();
        setChanged();
    }

    @Override
    public void finish() {
        if (isChanged) {
            setResult(RESULT_OK);
        }
        super.finish();
    }
}
