/*
 * Fetches one numbered page of results and reports it to the listener.
 */
package com.lorvelia.zxtyg.paging;

import com.lorvelia.net.TResponseListener;

public interface PageLoader<T> {
    void loadPage(int page, TResponseListener<T> listener);
}
