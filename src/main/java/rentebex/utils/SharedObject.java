package rentebex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地共享对象
 * 基于安卓系统的SharedPreferences管理
 */
public class SharedObject {

	static SharedPreferences settings;
	static SharedPreferences.Editor editor;

	/**
	 * 初始化共享对象
	 * 初始化安卓共享对象
	 * @param context
	 */
	public static void init(Context context) {
		// Same file as ShareManager, so values written by one class can be read by the other.
		settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	/**
	 * 更新字符串对象
	 * 
	 * @param key 对象名
	 * @param val 对象值
	 */
	public static void updateKey(String key, String val) {
		if (settings == null) {
			ZLog.log("异常保存：" + key + "(" + val + ")");
			return;
		}
		// The "debug" key, when "true", logs every write.
		String debug = getString("debug");
		if (debug != null && debug.equals("true")) {
			ZLog.log("ShareData " + key + "=" + val);
		}
		editor = settings.edit();
		editor.putString(key, val);
		// commit is synchronous and blocks until the value is saved.
		editor.commit();
	}
	
	/**
	 * 更新整型对象
	 * 
	 * @param key 对象名
	 * @param val 对象值
	 */
	public static void updateKey(String key, int val) {
		updateKey(key,String.valueOf(val));
	}	
	
	/**
	 * 移除本地对象
	 * @param key
	 */
	public static void removeKey(String key) {

		// Unlike the other methods, this has no null check and throws if init was not called
		// first.
		editor = settings.edit();
		editor.remove(key);
		editor.commit();
	}		
	
	/**
	 * 获取字符串类型对象
	 * 
	 * @param key
	 * @return
	 */
	public static String getString(String key) {
		if (settings == null) return null;
		return settings.getString(key, null);
	}

	/**
	 * 获取整型类型对象
	 * 
	 * @param key
	 */
	public static int getInt(String key) {
		if (settings == null) return 0;
		String data = settings.getString(key, null);
		if (data == null) {
			return 0;
		}
		// Non-numeric stored text throws NumberFormatException here.
		return Integer.valueOf(data);
	}
	
	/**
	 * 记录运行标记
	 * 
	 * @param key
	 * @param val
	 */
	public static void applyRuningTag(String key, Boolean val) {
		// Stored as the strings "true" and "false" under a "runing_" prefix, so getString sees the
		// raw text.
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
		if (data != null && "true".equals(data)) {
			return true;
		} else {
			return false;
		}
	}	
}
