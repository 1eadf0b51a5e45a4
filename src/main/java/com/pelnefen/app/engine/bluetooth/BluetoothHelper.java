/*
 * Checks that the device can use Bluetooth Low Energy and reports adapter on/off changes to a
 * caller. init registers a broadcast receiver for adapter state changes and marks the helper
 * ready. queryState then reports the current state into a caller's map, and release unregisters
 * the receiver. The initialized flag, set by init and cleared by release, gates both the
 * receiver's forwarding and queryState.
 */
package com.pelnefen.app.engine.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;

import com.pelnefen.app.engine.utils.AppLogger;

import java.util.Map;

public class BluetoothHelper {
    private Context appContext;
    /**
     * Read by the receiver on each broadcast, so clearing it in release silences the callback even
     * before unregistering.
     */
    private boolean initialized;
    private BroadcastReceiver stateReceiver;

    public interface StateCallback {
        void onStateChanged(boolean available, boolean discovering);
    }

    public BluetoothHelper(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public boolean init(final StateCallback callback) {
        BluetoothManager bluetoothManager = (BluetoothManager) this.appContext.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            AppLogger.log("Bluetooth", "bluetoothManager is null!");
            return false;
        } else if (this.appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter == null) {
                AppLogger.log("Bluetooth", "bluetoothAdapter is null!");
                return false;
            }
            // The receiver is built only once, so a second init call keeps the callback captured
            // by the first one.
            if (this.stateReceiver == null) {
                this.stateReceiver = new BroadcastReceiver() {
                    public void onReceive(Context context, Intent intent) {
                        if (intent == null || callback == null) {
                            AppLogger.log("Bluetooth", "Receive intent failed");
                            return;
                        } else if (!BluetoothHelper.this.initialized) {
                            AppLogger.log("Bluetooth", "bluetooth is not init, return");
                            return;
                        } else {
                            // The state is read from the default adapter, not from the intent
                            // extras.
                            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                            if (adapter == null) {
                                return;
                            }
                            int state = adapter.getState();
                            AppLogger.logFormat("Bluetooth", "bluetoothAdapter state: %s", state);
                            // Only the final on and off states are forwarded; turning-on and
                            // turning-off broadcasts produce no callback, and discovering is
                            // always reported as false here.
                            if (state == BluetoothAdapter.STATE_ON) {
                                callback.onStateChanged(true, false);
                            } else if (state == BluetoothAdapter.STATE_OFF) {
                                callback.onStateChanged(false, false);
                            }
                        }
                    }
                };
                IntentFilter filter = new IntentFilter();
                filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                this.appContext.registerReceiver(this.stateReceiver, filter);
            }
            // Set once the receiver exists, so later on/off broadcasts reach the callback.
            this.initialized = true;
            if (bluetoothAdapter.isEnabled()) {
                AppLogger.log("Bluetooth", "bluetoothAdapter enabled!");
                return true;
            }
            AppLogger.log("Bluetooth", "bluetoothAdapter not enabled!");
            return false;
        } else {
            AppLogger.log("Bluetooth", "not support ble feature!");
            return false;
        }
    }

    /**
     * Writes results into the caller's map. With no default adapter it still returns true and
     * reports both flags as false.
     */
    public boolean queryState(Map<String, Object> data) {
        if (this.initialized) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                data.put("available", false);
                data.put("discovering", false);
                return true;
            }
            boolean availableState = adapter.isEnabled();
            boolean discoveringState = adapter.isDiscovering();
            data.put("available", availableState);
            data.put("discovering", discoveringState);
            AppLogger.logFormat("Bluetooth", "availableState:%s, discoveringState:%s", availableState, discoveringState);
            return true;
        }
        AppLogger.log("Bluetooth", "bluetooth is not init!");
        // Before init, or after release, the map gets only an error code and the method returns
        // false.
        data.put("errCode", 10000);
        return false;
    }

    /**
     * The receiver reference is cleared after unregistering so that a later init can register a
     * new one.
     */
    public void release() {
        this.initialized = false;
        if (this.stateReceiver != null) {
            this.appContext.unregisterReceiver(this.stateReceiver);
            this.stateReceiver = null;
        }
    }
}
