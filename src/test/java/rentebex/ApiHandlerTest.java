/*
 * Robolectric tests of ApiHandler's posts against KengTestBase's local server. A listener stores
 * the reply or the error, await pumps the main looper until one arrives, and posted() reads back
 * the body the server received. The tests check the fields post adds and signs, that postMeitu
 * sends only its own params plus one field, that a wrong secret gets code 401, that every post
 * shares one Volley queue, and that an unreachable server reaches onError.
 */
package rentebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.CacheDispatcher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rentebex.handler.ApiHandler;
import rentebex.listeners.PostListener;

@RunWith(RobolectricTestRunner.class)
public class ApiHandlerTest extends KengTestBase {
	private JSONObject reply;
	private String error;

	private final PostListener listener = new PostListener() {
		@Override
		public void onSuccess(JSONObject data) {
			reply = data;
		}

		@Override
		public void onError(String errorData) {
			error = errorData;
		}
	};

	@Test
	public void postSignsParamsAndTheReplyReachesTheListener() throws Exception {
		setMeta("KENG_APPID", "app42");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("levelKey", "关卡1");
		ApiHandler.post("kengsdk/api/getAppProductList", params, listener);
		await(() -> reply != null);

		// Besides the caller's levelKey, the body carries appId from KENG_APPID meta-data,
		// apiVersion, the ANDROID_ID set in the base class, channel, version and signature.
		JSONObject body = posted("/kengsdk/api/getAppProductList");
		assertEquals("关卡1", body.getString("levelKey"));
		assertEquals("app42", body.getString("appId"));
		assertEquals("1001", body.getString("apiVersion"));
		assertEquals("device-1", body.getString("deviceId"));
		assertTrue(body.has("channel") && body.has("version") && body.has("signature"));
		// the stand-in checked the signature
		assertEquals(0, reply.getInt("code"));
		assertEquals("钻石", reply.getJSONArray("data").getJSONObject(0).getString("productName"));
	}

	@Test
	public void postMeituSignsOnlyWhatIsPassed() throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("content", "hello");
		ApiHandler.postMeitu("kengsdk/api/getServerTime", params, listener);
		await(() -> reply != null);
		assertEquals(0, reply.getInt("code"));
		JSONObject body = posted("/kengsdk/api/getServerTime");
		// Two fields: the passed content and one more added by postMeitu, with none of the common
		// fields.
		assertEquals(2, body.length());
		assertFalse(body.has("appId"));
		long queues = queues();

		// signed with another secret: the server refuses it
		reply = null;
		// The fourth argument replaces the signing secret; the server's 401 comes back as a normal
		// reply through onSuccess, not through onError.
		ApiHandler.post("kengsdk/api/getServerTime", new HashMap<String, Object>(), listener, "wrong");
		await(() -> reply != null);
		assertEquals(401, reply.getInt("code"));
		assertEquals("one request queue serves every post", queues, queues());
	}

	@Test
	public void unreachableServerReachesOnError() throws Exception {
		api.stop();
		ApiHandler.post("kengsdk/api/x", new HashMap<String, Object>(), listener);
		await(() -> error != null);
		assertNotNull(error);
	}

	private static long queues() {
		// Each Volley RequestQueue starts its own CacheDispatcher thread, so counting those
		// threads counts queues.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof CacheDispatcher).count();
	}
}
