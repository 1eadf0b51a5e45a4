package com.pelnefen.app.engine.location;

import com.tencent.map.geolocation.TencentLocation;

/**
 * Told the location that was found, or the error code and reason when none was.
 */
public interface LocationCallback {
    void onLocationChanged(TencentLocation location);

    /**
     * Called instead of onLocationChanged when no location was found.
     */
    void onLocationFailed(int error, String reason);
}
