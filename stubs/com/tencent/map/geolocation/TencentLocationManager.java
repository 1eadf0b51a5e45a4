// Stand-in for Tencent location's TencentLocationManager (not served; a device's positioning).
// The position comes from the setting "tencent.location" (a system property, "latitude,longitude");
// when it is missing or unreadable each request fails through the listener with error 1.
// Answers are posted to the given looper (or the caller's), updates repeat at the request's interval.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TencentLocationManager {
    public static final String LOCATION_SETTING = "tencent.location";
    private static TencentLocationManager instance;
    private final List<TencentLocationListener> listeners = new ArrayList<>();
    private int coordinateType = 0;
    private TencentLocation lastKnown;

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    public int getCoordinateType() {
        return coordinateType;
    }

    /**
     * The type is only stored here, and answer() reports the parsed coordinates unchanged, unlike
     * the Tencent SDK, which gives positions in the chosen coordinate system.
     */
    public void setCoordinateType(int coordinateType) {
        this.coordinateType = coordinateType;
    }

    public TencentLocation getLastKnownLocation() {
        return lastKnown;
    }

    /**
     * This stub never reads the request argument, unlike the Tencent SDK, which applies the
     * request's settings.
     */
    public int requestSingleFreshLocation(TencentLocationRequest request, final TencentLocationListener listener, Looper looper) {
        handler(looper).post(new Runnable() {
            @Override
            public void run() {
                answer(listener);
            }
        });
        return 0;
    }

    public int requestLocationUpdates(final TencentLocationRequest request, final TencentLocationListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
        final Handler handler = handler(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (registered(listener)) {
                    answer(listener);
                    if (registered(listener)) {
                        handler.postDelayed(this, request.getInterval());
                    }
                }
            }
        });
        return 0;
    }

    /**
     * Stops the updates of listener, or of all listeners when it is null.
     */
    public void removeUpdates(TencentLocationListener listener) {
        synchronized (listeners) {
            if (listener == null) {
                listeners.clear();
            } else {
                listeners.remove(listener);
            }
        }
    }

    private boolean registered(TencentLocationListener listener) {
        synchronized (listeners) {
            return listeners.contains(listener);
        }
    }

    private static Handler handler(Looper looper) {
        if (looper == null) {
            looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        }
        return new Handler(looper);
    }

    private void answer(TencentLocationListener listener) {
        String setting = System.getProperty(LOCATION_SETTING);
        try {
            String[] parts = setting.split(",");
            TencentLocation location = new TencentLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
            lastKnown = location;
            listener.onLocationChanged(location, 0, "OK");
        } catch (RuntimeException e) {
            listener.onLocationChanged(new TencentLocation(0, 0), 1, "no location: " + setting);
        }
    }
}
