/*
 * Sends a form-encoded POST and returns the response body as UTF-8 text, or null on any failure,
 * which is only logged. Connect and read each time out after 10 seconds. The connection opened for
 * the call is disconnected in the finally block on success and failure alike.
 */
package com.torvalio.net.http;

import com.torvalio.util.LogUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class HttpUtil {

	/**
	 * 以表单方式 POST 参数
	 *
	 * @param headers
	 *            附加的请求头；调用方都传 null，不使用
	 * @return 响应内容；请求失败或返回码不是 200 时为 null
	 */
	public static String post(String url, Map<String, String> headers, Map<String, Object> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			// Pairs are joined by '&' in the map's iteration order, so {uid=u1, n=2} gives
			// uid=u1&n=2, and a space is sent as '+'. A null params map throws here and ends in
			// the catch, returning null.
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200, including other 2xx codes, yields null without reading
			// the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.e("action", "post " + url + " 返回码:" + conn.getResponseCode());
				return null;
			}
			return IOUtils.toString(conn.getInputStream(), "UTF-8");
		} catch (Exception e) {
			LogUtil.e("post " + url + " 失败", e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
