package com.pelnefen.app.engine.interfaces;

import android.content.Context;
import android.content.Intent;

/**
 * A task another process runs for the mini app; false when it could not run.
 */
public interface ProcessTask {
    boolean processTask(Context context, Intent params);
}
