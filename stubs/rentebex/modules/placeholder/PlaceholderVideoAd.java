package rentebex.modules.placeholder;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import rentebex.config.PublicizesPlatformConfig;
import rentebex.handler.PublicizesHandler;
import rentebex.interfaces.ActivityLifeCycle;
import rentebex.listeners.VideoAdListener;
import rentebex.modules.VideoAd;
import rentebex.utils.Utils;

/**
 * Stand-in for an ad service's rewarded video module (platform "placeholder" in the ad config).
 * It loads when the platform's "videoId" setting is set and fails through the listener when it
 * is empty; it shows a plain placeholder over the game instead of a video: tapping it plays it to
 * the end (reward), closing it before that, or the game's activity being destroyed, skips it.
 */
public class PlaceholderVideoAd extends VideoAd implements ActivityLifeCycle {
    private VideoAdListener _listener;
    private boolean _loaded;
    private TextView _view;

    @Override
    public void onInit(VideoAdListener listener) {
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
        String id = platform == null ? null : platform.getValue("videoId");
        _loaded = id != null && !id.isEmpty();
        if (!_loaded) {
            _listener.onError(1001, "videoId is empty");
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
        _view = new TextView(activity);
        _view.setText("激励视频广告");
        _view.setTextColor(Color.WHITE);
        _view.setBackgroundColor(Color.rgb(21, 101, 192));
        _view.setGravity(Gravity.CENTER);
        _view.setOnClickListener(v -> finish(true));
        activity.addContentView(_view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        _listener.onShow();
    }

    @Override
    public void onClose() {
        finish(false);
    }

    private void finish(boolean watched) {
        if (_view == null) {
            return;
        }
        ((ViewGroup) _view.getParent()).removeView(_view);
        _view = null;
        if (watched) {
            _listener.onReward();
        } else {
            _listener.onChannel();
        }
        onLoad();
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
        finish(false);
    }
}
