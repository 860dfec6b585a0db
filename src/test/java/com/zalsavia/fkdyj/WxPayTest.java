/*
 * Checks wxPay against the server: the signed order message handed to the pay plugin, the code Lua
 * hears, and the toasts shown when an order is refused or never answered.
 */
package com.zalsavia.fkdyj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torvalio.net.http.HttpUtil;

import gameserver.GameServer;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class WxPayTest extends LuaTest {

	private GameServer server;

	@Before
	public void startServer() throws Exception {
		server = new GameServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Returns the first action log line that carries the pay-start prefix, or null if the pay
	 * plugin was never started.
	 */
	private static String payMessage() {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("action")) {
			if (item.msg.startsWith("准备启用支付:")) {
				return item.msg;
			}
		}
		return null;
	}

	private String toastAfterPay(String httpUrl, String uid) throws Exception {
		Threecard.wxPay(httpUrl, uid, "tk", "12", "3", "ch", "0", 5);
		// Waits for any toast, since each refused order ends in one.
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void orderReachesThePaySdkAndLuaHearsTheAnswer() throws Exception {
		Threecard.wxPay(server.baseUrl(), "u1", "tk", "12", "3", "ch", "0", 5);
		await(() -> lua().contains("Lua function 5 released"));
		// The pay plugin answers -1 here, and Lua hears it through onPayResult.
		assertTrue(lua().contains("Lua function 5 <- {\"type\":\"1\",\"code\":\"-1\"}"));
		String message = payMessage();
		assertTrue(message, message.contains("mhtOrderAmt=1200&"));
		assertTrue(message, message.contains("&mhtReserved=ch&payChannelType=13&mhtSignature="));
		// The message ends with a 32-character lowercase hex signature followed by the MD5 sign
		// type.
		assertTrue(message, message.matches(".*&mhtSignature=[0-9a-f]{32}&mhtSignType=MD5"));
	}

	@Test
	public void refusedOrderShowsItsMessageOrAPlainOne() throws Exception {
		// An empty uid is refused, and the server's own message is shown.
		assertEquals("参数 uid 为空", toastAfterPay(server.baseUrl(), ""));
		ShadowToast.reset();
		// A reply with code 2 but no message falls back to a fixed text, and the pay plugin is
		// never started.
		server.serve("/nomessage/ipaynow_pay.action", "{\"code\":2}".getBytes("UTF-8"));
		assertEquals("获取订单号失败", toastAfterPay(server.baseUrl() + "nomessage/", "u1"));
		assertNull(payMessage());
	}

	@Test
	public void noAnswerFromTheServer() throws Exception {
		assertEquals("请求订单号失败,请稍后重试", toastAfterPay(server.baseUrl() + "missing/", "u1"));
		String url = server.baseUrl() + "ipaynow_pay.action";
		server.stop();
		// post returns null once the server has stopped.
		assertNull(HttpUtil.post(url, null, Collections.<String, Object>singletonMap("uid", "u1")));
	}
}
