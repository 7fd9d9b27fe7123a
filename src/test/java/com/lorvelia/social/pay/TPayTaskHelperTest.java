/*
 * Checks how TPayTaskHelper chooses a pay task from a pay-way code, and what the Alipay task
 * answers when it runs under Robolectric. Both overloads of buildPayTask map code 1 to
 * TAliPayTask, code 2 to TWXPayTask and code 3 to null. The Alipay test registers a listener,
 * calls pay, and waits on LocalServer.await for the first callback before it checks the status and
 * message.
 */
package com.lorvelia.social.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.lorvelia.net.LocalServer;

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

	/**
	 * The Robolectric application is the context for every task built here.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/** 1 is Alipay, 2 WeChat, any other code no task, in both forms of buildPayTask. */
	@Test
	public void payWayCodeChoosesTheTask() {
		// Apart from the code and the last string, the arguments are the same in each call, so the
		// code alone decides the class.
		assertTrue(TPayTaskHelper.buildPayTask(context, 1, "wx", "mch", "order-1", "0.01", "out_trade_no=order-1") instanceof TAliPayTask);
		assertTrue(TPayTaskHelper.buildPayTask(context, 2, "wx", "mch", "order-1", "0.01", "{}") instanceof TWXPayTask);
		assertNull(TPayTaskHelper.buildPayTask(context, 3, "wx", "mch", "order-1", "0.01", "{}"));
		assertTrue(TPayTaskHelper.buildPayTask(context, "out_trade_no=order-1", 1) instanceof TAliPayTask);
		assertTrue(TPayTaskHelper.buildPayTask(context, "{}", 2) instanceof TWXPayTask);
		assertNull(TPayTaskHelper.buildPayTask(context, "{}", 3));
	}

	@Test
	public void alipayAnswersUnpaid() throws InterruptedException {
		// The result may arrive after pay returns, so the listener appends to this list and the
		// test polls the list instead of asserting right after pay.
		final List<String> results = new ArrayList<String>();
		TPayTask alipay = TPayTaskHelper.buildPayTask(context, "out_trade_no=order-1", 1);
		alipay.setPayListener((status, msg) -> results.add(status + " " + msg));
		alipay.pay();
		LocalServer.await(() -> !results.isEmpty());
		// Exactly one callback is expected: status 1, with the message that asks for the Alipay
		// client to be installed.
		assertEquals(Arrays.asList("1 请先安装支付宝客户端！"), results);
	}
}
