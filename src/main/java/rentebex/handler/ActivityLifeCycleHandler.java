/*
 * A lazily created singleton that holds an ordered list of modules with no duplicates. Each
 * forward method calls the matching method on every module, in the order they were registered.
 */
package rentebex.handler;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import rentebex.interfaces.ActivityLifeCycle;

/**
 * The game calls these from its activity's own lifecycle methods; each event goes to every
 * registered module.
 */
public class ActivityLifeCycleHandler {

    private static ActivityLifeCycleHandler _instance;
    private List<ActivityLifeCycle> _lifeCycles = new ArrayList<ActivityLifeCycle>();

    public static ActivityLifeCycleHandler getInstance() {
        if (_instance == null) {
            _instance = new ActivityLifeCycleHandler();
        }
        return _instance;
    }

    public void addActivityLifeCycle(ActivityLifeCycle lifeCycle) {
        // contains uses equals, so a module registered twice is still called only once per event.
        if (!_lifeCycles.contains(lifeCycle)) {
            _lifeCycles.add(lifeCycle);
        }
    }

    public void onCreate(Activity activity) {
        // Iterates over a copy, so a module that registers another one during the callback does
        // not break the loop. The new module receives only later events.
        for (ActivityLifeCycle item : new ArrayList<ActivityLifeCycle>(_lifeCycles)) {
            item.onCreate(activity);
        }
    }

    public void onResume(Activity activity) {
        for (ActivityLifeCycle item : new ArrayList<ActivityLifeCycle>(_lifeCycles)) {
            item.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        for (ActivityLifeCycle item : new ArrayList<ActivityLifeCycle>(_lifeCycles)) {
            item.onPause(activity);
        }
    }

    public void onDestroy(Activity activity) {
        for (ActivityLifeCycle item : new ArrayList<ActivityLifeCycle>(_lifeCycles)) {
            item.onDestroy(activity);
        }
    }
}
