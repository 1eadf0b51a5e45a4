package rentebex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import rentebex.core.KengSDK;
import rentebex.stub.KengApiServer;

/** Starts the SDK on an activity, with ApiHandler.root pointed at a local stand-in. */
public abstract class KengTestBase {
	protected static final String SECRET = "YOUR_APP_SECRET";
	protected Activity activity;
	protected KengApiServer api;

	@Before
	public void startSdk() throws Exception {
		api = new KengApiServer(SECRET);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		setMeta("KENG_API_ROOT", api.url());
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		KengSDK.getInstance().init(activity);
	}

	@After
	public void stopServer() {
		api.stop();
	}

	protected void setMeta(String key, String value) {
		Bundle meta = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
		if (meta == null) {
			meta = new Bundle();
			shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = meta;
		}
		meta.putString(key, value);
	}

	/** Runs the main looper (where Volley delivers) until done, at most 10 s. */
	protected static void await(BooleanSupplier done) throws InterruptedException {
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
		shadowOf(Looper.getMainLooper()).idle();
	}
}
