package com.lorvelia.social.pay;

/**
 * 支付Task，由{@link TPayTaskHelper}创建。<br>
 * The result goes to the PayListener: status 0 paid, 1 failed, 2 cancelled.
 */
public interface TPayTask {

    void pay();

    boolean checkInstall();

    void setPayListener(PayListener listener);

    interface PayListener {
        void onPayResult(int status, String msg);
    }
}
