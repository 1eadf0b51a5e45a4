package rentebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
		ApiHandler.post("kengsdk/api/saveLevel", params, listener);
		await(() -> reply != null);

		assertEquals("/kengsdk/api/saveLevel", api.lastPath);
		assertEquals("app42", api.lastBody.getString("appId"));
		assertEquals("1001", api.lastBody.getString("apiVersion"));
		assertTrue(api.lastBody.has("deviceId") && api.lastBody.has("channel") && api.lastBody.has("version"));
		// the stand-in checked the signature
		assertEquals(0, reply.getInt("code"));
		assertEquals("关卡1", reply.getJSONObject("data").getString("levelKey"));
	}

	@Test
	public void postMeituSignsOnlyWhatIsPassed() throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("content", "hello");
		ApiHandler.postMeitu("kengsdk/api/comment", params, listener);
		await(() -> reply != null);
		assertEquals(0, reply.getInt("code"));
		assertEquals(2, api.lastBody.length());
		assertFalse(api.lastBody.has("appId"));

		// signed with another secret: the server refuses it
		reply = null;
		ApiHandler.post("kengsdk/api/comment", new HashMap<String, Object>(), listener, "wrong");
		await(() -> reply != null);
		assertEquals(401, reply.getInt("code"));
	}

	@Test
	public void unreachableServerReachesOnError() throws Exception {
		api.stop();
		ApiHandler.post("kengsdk/api/x", new HashMap<String, Object>(), listener);
		await(() -> error != null);
		assertNotNull(error);
	}
}
