/*
 * Builds and drives a single tab-bar cell: a FrameLayout holding a vertical stack of an optional
 * icon and a one-line title, with a badge, a hidden red dot and, in text-only mode, a bottom
 * indicator bar layered on top. setSelected switches the title color, icon bitmap and indicator
 * between normal and selected looks, using the page's tab bar style and icons decoded lazily from
 * base64 data in the tab config. loadIcons replaces those bitmaps from files when their digests
 * change. It then posts setSelected with the stored selected flag so the new bitmaps are shown on
 * the UI thread before the old ones are recycled.
 */
package com.pelnefen.app.engine.ui.container;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnefen.app.engine.utils.AppLogger;
import com.pelnefen.app.engine.utils.FileDigest;
import com.galrenex.leto.game.base.utils.DensityUtil;

import java.io.File;

public class TabBarItemView extends FrameLayout {
    public static final String TAG = "TabBarItemView";

    /**
     * Package-private, so other classes in this package can reach the title, badge and red dot
     * directly.
     */
    TextView titleView;

    BadgeView badgeView;
    RedDotView redDotView;

    /**
     * Set once in the constructor: true builds the indicator bar instead of an icon view, and
     * makes loadIcons return at once.
     */
    boolean textOnly = false;
    /**
     * Last value passed to setSelected, so loadIcons can re-apply the current state after swapping
     * bitmaps.
     */
    boolean selected = false;
    final AppPage page;

    /**
     * Digests of the icon files last decoded by loadIcons; null until a file has been loaded.
     */
    String normalIconHash = null;
    String selectedIconHash = null;

    private TabInfo config;
    private LinearLayout container;
    private View indicatorView;
    private ImageView iconView;
    /**
     * Cached decoded icons, filled on first use from the config's base64 data or replaced by
     * loadIcons.
     */
    private Bitmap normalIcon;
    private Bitmap selectedIcon;

    public TabBarItemView(AppPage page, Context context, TabInfo config, boolean textOnly) {
        super(context);
        this.page = page;
        this.config = config;
        // The content stack fills the width, wraps its height and is at least 48dp tall.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        container = new LinearLayout(context);
        container.setMinimumHeight(dp(48));
        addView(container, params);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);

        this.textOnly = textOnly;
        TabBarStyle style = page.windowInfo.getTabBarStyle();
        if (!textOnly) {
            iconView = new ImageView(context);
            iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iconView.setLayoutParams(new LinearLayout.LayoutParams(dp(32), dp(28)));
            container.addView(iconView);
        } else {
            if (page.windowInfo != null && style != null) {
                // The indicator uses the selected color, falling back to the normal color; if both
                // are empty no indicator is created, and setSelected's null checks then skip it.
                String color = style.selectedColor;
                if (TextUtils.isEmpty(color)) {
                    color = style.color;
                }
                if (!TextUtils.isEmpty(color)) {
                    indicatorView = new View(context);
                    indicatorView.setBackgroundColor(Color.parseColor(color));
                    // A 35x3dp bar pinned to the bottom center, kept invisible until the tab is
                    // selected.
                    FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(dp(35), dp(3));
                    indicatorParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    addView(indicatorView, indicatorParams);
                    indicatorView.setVisibility(INVISIBLE);
                }
            }
        }
        badgeView = new BadgeView(context);
        // The badge is an 18dp square 5dp from the top; with center-horizontal gravity the left
        // margin shifts it 15dp right of center, over the icon's right side.
        FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(dp(18), dp(18));
        overlayParams.topMargin = dp(5);
        overlayParams.leftMargin = dp(15);
        overlayParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        addView(badgeView, overlayParams);


        redDotView = new RedDotView(context);
        redDotView.setVisibility(View.GONE);
        // The red dot is 11dp, shifted 17dp right of center, and starts hidden.
        overlayParams = new FrameLayout.LayoutParams(dp(11), dp(11));
        overlayParams.topMargin = dp(5);
        overlayParams.leftMargin = dp(17);
        overlayParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        addView(redDotView, overlayParams);

        titleView = new TextView(context);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(textParams);
        container.addView(titleView);
        titleView.setSingleLine();
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        titleView.setText(config.text);

