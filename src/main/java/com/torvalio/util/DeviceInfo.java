/*
 * Collects device and app details and returns them as one JSON string for the caller.
 * getDeviceInfo first calls the helpers getVersion, getMachineId and getDeviceModel, which write
 * their results into static fields, and then reads those fields into a JSONObject, so the helper
 * calls must come before the puts. The channel comes from the app's manifest meta-data, and the
 * network state is computed on the spot. Because the values live in static fields, a later call
 * overwrites what an earlier one stored.
 */
package com.torvalio.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

	/**
	 * Created lazily by instance(); getDeviceInfo uses it only to reach the instance method
	 * getMetaDataValue.
	 */
	private static DeviceInfo instance;

	/**
	 * Reported as the "plat" field of every JSON result; it stays at 1 in the shown code.
	 */
	static int plat = 1;

	// 手机硬件信息相关
	/** GSM唯一识别码 */
	private static String imei = null;
	/** 手机用户识别码 */
	private static String imsi = null;
	/** 手机类型 */
	private static String phoneType = null;
	/** 手机系统 SDK 版本 */
	private static int phoneSystem = 0;
	/** app版本号 */
	private static int appVersion;
	// 版本名
	private static String versionName;

	/**
	 * Codes that getNetWorkType returns; 0, which has no constant, means no active network.
	 */
	public static final byte NET_STATE_WIFI = 1;//wifi value
	public static final byte NET_STATE_2G = 2;//2g value
	public static final byte NET_STATE_3G = 3;//3g value
	public static final byte NET_STATE_4G = 4;//4g value

	private static DeviceInfo instance() {
		if (instance == null) {
			instance = new DeviceInfo();
		}
		return instance;
	}

	/**
	 * Returns null only when building the JSON throws. If imei is still null, JSONObject.put with
	 * a null value leaves the "imei" key out rather than writing null.
	 */
	public static String getDeviceInfo(Activity ctx) {

		// 信道
		String str_channel = DeviceInfo.instance().getMetaDataValue(ctx,
				"zjh_channel");
		// 版本
		getVersion(ctx);
		// 获取手机唯一id
		getMachineId(ctx);
		// 获取手机型号
		getDeviceModel(ctx);
		// 获取网络状态
		int netmode = getNetWorkType(ctx);

		JSONObject js = new JSONObject();
		try {
			js.put("channel", str_channel);
			js.put("plat", plat);
			js.put("imei", imei);
			js.put("imsi", imsi);
			js.put("phoneSystem", phoneSystem);
			js.put("phoneType", phoneType);
			js.put("appVersion", appVersion);
			js.put("versionName", versionName);
			js.put("netmode", netmode);
			LogUtil.d("action", "j获取到的手机信息:" + js.toString());
			return js.toString();
		} catch (JSONException e) {
			LogUtil.d("action", "j获取手机信息失败:" + e.getLocalizedMessage());
		}

		return null;
	}

	/**
	 * 获取channel值
	 * 
	 * @param ctx
	 * @param key
	 *            ： meta-data 的键
	 * @return 键对应的值，取不到时为 "lwj"
	 */
	private String getMetaDataValue(Context ctx, String key) {
		// Stays null, and so falls back to the literal below, when the package lookup fails, the
		// app has no meta-data, or the key is absent.
		Object value = null;
		PackageManager packageManager = ctx.getPackageManager();
		ApplicationInfo applicationInfo;
		try {
			applicationInfo = packageManager.getApplicationInfo(
					ctx.getPackageName(), PackageManager.GET_META_DATA);
			if (applicationInfo != null && applicationInfo.metaData != null) {
				value = applicationInfo.metaData.get(key);
			}
		} catch (PackageManager.NameNotFoundException e) {

		}

		if (value == null) {
			value = "lwj";
		}

		// toString turns a non-string meta-data value into text, so an integer 12 comes back as
		// "12".
		return value.toString();
	}

	// 获取版本相关信息
	private static void getVersion(Context ctx) {

		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String version_name = pi.versionName == null ? "null"
						: pi.versionName;
				int version_code = pi.versionCode;
				JSONObject ver = new JSONObject();

				// An 8-character name with digits at positions 0, 2 and 4–7 is stored as a
				// number. For example, "1.2.0345" gives 1*100000 + 2*10000 + 345 = 120345; any
				// other name is stored as text.
				if (version_name.matches("\\d.\\d.\\d{4}")) {
					int v0 = Integer.parseInt(version_name.substring(0, 1));
					int v1 = Integer.parseInt(version_name.substring(2, 3));
					int v2 = Integer.parseInt(version_name.substring(4, 8));

					int v = v0 * 100000 + v1 * 10000 + v2;
					ver.put("name", v);
				} else {
					ver.put("name", version_name);
				}

				ver.put("code", version_code);

				// appVersion is the only value here that getDeviceInfo reads; it reports the
				// integer versionCode, not the parsed name.
				appVersion = version_code;
				ver.toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e("an error occured when collect package info", e);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取手机唯一id
	 * 
	 * @param mContext
	 */
	public static void getMachineId(Context mContext) {
		// imei stays null when no id is available, while a missing imsi becomes "notimsi". Both
		// are cut to at most 15 characters.
		TelephonyManager telephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			imsi = telephonyManager.getSubscriberId();
			
			
			imei = telephonyManager.getDeviceId();
			// For example, a 16-character id keeps only its first 15 characters.
			if (imei != null && imei.length() > 15) {
				imei = imei.substring(0, 15);
			}
			if (imsi == null) {
				LogUtil.d("action", "   获得的imsi为空");
				imsi="notimsi";
			} else if (imsi != null && imsi.length() > 15) {
				imsi = imsi.substring(0, 15);
			}
		}
	}

	/**
	 * 获取手机型号
	 * 
	 * @param mContext
	 */
	public static void getDeviceModel(Context mContext) {
		// SDK level and model come from android.os.Build, so the Context argument is not used.
		phoneSystem = android.os.Build.VERSION.SDK_INT;
		phoneType = android.os.Build.MODEL;
	}



	/**
	 * 获取手机网络类型
	 *
	 * @return 0 无网络，1 wifi，2 2G，3 其他移动网络
	 */
	public static byte getNetWorkType(Context context) {

		// Stays 0 when there is no active network.
		byte state=0;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// 类型名称
		if (info != null)// 只有当前已经有联网状态的分支上才有值
		{
			String typeName = info.getTypeName();
			int netType = info.getSubtype();
			// Upper-casing the type name makes "wifi" and "WIFI" both count as WiFi.
			if (typeName.toUpperCase().equals("WIFI")) {
				state = NET_STATE_WIFI;
			} else if (netType != TelephonyManager.NETWORK_TYPE_CDMA && netType != TelephonyManager.NETWORK_TYPE_EDGE && netType != TelephonyManager.NETWORK_TYPE_GPRS) {
				// CDMA、EDGE、GPRS 以外的移动网络都按 3G 处理
				state = NET_STATE_3G;
			} else {
				// Only the CDMA, EDGE and GPRS subtypes map to 2. Any other non-WiFi subtype,
				// including an unknown subtype 0, falls into the 3G branch above.
				state = NET_STATE_2G;
			}
		}

		return state;
	}
}
