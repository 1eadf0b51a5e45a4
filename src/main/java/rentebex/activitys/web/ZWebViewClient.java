/*
 * Decides where WebView navigation goes and reacts to load failures. URLs starting with "http"
 * load in the same view. Any other scheme is opened as a deeplink if Utils accepts it, or else a
 * toast is shown. A page error finishes the hosting activity.
 */
package rentebex.activitys.web;

import android.app.Activity;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import rentebex.utils.Utils;
import rentebex.utils.ZLog;

public class ZWebViewClient extends WebViewClient {

    private Activity _activity;

    public ZWebViewClient(Activity activity) {
        this._activity = activity;
    }

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		ZLog.log("跳转处理：" + url);
		// The check is whether the URL starts with "http", so "https" links also take the web
		// branch.
		if (url.indexOf("http") != 0) {
			if (Utils.cheakDeeplink(url)) {
				Utils.openDeeplink(url);
			} else {
				Utils.showLongToast("该应用暂不支持下载");
			}

		} else {
			view.loadUrl(url);
		}
		// Returning true stops the WebView from navigating on its own; web URLs are loaded again
		// here through loadUrl.
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		ZLog.warring("网页加载失败:" + failingUrl + "," + description + "," + errorCode);
		if(_activity != null)
            _activity.finish();
	}

	@Override
	public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
		ZLog.warring("ssl证书无效:" + error);
		// The base WebViewClient cancels the load on an SSL error, so invalid certificates stop
		// the page.
		super.onReceivedSslError(view, handler, error);
	}
}
