/*
 * Walks each Lua entry point in turn, printing a labelled line for each so that the console shows
 * the flow end to end. Each step waits on its own sign of completion before the next begins: a
 * released Lua callback, a started installer or a logged cache path. The server is stopped in
 * finally even when a step fails.
 */
package com.zalsavia.fkdyj;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.beltetec.awszp.R;
import com.torvalio.util.FilesUtils;
import com.torvalio.util.ImageUtil;
import com.zalsavia.fkdyj.data.RouteData;
import com.zalsavia.fkdyj.updateGame.UpdateGameBaseAct;

import gameserver.GameServer;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches Threecard and, doing the engine's part, calls each of its Lua entry points once (FilesUtils as the
 * Lua scripts call it), against the game server stand-in. Run it with the README's start command.
 */
public class StartExample extends LuaTest {

	@Test
	public void start() throws Exception {
		GameServer server = new GameServer();
		// Serves a 512 KB package for the update step and a three-byte image for the cache step.
		server.serve("/game.apk", new byte[512 * 1024]);
		server.serve("/head/1.png", new byte[] { 1, 2, 3 });
		String http = server.baseUrl();
		try {
			System.out.println("== wapPay, alipay, then the back image");
			Threecard.wapPay(http, "10001", "token", "6", "1", "hao123", "1", "0", 1);
			// The pay page is built from the intent that wapPay started, since no activity starts
			// by itself here.
			ActivityController<WapActivity> page = Robolectric.buildActivity(WapActivity.class,
					shadowOf(game).getNextStartedActivity()).setup();
			System.out.println("page: " + shadowOf((WebView) page.get().findViewById(R.id.web)).getLastLoadedUrl());
			page.get().findViewById(R.id.back_game).performClick();
			// Destroying the page is what sends the pay result to callback 1, and await then waits
			// until that callback is released.
			page.pause().stop().destroy();
			await(() -> lua().contains("Lua function 1 released"));

			System.out.println("== wxPay");
			// wxPay opens no page, so await simply waits for callback 2 to be answered and
			// released.
			Threecard.wxPay(http, "10001", "token", "6", "1", "hao123", "0", 2);
			await(() -> lua().contains("Lua function 2 released"));

			System.out.println("== showBroad, then send");
			Threecard.showBroad("[{\"type\":1,\"content\":\"欢迎\"},{\"type\":2,\"content\":\"大奖\"}]", 5, 3);
			PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			((EditText) pop.getContentView().findViewById(R.id.write_content)).setText("大家好");
			// With five horns the send passes and callback 3 receives the text; nothing waits on
			// it before the next step.
			pop.getContentView().findViewById(R.id.send_btn).performClick();

			System.out.println("== updateGame, then update now");
			Threecard.updateGame(http + "game.apk", "新版本", "更新内容", 1, 4);
			final UpdateGameBaseAct update = Robolectric.buildActivity(UpdateGameBaseAct.class,
					shadowOf(game).getNextStartedActivity()).setup().get();
			// Update now starts the download, and await polls until the update screen starts the
			// installer.
			update.findViewById(R.id.update_game_btn_instantly).performClick();
			final Intent[] install = new Intent[1];
			await(() -> (install[0] = shadowOf(update).getNextStartedActivity()) != null);
			System.out.println("installer: " + install[0].getType() + " " + install[0].getData());

			System.out.println("== getDeviceInfo");
			System.out.println(Threecard.getDeviceInfo());

			System.out.println("== FilesUtils");
			// Storage is marked as mounted so that the write is not skipped.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			FilesUtils.writeSdcard(RouteData.SAVE_ACCOUNT, "guest10001");
			System.out.println("read back: " + FilesUtils.readSdCard(RouteData.SAVE_ACCOUNT));

			System.out.println("== getImageAddress");
			final String path = new File(ImageUtil.getIconPath(game, http + "head/1.png")).getAbsolutePath();
			Threecard.getImageAddress(http + "head/1.png");
			await(() -> ShadowLog.getLogsForTag("action").stream().anyMatch(item -> item.msg.endsWith(">" + path)));
			System.out.println("cached: " + path);
		} finally {
			server.stop();
		}
	}
}
