/*
 * Holds two sources of payment data: a product map shared by all instances, filled asynchronously
 * from a remote product-list request, and a per-instance JSON object read from a bundled asset
 * file. The constructor reads the asset, parsing it as plain JSON first and as decrypted text if
 * that fails, then replaces the shared product map with an empty one. Products loaded by
 * getPayCodeData are therefore only visible if its callback runs after the last construction.
 * Pay-code lookups return null when data is missing, and report through KSDK.errorPay with code
 * 2001 when the tag or entry cannot be read.
 */
package rentebex.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rentebex.data.ObjectData;
import rentebex.data.ProductData;
import rentebex.handler.ApiHandler;
import rentebex.listeners.PostListener;
import rentebex.utils.KSDK;
import rentebex.utils.SDKUtils;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

public class PayCodeConfig
{
    /**
     * Static, so every instance and the static loader share one map, keyed by each product's
     * "productKey" text.
     */
    private static Map<String, ProductData> _maps = new HashMap<String, ProductData>();
    /**
     * Stays null if neither the plain nor the decrypted text parses; both pay-code lookups check
     * for that first.
     */
    private JSONObject _payJson;

    /**
     * Fetches the product list and stores each entry by its "productKey". A repeated productKey
     * overwrites the earlier entry.
     */
    public static void getPayCodeData()
    {
        ApiHandler.post("kengsdk/api/getAppProductList", new HashMap(), new PostListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                ZLog.log("计费点信息：" + jsonObject.toString());
                try {
                    // Only a response whose "code" is 0 is read; any other code leaves the map
                    // unchanged, with only the raw response logged above.
                    if (jsonObject.getInt("code") == 0) {
                        JSONArray modeInfoJSONAry = jsonObject.getJSONArray("data");
                        for (int i = 0; i < modeInfoJSONAry.length(); i++) {
                            JSONObject modleJSON = modeInfoJSONAry.getJSONObject(i);
                            _maps.put(modleJSON.getString("productKey"), new ProductData(modleJSON));
                        }
                    }
                } catch (JSONException e) {
                    // A malformed entry ends the loop; entries stored before it stay in the map.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String err) {
                // Failure only logs, so the map keeps whatever it held before.
                ZLog.error("计费点信息获取错误:" + err);
            }
        });
    }

    private void init() throws IOException
    {
        InputStream in = Utils.getContext().getResources().getAssets().open("kengpay.config");
        int size = in.available();
        byte[] buffer = new byte[size];
        in.read(buffer);
        // The asset is decoded as UTF-8 before the plain-JSON attempt.
        String text = new String(buffer, "utf-8");
        try {
            _payJson = new JSONObject(text);
        } catch (JSONException e) {
            // Text that is not plain JSON is treated as encrypted and decrypted before a second
            // parse; if that also fails, _payJson stays null.
            try {
                _payJson = new JSONObject(Utils.decrypt(text));
            } catch (Exception ee) {
                ZLog.error("支付代码配置文件无效");
            }
        }
        // A fresh empty map replaces the shared static map on every construction, dropping
        // products loaded earlier. If opening the asset throws, this line is not reached and the
        // map is kept.
        _maps = new HashMap<String, ProductData>();
    }

    public PayCodeConfig()
    {
        try {
            init();
        } catch (IOException e) {
            ZLog.error("支付代码配置文件读取失败");
        }
    }

    /**
     * The id becomes its decimal text, e.g. 12 gives "12", so it matches only a product whose
     * productKey is exactly that text.
     */
    public ProductData getProductData(int productId) {
        String productIdStr = String.valueOf(productId);
        if (_maps.containsKey(productIdStr)) {
            return _maps.get(productIdStr);
        }
        return null;
    }


    public String getStringPayCode(String tag,int payCodeId)
    {
        if(_payJson == null)
        {
            return null;
        }
        try
        {
            // A missing tag is reported here; a present tag without this payCodeId makes getString
            // throw, and the catch below reports the same error.
            if(_payJson.has(tag))
            {
                JSONObject tagJson = _payJson.getJSONObject(tag);
                return tagJson.getString(String.valueOf(payCodeId));
            }
            else
            {
                KSDK.errorPay(2001, tag + "_" + payCodeId + "_" + "支付代码无法获取", "1、请在打包工具中包体维护的计费代码中配置" + tag + "计费集");
            }
            return null;
        } catch (JSONException e) {
            KSDK.errorPay(2001, tag + "_" + payCodeId + "_" + "支付代码无法获取", "1、请在打包工具中包体维护的计费代码中配置" + tag + "计费集");
        }
        return null;
    }

    /**
     * Same lookup as getStringPayCode, but the entry under the id must be a JSON object; a plain
     * string there throws and is reported.
     */
    public ObjectData getObjectPayCode(String tag,int payCodeId)
    {
        if(_payJson == null)
        {
            return null;
        }
        try
        {
            if(_payJson.has(tag))
            {
                JSONObject tagJson = _payJson.getJSONObject(tag);
                return new ObjectData(tagJson.getJSONObject(String.valueOf(payCodeId)));
            }
            else
            {
                KSDK.errorPay(2001, tag + "_" + payCodeId + "_" + "支付代码无法获取", "1、请在打包工具中包体维护的计费代码中配置" + tag + "计费集");
            }
            return null;
        } catch (JSONException e) {
            KSDK.errorPay(2001, tag + "_" + payCodeId + "_" + "支付代码无法获取", "1、请在打包工具中包体维护的计费代码中配置" + tag + "计费集");
        }
        return null;
    }

    /**
     * Converts the shared product map through SDKUtils.mapToArrayList, so it reflects whatever the
     * map holds at call time.
     */
    public ArrayList<String> getPayCodeArrayList() {
        return SDKUtils.mapToArrayList(_maps);
    }
}
