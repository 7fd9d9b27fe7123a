/*
 * Carries the details of a failed request to TResponseListener.onErrorResponse; each field is
 * filled by its setter, and only the message can be read back.
 */
package com.lorvelia.net;

/**
 * What a failed request hands to TResponseListener.onErrorResponse.
 */
public class TError {

    /**
     * getmErrorMsg is the only getter here, so a listener reading a TError gets this text and none
     * of the other fields.
     */
    private String mErrorMsg;
    private String mUseTime;
    private boolean mIsCache;
    private String mResponse;
    private int mErrorCode;

    public String getmErrorMsg() {
        return mErrorMsg;
    }

    public void setmErrorMsg(String mErrorMsg) {
        this.mErrorMsg = mErrorMsg;
    }

    public void setmUseTime(String mUseTime) {
        this.mUseTime = mUseTime;
    }

    public void setmIsCache(boolean mIsCache) {
        this.mIsCache = mIsCache;
    }

    public void setmResponse(String mResponse) {
        this.mResponse = mResponse;
    }

    public void setmErrorCode(int mErrorCode) {
        this.mErrorCode = mErrorCode;
    }
}
