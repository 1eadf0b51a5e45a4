package rentebex.core;

import android.app.Activity;

import rentebex.handler.AndroidNotchHandler;
import rentebex.handler.ApiHandler;
import rentebex.handler.DialogHandler;
import rentebex.handler.PayApiHandler;
import rentebex.utils.ShareManager;
import rentebex.utils.SharedObject;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

/**
 * Entry of the game ad/pay SDK (issue 12's members; issue 11 owns this class and its other members).
 */
public class KengSDK {
	private static KengSDK _instance;

	public static KengSDK getInstance() {
		if (_instance == null) {
			_instance = new KengSDK();
		}
		return _instance;
	}

	/**
	 * Starts the SDK on the game's activity: context, server addresses (meta-data KENG_API_ROOT and
	 * KENG_PAY_API), stored data, dialogs and notch.
	 */
	public void init(Activity activity) {
		Utils.setContext(activity);
		ApiHandler.root = Utils.getMetaDataKey("KENG_API_ROOT", ApiHandler.root);
		PayApiHandler.API = Utils.getMetaDataKey("KENG_PAY_API", PayApiHandler.API);
		SharedObject.init(activity);
		ShareManager.init(activity);
		DialogHandler.initAppliction();
		AndroidNotchHandler.notch(activity);
	}

	/**
	 * Online parameters are loaded by issue 11's part; until then the default answers.
	 */
	public String getOnlineData(String key, String defaultValue) {
		return defaultValue;
	}

	/**
	 * Third-party login (USE_THIRD_PARTY_LOGIN) belongs to issue 11's plugins.
	 */
	public void login() {
		ZLog.warring("KengSDK.login: no login plugin");
	}
}
