/*
 * Sends JSON POST requests through Volley and reports the reply to a PostListener. post() adds
 * app, channel, device and version fields plus a signature to the caller's map, and postMeitu()
 * adds only the signature. Both hand off to basePost(), which turns the map into a JSONObject,
 * prefixes relative URLs with root, logs an equivalent curl line and queues the request on one
 * shared RequestQueue.
 */
package rentebex.handler;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import org.json.JSONObject;

import rentebex.listeners.PostListener;
import rentebex.utils.SignUtils;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

//api接口，对访问后台接口进行了统一的二次封装，方便以快捷的方式调用请求
public class ApiHandler {

    public static String ApiHandlerAA = "game"; //域名
    public static String ApiHandlerbb = "sdk"; //域名
    /**
     * root and rootv3 are computed once, when the class is initialised, so reassigning
     * ApiHandlerAA or ApiHandlerbb later does not change them.
     */
    public static String root = "https://api."+ApiHandlerAA+ApiHandlerbb+".example/"; //请根据需求设置各自的域名
    public static String rootv3 = "https://api.v3."+ApiHandlerAA+ApiHandlerbb+".example/"; //请根据需求设置各自的域名
    public static int apiVersion =1001;
    private static RequestQueue requestQueue;

    //请根据需求设置各自的API
    public static void post(String url, Map<String, Object> params, final PostListener listener, String appSecret) {

        // The caller's map is changed in place, so it holds the added fields afterward. A null map
        // skips signing, and the request is then sent with no JSON body.
        if (params != null) {
            params.put("appId", Utils.getAppID());
            params.put("channel", Utils.getChannel());
            params.put("deviceId", Utils.getDeviceId());
            params.put("version", String.valueOf(Utils.getVersionCode()));
            params.put("apiVersion", String.valueOf(apiVersion));
            // The signature is computed last so it covers every field put above, including
            // apiVersion.
            params.put("signature", SignUtils.getSign(params, appSecret));
        }

        basePost(url, params, listener);
    }

    public static void post(String url, Map<String, Object> params, final PostListener listener) {
        String appSecret = "YOUR_APP_SECRET";
        post(url, params, listener, appSecret);
    }

    public static void postMeitu(String url, Map<String, Object> params, PostListener listener) {
        String appSecret = "YOUR_APP_SECRET";
        if (params != null) {
            params.put("signature", SignUtils.getSign(params, appSecret));
        }
        basePost(url, params, listener);
    }

    private static void basePost(String url, Map<String, Object> params, final PostListener listener) {
        JSONObject jsonObject = null;
        if (params == null)
            jsonObject = null;
        else
            jsonObject = new JSONObject(params);

        // Any URL containing "http" anywhere is kept as is; for example "user/login" becomes root
        // + "user/login".
        if(url.indexOf("http") == -1){
            url = root+url;
        }
        ZLog.log( "curl -X POST '"+url+"' -H 'accept: */*' -H 'Content-Type: application/json' -d '"+( jsonObject == null ? "{}" :jsonObject.toString())+"'");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonObject, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (listener != null)
                    listener.onSuccess(jsonObject);
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (listener != null) {
                            // With an HTTP response present, the listener gets that response
                            // object's toString(); otherwise it gets the error's localized
                            // message.
                            if (volleyError.networkResponse != null) {
                                listener.onError(volleyError.networkResponse.toString());
                            }
                            else {
                                listener.onError("VolleyError post " + volleyError.getLocalizedMessage());
                            }
                        }
                    }
                }
        );

        // One queue, made at the first request, serves every request.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(Utils.getContext());
        requestQueue.add(jsonObjectRequest);
    }
}
