package rentebex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import rentebex.activitys.web.WebViewActivity;
import rentebex.handler.ApiHandler;
import rentebex.listeners.PostListener;

/**
 * Context and settings of the game ad/pay SDK. The context is the game's activity, handed in by
 * the host through KengSDK.init (dialogs are built on it); settings are the host's manifest
 * meta-data.
 */
public class Utils {

    /**
     * Held statically. Most methods here dereference it, so setContext must come first.
     */
    private static Context _context;

    public static void setContext(Context context) {
        _context = context;
    }

    public static Context getContext() {
        return _context;
    }

    public static String getMetaDataKey(String key) {
        return getMetaDataKey(key, null);
    }

    /**
     * The application's meta-data value under key as text, or default_value when it is absent.
     */
    public static String getMetaDataKey(String key, String default_value) {
        try {
            // The meta-data is read again on each call; nothing is cached.
            ApplicationInfo info = _context.getPackageManager().getApplicationInfo(_context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            // A key whose value is null also falls back to default_value.
            if (data != null && data.get(key) != null) {
                // Non-text values come back as their text, e.g. an integer 123 becomes "123".
                return String.valueOf(data.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return default_value;
    }

    public static String getAppID() {
        // Null when the manifest has no KENG_APPID.
        return getMetaDataKey("KENG_APPID");
    }

    public static String getChannel() {
        return getMetaDataKey("KENG_CHANNEL");
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getVersionCode() {
        try {
            return _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * "WIFI", "MOBILE", another connection's type name, or "NONE" when offline.
     */
    public static String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both a missing service and no active network count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Upper-cased so callers can compare with "WIFI" and "MOBILE".
        return info.getTypeName().toUpperCase();
    }

    public static Boolean getIsLandScape() {
        return _context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isDestroy(Activity activity) {
        // Null counts as destroyed, so callers need no separate null check.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean foundClass(String className) {
        try {
            // The one-argument forName also initializes the class when it is found.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * No encrypted config ships and no cipher is known, so the text is handed back as it is; a
     * config that is not JSON then fails to parse in its reader.
     */
    public static String decrypt(String text) {
        return text;
    }

    /**
     * Leaves the game: finishes the game's activity.
     */
    public static void close() {
        // Only an activity context can be finished; with any other context nothing happens.
        if (_context instanceof Activity) {
            ((Activity) _context).finish();
        }
    }

    /**
     * Asks the SDK's API for the server time; the answer's "data" holds it in milliseconds. The
     * anti-addiction dates (DateUtils) then follow it.
     */
    public static void getServerTime(final PostListener listener) {
        ApiHandler.post("kengsdk/api/getServerTime", new HashMap<String, Object>(), new PostListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // Set before the answer is passed on, so the listener already sees dates based
                    // on server time.
                    DateUtils.setServerTime(jsonObject.getLong("data"));
                } catch (JSONException e) {
                    // A missing or non-numeric "data" keeps the old offset, and the listener is
                    // still told of success.
                    ZLog.error("服务器时间无效：" + jsonObject);
                }
                listener.onSuccess(jsonObject);
            }

            @Override
            public void onError(String err) {
                listener.onError(err);
            }
        });
    }

    /**
     * True when the package is installed.
     */
    public static boolean cheakApp(String pkgname) {
        try {
            _context.getPackageManager().getPackageInfo(pkgname, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the url in the SDK's web page; orientation -1 keeps the current one.
     */
    public static void openWebView(String url, int orientation) {
        Intent intent = new Intent(_context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("orientation", orientation);
        // NEW_TASK lets the start work from a non-activity context as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _context.startActivity(intent);
    }

    /**
     * Opens the details page of appPackage in the app store storePackage (AppStoreHandler passes
     * the store of the channel second); false when that store cannot show it.
     */
    public static boolean openMoreGameAppStore(String appPackage, String storePackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage));
        intent.setPackage(storePackage);
        // Checked first because startActivity would throw when no activity handles the intent.
        if (intent.resolveActivity(_context.getPackageManager()) == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _context.startActivity(intent);
        return true;
    }

    /**
     * True when an installed app handles the link.
     */
    public static boolean cheakDeeplink(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        return intent.resolveActivity(_context.getPackageManager()) != null;
    }

    public static void openDeeplink(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Nothing is checked here; without a handler for the link startActivity throws, so callers
        // should test with cheakDeeplink first.
        _context.startActivity(intent);
    }

    public static void showLongToast(String msg) {
        // Must be called on a thread with a Looper, such as the main thread.
        Toast.makeText(_context, msg, Toast.LENGTH_LONG).show();
    }
}
