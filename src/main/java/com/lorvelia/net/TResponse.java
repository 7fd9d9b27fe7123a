package com.lorvelia.net;

/**
 * The whole server answer {"errorCode":0,"data":...,"allRow":n}, as Gson reads it into the type
 * that a request names.
 */
public class TResponse<T> {

    private T data;

    /** How many rows the server holds in all, for paging. */
    private int allRow;

    /** Set by the request, not read from the body: true when the answer came from the cache. */
    private transient boolean cache;

    public T getData() {
        return data;
    }

    public int getAllRow() {
        return allRow;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }
}
