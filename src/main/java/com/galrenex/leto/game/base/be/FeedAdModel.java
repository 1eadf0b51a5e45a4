package com.galrenex.leto.game.base.be;

import android.graphics.Bitmap;

/**
 * The fields of a self-rendered feed ad, whatever platform it comes from.
 */
public interface FeedAdModel {
    Bitmap getAdLogo();

    String getTitle();

    String getDescription();

    String getButtonText();

    String getImageUrl();

    String getVideoUrl();

    int getInteractionType();

    int getAppScore();

    int getAppCommentNum();

    int getAppSize();
}
