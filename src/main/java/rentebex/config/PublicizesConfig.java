/*
 * Parses an asset file's "Ad" array into maps from platform name to class name for each ad type
 * (init, start, ad, banner, video). It also builds a map from name to the channel list allowed
 * during review, and a name-to-name map used as the set of known ad tags. All names are also
 * published in a static array. The file is read like the other configs: GB2312 text, decrypted
 * first when it has no "{". Plans query it through getZAdClassName, isIgnoreAdReviewPlatfrom and
 * isIncludeADTag.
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

public class PublicizesConfig
{
    private Map<String, String> _initClasses;
    private Map<String, String> _adClasses;
    private Map<String, String> _bannerClasses;
    private Map<String, String> _startClasses;
    private Map<String, String> _videoClasses;
    private Map<String, String> _ignoreAdReviewChannels;
    private Map<String, String> _adTags;

    public static String[] adPlatfromNames;
    private JSONObject _data;
    private static JSONArray _array;

    /**
     * @param url 配置文件路径。注意：在是否加密的情况下，配置文件的格式都必须是json
     */

    public PublicizesConfig(String url) {

        // _data is per instance and still null here, so each construction reads the file.
        if (_data != null)
            return;

        try {
            InputStream is = Utils.getContext().getResources().getAssets().open(url);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            String result = new String(buffer, "GB2312");
            if (result.indexOf("{") == -1) {
                result = Utils.decrypt(result);
            }

            _data = new JSONObject(result);

            // An entry without "name" throws here, the rest of the try is skipped, and every map
            // stays null, so all lookups return null.
            String itemsList = "";

            _array = _data.getJSONArray("Ad");
            for (int i = 0; i < _array.length(); i++) {
                itemsList += _array.getJSONObject(i).getString("name") + ",";
            }
            // An empty array gives a one-element array holding "".
            adPlatfromNames = itemsList.split(",");

            _startClasses = getTypeList("start");
            _initClasses = getTypeList("init");
            _adClasses = getTypeList("ad");
            _bannerClasses = getTypeList("banner");
            _videoClasses = getTypeList("video");
            _ignoreAdReviewChannels = getTypeList("ignoreAdReview");
            // Keying on "name" itself maps each platform to its own name, which isIncludeADTag
            // uses as a membership test.
            _adTags = getTypeList("name");

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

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
     * "ignoreAdReview" returns the raw channel list rather than a class name; any unknown type
     * returns null.
     */
    public String getZAdClassName(String name, String type) {
        switch (type) {
            case "init":
                return getInitClassName(name);
            case "start":
                return getStartClassName(name);
            case "ad":
                return getAdClassName(name);
            case "banner":
                return getBannerClassName(name);
            case "video":
                return getVideoClassName(name);
            case "ignoreAdReview":
                return _ignoreAdReviewChannels == null ? null : _ignoreAdReviewChannels.get(name);
            default:
                break;
        }
        return null;
    }


    public String getStartClassName(String name) {
        if (_startClasses == null) {
            return null;
        }
        return _startClasses.get(name);
    }


    public String getAdClassName(String name) {
        if (_adClasses == null) {
            return null;
        }
        return _adClasses.get(name);
    }


    public String getInitClassName(String name) {
        if (_initClasses == null) {
            return null;
        }
        return _initClasses.get(name);
    }


    public String getBannerClassName(String name) {
        if (_bannerClasses == null) {
            return null;
        }
        return _bannerClasses.get(name);
    }


    public String getVideoClassName(String name) {
        if (_videoClasses == null) {
            return null;
        }
        return _videoClasses.get(name);
    }

    /**
     * "*" allows any channel. Otherwise the check is a substring search in the raw list, so the
     * list "a1,b2" accepts channel "a1" and also "b".
     */
    public Boolean isIgnoreAdReviewPlatfrom(String name) {
        if (_ignoreAdReviewChannels != null) {
            // A null channel or an absent list gives false.
            String channel = Utils.getChannel();
            String channels = _ignoreAdReviewChannels.get(name);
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

    /**
     * True only when the name appeared as an entry "name" in the parsed array.
     */
    public Boolean isIncludeADTag(String name)
    {
        if(_adTags == null)
         return false;

        String value = _adTags.get(name);

        if(value == null)
            return false;

        return true;
    }

}
