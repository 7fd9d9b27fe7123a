/*
 * Collects paged list results from a PageLoader and decides when more pages may be requested.
 * loadFirstPage and loadNextPage pass this object as the response listener. Each response is
 * relayed to the wrapped listener, merged into items, compared with the server's total row count
 * to set hasAllItems, and then announced through onDataChanged. The requesting flag, cleared only
 * in onFinalizeResponse, stops a second request from starting while one is in flight.
 */
package com.lorvelia.zxtyg.paging;

import android.util.Log;

import com.lorvelia.net.TError;
import com.lorvelia.net.TResponse;
import com.lorvelia.net.TResponseListener;

import java.util.ArrayList;
import java.util.List;

public abstract class PagingListener<T> implements TResponseListener<List<T>> {

    private List<T> items;
    private boolean requesting = false;

    private TResponseListener listener;

    /**
     * Pages count from 1; 0 means nothing has been requested yet.
     */
    private int page = 0;

    private boolean hasAllItems;

    private PageLoader primaryLoader;
    private NoOpPageLoader secondaryLoader;

    public int pageSize = 10;

    private boolean refreshing;

    public PagingListener(TResponseListener listener, PageLoader primaryLoader) {
        this.listener = listener;
        this.primaryLoader = primaryLoader;
        items = new ArrayList();
    }

    public void loadFirstPage() {
        page = 1;
        if (primaryLoader != null) {
            requesting = true;
            primaryLoader.loadPage(page, this);
        }

        if(this.secondaryLoader!=null){
            requesting = true;
            this.secondaryLoader.loadFirstPage( this);
        }
    }

    protected void loadNextPage() {
     Log.i("osmd","loadnext "+hasAllItems+" "+requesting);
        if (!hasAllItems && !requesting) {
            if (primaryLoader != null) {
                requesting = true;
                page++;
                primaryLoader.loadPage(page, this);
            }
            if(this.secondaryLoader!=null){
                requesting = true;
                page++;
                this.secondaryLoader.loadPage( page,this);
            }
        }
    }

    public int getPage() {
        return page;
    }

    @Override
    public void onResponse(TResponse<List<T>> response) {
        if (listener != null) listener.onResponse(response);

        // Page 1 replaces the whole list. Later pages skip cached responses and append only
        // network data.
        if(page==1){
            items.clear();
            if ( response.getData() != null && !response.getData().isEmpty())
                items.addAll(response.getData());
        }else {
            if (!response.isCache() && response.getData() != null && !response.getData().isEmpty())
                items.addAll(response.getData());
        }

        Log.i("osmd","allrows:"+response.getAllRow()+" "+refreshing);

        // For example, 20 items held and getAllRow() of 20 mark the list complete, and
        // loadNextPage then does nothing.
        if (items.size() >= response.getAllRow()) {
            hasAllItems = true;
        }else {
            hasAllItems = false;
        }

        if (refreshing) hasAllItems = false;//如果是刷新，可以正常请求下一页

        onDataChanged();
    }

    @Override
    public void onErrorResponse(TError error) {
        if (listener != null) listener.onErrorResponse(error);
        // A failed page 1 with items already shown keeps page at 1. Any other failure steps page
        // back so that the same page is requested next time; a failed first load with no items
        // leaves page at 0.
        if (items.size() > 0 && page == 1) {
        } else {
            page--;
        }
    }

    @Override
    public void onFinalizeResponse() {
        requesting = false;
        if (listener != null) listener.onFinalizeResponse();
    }

    public abstract void onDataChanged();

    public class NoOpPageLoader<T> implements PageLoader<T> {

        @Override
        public void loadPage(int page, TResponseListener<T> listener) {

        }

        public void loadFirstPage(TResponseListener<T> listener){

        }

    }

}
