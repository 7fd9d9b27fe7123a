/*
 * Drives PagingListener from a RecyclerView. The scroll listener from getScrollListener calls
 * loadNextPage when the last visible position reaches the middle of the current page or the end of
 * the list, and onDataChanged redraws the adapter after each response. Positions are mapped to
 * pages through pageSize, so the midpoint test fires at the expected row only when every page
 * holds exactly pageSize items.
 */
package com.lorvelia.zxtyg.paging;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.lorvelia.net.TResponseListener;
import com.lorvelia.zxtyg.base.BaseAdapter2;

public class RecyclerPagingListener extends PagingListener {

    public RecyclerPagingListener(TResponseListener listener,PageLoader pageLoader) {
        super(listener,pageLoader);
    }

    private BaseAdapter2 adapter;

    @Override
    public void onDataChanged() {
        // With no adapter, responses still update the paging state but nothing is redrawn.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public RecyclerView.OnScrollListener getScrollListener() {
        return new LoadMoreScrollListener(this);
    }




    protected class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

        private PagingListener pagingListener;

        public LoadMoreScrollListener(PagingListener pagingListener) {
            this.pagingListener = pagingListener;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int totalItemCount = layoutManager.getItemCount();
            int lastVisibleItem = 0;
            if (layoutManager instanceof LinearLayoutManager) {
                // GridLayoutManager extends LinearLayoutManager, so grids also take this first
                // branch.
                lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof GridLayoutManager) {
                lastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
                // Only the first two spans are compared; for example, last positions {14, 15} give
                // 15.
                lastVisibleItem = positions[0] > positions[1] ? positions[0] : positions[1];
            }

            // request the next page halfway through the current page or at the end of the list
            if (lastVisibleItem==pageSize/2+pageSize*(pagingListener.getPage()-1)||lastVisibleItem == totalItemCount - 1) {
                // With pageSize 10 on page 2, this fires at position 10/2 + 10*1 = 15 or at the
                // final item; loadNextPage ignores the call while a request is running or once all
                // items are loaded.
                pagingListener.loadNextPage();
            }

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Makes the staggered grid recompute which column each item belongs to whenever the
            // scroll state changes.
            if(layoutManager instanceof StaggeredGridLayoutManager){
                ((StaggeredGridLayoutManager) layoutManager).invalidateSpanAssignments();
            }
        }
    }


}
