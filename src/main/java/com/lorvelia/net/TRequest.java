package com.lorvelia.net;

/**
 * A built request, whatever library sends it.
 */
public interface TRequest<T> {

    void doRequest();

    void setCach(boolean cach);

    void setNeedRefresh(boolean ref);

    void cancle();
}
