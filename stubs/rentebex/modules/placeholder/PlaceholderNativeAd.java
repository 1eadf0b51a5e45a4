package rentebex.modules.placeholder;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import rentebex.listeners.AdListener;
import rentebex.modules.NativeGameAd;
import rentebex.utils.Utils;

/**
 * Stand-in for an ad service's native big-banner module (named by the NATIVEAD_CLASSID
 * meta-data). It loads when the NATIVEAD_ID meta-data is set and fails through the listener when
 * it is not; it shows a plain placeholder panel at the bottom of the game, tapping it is a click.
 */
public class PlaceholderNativeAd extends NativeGameAd {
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
        String id = Utils.getMetaDataKey("NATIVEAD_ID");
        _loaded = id != null && !id.isEmpty();
        if (!_loaded) {
            _listener.onError(1001, "NATIVEAD_ID is empty");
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
        _view.setText("原生广告");
        _view.setTextColor(Color.BLACK);
        _view.setBackgroundColor(Color.rgb(255, 213, 79));
        _view.setGravity(Gravity.CENTER);
        _view.setOnClickListener(v -> _listener.onClick());
        activity.addContentView(_view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 400, Gravity.BOTTOM));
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
