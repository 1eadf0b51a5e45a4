package rentebex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import rentebex.utils.SignUtils;

/**
 * Stand-in for the billing service of rentebex.handler.PayApiHandler (its "API"): a small HTTP
 * server on 127.0.0.1. POST api/order/client checks the "sign" (SignUtils' rule, app secret) and
 * records the order; GET api/order/verify/{orderId}/{sign} answers. Every order is unpaid
 * (payState 0, verify code 1) unless a test's own call to markPaid says otherwise.
 */
public class KengPayServer {
	private final HttpServer server;
	private final String appSecret;
	private final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
	private final Set<String> paid = new HashSet<String>();

	public KengPayServer(String appSecret) throws IOException {
		this.appSecret = appSecret;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/api/order/client", this::client);
		server.createContext("/api/order/verify/", this::verify);
		server.start();
	}

	/** Base URL, ending in "/", for PayApiHandler.API. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public synchronized JSONObject order(String orderId) {
		return orders.get(orderId);
	}

	/** Only a test calls this. */
	public synchronized void markPaid(String orderId) {
		paid.add(orderId);
	}

	public void stop() {
		server.stop(0);
	}

	private String sign(Map<String, Object> params) {
		return SignUtils.getSign(params, appSecret);
	}

	private synchronized void client(HttpExchange ex) throws IOException {
		JSONObject reply = new JSONObject();
		try {
			JSONObject in = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			Map<String, Object> params = new HashMap<String, Object>();
			for (Iterator<String> it = in.keys(); it.hasNext();) {
				String k = it.next();
				if (!"sign".equals(k)) {
					params.put(k, in.get(k));
				}
			}
			if (!sign(params).equalsIgnoreCase(in.optString("sign"))) {
				reply.put("code", 401).put("msg", "sign error");
			} else {
				String id = in.getString("orderId");
				orders.put(id, in);
				reply.put("code", 0).put("orderId", id).put("payState", paid.contains(id) ? 1 : 0);
			}
		} catch (JSONException e) {
			send(ex, 400, "{}");
			return;
		}
		send(ex, 200, reply.toString());
	}

	private synchronized void verify(HttpExchange ex) throws IOException {
		String[] parts = ex.getRequestURI().getPath().substring("/api/order/verify/".length()).split("/");
		JSONObject reply = new JSONObject();
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("orderId", parts[0]);
			if (parts.length != 2 || !sign(params).equalsIgnoreCase(parts[1])) {
				reply.put("code", 401).put("msg", "sign error");
			} else if (!orders.containsKey(parts[0])) {
				reply.put("code", 404).put("msg", "no order");
			} else if (paid.contains(parts[0])) {
				reply.put("code", 0).put("orderId", parts[0]).put("payState", 1);
			} else {
				reply.put("code", 1).put("orderId", parts[0]).put("payState", 0).put("msg", "unpaid");
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		send(ex, 200, reply.toString());
	}

	private static void send(HttpExchange ex, int status, String text) throws IOException {
		byte[] out = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}
}
