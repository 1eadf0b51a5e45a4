package com.pelnefen.app.engine.process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the work an activity result hands over (copying, compressing the chosen files) on one
 * worker thread, in order.
 */
public class ActivityResultDispatcher {
    private static final ActivityResultDispatcher instance = new ActivityResultDispatcher();
    /**
     * One thread, so tasks run one at a time in registration order; a slow task delays the rest.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ActivityResultDispatcher getInstance() {
        return instance;
    }

    public void register(Runnable task) {
        // Null is ignored.
        if (task != null) {
            executor.execute(task);
        }
    }
}
