/*
 * Base for the rentebex tests. Before each test it starts a KengApiServer holding three products
 * and online data, builds an activity, points the SDK at the server through KENG_API_ROOT
 * meta-data, sets ANDROID_ID, and only then initializes KengSDK. Helpers read what the server
 * received, register fake installed handlers, set meta-data, wait on main-looper work, and read or
 * click views in the latest dialog. stopServer stops the server after each test.
 */
package rentebex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import rentebex.core.KengSDK;
import rentebex.server.KengApiServer;

/** Starts the SDK on an activity, with ApiHandler.root pointed at a local stand-in. */
public abstract class KengTestBase {
	protected Activity activity;
	protected KengApiServer api;

	@Before
	public void startSdk() throws Exception {
		// Products keyed 7, 30 and 60 are priced 6, 30 and 60; the online data sets
		// ADDICTION_NOT_USE.
		api = new KengApiServer(new JSONArray("[{\"productKey\":\"7\",\"productName\":\"钻石\",\"productPrice\":6},"
				+ "{\"productKey\":\"30\",\"productName\":\"小礼包\",\"productPrice\":30},{\"productKey\":\"60\",\"productName\":\"大礼包\",\"productPrice\":60}]"),
				new JSONObject("{\"ADDICTION_NOT_USE\":\"unuse\"}"));
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		setMeta("KENG_API_ROOT", api.root());
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		KengSDK.getInstance().init(activity);
	}

	@After
	public void stopServer() {
		api.stop();
	}

	/** Body of the last post to path that reached the stand-in. */
	protected JSONObject posted(String path) throws Exception {
		// Entries are "path body"; the loop keeps the last match and returns null when there is
		// none.
		JSONObject body = null;
		for (String r : api.received()) {
			if (r.startsWith(path + " ")) {
				// Skips the path and its trailing space to parse the JSON body.
				body = new JSONObject(r.substring(path.length() + 1));
			}
		}
		return body;
	}

	/** An installed activity of pkg that handles intent. */
	protected void handles(Intent intent, String pkg) {
		// Makes package manager queries for intent resolve to pkg's .Main activity.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = pkg;
		info.activityInfo.name = pkg + ".Main";
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = pkg;
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	protected void setMeta(String key, String value) {
		// Writes into the package info held by Robolectric's package manager, so later meta-data
		// reads see the value; a Bundle is created when the app has none.
		Bundle meta = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
		if (meta == null) {
			meta = new Bundle();
			shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = meta;
		}
		meta.putString(key, value);
	}

	/** Runs the main looper (where Volley delivers) until done, at most 10 s. */
	protected static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 500 rounds of idle plus a 20 ms sleep, about 10 s, which gives network threads
		// time to post replies; a final idle and check throws when the condition is still false.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		if (!done.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	protected static void click(Dialog d, int id) {
		View v = d.findViewById(id);
		v.performClick();
		// Idling after the click runs the work the click handler posted before the test reads the
		// result.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
