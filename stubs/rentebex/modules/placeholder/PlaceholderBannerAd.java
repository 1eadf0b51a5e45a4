package rentebex.modules.placeholder;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import rentebex.config.PublicizesPlatformConfig;
import rentebex.handler.PublicizesHandler;
import rentebex.listeners.AdListener;
import rentebex.modules.BannerAd;
import rentebex.modules.FlowAd;
import rentebex.utils.Utils;

/**
 * Stand-in for an ad service's banner (and feed) ad module (platform "placeholder" in the ad
 * config). It loads when the platform's "bannerId" setting is set and fails through the listener
 * when it is empty; it shows a plain placeholder strip at the bottom of the game, tapping it is a
 * click.
 */
public class PlaceholderBannerAd extends BannerAd implements FlowAd {
    private AdListener _listener;
    private boolean _loaded;
    private TextView _view;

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
        String id = platform == null ? null : platform.getValue("bannerId");
        _loaded = id != null && !id.isEmpty();
        if (!_loaded) {
            _listener.onError(1001, "bannerId is empty");
        }
    }

    @Override
    public void onShow() {
        if (!_loaded) {
            _listener.onError(1002, "no ad loaded");
            return;
        }
        if (_view != null) {
            return;
        }
        Activity activity = (Activity) Utils.getContext();
        _view = new TextView(activity);
        _view.setText("横幅广告");
        _view.setTextColor(Color.WHITE);
        _view.setBackgroundColor(Color.rgb(46, 125, 50));
        _view.setGravity(Gravity.CENTER);
        _view.setOnClickListener(v -> _listener.onClick());
        activity.addContentView(_view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 150, Gravity.BOTTOM));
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
    }
}
