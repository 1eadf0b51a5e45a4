// Stand-in for Tencent location's TencentLocationListener (not served): told each fix with its
// error code (0 when it succeeded) and reason.
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
