/*
 * Loads a list of app-store entries from an asset file and uses it to route app downloads. The
 * constructor reads the whole asset and decodes it as GB2312. When the text contains no "{", it is
 * passed through Utils.decrypt, and the "appstore" array is kept. downloadApp() finds the store
 * package for the current channel and opens that store, falling back to a web page or a failure
 * dialog.
 */
package rentebex.handler;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rentebex.utils.Utils;

/**
 * 应用商店辅助类
 * 应用商店 下载加载管理
 */
public class AppStoreHandler {

    /**
     * Stays null when the asset cannot be opened or parsed, since both catch blocks only print the
     * stack trace.
     */
    private JSONArray _data;

    public AppStoreHandler(String configName){

        //找到assets项目包名和名字对应表
        try {
            InputStream is = Utils.getContext().getResources().getAssets().open(configName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            String content = new String(buffer, "GB2312");
            if(content.indexOf("{") == -1){
                content = Utils.decrypt(content);
            }
            JSONObject json = new JSONObject(content);
            _data = json.getJSONArray("appstore");

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void downloadApp(String appPackage,String url){
        String channel = Utils.getChannel();

        String storePackage = null;

        // The first entry whose channel equals the current channel supplies the store's package. A
        // null _data throws here.
        for(int i=0, t = _data.length();i<t;i++){
            try {
                JSONObject item = _data.getJSONObject(i);
                if(channel.equals(item.getString("channel"))){
                    storePackage = item.getString("pkgname");
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The store is used only when it is listed for the channel and Utils.cheakApp accepts its
        // package; otherwise a non-null url opens in a web view.
        if(storePackage == null || !Utils.cheakApp(storePackage)){
            if(url != null){
                Utils.openWebView(url,-1);
            }
            else {
                DialogHandler.getInstance().showDialog("下载失败", "该应该未在应用商店中上线或者已下架，暂无法下载。");
            }

        }
        else {
            if (!Utils.openMoreGameAppStore(appPackage,storePackage)){
                DialogHandler.getInstance().showDialog("下载失败", "目前应用商店版本暂不支持下载。");
            }
        }
    }

}
