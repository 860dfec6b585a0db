/*
 * Game activity whose static methods are the entry points for the Lua scripts. Each turns its
 * arguments into an activity start, a popup on the UI thread, or a call into the device, image or
 * pay helpers. onCreate must run first, because every entry point reads the static act or handler
 * it stores. The pay entry points store the Lua callback id in payFunctionId, and onPayResult
 * later hands the pay plugin's code back to that callback on the GL thread.
 */
package com.zalsavia.fkdyj;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.utils.PreSignMessageUtil;
import com.torvalio.util.DeviceInfo;
import com.torvalio.util.ImageUtil;
import com.torvalio.util.LogUtil;
import com.zalsavia.fkdyj.entity.BroadcastEntity;
import com.zalsavia.fkdyj.jl.WXPay;
import com.zalsavia.fkdyj.updateGame.UpdateGameBaseAct;
import com.zalsavia.fkdyj.wnd.BroadPop;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏主界面：lua 脚本通过下面的静态方法调用 java
 */
public class Threecard extends Cocos2dxActivity implements IpaynowPlugin.PayResultReceiver {

	/**
	 * Set in onCreate to the latest instance; entry points called before that throw a
	 * NullPointerException.
	 */
	private static Threecard act;
	private static Handler handler;
	/** lua 的支付回调 */
	public static int payFunctionId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		// Created in onCreate, so it is bound to the UI thread's looper.
		handler = new Handler();
	}

	public static Threecard getAct() {
		return act;
	}

	/** 网页支付 */
	public static void wapPay(String httpUrl, String uid, String token, String id, String type,
			String channel, String payId, String firstrec, int luaFunctionId) {
		// A later wapPay or wxPay call overwrites this id, so onPayResult answers only the latest
		// pay callback.
		payFunctionId = luaFunctionId;
		Intent intent = new Intent(act, WapActivity.class);
		intent.putExtra("httpUrl", httpUrl);
		intent.putExtra("uid", uid);
		intent.putExtra("token", token);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		intent.putExtra("channel", channel);
		intent.putExtra("payId", payId);
		intent.putExtra("firstrec", firstrec);
		act.startActivity(intent);
	}

	/** 现在支付的微信支付 */
	public static void wxPay(final String httpUrl, final String uid, final String token, final String id,
			final String type, final String channel, final String firstrec, final int luaFunctionId) {
		payFunctionId = luaFunctionId;
		// WXPay is built and started on the UI thread rather than on the calling thread.
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new WXPay(act, new PreSignMessageUtil()).startPay(httpUrl, uid, token, id, type, channel,
						firstrec, luaFunctionId);
			}
		});
	}

	/** 支付 SDK 的结果交给 lua 的支付回调 */
	@Override
	public void onPayResult(String code) {
		final JSONObject js = new JSONObject();
		try {
			js.put("type", "1");
			js.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The callback runs on the GL thread and is then released, so each id is answered once.
		// The payload looks like {"type":"1","code":"-1"}, with type as a string.
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(payFunctionId, js.toString());
				Cocos2dxLuaJavaBridge.releaseLuaFunction(payFunctionId);
			}
		});
	}

	/** 广播弹窗；broadsJson 形如 [{"type":1,"content":"..."}] */
	public static void showBroad(String broadsJson, final int hornNums, final int luaFunctionId) {
		final ArrayList<BroadcastEntity> broads = new ArrayList<BroadcastEntity>();
		try {
			JSONArray array = new JSONArray(broadsJson);
			// A missing type falls back to 0 and missing content to an empty string. On malformed
			// JSON, the entries parsed before the error are kept and the popup is still shown.
			for (int i = 0; i < array.length(); i++) {
				JSONObject js = array.getJSONObject(i);
				BroadcastEntity be = new BroadcastEntity();
				be.type = js.optInt("type");
				be.content = js.optString("content");
				broads.add(be);
			}
		} catch (JSONException e) {
			LogUtil.e("广播数据解析失败:" + broadsJson, e);
		}
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new BroadPop(act, broads, hornNums, luaFunctionId).show();
			}
		});
	}

	/** 游戏更新；type 为 2 时强制更新 */
	public static void updateGame(String url, String title, String content, int type, int luaFunctionId) {
		Intent intent = new Intent(act, UpdateGameBaseAct.class);
		intent.putExtra(UpdateGameBaseAct.URL, url);
		intent.putExtra(UpdateGameBaseAct.TITLE, title);
		intent.putExtra(UpdateGameBaseAct.CONTENT, content);
		intent.putExtra(UpdateGameBaseAct.TYPE, type);
		intent.putExtra(UpdateGameBaseAct.LUAFUNCTIONID, luaFunctionId);
		act.startActivity(intent);
	}

	public static String getDeviceInfo() {
		return DeviceInfo.getDeviceInfo(act);
	}

	public static void getImageAddress(String url) {
		ImageUtil.getImageAddress(act, url, handler);
	}
}
