/*
 * Keeps the host app's hooks for game events in static fields: a custom login UI, an exit
 * listener, played-duration listeners and a third-party coin source. Values are shared by the
 * whole process. Each setter replaces the previous value, and the getters return null until it is
 * set.
 */
package com.galrenex.leto.game.base;

import android.content.Context;

import com.galrenex.leto.game.base.listener.ILoginListener;

import com.galrenex.leto.game.base.listener.IExitListener;
import com.galrenex.leto.game.base.listener.ILetoPlayedDurationListener;
import com.galrenex.leto.game.base.mgc.thirdparty.IMintage;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's listeners for game events.
 */
public class LetoEvents {
    private static IExitListener exitListener;
    /**
     * This list is never null and is shared by the whole process; the getter hands out the list
     * itself, so callers register listeners by adding to it.
     */
    private static final List<ILetoPlayedDurationListener> playedDurationListeners = new ArrayList<>();
    private static IMintage thirdpartyMintage;

    /**
     * The host's own login UI; it tells the listener how the user's login ended.
     */
    public interface ILetoCustomLogin {
        void show(Context context, ILoginListener listener);
    }

    private static ILetoCustomLogin loginCallBack;

    public static void setLoginCallBack(ILetoCustomLogin callBack) {
        loginCallBack = callBack;
    }

    public static ILetoCustomLogin getLoginCallBack() {
        return loginCallBack;
    }

    /**
     * Passes both arguments straight to the callback set with setLoginCallBack, so that callback
     * must be set before this is called.
     */
    public static void showCustomLogin(Context context, ILoginListener listener) {
        loginCallBack.show(context, listener);
    }

    public static void setExitListener(IExitListener listener) {
        exitListener = listener;
    }

    public static IExitListener getExitListener() {
        return exitListener;
    }

    public static List<ILetoPlayedDurationListener> getLetoPlayedDurationListeners() {
        return playedDurationListeners;
    }

    /** The host's coin system, used instead of the server when MGCSharedModel.thirdpartyCoin is set. */
    public static void setThirdpartyMintage(IMintage mintage) {
        thirdpartyMintage = mintage;
    }

    public static IMintage getThirdpartyMintage() {
        return thirdpartyMintage;
    }
}
