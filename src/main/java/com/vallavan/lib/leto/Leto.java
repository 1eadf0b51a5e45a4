package com.vallavan.lib.leto;

import android.app.Activity;
import android.content.Context;

import com.galrenex.leto.game.base.LetoEvents;
import com.galrenex.leto.game.base.LetoScene;
import com.galrenex.leto.game.base.bean.GameModel;
import com.pelnefen.app.LetoApp;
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

    /**
     * This is static: one callback serves the whole process.
     */
    private static ExitCallBack exitCallBack;

    public static ExitCallBack getExitCallBack() {
        return exitCallBack;
    }

    public static void showExit(Activity activity) {
        // With no callback set, this does nothing.
        if (exitCallBack != null) {
            exitCallBack.show(activity, LetoEvents.getExitListener());
        }
    }

    /**
     * Opens the mini game with the given id in the runtime, from the app srcAppId (may be empty), for
     * the given scene; the runtime finds the game's package by its id.
     */
    public static void jumpMiniGameWithAppId(Context context, String srcAppId, String appId, LetoScene scene) {
        GameModel gameModel = new GameModel();
        // Only the id and scene are set; the runtime finds the rest by the id.
        gameModel.setId(appId);
        gameModel.setScene(scene);
        LetoApp.startMiniApp(context, gameModel, null, srcAppId);
    }
}
