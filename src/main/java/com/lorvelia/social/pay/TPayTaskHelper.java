/*
 * Builds the pay task that matches a numeric pay-way code: 1 gives a TAliPayTask, 2 gives a
 * TWXPayTask, and any other code gives null, so callers must check the result before calling
 * pay(). Both overloads share the same switch and differ only in which string is handed to the
 * task.
 */
package com.lorvelia.social.pay;

import android.content.Context;

/**
 * Pay Task 辅助类，根据支付方式创建对应的TPayTask实例。<br>
 * 1 表示支付宝支付，2 表示微信支付，其他情况返回null。
 */
public class TPayTaskHelper {

    private TPayTaskHelper() {
        // Utility类，构造函数定义成private
    }

    /**
     * The task is built from context and platematch alone, and platematch is passed where the
     * other overload passes payInfo.
     */
    public static TPayTask buildPayTask(Context context, int payWayCode, String wXAppid, String mch_id, String order_id, String price, String platematch) {
        TBasePayTask result = null;
        switch (payWayCode){
            case 1:
                result = new TAliPayTask(context, platematch);
                break;
            case 2:
                result = new TWXPayTask(context, platematch);
                break;
            default:
                break;
        }
        // Null for any code but 1 or 2, for example 0 or 3.
        return result;
    }

    /**
     * Same code mapping as above, with the pay info given alone.
     */
    public static TPayTask buildPayTask(Context context, String payInfo, int payWayCode) {
        TBasePayTask result = null;
        switch (payWayCode){
            case 1:
                result = new TAliPayTask(context, payInfo);
                break;
            case 2:
                result = new TWXPayTask(context, payInfo);
                break;
            default:
                break;
        }
        return result;
    }
}
