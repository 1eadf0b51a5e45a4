package com.galrenex.leto.game.base.mgc.bean;

import android.content.Context;

import com.galrenex.leto.game.base.login.LoginManager;
import com.galrenex.leto.game.base.utils.BaseAppUtil;

/**
 * The fields every user request to the server carries: the app (channel) and the user.
 */
public class BaseUserRequestBean {
    private String app_id;
    private String mobile;

    public BaseUserRequestBean(Context context) {
        // app_id is the channel id, not the running game's app id.
        app_id = BaseAppUtil.getChannelID(context);
        // mobile carries the user id, which is a guest id before sign-in, not the saved mobile
        // number.
        mobile = LoginManager.getUserId(context);
    }

    public String getApp_id() {
        return app_id;
    }

    public String getMobile() {
        return mobile;
    }
}