        // An empty title is removed from layout so the icon alone is centered.
        titleView.setVisibility(TextUtils.isEmpty(config.text) ? View.GONE : View.VISIBLE);
        setMinimumHeight(dp(30));
    }

    /**
     * Converts a dp value to pixels for this view's context through DensityUtil.
     */
    private int dp(int value) {
        return DensityUtil.dip2px(getContext(), value);
    }

    /**
     * Colors are only changed when the style gives a non-empty value, so otherwise the title keeps
     * its previous color. When no bitmap exists for the requested state, the icon view is hidden
     * rather than left showing the other state's icon.
     */
    @Override
    public void setSelected(boolean select) {
        TabBarStyle style = page.windowInfo.getTabBarStyle();
        this.selected = select;
        if (select) {
            if (style != null && !TextUtils.isEmpty(style.selectedColor)) {
                titleView.setTextColor(Color.parseColor(style.selectedColor));
            }

            // Decoding is tried only while the cache is empty, so it happens at most once per
            // bitmap. Empty data or bytes BitmapFactory cannot decode leave it null, and the next
            // call tries again.
            if (selectedIcon == null) {
                if (!TextUtils.isEmpty(config.selectedIconData)) {
                    byte[] data = Base64.decode(config.selectedIconData, Base64.NO_WRAP);
                    selectedIcon = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
            }

            if (iconView != null) {
                if (selectedIcon != null) {
                    iconView.setImageBitmap(selectedIcon);
                    iconView.setVisibility(VISIBLE);
                } else {
                    iconView.setVisibility(GONE);
                }
            }
            if (indicatorView != null) {
                indicatorView.setVisibility(VISIBLE);
            }
        } else {
            if (style != null && !TextUtils.isEmpty(style.color)) {
                titleView.setTextColor(Color.parseColor(style.color));
            }

            if (normalIcon == null) {
                if (!TextUtils.isEmpty(config.iconData)) {
                    byte[] data = Base64.decode(config.iconData, Base64.NO_WRAP);
                    // Unlike the selected path, an empty decoded array is skipped here instead of
                    // being handed to BitmapFactory.
                    if (data != null && data.length > 0) {
                        normalIcon = BitmapFactory.decodeByteArray(data, 0, data.length);
                    }
                }
            }
            if (iconView != null) {
                if (normalIcon != null) {
                    iconView.setImageBitmap(normalIcon);
                    iconView.setVisibility(VISIBLE);
                } else {
                    iconView.setVisibility(GONE);
                }
            }
            if (indicatorView != null) {
                indicatorView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * A file that does not exist is skipped and its current bitmap kept. Any exception raised
     * inside is caught and logged.
     */
    public void loadIcons(String normalFile, String selectedFile) throws Exception {
        if (textOnly) return;
        try {
            boolean updated = false;
            // The current bitmaps are captured before replacement so the posted task can recycle
            // exactly these once they are off screen.
            final Bitmap oldNormal = normalIcon, oldSelected = selectedIcon;

            if (new File(normalFile).exists()) {
                String hash = FileDigest.computeDigest(new File(normalFile));
                // Decoding happens only when the digest differs, so repeated calls with unchanged
                // files cost a digest but no decode.
                if (!TextUtils.equals(hash, normalIconHash)) {
                    // The old bitmap is recycled after the posted setSelected has swapped in the
                    // new one, since the icon view may still show it until then.
                    normalIconHash = hash;
                    normalIcon = BitmapFactory.decodeFile(normalFile);
                    updated = true;
                }
            }

            File file = new File(selectedFile);
            if (file.exists()) {
                String hash = FileDigest.computeDigest(file);

                if (!TextUtils.equals(hash, selectedIconHash)) {
                    selectedIconHash = hash;
                    selectedIcon = BitmapFactory.decodeFile(selectedFile);
                    updated = true;
                }
            }

            // If decodeFile returned null, the field is null again, and the posted setSelected
            // falls back to the base64 config data.
            if (updated)
                post(new Runnable() {
                    @Override
                    public void run() {
                        setSelected(selected);
                        // The identity check stops a bitmap that is still in use from being
                        // recycled when nothing replaced it.
                        if (oldNormal != null && oldNormal != normalIcon) {
                            oldNormal.recycle();
                        }
                        if (oldSelected != null && oldSelected != selectedIcon) {
                            oldSelected.recycle();
                        }
                    }
                });
        } catch (Exception e) {
            AppLogger.error(TAG, e);
        }
    }
}
