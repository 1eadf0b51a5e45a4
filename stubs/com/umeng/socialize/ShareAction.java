// Stand-in for UMeng share's ShareAction, which is not served. share() answers the callback from
// its input: start, then a result for a link to a platform, or an error when the platform or the
// link's URL is missing. The shared link is written to the log (tag "ShareAction").
package com.umeng.socialize;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        if (callback != null) {
            callback.onStart(platform);
        }
        if (platform == null || web == null || TextUtils.isEmpty(web.toUrl())) {
            if (callback != null) {
                callback.onError(platform, new IllegalArgumentException("no platform or link to share"));
            }
            return;
        }
        Log.i("ShareAction", platform + ": " + web);
        if (callback != null) {
            callback.onResult(platform);
        }
    }
}
