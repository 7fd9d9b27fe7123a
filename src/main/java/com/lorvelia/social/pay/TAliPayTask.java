package com.lorvelia.social.pay;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 支付宝支付Task。<br>
 * No Alipay SDK is part of this build, so pay() can't hand the order to Alipay: it reports a
 * failure (status 1), never a payment.
 */
public class TAliPayTask extends TBasePayTask {

    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    private Context context;
    // 支付宝订单信息
    private String payInfo;

    public TAliPayTask(Context context, String payInfo) {
        this.context = context;
        this.payInfo = payInfo;
    }

    @Override
    public void pay() {
        // payInfo would go to Alipay; without its SDK here the order stays unpaid.
        notifyResult(1, checkInstall() ? "支付失败！" : "请先安装支付宝客户端！");
    }

    /**
     * 检查支付宝客户端是否安装。
     */
    @Override
    public boolean checkInstall() {
        try {
            context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
