/*
 * Parses the plans JSON asset into three maps keyed by name: platform settings, plans with
 * per-platform weights, and each plan's tag. The constructor does all of the reading. Any failure,
 * such as a missing asset, bad JSON or a missing field, is logged and stops parsing, keeping only
 * the entries already put. Lookups on absent names then return null. The getters are plain map
 * reads, and the two list methods build display strings.
 */
package rentebex.config;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rentebex.utils.Utils;
import rentebex.utils.ZLog;

/**
 * Ad points and ad platform settings, read from a JSON asset:
 * {"Platforms":[{"name":..., key:value...}], "Plans":[{"name":..., "tag":"ad|banner|video", "weight":{platform:weight}}]}.
 * Each plan keeps only the platforms that have a class for its tag in the ad config, so
 * PublicizesHandler.config must be read first.
 */
public class PublicizesPlansConfig {
    /**
     * Maps a platform name to its settings, with every key of the platform object except "name"
     * stored as a string.
     */
    private Map<String, PublicizesPlatformConfig> _platforms = new HashMap<String, PublicizesPlatformConfig>();
    /**
     * Maps a plan name to its tag-filtered plan; _tags below holds the same keys.
     */
    private Map<String, PlansConfig> _plans = new HashMap<String, PlansConfig>();
    private Map<String, String> _tags = new HashMap<String, String>();

    public PublicizesPlansConfig(String url) {
        try {
            InputStream is = Utils.getContext().getResources().getAssets().open(url);
            // Reads the whole asset in a single read sized by available(), then decodes it as
            // UTF-8 text.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            JSONObject json = new JSONObject(new String(buffer, "UTF-8"));

            JSONArray platforms = json.getJSONArray("Platforms");
            for (int i = 0; i < platforms.length(); i++) {
                JSONObject item = platforms.getJSONObject(i);
                PublicizesPlatformConfig platform = new PublicizesPlatformConfig();
                platform.name = item.getString("name");
                // Android's getString converts non-string values, so {"name":"x","id":123} stores
                // id as "123".
                Iterator<String> keys = item.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (!"name".equals(key))
                        platform.put(key, item.getString(key));
                }
                // A later platform with the same name replaces the earlier one; the same holds for
                // plans below.
                _platforms.put(platform.name, platform);
            }

            JSONArray plans = json.getJSONArray("Plans");
            for (int i = 0; i < plans.length(); i++) {
                JSONObject item = plans.getJSONObject(i);
                PlansConfig plan = new PlansConfig();
                plan.name = item.getString("name");
                String tag = item.getString("tag");
                JSONObject weight = item.getJSONObject("weight");
                Iterator<String> keys = weight.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Each weight is read with getInt; a non-numeric value throws, which ends
                    // parsing for this plan and for every plan after it.
                    plan.put(key, weight.getInt(key));
                }
                // The map keeps plan.clone(tag) rather than plan, so lookups only ever see the
                // weights filtered for this tag.
                _plans.put(plan.name, plan.clone(tag));
                // The tag is kept apart because the PlansConfig calls (isAvailable,
                // getWeightAdPlatformKey) take it as an argument.
                _tags.put(plan.name, tag);
            }
        } catch (Exception e) {
            ZLog.error("广告方案配置读取失败:" + url);
            e.printStackTrace();
        }
    }

    public PlansConfig getPlansConfig(String name) {
        return _plans.get(name);
    }

    public String getTag(String name) {
        return _tags.get(name);
    }

    public PublicizesPlatformConfig getPubliceizesPlatformConfig(String name) {
        return _platforms.get(name);
    }

    public ArrayList<String> getPlansArrayList() {
        ArrayList<String> result = new ArrayList<String>();
        for (String name : _plans.keySet())
            result.add(name + "[" + _tags.get(name) + "] " + _plans.get(name));
        return result;
    }

    public ArrayList<String> getPublicizesPlatformConfigArrayList() {
        ArrayList<String> result = new ArrayList<String>();
        // As with plans, the order follows HashMap iteration, not the asset.
        for (PublicizesPlatformConfig item : _platforms.values())
            result.add(item.toString());
        return result;
    }
}
