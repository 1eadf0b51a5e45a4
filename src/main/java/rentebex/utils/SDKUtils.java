package rentebex.utils;

import java.util.ArrayList;
import java.util.Map;

public class SDKUtils {

	/**
	 * One "key:value" line per entry, for the debug lists.
	 */
	public static ArrayList<String> mapToArrayList(Map<String, ?> map) {
		ArrayList<String> list = new ArrayList<String>();
		if (map != null) {
			for (Map.Entry<String, ?> e : map.entrySet()) {
				list.add(e.getKey() + ":" + e.getValue());
			}
		}
		return list;
	}
}
