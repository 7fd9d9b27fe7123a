/*
 * Starts a WeChat payment from a JSON string of prepared order fields and reports the outcome
 * through the base class. The constructor creates the API and registers it with the app id. pay()
 * stores this task in a static slot, parses the JSON into a PayReq and sends it. The static
 * notifyStatus, called later with a result code, reports to the stored task, and notifyResult then
 * clears the slot. So pay() must run before notifyStatus, and only the most recent payment is
 * tracked.
 */
package com.lorvelia.social.pay;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lorvelia.social.TSConstans;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付Task。<br>
 * 为了方便调用使用该类的{@linkplain #pay()}方法直接发起支付请求。
 *
 */
public class TWXPayTask extends TBasePayTask {

    private static final String RESULT_CODE_SUCCESS = "SUCCESS";
    private static final int CONNECTION_TIMEOUT = 10 * 1000;

    /**
     * Static so that the static notifyStatus can reach the task; every pay() call overwrites it
     * with the newest task.
     */
    private static TWXPayTask cacheTask;

    // 微信支付参数（JSON）
    private String payInfo;
    // 微信API
    private IWXAPI iwxapi;


    /**
     * Code 0 maps to success and 2 to cancel; any other code, or an empty slot, is ignored and
     * leaves the slot as it was.
     */
    public static void notifyStatus(int code) {
        if (cacheTask != null) {
            if(code == 2){
                cacheTask.notifyResult(2, "支付取消！");
            } else if (code == 0){
                cacheTask.notifyResult(0, "支付成功！");
            }
        }
    }

    public TWXPayTask(Context context, String payInfo){

        this.payInfo = payInfo;
        iwxapi = WXAPIFactory.createWXAPI(context, TSConstans.WX_APPID);
        iwxapi.registerApp(TSConstans.WX_APPID);
    }

    @Override
    public void pay() {
        // Set before the JSON is parsed, so it stays set even when parsing fails and no request is
        // sent.
        TWXPayTask.cacheTask = this;
        try {
            // All seven keys must be present; a missing key throws JSONException, which is caught
            // below, and then no request is sent.
            JSONObject json = new JSONObject(payInfo);
            final PayReq req = new PayReq();
            req.appId = json.getString("appid");
            req.packageValue = json.getString("packageValue");
            req.prepayId = json.getString("prepayId");
            req.timeStamp = json.getString("timeStamp");
            req.nonceStr = json.getString("nonceStr");
            req.partnerId = json.getString("partnerId");
            req.sign = json.getString("sign");
            iwxapi.sendReq(req);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 检查微信客户端是否安装。
     *
     * @return true 安装；false 没安装。<br>
     * */
    @Override
    public boolean checkInstall() {
        return iwxapi.isWXAppInstalled();
    }



    /**
     * 通知支付结果，之后清除缓存的Task。
     *
     * @param status 支付状态
     * @param msg 提示信息
     */
    @Override
    protected void notifyResult(int status, String msg) {

        super.notifyResult(status, msg);
        // Cleared after notifying, so a later notifyStatus without a new pay() does nothing.
        TWXPayTask.cacheTask = null;
    }

}
