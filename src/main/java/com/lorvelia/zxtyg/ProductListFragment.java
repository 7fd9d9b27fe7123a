/*
 * Shows a paged list of Jiancai entries fetched from the server and grows it as the user scrolls
 * to the bottom. loadPage builds the request from the current page, the filters and the keyword,
 * and its callback appends rows to or replaces rows in items before refreshing adapter. The scroll
 * listener, the callbacks and resetList share the fields loading, page, noMoreData and resets.
 * loading keeps one request in flight, and resets lets resetList discard answers to requests sent
 * before it. applyFilter stores three filter values and restarts from the first page.
 */
package com.lorvelia.zxtyg;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvelia.zxtyg.adapter.CompanyAdapter2;
import com.lorvelia.zxtyg.entity.Jiancai;
import com.lorvelia.zxtyg.net.HttpRequester;
import com.lorvelia.zxtyg.net.RequestParams;
import com.lorvelia.zxtyg.net.ResponseCallback;
import com.lorvelia.zxtyg.util.ApiConfig;
import com.lorvelia.zxtyg.util.CacheManager;
import com.lorvelia.zxtyg.util.IntentUtils;
import com.lorvelia.zxtyg.util.JsonParser;
import com.lorvelia.zxtyg.util.StorageUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 产品列表页面
 */
@SuppressLint("ValidFragment") public class ProductListFragment extends Fragment implements ShopsActivity.FilterListener{
    private ListView listView;
    public List<Jiancai> items;
    public  CompanyAdapter2 adapter;
    public int page = 0;      //当前的页码
    public int pageSize = 25; //每页请求的数量
    /**
     * Set once a page returns fewer than pageSize rows, which stops the scroll listener from
     * requesting more until resetList runs.
     */
    public boolean noMoreData = false;
    /**
     * True from sending a request until its callback or resetList clears it; loadPage does nothing
     * while it is set.
     */
    boolean loading;
    /** Counts the list resets; an answer to a request sent before the last reset is dropped. */
    int resets;
    private View footerView;
    private TextView footerText;
    private String keyword;
    public String town; // 地址
    public String qualifier;
    private String mainGood;
    private File cacheDir;
    
    public ProductListFragment() {
		super();
	}

	/**
	 * keyword is set only here; when it stays null or empty, loadPage sends no keyword parameter.
	 */
	public ProductListFragment(String keyword) {
		super();
		this.keyword = keyword;
	}
	
	@Override
    public View onCreateView( LayoutInflater inflater ,  ViewGroup container ,     Bundle savedInstanceState) {
		cacheDir = StorageUtils2.getExternalCacheDir(getActivity());
		View view = inflater.inflate(R.layout.listview, null);	
        listView = (ListView) view.findViewById(R.id.mylist);      
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 停止滚动时恢复加载并刷新，滚动中暂停
                if (scrollState == SCROLL_STATE_IDLE) {
                    CacheManager.getInstance(cacheDir);
					CacheManager.setPaused(false);
                    adapter.notifyDataSetChanged();                    
                } else {
                	CacheManager.getInstance(cacheDir);
					CacheManager.setPaused(true);                   
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // Fires when the last row, the footer included, is visible; loadPage's loading
                // check keeps repeated scroll events from sending more than one request.
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && !noMoreData) {
                    loadPage(2);  //加载下一页
                }
            }
        });
        
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer, null);
        footerText = (TextView) footerView.findViewById(R.id.load_more_tv);
        footerText.setText("正在加载更多");
        // Passed as not selectable, so tapping the loading footer does not reach the item click
        // listener.
        listView.addFooterView(footerView, null, false);
        items = new ArrayList<Jiancai>();
        adapter = new CompanyAdapter2(getActivity(), items);
        listView.setAdapter(adapter);               
        // Action 1 goes with the request, and a callback arriving with action 1 clears items
        // before adding the new rows.
        loadPage(1);  //开始默认请求第一页数据
        // 列表点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
           Bundle bundle = new Bundle();
           // position indexes items directly, since the list has no header rows.
           bundle.putString("title",  items.get(position).getCname());
           bundle.putString("xid",  items.get(position).getId());
           bundle.putParcelable("object", items.get(position));
           bundle.putInt("type", 1);
           IntentUtils.startActivity(getActivity(), GroupActivity.class, bundle);
                
            }
        });

       
    return view;
}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {	
		super.onActivityCreated(savedInstanceState);		
	}

	private void loadPage(final int action) {// 请求更多数据
		if (!loading) {
			loading = true;
			RequestParams params = new RequestParams();
			params.putParam("requestype", "get");
			// page is incremented before sending, so the first call asks for page 1; onError steps
			// it back so the same page is asked for again next time.
			params.putParam("page_no", String.valueOf(++page));
			params.putParam("per_page", String.valueOf(pageSize));
			params.putParam("maingood", mainGood);
			params.putParam("town", town);
			params.putParam("fq", qualifier);
			params.putParam("cityname", To8toApplication.cityName);
			params.putParam("url", ApiConfig.builderListUrl);
			if (keyword != null && !keyword.equals("")) {
				params.putParam("keyword", keyword);
			} else {
				params.putParam("cityname", To8toApplication.cityName);
			}
			// A snapshot of resets that the callbacks compare against, so answers arriving after
			// resetList are dropped.
			final int reset = resets;
			new HttpRequester().request(params, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject, int action) {
                if (reset != resets) return;
                loading = false;
                // The callback's own action parameter shadows loadPage's; 1 means the page
                // replaces the list.
                if (action == 1) {
                    items.clear();
                }

                List<Jiancai> jiancais = JsonParser.getInstance().getJiancaiList(jsonObject);
                items.addAll(jiancais);               
                // A short page ends paging: with pageSize 25, a page of 12 rows switches the
                // footer to its end text and sets noMoreData.
                if (jiancais != null && jiancais.size() < pageSize) {
				  footerText.setText("没有更多了");
                  noMoreData = true;
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Exception e, int action) {
                if (reset != resets) return;
                // The guard keeps page from going below 0.
                if (page != 0) {
                    --page;
                }
                loading = false;
                
            }
        }, getActivity(), action);
    }

   }
	@Override
	public void applyFilter(String... filters) {
        // filters needs at least three entries: town, qualifier and mainGood, in that order.
        town = filters[0];
        qualifier = filters[1];
        mainGood = filters[2];
        resetList();        
    }
    public void resetList() {
        resets++;
        // With page back at 0, the loadPage below asks for page 1 again.
        page = 0;
        // Clearing loading lets the reload start even while an older request is still pending;
        // that request's answer is dropped.
        loading = false;
        noMoreData = false;
        items.clear();
        footerText.setText("正在加载更多");
        adapter.notifyDataSetChanged();
        loadPage(1);
    }
}
