/*
 * Fetches device locations through the Tencent location SDK and hands each result to a
 * LocationCallback. A process-wide singleton keeps the time of the last successful fix. Both fetch
 * paths can skip the SDK request and return the SDK's last known location. They do this only when
 * the requested coordinate type matches the manager's current one and that time is under 60
 * seconds old. getFreshLocation asks for a single fix delivered on the main looper.
 * getLocationUpdate starts periodic updates and stops them after the first result, and only that
 * path refreshes the timestamp.
 */
package com.pelnefen.app.engine.location;

import android.content.Context;
import android.os.Looper;

import com.galrenex.leto.game.base.trace.LetoTrace;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

public class LocationHelper {
    private static final String TAG = "LocationHelper";
    /**
     * Volatile so that the double-checked lazy creation in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile LocationHelper instance = null;
    /**
     * Starts at 0, so the first call finds now minus 0 far above 60000 and always makes a real
     * request.
     */
    private long lastLocationTime = 0;

    private LocationHelper() {
    }

    public static LocationHelper getInstance() {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper();
                }
            }
        }
        return instance;
    }

    public void stopLocation(Context context) {
        // Passes null rather than a specific listener.
        TencentLocationManager.getInstance(context).removeUpdates(null);
    }

    public void getFreshLocation(final Context context, String coord, final LocationCallback callback) {
        TencentLocationManager locationManager = TencentLocationManager.getInstance(context);
        int currentCoordinateType = locationManager.getCoordinateType();
        // A null or unrecognised coord keeps the default 0, the same as "wgs84".
        int targetCoordinateType = 0;
        if ("wgs84".equalsIgnoreCase(coord)) {
            targetCoordinateType = 0;
        } else if ("gcj02".equalsIgnoreCase(coord)) {
            targetCoordinateType = 1;
        }
        // A cached fix is offered only when no coordinate type change is needed, since the manager
        // must be switched before a new request anyway.
        if (currentCoordinateType == targetCoordinateType) {
            long now = System.currentTimeMillis();
            TencentLocation lastLocation = locationManager.getLastKnownLocation();
            // This method never updates lastLocationTime, so its cache window depends on successes
            // from getLocationUpdate.
            if (now - this.lastLocationTime < 60000 && lastLocation != null && callback != null) {
                LetoTrace.d(TAG, "LocationManager getLocation directly use last location, lat:" + lastLocation.getLatitude() + ", lng:" + lastLocation.getLongitude());
                callback.onLocationChanged(lastLocation);
                return;
            }
        }
        // Set before requesting, so the new fix and later last-known reads use the requested type.
        locationManager.setCoordinateType(targetCoordinateType);
        // Results arrive on the main looper; a nonzero error is reported through onLocationFailed
        // with the SDK's reason.
        int response = locationManager.requestSingleFreshLocation(null, new TencentLocationListener() {
            public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
                LetoTrace.d(TAG, "LocationManager getLocation request location ok, lat:" + tencentLocation.getLatitude() + ", lng:" + tencentLocation.getLongitude());
                if (callback != null) {
                    if (error == 0) {
                        callback.onLocationChanged(tencentLocation);
                    } else {
                        callback.onLocationFailed(error, reason);
                    }
                }
            }

            public void onStatusUpdate(String name, int status, String desc) {
                LetoTrace.d(TAG, "LocationManager getLocation onStatusUpdate " + status + ", desc: " + desc);
            }
        }, Looper.getMainLooper());
        // Logs the request's return code whether or not it succeeded.
        LetoTrace.d(TAG, "LocationManager.requestSingleFreshLocation error :" + response);
    }

    public void getLocation(Context context, LocationCallback callback) {
        // A null coord makes the target coordinate type 0.
        getLocationUpdate(context, null, callback);
    }

    public void getLocationUpdate(Context context, String coord, final LocationCallback callback) {
        final TencentLocationManager locationManager = TencentLocationManager.getInstance(context);
        // Clears earlier update registrations first, so overlapping calls do not leave several
        // periodic requests running.
        locationManager.removeUpdates(null);
        int currentCoordinateType = locationManager.getCoordinateType();
        int targetCoordinateType = 0;
        if ("wgs84".equalsIgnoreCase(coord)) {
            targetCoordinateType = 0;
        } else if ("gcj02".equalsIgnoreCase(coord)) {
            targetCoordinateType = 1;
        }
        if (currentCoordinateType == targetCoordinateType) {
            long now = System.currentTimeMillis();
            TencentLocation lastLocation = locationManager.getLastKnownLocation();
            // With a 60000 ms window, a call 30 seconds after the previous fix gets the cached
            // fix instead of a new request.
            if (now - this.lastLocationTime < 60000 && lastLocation != null && callback != null) {
                LetoTrace.d(TAG, "LocationManager getLocation last known location lat:" + lastLocation.getLatitude() + ", lng:" + lastLocation.getLongitude());
                // The last known location is fetched again here rather than reusing the value just
                // checked, so the callback could receive a different object.
                callback.onLocationChanged(locationManager.getLastKnownLocation());
                return;
            }
        }
        // Requests updates every 2000 ms, but the listener unregisters itself on its first
        // callback, so in practice the caller gets a single result.
        int response = locationManager.requestLocationUpdates(TencentLocationRequest.create().setInterval(2000), new TencentLocationListener() {
            public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
                LetoTrace.d(TAG, "LocationManager getLocation request location ok, lat:" + tencentLocation.getLatitude() + ", lng:" + tencentLocation.getLongitude());
                locationManager.removeUpdates(this);
                // The cache window counts from when a fix arrives.
                if (error == 0) {
                    LocationHelper.this.lastLocationTime = System.currentTimeMillis();
                }
                if (callback != null) {
                    if (error == 0) {
                        callback.onLocationChanged(tencentLocation);
                    } else {
                        callback.onLocationFailed(error, reason);
                    }
                }
            }

            public void onStatusUpdate(String name, int status, String desc) {
                LetoTrace.d(TAG, "LocationManager getLocation onStatusUpdate " + status + ", desc: " + desc);
            }
        });
        LetoTrace.d(TAG, "LocationManager.requestLocationUpdates error :" + response);
    }
}
