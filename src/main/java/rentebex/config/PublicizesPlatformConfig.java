/*
 * Holds one ad platform's name and its string settings, with lookups that fall back to a default
 * and a text form for logging.
 */
package rentebex.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PublicizesPlatformConfig {
    public String name;
    private Map<String, String> _keys = new HashMap<>();

    public void put(String key, String value) {
        _keys.put(key, value);
    }

    public String getValue(String key) {
        return getValue(key, null);
    }

    /**
     * containsKey is tested, so a key stored with a null value returns null rather than the
     * default.
     */
    public String getValue(String key, String default_value) {
        if (_keys.containsKey(key)) {
            return _keys.get(key);
        }
        return default_value;
    }

    @Override
    public String toString() {
        String txt = "";
        Iterator<String> iterator = _keys.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Pairs are separated by newlines, with none after the last.
            txt += key + "=" + _keys.get(key) + (iterator.hasNext() ? "\n" : "");
        }
        return "广告标示:" + this.name + "\n" + txt;
    }
}
