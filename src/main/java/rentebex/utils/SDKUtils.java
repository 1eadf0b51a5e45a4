package rentebex.utils;

import java.util.ArrayList;
import java.util.Map;

public class SDKUtils {

    /**
     * The map's keys as a list, in the map's order.
     */
    public static ArrayList<String> mapToArrayList(Map<String, ?> map) {
        // A new list, so later changes to it leave the map as it was.
        return new ArrayList<String>(map.keySet());
    }
}
