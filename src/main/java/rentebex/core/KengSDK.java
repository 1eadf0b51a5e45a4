package rentebex.core;

import android.app.Activity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rentebex.config.PayConfig;
import rentebex.config.PluginConfig;
import rentebex.data.UserData;
import rentebex.factorys.ApplicationInitFactory;
import rentebex.factorys.PayFactory;
import rentebex.factorys.PluginFactory;
import rentebex.handler.AndroidNotchHandler;
import rentebex.handler.ApiHandler;
import rentebex.handler.DialogHandler;
import rentebex.handler.PayApiHandler;
import rentebex.handler.PublicizesHandler;
import rentebex.listeners.PostListener;
import rentebex.nativesdk.NativeADSDK;
import rentebex.utils.ShareManager;
import rentebex.utils.SharedObject;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

/**
 * Entry of the game ad/pay SDK: the host hands in the game's activity, and the online settings
 * (the API's "kengsdk/api/getOnlineData" answer) are kept here.
 */
public class KengSDK {

    private static KengSDK _instance;
    private Map<String, String> _onlineData = new HashMap<String, String>();

    public static KengSDK getInstance() {
        if (_instance == null) {
            _instance = new KengSDK();
        }
        return _instance;
    }

    /**
     * Called by the host with the game's activity before any other SDK call (the game's ad
     * listeners in KengSDKEvents are set before it): server addresses (meta-data KENG_API_ROOT and
     * KENG_PAY_API), stored data, dialogs, notch, the ads read from their configs, pay and plugin SDKs
     * and online settings.
     */
    public void init(Activity activity) {
        // Must come first, because the configs read below open their assets through
        // Utils.getContext().
        Utils.setContext(activity);
        // The current address is passed as the default, so it stays when the meta-data key is
        // absent.
        ApiHandler.root = Utils.getMetaDataKey("KENG_API_ROOT", ApiHandler.root);
        PayApiHandler.API = Utils.getMetaDataKey("KENG_PAY_API", PayApiHandler.API);
        SharedObject.init(activity);
        ShareManager.init(activity);
        DialogHandler.initAppliction();
        AndroidNotchHandler.notch(activity);
        PublicizesHandler.getInstance().init("kengad.config", "kengplans.config");
        NativeADSDK.init();
        PayConfig pay = new PayConfig("kengpayment.config");
        PluginConfig plugin = new PluginConfig("kengplugin.config");
        // The pay and plugin SDKs are made before the init classes; all come from the same two
        // configs.
        PayFactory.init(pay);
        PluginFactory.init(plugin);
        ApplicationInitFactory.init(pay, plugin);
        // Until an answer arrives, getOnlineData returns the defaults.
        loadOnlineData();
    }

    /**
     * Fetches the online settings; on an error the ones held stay.
     */
    public void loadOnlineData() {
        ApiHandler.post("kengsdk/api/getOnlineData", new HashMap<String, Object>(), new PostListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // Only code 0 is taken; any other code leaves the held settings as they are.
                    if (jsonObject.getInt("code") == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        Iterator<String> keys = data.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // Keys are added or replaced, never removed.
                            _onlineData.put(key, data.getString(key));
                        }
                    }
                } catch (JSONException e) {
                    // Keys stored before the bad value stay updated.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String err) {
                ZLog.error("在线参数获取错误:" + err);
            }
        });
    }

    public String getOnlineData(String key, String default_value) {
        String value = _onlineData.get(key);
        // Only a missing key gives default_value; an empty string is returned as it is.
        return value == null ? default_value : value;
    }

    /**
     * The app is under store review when the online setting IN_REVIEW is "use".
     */
    public Boolean isInReview() {
        // Before the settings arrive, the default "unuse" makes this false.
        return "use".equals(getOnlineData("IN_REVIEW", "unuse"));
    }

    /**
     * Third-party login. No third-party login service is linked into this build, so the login
     * fails at once through UserData's listener.
     */
    public void login() {
        ZLog.error("无第三方登录");
        UserData.init(null);
    }
}
