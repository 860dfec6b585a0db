/*
 * Starts a payment through the ipaynow plugin. startPay posts the user and order fields to the
 * server's pay action on a background thread, then checks the JSON reply on the UI thread. A code
 * of 0 hands the reply to pay, which copies the order fields from its data object into the shared
 * pre-sign object, appends the server's signature and passes the string to the plugin. The
 * activity receives the result, and each failure ends in a toast.
 */
package com.zalsavia.fkdyj.jl;

import android.widget.Toast;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.utils.PreSignMessageUtil;
import com.zalsavia.fkdyj.Threecard;
import com.torvalio.net.AsyncTaskNet;
import com.torvalio.net.http.HttpUtil;
import com.torvalio.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPay {

	Threecard act;
	PreSignMessageUtil preSign;
	/**
	 * Appended straight to httpUrl, so that base must already end with the path separator.
	 */
	String PAY_URL="ipaynow_pay.action";
	int luaFunctionId;
	
	public WXPay(Threecard activity,PreSignMessageUtil _preSign) {
		act=activity;
		preSign=_preSign;
	}
	
	public void startPay(final String httpUrl,final String uid,final String token,final String id,final String type,final String channel,final String firstrec ,final int mluaFunctionId)
	{

		luaFunctionId=mluaFunctionId;
		AsyncTaskNet.start(Threecard.getAct(), null, false, new AsyncTaskNet.AsyncTaskEneity() {
			
			@Override
			public String onThreadRun() {
				String url=httpUrl+PAY_URL;
				Map<String, Object> hashMap=new HashMap<String, Object>();
				hashMap.put("uid", uid);
				hashMap.put("token",token);
				hashMap.put("id",id);
				hashMap.put("type",type);
				hashMap.put("channel",channel);
				hashMap.put("firstrec", firstrec);
				// A copy is made so the token can be masked in the log while the real map is sent.
				Map<String, Object> logMap=new HashMap<String, Object>(hashMap);
				logMap.put("token", "***");
				LogUtil.d("action","  请求参数："+logMap.toString()+"  url:"+url);
				return HttpUtil.post(url, null, hashMap);
			}
			
			@Override
			public void onAfterUIRun(String res) {
				LogUtil.d("action","请求微信支付返回订单："+res);
				// A null reply is treated as a failed request.
				if(res ==null)
				{
					Toast.makeText(Threecard.getAct(), "请求订单号失败,请稍后重试", Toast.LENGTH_SHORT).show();
				}else{
					try {
						JSONObject js=new JSONObject(res);
						
						// optInt gives 0 when code is missing, so a reply without a code field is
						// treated as success and goes to pay.
						int code=js.optInt("code");
						if(code==0)
						{
							LogUtil.d("action","微信获取订单号返回:"+res);
							pay(res);
						}else{
							// The null default lets a missing message and an empty one both fall
							// back to the generic text.
							String message=js.optString("message", null);
							if(message == null || message.equals("") )
							{
								Toast.makeText(Threecard.getAct(), "获取订单号失败", Toast.LENGTH_LONG).show();
							}else{
								Toast.makeText(Threecard.getAct(), message, Toast.LENGTH_LONG).show();
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(Threecard.getAct(), "获取订单号失败", Toast.LENGTH_LONG).show();
					}
				}
			}

			
		});
	}
	
	private void pay(String res)
	{
		try {
			JSONObject js=new JSONObject(res);
			// getJSONObject throws when data is absent, which ends in the failure toast below.
			JSONObject data=js.getJSONObject("data");
			// Missing fields become empty strings, not null.
			preSign.appId=data.optString("appId", "");
			preSign.mhtOrderStartTime=data.optString("mhtOrderStartTime", "");
			preSign.mhtOrderNo=data.optString("mhtOrderNo","");
			preSign.mhtOrderName=data.optString("mhtOrderName", "");
			preSign.mhtOrderType=data.optString("mhtOrderType", "");
			preSign.mhtCurrencyType=data.optString("mhtCurrencyType", "");
			preSign.mhtOrderAmt=data.optString("mhtOrderAmt", "");
			preSign.mhtOrderDetail=data.optString("mhtOrderDetail", "");
			preSign.notifyUrl=data.optString("notifyUrl", "");
			preSign.mhtCharset=data.optString("mhtCharset", "");
			preSign.mhtReserved=data.optString("mhtReserved", "");
			preSign.payChannelType="13"; //等于13只开启微信支付
			// No signature is computed here: the server's mhtSignature is appended after the
			// generated field string, with MD5 as the declared type.
			String payMessage=preSign.generatePreSignMessage();
			String requestMessage = payMessage + "&mhtSignature="
					+ data.optString("mhtSignature", "") + "&mhtSignType=MD5";
			LogUtil.d("action", "准备启用支付:"+requestMessage);
			// The activity is registered to receive the plugin's payment result.
			IpaynowPlugin.getInstance().setCallResultReceiver(act)
					.pay(requestMessage);
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(Threecard.getAct(), "获取订单号失败", Toast.LENGTH_LONG).show();
		}
		
	}
}
