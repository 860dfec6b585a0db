/*
 * Checks that getImageAddress downloads an image once into the cache and reuses it afterwards.
 * Also checks that getIconPath returns an empty path for names that climb out of the cache or lack
 * an image name.
 */
package com.zalsavia.fkdyj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.torvalio.util.ImageUtil;

import gameserver.GameServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class ImageCacheTest extends LuaTest {

	private static long pathsLogged(String path) {
		// Counts the action log lines ending in >path, which appear each time the image helper
		// yields that path.
		return ShadowLog.getLogsForTag("action").stream().filter(item -> item.msg.endsWith(">" + path)).count();
	}

	@Test
	public void imageIsDownloadedOnceAndReused() throws Exception {
		byte[] image = new byte[2048];
		image[0] = 1;
		GameServer server = new GameServer();
		server.serve("/head/7.png", image);
		String url = server.baseUrl() + "head/7.png";
		final String path = new File(ImageUtil.getIconPath(game, url)).getAbsolutePath();

		Threecard.getImageAddress(url);
		await(() -> pathsLogged(path) == 1);
		assertArrayEquals(image, Files.readAllBytes(new File(path).toPath()));

		server.stop();
		// With the server stopped, a second call still yields the path, so the cached file is the
		// one being used.
		Threecard.getImageAddress(url);
		await(() -> pathsLogged(path) == 2);
	}

	@Test
	public void nameThatClimbsOutOfTheCacheIsRefused() {
		assertEquals("", ImageUtil.getIconPath(game, "http://img/../../../../etc/passwd.png"));
	}

	@Test
	public void urlWithoutImageNameIsSkipped() {
		assertEquals("", ImageUtil.getIconPath(game, "http://img/head"));
		Threecard.getImageAddress("http://img/head");
	}
}
