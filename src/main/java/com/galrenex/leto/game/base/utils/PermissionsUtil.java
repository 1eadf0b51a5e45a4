/*
 * Returns which entries of PERMISSIONS the activity lacks, as an array ready to pass to a
 * permission request; an empty array means every one is held.
 */
package com.galrenex.leto.game.base.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The runtime permissions the device fingerprint needs that the app does not hold yet.
 */
public class PermissionsUtil {
    /**
     * Only READ_PHONE_STATE, which the IMEI and SIM serial reads in DeviceInfo need.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};

    public static String[] checkPermission(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String p : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        return missing.toArray(new String[0]);
    }
}
