package com.lorvelia.social.pay;

/**
 * Keeps the caller's PayListener and hands it the result.
 */
public abstract class TBasePayTask implements TPayTask {

    private PayListener payListener;

    @Override
    public void setPayListener(PayListener listener) {
        this.payListener = listener;
    }

    /**
     * 通知支付结果。
     *
     * @param status 0 paid, 1 failed, 2 cancelled
     * @param msg 提示信息
     */
    protected void notifyResult(int status, String msg) {
        if (payListener != null) {
            payListener.onPayResult(status, msg);
        }
    }
}
