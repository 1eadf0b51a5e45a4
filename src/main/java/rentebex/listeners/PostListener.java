package rentebex.listeners;

import org.json.JSONObject;

/**
 * Reply of an ApiHandler post.
 */
public interface PostListener {
	void onSuccess(JSONObject data);

	void onError(String errorData);
}
