/*
 * Reads the device's model and brand from Build, and its Android ID, IMEI and SIM serial from
 * system services. A null id becomes an empty string, and so does an exception thrown by the
 * telephony reads, so callers always get text back from the id getters.
 */
package com.galrenex.leto.game.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The device's names and ids; ids the app may not read come back empty.
 */
public class DeviceInfo {

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        // The telephony reads sit inside try because, without the phone-state permission, the
        // platform throws instead of returning null; the catch turns any such exception into an
        // empty string.
        try {
            String imei = telephony(context).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSimSerialNumber(Context context) {
        try {
            String serial = telephony(context).getSimSerialNumber();
            return serial == null ? "" : serial;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Looks the telephony service up on every call and uses the cast result unchecked, so a
     * missing service fails inside the callers' catch.
     */
    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
