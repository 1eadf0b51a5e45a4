/*
 * Runs the SDK's payment and app-store paths in Robolectric against a local KengPayServer. The
 * payment test sets the app meta-data and a Wi-Fi network and initializes KengSDK. It waits for
 * the pay-code product data, then places an order through PayApiHandler.client and checks what the
 * server recorded and what was saved locally. It then calls PayApiHandler.verify before and after
 * the server marks the order paid. The app-store test checks that AppStoreHandler.downloadApp
 * falls back to the SDK's web page or an error dialog with no store app installed, and opens the
 * store's details page once one is.
 */
package rentebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import rentebex.activitys.web.WebViewActivity;
import rentebex.baseframe.kengsdk.R;
import rentebex.config.PayCodeConfig;
import rentebex.core.KengSDK;
import rentebex.handler.AppStoreHandler;
import rentebex.handler.PayApiHandler;
import rentebex.handler.PayHandler;
import rentebex.handler.PayOrderIDHandler;
import rentebex.listeners.PayApiListener;
import rentebex.server.KengPayServer;
import rentebex.utils.SharedObject;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends KengTestBase {
	/**
	 * Written by the listener and polled by the test; each step sets answer back to null before a
	 * call so that await waits for that call's own reply.
	 */
	private String answer;
	private int code;

	private final PayApiListener listener = new PayApiListener() {
		@Override
		public void onCallBack(int c, String data) {
			code = c;
			answer = data;
		}

		@Override
		public void onError(int c, String msg) {
			// An error still sets answer, so await ends at once instead of timing out; parsing
			// "error ..." as JSON then fails the test.
			answer = "error " + msg;
		}
	};

	@Test
	public void orderIsSignedRecordedAndAnsweredUnpaid() throws Exception {
		// The secret given to the server must match this meta-data value, or the server could not
		// check the SDK's signature.
		setMeta("KENG_APPSECRET", "paysecret");
		setMeta("KENG_APPKEY", "key42");
		setMeta("KENG_CHANNEL", "xiaomi");
		KengPayServer pay = new KengPayServer("paysecret");
		setMeta("KENG_PAY_API", pay.url());
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		Field typeName = NetworkInfo.class.getDeclaredField("mTypeName"); // Robolectric leaves it null
		typeName.setAccessible(true);
		// The order's networkingWay is checked against this name below.
		typeName.set(wifi, "WIFI");
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		KengSDK.getInstance().init(activity);
		PayHandler.getInstance();
		PayCodeConfig.getPayCodeData();
		// Pay codes are fetched in the background, so the order is placed only once product 7 has
		// arrived.
		await(() -> PayHandler.getInstance().payCodes.getProductData(7) != null);

		PayApiHandler.client("order-1", 7, 0, true, listener);
		await(() -> answer != null);
		// payState 0 in the reply to a new order means it is not paid yet.
		assertEquals(0, new JSONObject(answer).getInt("payState"));
		JSONObject order = pay.order("order-1");
		assertEquals("钻石", order.getString("commodityName"));
		assertEquals("6.0", order.getString("money"));
		assertEquals("WIFI", order.getString("networkingWay"));
		// The order id is kept locally under PayOrderIDHandler.KEY, which is how it can be
		// verified later.
		assertTrue(SharedObject.getString(PayOrderIDHandler.KEY).contains("order-1"));

		answer = null;
		PayApiHandler.verify("order-1", listener);
		await(() -> answer != null);
		// Code 1 from verify means the server has the order but not the payment; after markPaid
		// the same call gives 0.
		assertEquals(1, code); // unpaid

		pay.markPaid("order-1");
		answer = null;
		PayApiHandler.verify("order-1", listener);
		await(() -> answer != null);
		assertEquals(0, code);
		pay.stop();
	}

	@Test
	public void appStoreOpensTheStoreOrTheBrowser() throws Exception {
		setMeta("KENG_CHANNEL", "xiaomi");
		// The channel meta-data is set before the handler is built; with channel xiaomi the test
		// expects the Xiaomi market package below.
		AppStoreHandler store = new AppStoreHandler("kengappstore.config");

		// store not installed: the download page opens in the SDK's web page
		store.downloadApp("com.some.game", "http://127.0.0.1/game.apk");
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://127.0.0.1/game.apk", web.getStringExtra("url"));

		// With no store and no download URL there is nowhere to go, so only a failure dialog is
		// shown.
		store.downloadApp("com.some.game", null);
		assertEquals("下载失败", text(dialog(), R.id.title));

		PackageInfo market = new PackageInfo();
		market.packageName = "com.xiaomi.market";
		shadowOf(activity.getPackageManager()).installPackage(market);
		Intent details = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.some.game")).setPackage("com.xiaomi.market");
		// Installing the package alone is not enough: the package manager must also resolve the
		// details intent to it.
		handles(details, "com.xiaomi.market");
		store.downloadApp("com.some.game", null);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertNotNull(opened);
		assertEquals("com.xiaomi.market", opened.getPackage());
		assertEquals("market://details?id=com.some.game", opened.getDataString());
	}
}
