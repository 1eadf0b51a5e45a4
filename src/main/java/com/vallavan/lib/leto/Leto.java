package com.vallavan.lib.leto;

import android.app.Activity;

import com.galrenex.leto.game.base.LetoEvents;
import com.galrenex.leto.game.base.listener.IExitListener;

/**
 * The host's hooks into the SDK's screens.
 */
public class Leto {
    /**
     * The host's own exit prompt; it answers the given listener.
     */
    public interface ExitCallBack {
        void show(Activity activity, IExitListener listener);
    }

    private static ExitCallBack exitCallBack;

    public static ExitCallBack getExitCallBack() {
        return exitCallBack;
    }

    public static void showExit(Activity activity) {
        if (exitCallBack != null) {
            exitCallBack.show(activity, LetoEvents.getExitListener());
        }
    }
}
