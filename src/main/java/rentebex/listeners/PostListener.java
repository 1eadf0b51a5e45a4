package rentebex.listeners;

import org.json.JSONObject;

/**
 * Answer of an API post (ApiHandler): the response body, or the error text.
 */
public interface PostListener {
    void onSuccess(JSONObject jsonObject);

    /**
     * Only text reaches the caller; no status code is passed on.
     */
    void onError(String err);
}
