package rentebex.interfaces;

import android.app.Activity;

/**
 * The game activity's lifecycle, handed on by ActivityLifeCycleHandler to the modules that need
 * it.
 */
public interface ActivityLifeCycle {
    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    /**
     * The last call for this activity. It is being destroyed and should not be used afterwards.
     */
    void onDestroy(Activity activity);
}
