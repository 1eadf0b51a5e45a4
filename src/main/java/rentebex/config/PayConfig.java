/*
 * Loads an asset file whose "Pay" array lists payment SDK entries, and builds two maps from each
 * entry's "name": one to its "init" value and one to its "pay" value. The text is decoded as
 * GB2312 and, when it contains no "{", decrypted before parsing. The "pay" map and the parsed
 * array are static, so once one instance has run, later constructors return at once. Those later
 * instances keep a null init map, so their init lookups return null, while the static
 * getPayClassName still answers from the first load.
 */
package rentebex.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rentebex.utils.Utils;

public class PayConfig {
    private Map<String, String> mAppInitClassName;
    private static Map<String, String> mPayFullClassName;
    private static JSONArray _array;

    /**
     *
     * @param url   配置文件路径。注意：在是否加密的情况下，配置文件的格式都必须是json
     */

    public PayConfig(String url) {

        // The static map is assigned before reading, so even a failed read leaves it non-null and
        // empty and blocks every later load attempt.
        if (mPayFullClassName != null)
            return;

        mPayFullClassName = new HashMap<String, String>();
        mAppInitClassName = new HashMap<String, String>();
        try {
            InputStream is = Utils.getContext().getResources().getAssets().open(url);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            String result = new String(buffer, "GB2312");
            // Any "{" marks the text as plain JSON; otherwise the whole text is decrypted first.
            if (result.indexOf("{") == -1) {
                result = Utils.decrypt(result);
            }

            JSONObject json = new JSONObject(result);
            _array = json.getJSONArray("Pay");

            mAppInitClassName = getTypeList("init");
            mPayFullClassName = getTypeList("pay");

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each entry that has the key adds name to value; a repeated name keeps the later entry's
     * value, and an entry missing "name" or the value is skipped with a stack trace.
     */
    private static HashMap<String, String> getTypeList(String key) {
        HashMap<String, String> result = new HashMap<String, String>();
        if (_array != null) {
            for (int i = 0; i < _array.length(); i++) {
                try {
                    JSONObject item = _array.getJSONObject(i);
                    if (item.has(key)) {
                        result.put(item.getString("name"), item.getString(key));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Only "init" and "pay" are recognised; any other type returns null.
     */
    public String getPayFullClassName(String name, String type) {
        switch (type) {
            case "init":
                return getInitClassName(name);
            case "pay":
                return getPayClassName(name);
            default:
                break;
        }
        return null;
    }

    public String getInitClassName(String initName) {
        if (mAppInitClassName == null) {
            return null;
        }
        return mAppInitClassName.get(initName);
    }

    public static String getPayClassName(String name) {
        if (mPayFullClassName == null) {
            return null;
        }
        return mPayFullClassName.get(name);
    }

    /**
     * Keys are joined with commas, the trailing comma is cut, and the text is split again; an
     * empty map gives a one-element array holding "", since "".split(",") yields that.
     */
    public String[] getSDKPlatformNames() {
        if (mPayFullClassName == null) {
            return null;
        }
        String result = "";
        for (String item : mPayFullClassName.keySet()) {
            result += item + ",";
        }
        if (result.length() != 0) {
            result = result.substring(0, result.length() - 1);
        }
        return result.split(",");
    }

    /**
     * Same joining and splitting as getSDKPlatformNames, over the per-instance init map.
     */
    public String[] getInitPayformName() {
        if (mAppInitClassName == null) {
            return null;
        }
        String result = "";
        for (String item : mAppInitClassName.keySet()) {
            result += item + ",";
        }
        if (result.length() != 0) {
            result = result.substring(0, result.length() - 1);
        }
        return result.split(",");
    }
}
