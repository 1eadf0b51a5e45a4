/*
 * Initializes the Umeng SDK with WeChat share credentials and shares a web link through Umeng's
 * ShareAction. init reads the WeChat app id and secret from manifest meta-data and registers them
 * with PlatformConfig. Each shareToPlatform overload builds a UMWeb from the URL, title,
 * description and an optional thumbnail. The first overload maps the SDK's own SHARE_PLATFORM to
 * SHARE_MEDIA and wraps the caller's listener. The second takes Umeng types directly.
 */
package com.pelnefen.game.share;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.vallavan.lib.leto.listener.ILetoShareListener;
import com.pelnefen.game.base.bean.SHARE_PLATFORM;
import com.pelnefen.game.base.bean.SHARE_SUPPORT;
import com.galrenex.leto.game.base.utils.BaseAppUtil;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

@Keep
public class ShareManager {
    /**
     * The share backend is fixed: every call returns UMENG.
     */
    public static SHARE_SUPPORT getShareSupport(){
        return SHARE_SUPPORT.UMENG;
    }

    public static void init(Context context) {
        // Skips initialization when the Umeng SDK already reports itself initialized, for example
        // after UMengManager.init. Initialization uses the application context, not the Activity.
        if(!UMConfigure.getInitStatus()){
            UMConfigure.init(context.getApplicationContext(), UMConfigure.DEVICE_TYPE_PHONE, null);
        }
        //init wechat share
        String wechatAppid = BaseAppUtil.getMetaStringValue(context, "MGC_WECHAT_APPID");
        String wechatAppsecret = BaseAppUtil.getMetaStringValue(context, "MGC_WECHAT_APPSECRET");
        // WeChat is configured only when both meta-data values are non-empty; if either is
        // missing, no WeChat platform is set.
        if(!TextUtils.isEmpty(wechatAppid) && !TextUtils.isEmpty(wechatAppsecret)){
            PlatformConfig.setWeixin(wechatAppid, wechatAppsecret);
        }
    }

    public static void shareToPlatform(final Context context, final SHARE_PLATFORM platform, final ILetoShareListener listener, String url, String title, String content, String thumb) {
        SHARE_MEDIA shareMedia;
        // Only WEIXIN and WEIXIN_CIRCLE map to a Umeng platform. Any other value leaves shareMedia
        // null, and the method returns without sharing and without calling the listener.
        switch (platform) {
            case WEIXIN:
                shareMedia = SHARE_MEDIA.WEIXIN;
                break;
            case WEIXIN_CIRCLE:
                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            default:
                shareMedia = null;
                break;
        }
        if (shareMedia == null) {
            return;
        }
        // Forwards each Umeng callback to the caller's listener, passing the original
        // SHARE_PLATFORM rather than Umeng's value. With a null listener the callbacks are
        // dropped.
        UMShareListener umShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platforms) {
                if (listener != null) {
                    listener.onStart(platform);
                }
            }

            @Override
            public void onResult(SHARE_MEDIA platforms) {
                if (listener != null) {
                    listener.onResult(platform);
                }
            }

            @Override
            public void onError(SHARE_MEDIA platforms, Throwable t) {
                if (listener != null) {
                    listener.onError(platform, t);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platforms) {
                if (listener != null) {
                    listener.onCancel(platform);
                }
            }
        };
        // An empty or null thumb leaves the web card with a null thumbnail instead of building a
        // UMImage.
        UMImage umImage = null;
        if (!TextUtils.isEmpty(thumb)) {
            umImage = new UMImage(context, thumb);
        }
        UMWeb umWeb = new UMWeb(url);
        umWeb.setTitle(title);
        umWeb.setThumb(umImage);
        umWeb.setDescription(content);
        // The context is cast to Activity, so a non-Activity Context throws ClassCastException
        // here.
        new ShareAction((Activity) context).setPlatform(shareMedia)
                .withMedia(umWeb)
                .setCallback(umShareListener)
                .share();
    }

    /**
     * Use this overload when the caller already holds a SHARE_MEDIA and a UMShareListener; no
     * platform mapping or null filtering is done.
     */
    public static void shareToPlatform(final Context context, final SHARE_MEDIA platform, final UMShareListener shareListener, String url, String title, String content, String thumb) {
        UMImage umImage = null;
        if (!TextUtils.isEmpty(thumb)) {
            umImage = new UMImage(context, thumb);
        }
        UMWeb umWeb = new UMWeb(url);
        umWeb.setTitle(title);
        umWeb.setThumb(umImage);
        umWeb.setDescription(content);
        new ShareAction((Activity) context).setPlatform(platform)
                .withMedia(umWeb)
                .setCallback(shareListener)
                .share();
    }
}
