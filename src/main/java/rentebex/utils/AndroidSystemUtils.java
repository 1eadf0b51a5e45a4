/*
 * Reads system properties; an unset property reads as empty, which isMIUI treats as false.
 */
package rentebex.utils;

import android.os.SystemProperties;

public class AndroidSystemUtils {

	public static String getProperty(String key) {
		return SystemProperties.get(key, "");
	}

	public static boolean isMIUI() {
		return getProperty("ro.miui.ui.version.name").length() > 0;
	}
}
