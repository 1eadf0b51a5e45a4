/*
 * Each successful load serves one show: onShow clears the loaded flag before building the overlay,
 * and onClose, after removing the overlay and telling the listener, calls onLoad again, so the
 * next show finds either a new ad or an error.
 */
package rentebex.modules.placeholder;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import rentebex.config.PublicizesPlatformConfig;
import rentebex.handler.PublicizesHandler;
import rentebex.listeners.AdListener;
import rentebex.modules.InterstitialAd;
import rentebex.utils.Utils;

/**
 * Stand-in for an ad service's interstitial ad module (platform "placeholder" in the ad config).
 * It loads when the platform's "interstitialId" setting is set and fails through the listener
 * when it is empty; it shows a plain placeholder over the game: tapping it is a click, its
 * "关闭" button closes it.
 */
public class PlaceholderInterstitialAd extends InterstitialAd {
    private AdListener _listener;
    private boolean _loaded;
    private View _view;

    @Override
    public void onInit(AdListener listener) {
        _listener = listener;
        onLoad();
    }

    @Override
    public boolean isLoaded() {
        return _loaded;
    }

    @Override
    public void onLoad() {
        _listener.onDataResuest();
        PublicizesPlatformConfig platform = PublicizesHandler.getInstance().plans.getPubliceizesPlatformConfig("placeholder");
        String id = platform == null ? null : platform.getValue("interstitialId");
        _loaded = id != null && !id.isEmpty();
        if (!_loaded) {
            _listener.onError(1001, "interstitialId is empty");
        }
    }

    @Override
    public void onShow() {
        if (!_loaded) {
            _listener.onError(1002, "no ad loaded");
            return;
        }
        _loaded = false;
        Activity activity = (Activity) Utils.getContext();
        FrameLayout box = new FrameLayout(activity);
        box.setBackgroundColor(Color.rgb(55, 71, 79));
        TextView ad = new TextView(activity);
        ad.setText("插屏广告");
        ad.setTextColor(Color.WHITE);
        ad.setGravity(Gravity.CENTER);
        ad.setOnClickListener(v -> _listener.onClick());
        box.addView(ad, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.rgb(198, 40, 40));
        close.setOnClickListener(v -> onClose());
        box.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        activity.addContentView(box, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        _view = box;
        _listener.onShow();
    }

    @Override
    public void onClose() {
        if (_view == null) {
            return;
        }
        ((ViewGroup) _view.getParent()).removeView(_view);
        _view = null;
        _listener.onClose();
        onLoad();
    }
}
