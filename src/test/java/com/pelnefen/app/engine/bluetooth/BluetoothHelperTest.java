/*
 * Checks BluetoothHelper through its life under Robolectric. Without the LE feature, init and
 * queryState both fail and queryState reports errCode 10000. With LE but the adapter off, init
 * returns false, yet queryState succeeds with available false. A state-change broadcast then
 * reaches the callback and flips availability, and release stops both queries and callbacks. A
 * helper created while the adapter is on initialises and reports available and not discovering.
 */
package com.pelnefen.app.engine.bluetooth;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BluetoothHelperTest {
    @Test
    public void initQueryStateChangesAndRelease() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Boolean> states = new ArrayList<>();
        // Only the availability flag is recorded, so states.size() counts the state changes that
        // reached any helper's callback.
        BluetoothHelper.StateCallback callback = new BluetoothHelper.StateCallback() {
            @Override
            public void onStateChanged(boolean available, boolean discovering) {
                states.add(available);
            }
        };
        Map<String, Object> data = new HashMap<>();
        // Created before FEATURE_BLUETOOTH_LE is set, so this helper sees no LE support.
        BluetoothHelper noLe = new BluetoothHelper(app);
        assertFalse(noLe.init(callback));
        assertFalse(noLe.queryState(data));
        assertEquals(10000, data.get("errCode"));

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        BluetoothHelper helper = new BluetoothHelper(app);
        // init returns false with the adapter off, yet the broadcast below still reaches this
        // helper's callback; the single recorded change also shows noLe delivers nothing.
        assertFalse(helper.init(callback));
        data.clear();
        assertTrue(helper.queryState(data));
        assertEquals(false, data.get("available"));

        shadowOf(adapter).setEnabled(true);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        // Broadcast receivers run on the main looper, so it must be idled before the callback
        // count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, states.size());
        assertTrue(states.get(0));
        assertTrue(helper.queryState(data));
        assertEquals(true, data.get("available"));

        helper.release();
        // After release, queryState fails and the next broadcast leaves the count at 1.
        assertFalse(helper.queryState(data));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, states.size());

        BluetoothHelper on = new BluetoothHelper(app);
        assertTrue(on.init(callback));
        data.clear();
        assertTrue(on.queryState(data));
        assertEquals(true, data.get("available"));
        assertEquals(false, data.get("discovering"));
        on.release();
    }
}
