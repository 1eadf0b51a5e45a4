/*
 * Mirrors a WebView's page-load progress in the hosting activity's progress bar, showing the bar
 * while loading and hiding it once progress reaches 100.
 */
package rentebex.activitys.web;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import rentebex.baseframe.kengsdk.R;
import rentebex.utils.ZLog;

public class ZWebChromeClient extends WebChromeClient {

    private Activity _activity;

    private ProgressBar progress;
    public ZWebChromeClient(Activity activity) {
        this._activity = activity;
        if (this._activity != null) {
            // The bar is looked up once, here, so the activity's layout must already be set; if
            // the view is absent, progress stays null and every later update is skipped.
            progress = (ProgressBar) this._activity.findViewById(R.id.v_a_e_progressBar);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (null == progress) {
            return;
        }
        progress.setProgress(newProgress);
        if (newProgress == 100) {
            progress.setVisibility(View.GONE);
        } else {
            progress.setVisibility(View.VISIBLE);
        }
        ZLog.log("WebView onProgress " + newProgress);

    }
}
