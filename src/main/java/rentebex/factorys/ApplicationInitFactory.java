package rentebex.factorys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rentebex.config.PayConfig;
import rentebex.config.PluginConfig;
import rentebex.utils.SDKUtils;
import rentebex.utils.ZLog;

/**
 * The "init" classes of the pay and plugin configs, made by class name when KengSDK starts.
 */
public class ApplicationInitFactory {
	private static Map<String, Object> _initmap = new HashMap<String, Object>();

	public static void init(PayConfig pay, PluginConfig plugin) {
		// A new map on each call, so a second init drops the instances made before.
		_initmap = new HashMap<String, Object>();
		String[] names = pay.getInitPayformName();
		for (int i = 0; names != null && i < names.length; i++) {
			// A name met again, even across the two configs, replaces the earlier instance.
			put(_initmap, names[i], pay.getInitClassName(names[i]));
		}
		names = plugin.getInitPayformName();
		for (int i = 0; names != null && i < names.length; i++) {
			put(_initmap, names[i], plugin.getInitClassName(names[i]));
		}
	}

	/**
	 * Makes className with its no-argument constructor and keeps it under name; a class that is
	 * not in the build is logged and left out.
	 */
	static void put(Map<String, Object> map, String name, String className) {
		if (className == null || className.length() == 0) {
			return;
		}
		try {
			// This needs an accessible no-argument constructor; any failure is logged, not thrown.
			map.put(name, Class.forName(className).newInstance());
		} catch (Exception e) {
			ZLog.error("SDK类无法创建：" + name + "(" + className + ") " + e);
		}
	}

	public static ArrayList<String> getInstanceArrayList() {
		return SDKUtils.mapToArrayList(_initmap);
	}
}
