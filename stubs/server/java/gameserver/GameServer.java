/*
 * Stand-in for the game's server (not rebuilt here), for the tests and the start example only: it is not part of the app.
 * It runs on the JDK's own HTTP server on 127.0.0.1, at a port chosen at run time, and answers
 * - POST .../ipaynow_pay.action: an order built from the posted fields (code 0 and a data object), or a non-zero code
 *   and a message when a field it needs is empty;
 * - GET of a file handed to serve(path, bytes): the file, or the part that a Range header asks for.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();

	public GameServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ipaynow_pay.action", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> form = parseForm(IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8));
				try {
					send(exchange, 200, order(form).toString().getBytes(StandardCharsets.UTF_8));
				} catch (JSONException e) {
					throw new IOException(e);
				}
			}
		});
		server.setExecutor(executor);
		server.start();
	}

	/** The server's address, ending in '/', as the game's httpUrl. */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** Serves body at path (which starts with '/'), honouring Range requests. */
	public void serve(String path, final byte[] body) {
		server.createContext(path, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String range = exchange.getRequestHeaders().getFirst("Range");
				Matcher m = range == null ? null : RANGE.matcher(range);
				if (m == null || !m.matches()) {
					send(exchange, 200, body);
					return;
				}
				int start = Integer.parseInt(m.group(1));
				int end = m.group(2).isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(m.group(2)), body.length - 1);
				exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
				byte[] part = new byte[Math.max(0, end - start + 1)];
				System.arraycopy(body, Math.min(start, body.length), part, 0, part.length);
				send(exchange, 206, part);
			}
		});
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private static JSONObject order(Map<String, String> form) throws JSONException {
		JSONObject answer = new JSONObject();
		for (String needed : new String[] { "uid", "token", "id", "type", "channel" }) {
			String value = form.get(needed);
			if (value == null || value.isEmpty()) {
				answer.put("code", 1);
				answer.put("message", "参数 " + needed + " 为空");
				return answer;
			}
		}
		String startTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		JSONObject data = new JSONObject();
		data.put("appId", "standin");
		data.put("mhtOrderStartTime", startTime);
		data.put("mhtOrderNo", startTime + form.get("uid") + form.get("id"));
		data.put("mhtOrderName", "goods " + form.get("id"));
		data.put("mhtOrderType", "01");
		data.put("mhtCurrencyType", "156");
		// the stand-in has no catalogue: goods id N costs N yuan, in fen
		data.put("mhtOrderAmt", String.valueOf(Long.parseLong(form.get("id")) * 100));
		data.put("mhtOrderDetail", "type " + form.get("type") + ", firstrec " + form.get("firstrec"));
		data.put("notifyUrl", "http://127.0.0.1/ipaynow_notify.action");
		data.put("mhtCharset", "UTF-8");
		data.put("mhtReserved", form.get("channel"));
		data.put("mhtSignature", md5(data.toString()));
		answer.put("code", 0);
		answer.put("data", data);
		return answer;
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
