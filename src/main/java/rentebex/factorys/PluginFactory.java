/*
 * Builds one instance per plugin name from the plugin config through ApplicationInitFactory.put.
 * Each init replaces the previous map. Names with no class, or whose class cannot be made, are
 * left out.
 */
package rentebex.factorys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rentebex.config.PluginConfig;
import rentebex.utils.SDKUtils;

/**
 * The plugins of the plugin config, made by class name when KengSDK starts.
 */
public class PluginFactory {
	private static Map<String, Object> _pluginmap = new HashMap<String, Object>();

	public static void init(PluginConfig config) {
		_pluginmap = new HashMap<String, Object>();
		String[] names = config.getSDKPlatformNames();
		// A null names array leaves the map empty.
		for (int i = 0; names != null && i < names.length; i++) {
			ApplicationInitFactory.put(_pluginmap, names[i], config.getPluginClassName(names[i]));
		}
	}

	public static ArrayList<String> getInstanceArrayList() {
		return SDKUtils.mapToArrayList(_pluginmap);
	}
}
