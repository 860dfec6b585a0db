/*
 * Checks the broadcast popup that showBroad opens: its list and colours, the send rules for empty
 * text and the horn count, the reply to Lua, and the emoji filter on the text field.
 */
package com.zalsavia.fkdyj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beltetec.awszp.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class BroadPopTest extends LuaTest {

	/**
	 * Shows two broadcasts with the given horn count and callback id 9. The popup must be showing
	 * and focusable so that its text field can take input.
	 */
	private PopupWindow show(int hornNums) {
		Threecard.showBroad("[{\"type\":2,\"content\":\"first\"},{\"type\":4,\"content\":\"second\"}]", hornNums, 9);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		assertTrue(pop.isFocusable());
		return pop;
	}

	private static void send(PopupWindow pop, String text) {
		((EditText) pop.getContentView().findViewById(R.id.write_content)).setText(text);
		pop.getContentView().findViewById(R.id.send_btn).performClick();
	}

	@Test
	public void showsTheBroadcastsAndSendsToLua() {
		PopupWindow pop = show(3);
		ListView list = pop.getContentView().findViewById(R.id.broad_list);
		assertEquals(2, list.getAdapter().getCount());
		TextView item = (TextView) list.getAdapter().getView(0, null, list);
		assertEquals("first", item.getText().toString());
		// A type 2 line is drawn in red.
		assertEquals(Color.RED, item.getCurrentTextColor());

		send(pop, "hello");
		// Sending passes type 1 with the typed text to callback 9, then releases the callback and
		// closes the popup.
		assertTrue(lua().contains("Lua function 9 <- {\"type\":1,\"content\":\"hello\"}"));
		assertTrue(lua().contains("Lua function 9 released"));
		assertFalse(pop.isShowing());
	}

	@Test
	public void sendRulesAndClose() {
		// With zero horns, empty text is refused first and non-empty text is refused for lack of
		// horns. Lua hears nothing and the popup stays open.
		PopupWindow pop = show(0);
		send(pop, "");
		assertEquals("请输入广播内容", ShadowToast.getTextOfLatestToast());
		send(pop, "hello");
		assertEquals("您的喇叭卡不够", ShadowToast.getTextOfLatestToast());
		assertTrue(pop.isShowing());
		assertFalse(lua().contains("Lua function 9"));

		pop.getContentView().findViewById(R.id.close).performClick();
		assertFalse(pop.isShowing());
	}

	@Test
	public void textFieldRefusesEmoji() {
		EditText field = show(3).getContentView().findViewById(R.id.write_content);
		field.append("ok");
		// A surrogate pair and U+2600 are both dropped by the filter, leaving only ok.
		field.append("\uD83D\uDE00");
		field.append("\u2600");
		assertEquals("ok", field.getText().toString());
	}
}
