/*
 * Checks that FilesUtils stores text on external storage as Base64 of its UTF-8 bytes and reads it
 * back. It also checks that missing files read as null and that nothing is written when no card is
 * mounted.
 */
package com.zalsavia.fkdyj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import com.torvalio.util.FilesUtils;
import com.zalsavia.fkdyj.data.RouteData;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class SavedDataTest extends LuaTest {

	@Test
	public void savedDataRoundTrip() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FilesUtils.writeSdcard(RouteData.SAVE_ACCOUNT, "游客 guest1");
		File saved = new File(Environment.getExternalStorageDirectory() + RouteData.SAVE_ROUTE, RouteData.SAVE_ACCOUNT);
		// The file holds only Base64 text, so reading it as US-ASCII compares the raw bytes
		// directly.
		assertEquals(Base64.getEncoder().encodeToString("游客 guest1".getBytes(StandardCharsets.UTF_8)),
				new String(Files.readAllBytes(saved.toPath()), StandardCharsets.US_ASCII));
		assertEquals("游客 guest1", FilesUtils.readSdCard(RouteData.SAVE_ACCOUNT));

		// The route variants take a folder of their own and round-trip the same way.
		FilesUtils.writeSdcardAndRoute("/beltetec/other/", "pw", "secret");
		assertEquals("secret", FilesUtils.readSdCardAndRoute("/beltetec/other/", "pw"));
	}

	@Test
	public void missingFileOrNoCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertNull(FilesUtils.readSdCard("none.DAT"));
		assertNull(FilesUtils.readSdCardAndRoute("/beltetec/other/", "none"));

		// With the card removed, a write leaves no file at the saved path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		FilesUtils.writeSdcard(RouteData.SAVE_PASSWORD, "x");
		assertFalse(new File(Environment.getExternalStorageDirectory() + RouteData.SAVE_ROUTE, RouteData.SAVE_PASSWORD).exists());
	}
}
