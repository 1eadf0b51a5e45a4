/*
 * Loads an asset file whose "Plugin" array lists plugin entries, and builds per-instance maps from
 * each entry's "name" to its "init" value and to its "plugin" value. The text is decoded as GB2312
 * and decrypted first when it contains no "{". The parsed array is static and replaced on each
 * construction, and getTypeList reads that shared array. Lookups return null for unknown names,
 * and the name lists join and split the map keys.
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

public class PluginConfig
{
    private Map<String, String> mAppInitClassName;
    private Map<String, String> mPluginFullClassName;
    private static JSONArray _array;
    /**
     *
     * @param url	配置文件路径。注意：在是否加密的情况下，配置文件的格式都必须是json
     */

    public PluginConfig(String url)
    {

        // The map is per instance and still unset at this point, so this check never returns and
        // every construction reads the file.
        if(mPluginFullClassName != null)
            return;

        mPluginFullClassName = new HashMap<String, String>();
        mAppInitClassName = new HashMap<String, String>();
        try {
            InputStream is = Utils.getContext().getResources().getAssets().open(url);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            String result = new String(buffer, "GB2312");
            // Any "{" marks the text as plain JSON; otherwise the whole text is decrypted first.
            if(result.indexOf("{") == -1)
            {
                result = Utils.decrypt(result);
            }

            JSONObject json = new JSONObject(result);
            // Replaces the static array shared by all instances; a missing "Plugin" key throws and
            // leaves both maps empty.
            _array = json.getJSONArray("Plugin");

            mAppInitClassName = getTypeList("init");
            mPluginFullClassName = getTypeList("plugin");

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each entry with the key adds name to value; a repeated name keeps the later value, and an
     * entry missing "name" or the value is skipped.
     */
    private static HashMap<String,String> getTypeList(String key)
    {
        HashMap<String,String> result = new HashMap<String, String>();
        if(_array != null)
        {
            for(int i=0;i < _array.length();i++)
            {
                try {
                    JSONObject item = _array.getJSONObject(i);
                    if(item.has(key))
                    {
                        result.put(item.getString("name"),item.getString(key));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Only "init" and "plugin" are recognised; any other type returns null.
     */
    public String getPluginFullClassName(String name, String type) {
        switch (type) {
            case "init":
                return getInitClassName(name);
            case "plugin":
                return getPluginClassName(name);
            default:
                break;
        }
        return null;
    }

    public String getInitClassName(String initName)
    {
        if(mAppInitClassName == null)
        {
            return null;
        }
        return mAppInitClassName.get(initName);
    }

    public String getPluginClassName(String name)
    {
        if(mPluginFullClassName== null)
        {
            return null;
        }
        return mPluginFullClassName.get(name);
    }

    /**
     * An empty map gives a one-element array holding "", since "".split(",") yields that.
     */
    public String[] getSDKPlatformNames()
    {
        if(mPluginFullClassName == null)
        {
            return null;
        }
        String result = "";
        for(String item : mPluginFullClassName.keySet())
        {
            result += item + ",";
        }
        if(result.length() != 0)
        {
            result = result.substring(0, result.length() - 1);
        }
        return result.split(",");
    }

    /**
     * Same joining and splitting over the init map.
     */
    public String[] getInitPayformName()
    {
        if(mAppInitClassName == null)
        {
            return null;
        }
        String result = "";
        for(String item : mAppInitClassName.keySet())
        {
            result += item + ",";
        }
        if(result.length() != 0)
        {
            result = result.substring(0, result.length() - 1);
        }
        return result.split(",");
    }
}
