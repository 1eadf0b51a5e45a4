/*
 * Provides the page title bar, inflated from a layout resource looked up by name through
 * MResource, with a back button, a title and a progress view. When custom is set, the bar is
 * hidden, and title, back-button, progress and background calls are ignored, so the page's own
 * header is used. Back clicks go to one NavigationBackListener, applyTheme tints the bar's parts
 * light or dark, and getBarHeight reports a usable height even before layout.
 */
package com.pelnefen.app.engine.ui.navigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnefen.app.hull.ui.MDProgressView;
import com.galrenex.leto.game.base.utils.DensityUtil;
import com.galrenex.leto.game.base.utils.MResource;

/**
 * 小程序页面栏
 */
public class NavigationBar extends RelativeLayout {
    /**
     * Receives back-button clicks; only one listener is held at a time.
     */
    public interface NavigationBackListener {
        public abstract void onNavigationBackClick();
    }

    /**
     * Set only by the first constructor and setCustom; the AttributeSet constructors leave it
     * false.
     */
    private boolean custom;
    private TextView titleView;
    private MDProgressView progressView;
    private ImageView backButton;
    private NavigationBackListener listener;

    public NavigationBar(Context context, boolean custom) {
        super(context);
        this.custom = custom;
        initView(context);
    }

    public NavigationBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NavigationBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, MResource.getIdByName(context, "R.layout.leto_app_navigation_bar"), this);

        backButton = (ImageView) findViewById(MResource.getIdByName(getContext(), "R.id.weapp_back"));

        titleView = (TextView) findViewById(MResource.getIdByName(getContext(), "R.id.weapp_title"));

        progressView = (MDProgressView) findViewById(MResource.getIdByName(getContext(), "R.id.weapp_progress"));

        // mutate gives this button its own drawable state, so the color filter from applyTheme
        // does not tint other users of the same resource.
        Drawable drawable = AppCompatResources.getDrawable(context, MResource.getIdByName(getContext(), "R.drawable.leto_app_nav_back"));
        if (drawable != null)
            drawable = drawable.mutate();
        backButton.setImageDrawable(drawable);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, the click is ignored.
                if (listener != null) listener.onNavigationBackClick();
            }
        });
        if (custom)
            setVisibility(GONE);
    }

    /**
     * Only toggles visibility; titles, progress or background calls made while custom were
     * dropped, not stored, and must be repeated.
     */
    public void setCustom(boolean custom) {
        this.custom = custom;
        setVisibility(this.custom ? GONE : VISIBLE);
    }

    public boolean isCustom() {
        return custom;
    }

    public void setOnNavigationBarListener(NavigationBackListener listener) {
        this.listener = listener;
    }

    /**
     * Theme 1 tints white; any other value tints black. SRC_IN replaces the icon's color but keeps
     * its alpha. Unlike the other setters, this runs even when custom.
     */
    public void applyTheme(int theme) {
        if (1 == theme) {
            backButton.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            titleView.setTextColor(Color.WHITE);

            progressView.applyTheme(1);
        } else {
            backButton.getDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
            titleView.setTextColor(Color.BLACK);
            progressView.applyTheme(0);
        }
    }

    public void setTitle(String title) {
        if (!custom)
            titleView.setText(title);
    }

    public void showBackButton() {
        if (!custom) {
            backButton.setVisibility(View.VISIBLE);
            titleView.setPadding(0, 0, 0, 0);
        }
    }

    public void hideBackButton() {
        if (!custom) {
            backButton.setVisibility(GONE);
            // With the back button gone, a 15dp left padding keeps the title off the edge;
            // showBackButton resets it to 0.
            titleView.setPadding(DensityUtil.dip2px(getContext(), 15.0F), 0, 0, 0);
        }
    }

    public void showProgress() {
        if (!custom) progressView.setVisibility(VISIBLE);
    }

    public void hideProgress() {
        if (!custom) progressView.setVisibility(GONE);
    }

    @Override
    public void setBackgroundColor(int color) {
        if (!custom)
            super.setBackgroundColor(color);
    }

    /**
     * Takes the larger of the minimum and current height. Before layout, or for a null bar, both
     * are 0, so it returns 48dp converted to pixels.
     */
    public static int getBarHeight(Context context, NavigationBar bar) {
        int height = bar != null ? Math.max(bar.getMinimumHeight(), bar.getHeight()) : 0;
        if (height <= 0) {
            height = DensityUtil.dip2px(context, 48.0F);
        }
        return height;
    }
}
