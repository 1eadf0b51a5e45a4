package rentebex.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rentebex.utils.Utils;

public class PublicizesConfig
{
    private Map<String, String> _initClasses;
    private Map<String, String> _adClasses;
    private Map<String, String> _bannerClasses;
    private Map<String, String> _startClasses;
    private Map<String, String> _videoClasses;
    private Map<String, String> _channelClasses;
    private Map<String, String> _adtageClasses;

    public static String[] adPlatfromNames;
    private JSONObject _data;
    private static JSONArray _array;

    /**
     * @param url 配置文件路径。注意：在是否加密的情况下，配置文件的格式都必须是json
     */

    public PublicizesConfig(String url) {

        // _data is per instance and still null in a new object, so every construction reads the
        // file again and replaces the static _array and adPlatfromNames.
        if (_data != null)
            return;

        try {
            InputStream is = Utils.getContext().getResources().getAssets().open(url);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            String result = new String(buffer, "GB2312");
            // Text without any "{" is taken as encrypted. The result must contain an "Ad" array,
            // and each entry needs a "name".
            if (result.indexOf("{") == -1) {
                result = Utils.decrypt(result);
            }

            _data = new JSONObject(result);

            String itemsList = "";

            _array = _data.getJSONArray("Ad");
            for (int i = 0; i < _array.length(); i++) {
                itemsList += _array.getJSONObject(i).getString("name") + ",";
            }
            // String.split drops the trailing empty piece, so "a,b," gives [a, b].
            adPlatfromNames = itemsList.split(",");

            _startClasses = getTypeList("start");
            _initClasses = getTypeList("init");
            _adClasses = getTypeList("ad");
            _bannerClasses = getTypeList("banner");
            _videoClasses = getTypeList("video");
            _channelClasses = getTypeList("ignoreAdReview");
            // Maps each name to itself, so isIncludeADTag is true exactly for names listed in
            // "Ad".
            _adtageClasses = getTypeList("name");

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps each entry's "name" to its value under key. Entries without key are skipped, an entry
     * lacking "name" is logged and skipped, and a repeated name keeps the last value.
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
     * Unknown type keys return null.
     */
    public String getZAdClassName(String paramString, String paramString1) {
        switch (paramString1) {
            case "init":
                return getInitClassName(paramString);
            case "start":
                return getStartClassName(paramString);
            case "ad":
                return getAdClassName(paramString);
            case "banner":
                return getBannerClassName(paramString);
            case "video":
                return getVideoClassName(paramString);
            case "ignoreAdReview":
                return _channelClasses == null ? null : _channelClasses.get(paramString);
            default:
                break;
        }
        return null;
    }


    public String getStartClassName(String className) {
        if (_startClasses == null) {
            return null;
        }
        return _startClasses.get(className);
    }


    public String getAdClassName(String className) {
        if (_adClasses == null) {
            return null;
        }
        return _adClasses.get(className);
    }


    public String getInitClassName(String className) {
        if (_initClasses == null) {
            return null;
        }
        return _initClasses.get(className);
    }


    public String getBannerClassName(String className) {
        if (_bannerClasses == null) {
            return null;
        }
        return _bannerClasses.get(className);
    }


    public String getVideoClassName(String className) {
        if (_videoClasses == null) {
            return null;
        }
        return _videoClasses.get(className);
    }

    /**
     * "*" allows every channel. Otherwise the channel only has to occur as a substring, so "a,b"
     * allows "b". A null channel or missing entry gives false.
     */
    public Boolean isIgnoreAdReviewPlatfrom(String className) {
        if (_channelClasses != null) {
            String channel = Utils.getChannel();
            String channels = _channelClasses.get(className);
            if (channel != null && channels != null) {
                if ("*".equals(channels)) {
                    return true;
                } else {
                    if (channels.indexOf(channel) != -1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public Boolean isIncludeADTag(String name)
    {
        if(_adtageClasses == null)
         return false;

        String value = _adtageClasses.get(name);

        if(value == null)
            return false;

        return true;
    }

}
