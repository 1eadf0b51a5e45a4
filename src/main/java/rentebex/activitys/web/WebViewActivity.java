/*
 * Web page activity. It reads the url and an optional screen orientation from the intent, turns on
 * JavaScript, and loads the page through the package's own WebView and Chrome clients.
 */
package rentebex.activitys.web;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import rentebex.baseframe.kengsdk.R;

/**
 * The SDK's web page (Utils.openWebView): extra "url", and "orientation" (-1 keeps the current one).
 */
public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int orientation = getIntent().getIntExtra("orientation", -1);
		if (orientation != -1) {
			setRequestedOrientation(orientation);
		}
		setContentView(R.layout.rentebex_web_view);
		WebView web = (WebView) findViewById(R.id.v_a_e_web);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new ZWebViewClient(this));
		// Both clients are set before loadUrl, so they handle the first load as well as any later
		// navigation.
		web.setWebChromeClient(new ZWebChromeClient(this));
		web.loadUrl(getIntent().getStringExtra("url"));
	}
}
