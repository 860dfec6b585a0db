/*
 * Checks the update screen opened by updateGame: showing the title and text, downloading and
 * opening the package, the later and close buttons, forced mode, and the size labels.
 */
package com.zalsavia.fkdyj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.beltetec.awszp.R;
import com.zalsavia.fkdyj.updateGame.MultiDownloader;
import com.zalsavia.fkdyj.updateGame.UpdateGameBaseAct;

import gameserver.GameServer;

import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;

public class UpdateGameTest extends LuaTest {

	/**
	 * Opens the update screen through Threecard with callback id 11, building it from the intent
	 * Threecard started.
	 */
	private UpdateGameBaseAct open(String url, int type) {
		Threecard.updateGame(url, "v1.6", "new tables", type, 11);
		Intent intent = shadowOf(game).getNextStartedActivity();
		return Robolectric.buildActivity(UpdateGameBaseAct.class, intent).setup().get();
	}

	@Test
	public void updateNowDownloadsAndOpensThePackage() throws Exception {
		// 3 << 20 is 3145728 bytes, shown as 3.00M, filled from a fixed seed so that each run
		// serves the same bytes.
		byte[] apk = new byte[3 << 20];
		new Random(1).nextBytes(apk);
		GameServer server = new GameServer();
		server.serve("/game.apk", apk);
		try {
			final UpdateGameBaseAct update = open(server.baseUrl() + "game.apk", 1);
			assertEquals("v1.6", ((TextView) update.findViewById(R.id.update_game_title)).getText().toString());
			assertEquals("new tables", ((TextView) update.findViewById(R.id.update_game_content)).getText().toString());

			update.findViewById(R.id.update_game_btn_instantly).performClick();
			// Once the download starts, the later button is hidden and the progress bar is shown.
			assertEquals(View.GONE, update.findViewById(R.id.update_game_btn_later).getVisibility());
			assertEquals(View.VISIBLE, update.findViewById(R.id.update_game_progressbar).getVisibility());
			final Intent[] install = new Intent[1];
			await(() -> (install[0] = shadowOf(update).getNextStartedActivity()) != null);

			assertEquals("application/vnd.android.package-archive", install[0].getType());
			// The whole package lands in update.file, the installer receives that path with the
			// package-archive type, and the screen finishes.
			assertArrayEquals(apk, Files.readAllBytes(update.file.toPath()));
			assertEquals(update.file.getPath(), install[0].getData().getPath());
			assertTrue(update.isFinishing());
			assertTrue(((TextView) update.findViewById(R.id.update_game_textview)).getText().toString().matches("\\d+%"));
			// The size label ends with the total, 3.00M.
			assertTrue(((TextView) update.findViewById(R.id.update_game_length)).getText().toString().endsWith("/3.00M"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void laterAndCloseFinish() throws Exception {
		UpdateGameBaseAct update = open("http://update.test/game.apk", 1);
		update.findViewById(R.id.update_game_btn_later).performClick();
		assertTrue(update.isFinishing());

		update = open("http://update.test/game.apk", 1);
		// In normal mode, close deletes a partly written file and finishes the screen without
		// killing the process.
		Files.write(update.file.toPath(), new byte[] { 1 });
		update.findViewById(R.id.update_game_close).performClick();
		assertFalse(update.file.exists());
		assertTrue(update.isFinishing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void forcedUpdateHidesLaterAndCloseEndsTheGame() {
		// Type 2 hides the later button, and close kills the process.
		UpdateGameBaseAct update = open("http://update.test/game.apk", 2);
		assertEquals(View.GONE, update.findViewById(R.id.update_game_btn_later).getVisibility());
		update.findViewById(R.id.update_game_close).performClick();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void unitSizes() {
		// Below 1024 bytes the size keeps one decimal with B. Larger sizes use two decimals: 1536
		// / 1024 gives 1.50K and 3145728 / 1048576 gives 3.00M.
		assertEquals("512.0B", MultiDownloader.getUnitSize(512));
		assertEquals("1.50K", MultiDownloader.getUnitSize(1536));
		assertEquals("3.00M", MultiDownloader.getUnitSize(3 << 20));
	}
}
