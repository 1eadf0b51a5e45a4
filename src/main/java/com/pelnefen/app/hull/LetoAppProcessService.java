package com.pelnefen.app.hull;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Declared in each mini-app process; AppActivityManager.startProcess starts it to bring the
 * process up before a mini app is opened there.
 */
public class LetoAppProcessService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound: a bind gets no interface.
        return null;
    }
}
