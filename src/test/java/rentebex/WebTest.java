/*
 * Opens the SDK's web page through Utils.openWebView and drives its web view client and chrome
 * client by hand. It checks that links load in place, that custom schemes open another app or show
 * a toast, that the progress bar follows loading, and that a load error closes the page.
 */
package rentebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import rentebex.activitys.web.WebViewActivity;
import rentebex.activitys.web.ZWebViewClient;
import rentebex.baseframe.kengsdk.R;
import rentebex.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class WebTest extends KengTestBase {

	@Test
	public void webPageLoadsLinksOpensDeeplinksAndShowsProgress() {
		Utils.openWebView("http://127.0.0.1/news.html", -1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// openWebView only starts an intent; the page is built from that intent so its views can
		// be checked.
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.v_a_e_web);
		assertEquals("http://127.0.0.1/news.html", shadowOf(web).getLastLoadedUrl());

		ZWebViewClient client = (ZWebViewClient) shadowOf(web).getWebViewClient();
		// An http link returns true and is loaded in the same web view.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/next.html"));
		assertEquals("http://127.0.0.1/next.html", shadowOf(web).getLastLoadedUrl());

		// No app handles this scheme yet, so the user only gets a toast.
		client.shouldOverrideUrlLoading(web, "mygame://open?id=3");
		assertEquals("该应用暂不支持下载", ShadowToast.getTextOfLatestToast());
		Intent deeplink = new Intent(Intent.ACTION_VIEW, Uri.parse("mygame://open?id=3"));
		// Once an app resolves the deeplink, the same URL starts that app's activity.
		handles(deeplink, "com.my.game");
		client.shouldOverrideUrlLoading(web, "mygame://open?id=3");
		assertEquals("mygame://open?id=3", shadowOf(activity).getNextStartedActivity().getDataString());

		ProgressBar bar = (ProgressBar) page.findViewById(R.id.v_a_e_progressBar);
		// Below 100 the bar shows the progress; at 100 it is hidden.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 30);
		assertEquals(30, bar.getProgress());
		assertEquals(View.VISIBLE, bar.getVisibility());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, bar.getVisibility());

		// A load error finishes the page instead of showing an error in it.
		client.onReceivedError(web, -2, "net error", "http://127.0.0.1/next.html");
		assertTrue(page.isFinishing());
	}
}
