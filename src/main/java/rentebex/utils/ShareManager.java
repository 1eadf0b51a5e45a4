/*
 * Stores all values as strings in one private SharedPreferences file named after the package. init
 * must run first; before that, writes are logged and dropped, and reads return null or 0. The
 * integer and running-tag helpers convert to and from those strings, and the tags are kept under
 * keys with a "runing_" prefix.
 */
package rentebex.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareManager {

	static SharedPreferences settings;
	static SharedPreferences.Editor editor;

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	/**
	 * 更新字符串
	 * 
	 * @param key
	 * @param val
	 */
	public static void updateKey(String key, String val) {
		if (settings == null) {
			ZLog.log("异常保存：" + key + "(" + val + ")");
			return;
		}
		// When the stored "debug" entry is "true", each write is logged with its key and value.
		String debug = getString("debug");
		if (debug != null && debug.equals("true")) {
			ZLog.log("ShareData " + key + "=" + val);
		}
		editor = settings.edit();
		editor.putString(key, val);
		// commit writes the change synchronously before returning.
		editor.commit();
	}
	/**
	 * 更新整型值
	 * 
	 * @param key
	 * @param val
	 */
	public static void updateKey(String key, int val) {
		updateKey(key,String.valueOf(val));
	}	

	/**
	 * 获取字符串
	 * 
	 * @param key
	 * @return
	 */
	public static String getString(String key) {
		if (settings == null) return null;
		return settings.getString(key, null);
	}

	/**
	 * 获取int值
	 * 
	 * @param key
	 */
	public static int getInt(String key) {
		if (settings == null) return 0;
		String data = settings.getString(key, null);
		if (data == null) {
			return 0;
		}
		// A stored value that is not a decimal integer makes Integer.valueOf throw
		// NumberFormatException.
		return Integer.valueOf(data);
	}

	/**
	 * 记录运行标记
	 * 
	 * @param key
	 * @param val
	 */
	public static void applyRuningTag(String key, Boolean val) {
		updateKey("runing_" + key, val ? "true" : "false");
	}

	/**
	 * 根据标识符读取运行状态
	 * 
	 * @param key
	 * @return
	 */
	public static Boolean getRuningTag(String key) {
		String data = getString("runing_" + key);
		// A missing entry, or any value other than "true", reads as false.
		if (data != null && "true".equals(data)) {
			return true;
		} else {
			return false;
		}
	}
}
