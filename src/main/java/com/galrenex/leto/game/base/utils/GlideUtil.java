/*
 * Loads an image URL into an ImageView through Glide, either cropped to a circle or with rounded
 * corners; the radius is given in dp and turned into pixels by DensityUtil.dip2px.
 */
package com.galrenex.leto.game.base.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtil {
    public static void loadCircle(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView);
    }

    /**
     * The dp radius is converted before RoundedCorners gets it, so corners look the same size on
     * any screen density.
     */
    public static void loadRoundedCorner(Context context, String url, ImageView imageView, int radiusDp) {
        Glide.with(context).load(url)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dip2px(context, radiusDp))))
                .into(imageView);
    }

    public static void loadRoundedCorner(Context context, String url, ImageView imageView, int radiusDp, int placeholderResId) {
        // One resource id is set as both placeholder and error image, so it shows while loading
        // and stays when the load fails.
        Glide.with(context).load(url)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dip2px(context, radiusDp)))
                        .placeholder(placeholderResId).error(placeholderResId))
                .into(imageView);
    }
}
