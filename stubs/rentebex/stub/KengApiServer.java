package rentebex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rentebex.utils.SignUtils;

/**
 * Stand-in for the game's server that rentebex.handler.ApiHandler posts to (its "root"): a small
 * HTTP server on 127.0.0.1. It checks each body's "signature" with the app secret (SignUtils' rule)
 * and answers kengsdk/api/getServerTime with its clock, kengsdk/api/getAppProductList with the
 * products it holds, and any other path with the fields it was sent; a bad signature gets code 401.
 */
public class KengApiServer {
	private final HttpServer server;
	private final String appSecret;
	private final JSONArray products = new JSONArray();
	private long clockOffset;
	public volatile String lastPath;
	public volatile JSONObject lastBody;

	public KengApiServer(String appSecret) throws IOException {
		this.appSecret = appSecret;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Base URL, ending in "/", for ApiHandler.root. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** Sets the server's clock. */
	public void setTime(long millis) {
		clockOffset = millis - System.currentTimeMillis();
	}

	public void addProduct(String key, String name, float price) throws JSONException {
		products.put(new JSONObject().put("productKey", key).put("productName", name).put("price", price));
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		JSONObject reply = new JSONObject();
		try {
			JSONObject in = body.isEmpty() ? new JSONObject() : new JSONObject(body);
			lastPath = ex.getRequestURI().getPath();
			lastBody = in;
			Map<String, Object> params = new HashMap<String, Object>();
			for (Iterator<String> it = in.keys(); it.hasNext();) {
				String k = it.next();
				params.put(k, in.get(k));
			}
			if (!SignUtils.getSign(params, appSecret).equals(in.optString("signature"))) {
				reply.put("code", 401).put("msg", "signature error");
			} else if (lastPath.endsWith("/getServerTime")) {
				reply.put("code", 0).put("data", System.currentTimeMillis() + clockOffset);
			} else if (lastPath.endsWith("/getAppProductList")) {
				reply.put("code", 0).put("data", products);
			} else {
				JSONObject echo = new JSONObject(body);
				echo.remove("signature");
				reply.put("code", 0).put("data", echo);
			}
		} catch (JSONException e) {
			ex.sendResponseHeaders(400, -1);
			ex.close();
			return;
		}
		send(ex, 200, reply.toString());
	}

	static void send(HttpExchange ex, int status, String text) throws IOException {
		byte[] out = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}
}
