/*
 * Answers getFileInfo by checking filePath and mapping it to a real path through the file manager.
 * It then picks md5 or sha1 as the digest algorithm and lets the file manager work out the size
 * and digest, replying {size, digest}. A bad path, an unknown algorithm and a thrown exception
 * each fail with their own "fail:" message.
 */
package com.pelnefen.app.engine.jsapi.impl.file;

import android.text.TextUtils;

import com.pelnefen.app.engine.interfaces.FileInfoCallback;
import com.pelnefen.app.engine.jsapi.AsyncJsApi;
import com.pelnefen.app.engine.utils.AppLogger;
import com.pelnefen.app.engine.utils.FileDigest;
import com.pelnefen.app.engine.web.ServiceWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetFileInfoApi extends AsyncJsApi {

    public final static String NAME = "getFileInfo";

    @Override
    public void invokeService(final ServiceWebView webView, JSONObject data, final int callbackId) {
        try {
            String relativePath = data.optString("filePath", "");
            // An empty path, or one that FileDigest.isValidPath rejects, fails before any file
            // access.
            if (!TextUtils.isEmpty(relativePath) && FileDigest.isValidPath(relativePath)) {
                String path = webView.getInterfaceManager().getFileManager().getRealPath(relativePath);
                String digest = data.optString("digestAlgorithm", "md5");
                String algorithm;
                // The name is matched without regard to case and passed on in lower case: "SHA1"
                // becomes "sha1", while "sha256" fails.
                if (digest.equalsIgnoreCase("md5")) {
                    algorithm = "md5";
                } else if (digest.equalsIgnoreCase("sha1")) {
                    algorithm = "sha1";
                } else {
                    callbackFail(webView, callbackId, "fail:wrong parameter:digestAlgorithm");
                    // The return keeps getFileInfo from running with no algorithm chosen.
                    return;
                }
                // The result arrives through the callback, so this method returns before size and
                // digest are known.
                webView.getInterfaceManager().getFileManager().getFileInfo(new FileInfoCallback() {
                    @Override
                    public void onFail(String errMsg) {
                        callbackFail(webView, callbackId, errMsg);
                    }

                    @Override
                    public void onSuccess(long fileSize, String fileDigest) {
                        // The map is sized for its two keys.
                        Map<String, Object> result = new HashMap<String, Object>(2);
                        result.put("size", fileSize);
                        result.put("digest", fileDigest);
                        callbackOk(webView, callbackId, result);
                    }
                }, path, algorithm);
            } else {
                callbackFail(webView, callbackId, "fail:wrong parameter:filePath");
            }
        } catch (Exception e) {
            AppLogger.logException("JsApi", e);
            callbackFail(webView, callbackId, "fail:" + e.getMessage());
        }
    }

}
