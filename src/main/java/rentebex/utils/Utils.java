package rentebex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import rentebex.activitys.web.WebViewActivity;
import rentebex.handler.ApiHandler;
import rentebex.listeners.PostListener;

/**
 * SDK helpers (issue 12's members; issue 11 owns this class and its other members).
 */
public class Utils {
	private static Context _context;

	public static void setContext(Context context) {
		_context = context;
	}

	/**
	 * The game's activity that the SDK was started on.
	 */
	public static Context getContext() {
		return _context;
	}

	/**
	 * Application meta-data value as text, or defaultValue when it is missing.
	 */
	public static String getMetaDataKey(String key, String defaultValue) {
		try {
			ApplicationInfo info = _context.getPackageManager().getApplicationInfo(_context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(key) != null) {
				return String.valueOf(info.metaData.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			ZLog.error("meta-data " + key + ": " + e);
		}
		return defaultValue;
	}

	public static String getMetaDataKey(String key) {
		return getMetaDataKey(key, null);
	}

	public static String getAppID() {
		return getMetaDataKey("KENG_APPID");
	}

	public static String getChannel() {
		return getMetaDataKey("KENG_CHANNEL", "");
	}

	public static String getDeviceId() {
		return Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static int getVersionCode() {
		try {
			return _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "NONE";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
	}

	public static boolean isDestroy(Activity activity) {
		return activity == null || activity.isFinishing() || activity.isDestroyed();
	}

	/**
	 * Leaves the game: finishes its activity.
	 */
	public static void close() {
		if (_context instanceof Activity) {
			((Activity) _context).finish();
		}
	}

	/**
	 * Asks root for its time ({"data": ms}); the anti-addiction dates then follow it.
	 */
	public static void getServerTime(final PostListener listener) {
		ApiHandler.post("kengsdk/api/getServerTime", new HashMap<String, Object>(), new PostListener() {
			@Override
			public void onSuccess(JSONObject data) {
				try {
					DateUtils.setServerTime(data.getLong("data"));
				} catch (JSONException e) {
					ZLog.error("服务器时间无效：" + data);
				}
				listener.onSuccess(data);
			}

			@Override
			public void onError(String errorData) {
				listener.onError(errorData);
			}
		});
	}

	/**
	 * Configs here are plain JSON: the text is returned as it is, no decoding.
	 */
	public static String decrypt(String content) {
		return content;
	}

	public static boolean cheakApp(String packageName) {
		try {
			_context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private static boolean start(Intent intent) {
		if (_context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
			return false;
		}
		if (!(_context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		_context.startActivity(intent);
		return true;
	}

	/**
	 * Opens the details page of appPackage in the store storePackage; false when nothing can.
	 */
	public static boolean openMoreGameAppStore(String appPackage, String storePackage) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage));
		intent.setPackage(storePackage);
		return start(intent);
	}

	/**
	 * Shows url in the SDK's web page; orientation -1 keeps the current one.
	 */
	public static void openWebView(String url, int orientation) {
		Intent intent = new Intent(_context, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("orientation", orientation);
		if (!(_context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		_context.startActivity(intent);
	}

	public static boolean cheakDeeplink(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		return !_context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	public static void openDeeplink(String url) {
		start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void showLongToast(String msg) {
		Toast.makeText(_context, msg, Toast.LENGTH_LONG).show();
	}
}
