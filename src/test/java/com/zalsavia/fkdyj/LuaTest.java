package com.zalsavia.fkdyj;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.apache.commons.io.output.TeeOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Launches Threecard as the engine would, and keeps what the Lua bridge stand-in was handed. */
@RunWith(RobolectricTestRunner.class)
public abstract class LuaTest {

	protected Threecard game;
	private final ByteArrayOutputStream lua = new ByteArrayOutputStream();
	private PrintStream out;

	@Before
	public void launch() {
		out = System.out;
		System.setOut(new PrintStream(new TeeOutputStream(out, lua), true));
		game = Robolectric.buildActivity(Threecard.class).setup().get();
		network(ConnectivityManager.TYPE_WIFI, "WIFI", 0);
	}

	/** The active network, named as Android names it (the host's own has no name); a null name means none. */
	protected void network(int type, String name, int subType) {
		NetworkInfo info = null;
		if (name != null) {
			info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subType, true, true);
			ReflectionHelpers.setField(info, "mTypeName", name);
		}
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	@After
	public void restore() {
		System.setOut(out);
	}

	/** What the Lua functions have been handed so far, a line each. */
	protected String lua() {
		return lua.toString(StandardCharsets.UTF_8);
	}

	/** Runs the main looper (its clock too) until done, as the app's UI thread would while other threads work. */
	protected static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(2);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}
}
