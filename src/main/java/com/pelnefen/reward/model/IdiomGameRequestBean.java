package com.pelnefen.reward.model;

import android.content.Context;
import android.support.annotation.Keep;

import com.galrenex.leto.game.base.mgc.bean.BaseUserRequestBean;

/**
 * Request of a page of idioms for the user.
 */
@Keep
public class IdiomGameRequestBean extends BaseUserRequestBean {
    /**
     * If it is never set, the page goes as 0.
     */
    int page;

    public IdiomGameRequestBean(Context context) {
        super(context);
    }

    public void setPage(int page) {
        this.page = page;
    }
}
