package com.vallavan.lib.leto.mgc.coin;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * A view floating over a game's activity, following the activity's life.
 */
public abstract class BaseFloat {
    public abstract void onResume();

    public abstract void onPause();

    /**
     * Lets the float place itself again after a rotation or size change of the activity.
     */
    public abstract void onConfigurationChanged(Activity activity, Configuration newConfig);

    public abstract void onTouch();

    public abstract void destroy();
}
