package com.lorvelia.social.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TPayTaskHelperTest {

	@Test
	public void payAnswersUnpaid() {
		Context context = RuntimeEnvironment.getApplication();
		final List<Integer> results = new ArrayList<Integer>();
		TPayTask.PayListener listener = (status, msg) -> results.add(status);

		TPayTask alipay = TPayTaskHelper.buildPayTask(context, 1, "wx", "mch", "order-1", "0.01", "out_trade_no=order-1");
		alipay.setPayListener(listener);
		alipay.pay();
		assertEquals(Arrays.asList(1), results);

		TPayTask wechat = TPayTaskHelper.buildPayTask(context, "{\"appid\":\"wx\",\"packageValue\":\"Sign=WXPay\","
				+ "\"prepayId\":\"p1\",\"timeStamp\":\"1\",\"nonceStr\":\"n\",\"partnerId\":\"m\",\"sign\":\"s\"}", 2);
		wechat.setPayListener(listener);
		assertFalse(wechat.checkInstall());
		wechat.pay();
		assertEquals(Arrays.asList(1), results);

		assertNull(TPayTaskHelper.buildPayTask(context, "{}", 3));
	}
}
