/*
 * Checks the pay page that wapPay starts: which URL payId picks, the code Lua hears when the page
 * closes, the page's JavaScript dialogs, and the payresult call.
 */
package com.zalsavia.fkdyj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.beltetec.awszp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class WapPayTest extends LuaTest {

	/**
	 * Query built from the wapPay arguments below; payId and the callback id are not part of it.
	 */
	private static final String QUERY = "?uid=u1&token=tk&id=12&type=3&channel=ch&firstrec=0";

	/**
	 * Starts wapPay with callback id 7 and builds the page from the intent that Threecard started.
	 */
	private ActivityController<WapActivity> open(String payId) {
		Threecard.wapPay("http://pay.test/", "u1", "tk", "12", "3", "ch", payId, "0", 7);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(WapActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(WapActivity.class, intent).setup();
	}

	@Test
	public void payPageLoadsAndClosingTellsLua() throws Exception {
		ActivityController<WapActivity> page = open("1");
		WebView web = page.get().findViewById(R.id.web);
		// payId 1 loads its own action page under the base URL, followed by the query.
		assertEquals("http://pay.test/alipay_pay.action" + QUERY, shadowOf(web).getLastLoadedUrl());
		assertEquals(7, Threecard.payFunctionId);

		page.get().findViewById(R.id.back_game).performClick();
		assertTrue(page.get().isFinishing());
		page.pause().stop().destroy();
		// Destroying the page answers callback 7 with type "1" and code "-556", then releases it.
		await(() -> lua().contains("Lua function 7 released"));
		assertTrue(lua().contains("Lua function 7 <- {\"type\":\"1\",\"code\":\"-556\"}"));
	}

	@Test
	public void payIdChoosesThePayUrl() {
		// Each pair maps a payId to the action name that it loads.
		String[][] choices = { { "2", "union_pay" }, { "4", "yee_index" }, { "5", "yee_telecom" }, { "7", "ipaynow_pay" } };
		for (String[] choice : choices) {
			WebView web = open(choice[0]).get().findViewById(R.id.web);
			assertEquals("http://pay.test/" + choice[1] + ".action" + QUERY, shadowOf(web).getLastLoadedUrl());
		}
	}

	@Test
	public void unknownPayIdShowsNoPageButStillTellsLua() throws Exception {
		ActivityController<WapActivity> page = open("9");
		// An unknown payId leaves the page without a web view, yet destroying it still sends -556
		// to Lua.
		assertNull(page.get().findViewById(R.id.web));
		page.pause().stop().destroy();
		await(() -> lua().contains("Lua function 7 <- {\"type\":\"1\",\"code\":\"-556\"}"));
	}

	@Test
	public void pageDialogsAndCloseCalls() {
		WapActivity page = open("1").get();
		WebView web = page.findViewById(R.id.web);
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		final String[] answer = new String[1];
		// Records each JsResult outcome as true or false, plus the typed text when the result is a
		// JsPromptResult.
		JsResult.ResultReceiver receiver = result -> { answer[0] = result.getResult() + " "
				+ (result instanceof JsPromptResult ? ((JsPromptResult) result).getStringResult() : "");
		};

		// An alert shows a dialog titled 提示 and confirms the result at once, before any click.
		chrome.onJsAlert(web, "", "hello", new JsResult(receiver));
		ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("提示", alert.getTitle().toString());
		assertEquals("hello", alert.getMessage().toString());
		assertEquals("true ", answer[0]);

		JsResult confirmResult = new JsResult(receiver);
		chrome.onJsConfirm(web, "", "sure?", confirmResult);
		// The neutral button of a confirm cancels it; idling the looper lets the click reach the
		// result.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(confirmResult).wasCancelled());

		chrome.onJsPrompt(web, "", "name?", "x", new JsPromptResult(receiver));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(prompt).getView()).setText("bob");
		// The positive button of a prompt confirms it with the typed text.
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("true bob", answer[0]);

		// A payresult call from the page finishes the activity.
		page.payresult("o1", "600", "0", "0");
		assertTrue(page.isFinishing());
	}
}
