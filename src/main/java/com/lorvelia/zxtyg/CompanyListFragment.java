/*
 * Shows a paged list of companies that loads more as the user scrolls, and opens a company's
 * detail screen when a row is tapped. onCreateView builds the list, footer and adapter, then
 * requests page 1. The scroll listener asks for further pages until a short page sets noMoreData.
 * applyFilter stores new query values and calls reload, which resets paging and bumps reloads so
 * that late answers to earlier requests are ignored. The loading flag lets only one request run at
 * a time.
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

import com.lorvelia.zxtyg.adapter.CompanyAdapter;
import com.lorvelia.zxtyg.entity.Company;
import com.lorvelia.zxtyg.image.ImageLoader2;
import com.lorvelia.zxtyg.net.HttpRequester;
import com.lorvelia.zxtyg.net.RequestParams;
import com.lorvelia.zxtyg.net.ResponseCallback;
import com.lorvelia.zxtyg.util.ApiConfig;
import com.lorvelia.zxtyg.util.IntentUtils;
import com.lorvelia.zxtyg.util.JsonParser;
import com.lorvelia.zxtyg.util.StorageUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class CompanyListFragment extends Fragment implements ShopsActivity.FilterListener {
    private ListView listView;
    boolean loading;
    /** Counts the reloads; an answer to a request sent before the last reload is dropped. */
    int reloads;
    public List<Company> companies;
    public CompanyAdapter adapter;
    public int pageNo = 0;
    public int pageSize = 25;
    private String keyword;
    private View footerView;
    private TextView footerText;
    private File cacheDir;
    private String cityName = "深圳";
    public String town = "0";
    public String fq = "0";
    public String mainStyle = "0";
    private String wParam = "0";
    private String priceFilter = "0";
    public boolean noMoreData = false;

    public CompanyListFragment() {

    }

    /**
     * A non-empty keyword makes loadPage send it in place of the application's city name.
     */
    public CompanyListFragment(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        cacheDir = StorageUtils2.getExternalCacheDir(getActivity());
        View layout = inflater.inflate(R.layout.listview, null);
        listView = (ListView) layout.findViewById(R.id.mylist);

        // position indexes companies directly; the footer is added as not selectable, so it does
        // not trigger this listener.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("title", companies.get(position).getCname());
                bundle.putString("xid", companies.get(position).getId());
                bundle.putParcelable("object", companies.get(position));
                bundle.putInt("type", 2);
                IntentUtils.startActivity(getActivity(),
                        GroupActivity.class, bundle);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image work is paused only during a fling and resumed for any other scroll state.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
                    ImageLoader2.setPauseWork(true);
                else
                    ImageLoader2.setPauseWork(false);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // This fires on every scroll event once the last row, footer included, is visible;
                // the loading flag in loadPage drops repeats while a page is still on its way.
                if (firstVisibleItem + visibleItemCount == totalItemCount && !noMoreData)
                    loadPage(2);
            }
        });
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer, null);
        footerText = (TextView) footerView.findViewById(R.id.load_more_tv);
        footerText.setText("正在加载更多");
        // The footer goes in before setAdapter, which older ListView versions require.
        listView.addFooterView(footerView, null, false);

        companies = new ArrayList<Company>();
        adapter = new CompanyAdapter(getActivity(), companies);
        listView.setAdapter(adapter);
        loadPage(1);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 加载指定页
     */
    // pagerIndex 1 reloads the list from the first page, 2 appends the next page
    private void loadPage(int pagerIndex) {
        // A call made while another request is pending does nothing, so no page number is skipped
        // or asked for twice.
        if (loading == false) {
            loading = true;
            RequestParams params = new RequestParams();
            params.putParam("requestype", "get");
            // pageNo is advanced before sending, so the first call after a reset asks for page 1.
            pageNo++;
            params.putParam("page_no", String.valueOf(pageNo));
            params.putParam("per_page", String.valueOf(pageSize));
            params.putParam("price", priceFilter);
            params.putParam("town", town);
            params.putParam("fq", String.valueOf(fq));
            params.putParam("mainstyle", mainStyle);
            params.putParam("w", wParam);
            params.putParam("url", ApiConfig.companyListUrl);
            if (keyword != null && !keyword.equals(""))
                params.putParam("keyword", keyword);
            else
                params.putParam("cityname", To8toApplication.cityName);
            // The reload count is captured now and compared in both callbacks. For example:
            // reloads is 0 and page 2 is pending; applyFilter raises it to 1, and when the old
            // answer arrives 0 != 1, so it is dropped.
            final int reload = reloads;
            new HttpRequester().request(params, new ResponseCallback() {
                @Override
                public void onSuccess(JSONObject reponaseEntity, int requestCode) {
                    if (reload != reloads) return;
                    loading = false;
                    // pagerIndex is handed to the requester as its request code; an answer for 1
                    // replaces the list, and any other value appends to it.
                    if (requestCode == 1) {
                        companies.clear();
                        adapter.notifyDataSetChanged();
                    }
                    List<Company> companyList = JsonParser.getInstance()
                            .getCompanies(reponaseEntity);
                    companies.addAll(companyList);
                    // A page shorter than pageSize ends paging. For example, 12 rows against 25
                    // sets noMoreData and the footer reads that there is no more.
                    if (companyList != null && companyList.size() < pageSize) {
                        footerText.setText("没有更多了");
                        noMoreData = true;
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Exception e, int requestCode) {
                    if (reload != reloads) return;
                    // Stepping back lets the next attempt ask for the same page again. For
                    // example, a failed page 3 leaves pageNo at 2, so the retry sends 3.
                    if (pageNo != 0)
                        pageNo--;
                    loading = false;
                }
            }, getActivity(), pagerIndex);
        }
    }

    @Override
    public void applyFilter(String... filter) {
        // filter[0] is read unconditionally, so at least one value is required. Later positions
        // are optional, and any that are left out keep their old values. For example, ("1", "5")
        // sets w and town but leaves fq, mainStyle and price as they were.
        wParam = filter[0];
        if (filter.length > 1) {
            town = filter[1];
        }
        if (filter.length > 2) {
            fq = filter[2];
        }
        if (filter.length > 3) {
            mainStyle = filter[3];
        }
        if (filter.length > 4) {
            priceFilter = filter[4];
        }
        // 清空现有数据
        reload();
    }

    /**
     * Resets paging to the first page. loading is cleared so loadPage(1) is not blocked by a
     * request still in flight, whose answer is then dropped.
     */
    public void reload() {
        reloads++;
        pageNo = 0;
        loading = false;
        noMoreData = false;
        companies.clear();
        adapter.notifyDataSetChanged();
        footerText.setText("正在加载更多");
        loadPage(1);
    }
}
