package rentebex.factorys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rentebex.config.PayConfig;
import rentebex.utils.SDKUtils;

/**
 * The pay SDKs of the pay config, made by class name when KengSDK starts.
 */
public class PayFactory {
	private static Map<String, Object> _paymap = new HashMap<String, Object>();

	public static void init(PayConfig config) {
		// The map is replaced whole on each init.
		_paymap = new HashMap<String, Object>();
		String[] names = config.getSDKPlatformNames();
		for (int i = 0; names != null && i < names.length; i++) {
			// A missing or empty class name is skipped by put.
			ApplicationInitFactory.put(_paymap, names[i], PayConfig.getPayClassName(names[i]));
		}
	}

	public static ArrayList<String> getInstanceArrayList() {
		return SDKUtils.mapToArrayList(_paymap);
	}
}
