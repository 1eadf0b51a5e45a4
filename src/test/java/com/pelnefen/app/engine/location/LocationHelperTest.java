/*
 * Drives the shared LocationHelper with a location manager controlled by a system property. A
 * lat,lng value in the property yields that fix, and no property yields error 1. The test checks
 * when a cached fix answers at once and when a new request is made, with the coordinate type and
 * earlier failures as the deciding inputs.
 */
package com.pelnefen.app.engine.location;

import android.content.Context;
import android.os.Looper;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {
    /**
     * Each callback result is stored as lat,lng or as the error code, oldest first.
     */
    private final List<String> answers = new ArrayList<>();
    private final LocationCallback callback = new LocationCallback() {
        @Override
        public void onLocationChanged(TencentLocation location) {
            answers.add(location.getLatitude() + "," + location.getLongitude());
        }

        @Override
        public void onLocationFailed(int error, String reason) {
            answers.add("error " + error);
        }
    };

    @After
    public void clear() {
        // Cleared after the test so a leftover value cannot feed fixes to later tests.
        System.clearProperty(TencentLocationManager.LOCATION_SETTING);
    }

    private String next() {
        // Runs the main looper so answers to a new request are delivered, then takes the oldest
        // answer.
        shadowOf(Looper.getMainLooper()).idle();
        return answers.remove(0);
    }

    @Test
    public void updatingCachedAndFreshLocations_andFailures() {
        Context context = RuntimeEnvironment.getApplication();
        LocationHelper helper = LocationHelper.getInstance();
        // a fix, then a failed update: the next update asks anew
        System.setProperty(TencentLocationManager.LOCATION_SETTING, "1,2");
        helper.getFreshLocation(context, "wgs84", callback);
        assertEquals("1.0,2.0", next());
        System.clearProperty(TencentLocationManager.LOCATION_SETTING);
        helper.getLocationUpdate(context, "wgs84", callback);
        assertEquals("error 1", next());
        System.setProperty(TencentLocationManager.LOCATION_SETTING, "39.5,116.25");
        helper.getLocationUpdate(context, "wgs84", callback);
        assertEquals("39.5,116.25", next());
        // Five seconds of idle time would deliver any further updates, and none are expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("updates stop after the first answer", 0, answers.size());

        // within a minute and in the same coordinates the last fix answers
        System.setProperty(TencentLocationManager.LOCATION_SETTING, "10,20");
        helper.getLocationUpdate(context, "wgs84", callback);
        // The looper is not run here, so the cached fix must arrive during the call itself,
        // ignoring the new property value.
        assertEquals("39.5,116.25", answers.remove(0));
        helper.getFreshLocation(context, "wgs84", callback);
        assertEquals("39.5,116.25", answers.remove(0));
        // other coordinates ask anew
        helper.getFreshLocation(context, "gcj02", callback);
        assertEquals("10.0,20.0", next());

        System.clearProperty(TencentLocationManager.LOCATION_SETTING);
        helper.getFreshLocation(context, "wgs84", callback);
        // After the gcj02 fix, a wgs84 request no longer answers from the cache, and with the
        // property cleared it fails.
        assertEquals("error 1", next());
        helper.getLocationUpdate(context, "gcj02", callback);
        assertEquals("error 1", next());
    }
}
