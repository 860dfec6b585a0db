/*
 * Checks the JSON that getDeviceInfo hands to Lua and the network-type codes behind its netmode
 * field.
 */
package com.zalsavia.fkdyj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.torvalio.util.DeviceInfo;

import org.json.JSONObject;
import org.junit.Test;

public class DeviceInfoTest extends LuaTest {

	private TelephonyManager phone() {
		return (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Test
	public void deviceInfoForLua() throws Exception {
		// Both ids are set longer than 15 digits, so the assertions show that each is cut to its
		// first 15 characters.
		shadowOf(phone()).setDeviceId("86012345678901234");
		shadowOf(phone()).setSubscriberId("4600012345678901234");

		JSONObject info = new JSONObject(Threecard.getDeviceInfo());
		assertEquals("lwj", info.getString("channel"));
		assertEquals(1, info.getInt("plat"));
		assertEquals("860123456789012", info.getString("imei"));
		assertEquals("460001234567890", info.getString("imsi"));
		assertEquals(Build.VERSION.SDK_INT, info.getInt("phoneSystem"));
		assertEquals(Build.MODEL, info.getString("phoneType"));
		assertEquals(15, info.getInt("appVersion"));
		// netmode is 1 because the base class starts every test on a wifi network.
		assertEquals(1, info.getInt("netmode"));
	}

	@Test
	public void versionNameThatIsNotNumberedIsKept() throws Exception {
		// Changing the version name to one containing letters leaves appVersion at 15.
		shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).versionName = "1.5-beta";
		assertEquals(15, new JSONObject(Threecard.getDeviceInfo()).getInt("appVersion"));
	}

	@Test
	public void imsiFallsBack() throws Exception {
		// Without a subscriber id, the imsi field holds notimsi.
		shadowOf(phone()).setSubscriberId(null);
		assertEquals("notimsi", new JSONObject(Threecard.getDeviceInfo()).getString("imsi"));
	}

	@Test
	public void netmodeBranches() {
		// No active network gives 0, wifi gives 1, mobile EDGE gives 2 and mobile LTE gives 3. The
		// mobile cases name the network in lower case and in capitals, and both are read as
		// mobile.
		network(0, null, 0);
		assertEquals(0, DeviceInfo.getNetWorkType(game));
		network(ConnectivityManager.TYPE_WIFI, "wifi", 0);
		assertEquals(1, DeviceInfo.getNetWorkType(game));
		network(ConnectivityManager.TYPE_MOBILE, "mobile", TelephonyManager.NETWORK_TYPE_EDGE);
		assertEquals(2, DeviceInfo.getNetWorkType(game));
		network(ConnectivityManager.TYPE_MOBILE, "MOBILE", TelephonyManager.NETWORK_TYPE_LTE);
		assertEquals(3, DeviceInfo.getNetWorkType(game));
	}
}
