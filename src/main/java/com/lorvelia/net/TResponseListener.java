package com.lorvelia.net;

/**
 * Receives the result of a request: onResponse or onErrorResponse, then onFinalizeResponse.
 */
public interface TResponseListener<T> {

    void onResponse(TResponse<T> response);

    void onErrorResponse(TError error);

    void onFinalizeResponse();
}
