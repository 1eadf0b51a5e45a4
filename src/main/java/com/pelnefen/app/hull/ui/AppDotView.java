/*
 * Draws three 6 dp dots in a centred 34x6 dp row and serves as a pull-to-refresh header. A
 * main-looper Handler rotates which of three drawables each dot shows every 400 ms. Message 0,
 * sent by startAnimation, restarts the cycle; message 1 is the repeating tick; message 2, sent by
 * stopAnimation, gives all three dots the first drawable and empties the queue. dotStyle selects
 * the light set (0) or the black set (any other value), and the refresh-layout callbacks only
 * start or stop the cycle.
 */
package com.pelnefen.app.hull.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pelnefen.app.extui.lcodecore.tkrefreshlayout.IHeaderView;
import com.pelnefen.app.extui.lcodecore.tkrefreshlayout.OnAnimEndListener;
import com.galrenex.leto.game.base.utils.DensityUtil;
import com.galrenex.leto.game.base.utils.MResource;

public class AppDotView extends FrameLayout implements IHeaderView, LoadingHeader {
    private View[] dots;
    /**
     * -1 means idle, with all dots alike. Otherwise it grows by one per tick, and its value modulo
     * 3 picks the rotation.
     */
    private int currentDot = -1;
    /**
     * 0 selects the light drawables, and any other value selects the black ones. It starts at 0,
     * so the constructors paint the light set.
     */
    private int dotStyle;

    /**
     * Bound to the main looper, so updateDots always runs on the UI thread, even when start or
     * stop is called from another thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Falls through into case 1 on purpose: the reset to 0 is followed by the
                // increment, so the first frame shows currentDot 1. A pending tick is dropped
                // first, so a start while running keeps one loop.
                case 0:
                    removeMessages(1);
                    currentDot = 0;
                case 1:
                    currentDot++;
                    updateDots();
                    sendEmptyMessageDelayed(1, 400);
                    break;
                case 2:
                    currentDot = -1;
                    updateDots();
                    // Clears any queued tick so the loop stops.
                    handler.removeCallbacksAndMessages(null);
                    break;
            }
        }
    };

    public AppDotView(Context context) {
        super(context);
        initDots(context);
    }

    public AppDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDots(context);
    }

    public AppDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDots(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AppDotView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDots(context);
    }

    /**
     * Worked example: with currentDot 1, dots[1] gets dot0, dots[2] gets dot1 and dots[0] gets
     * dot2. At 2 the pattern shifts one slot to the right.
     */
    void updateDots() {
        int id1, id2, id3;
        if (currentDot != -1) {
            id1 = dotStyle == 0 ? MResource.getIdByName(getContext(), "R.drawable.leto_app_light_dot0") : MResource.getIdByName(getContext(), "R.drawable.leto_app_black_dot0");
            id2 = dotStyle == 0 ? MResource.getIdByName(getContext(), "R.drawable.leto_app_light_dot1") : MResource.getIdByName(getContext(), "R.drawable.leto_app_black_dot1");
            id3 = dotStyle == 0 ? MResource.getIdByName(getContext(), "R.drawable.leto_app_light_dot2") : MResource.getIdByName(getContext(), "R.drawable.leto_app_black_dot2");
            dots[currentDot % 3].setBackgroundResource(id1);
            dots[(currentDot + 1) % 3].setBackgroundResource(id2);
            dots[(currentDot + 2) % 3].setBackgroundResource(id3);
        } else {
            int id = dotStyle == 0 ? MResource.getIdByName(getContext(), "R.drawable.leto_app_light_dot0") : MResource.getIdByName(getContext(), "R.drawable.leto_app_black_dot0");
            dots[0].setBackgroundResource(id);
            dots[1].setBackgroundResource(id);
            dots[2].setBackgroundResource(id);
        }

    }

    /**
     * Places the dots at the left, centre and right of the row. The final updateDots paints the
     * idle look before any animation runs.
     */
    private void initDots(Context context) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        dots = new View[3];
        int len = DensityUtil.dip2px(context, 6);
        dots[0] = new View(context);
        dots[1] = new View(context);
        dots[2] = new View(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(len, len);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayout.addView(dots[0], layoutParams);
        layoutParams = new RelativeLayout.LayoutParams(len, len);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(dots[1], layoutParams);
        layoutParams = new RelativeLayout.LayoutParams(len, len);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayout.addView(dots[2], layoutParams);
        LayoutParams rowParams = new LayoutParams(DensityUtil.dip2px(context, 34), DensityUtil.dip2px(context, 6));
        rowParams.gravity = Gravity.CENTER;
        addView(relativeLayout, rowParams);
        updateDots();
    }


    public void startAnimation() {
        handler.sendEmptyMessage(0);
    }

    public void stopAnimation() {
        handler.sendEmptyMessage(2);
    }

    /**
     * Repaints at once, so the new set shows even while idle.
     */
    @Override
    public void setStyle(int style) {
        dotStyle = style;
        updateDots();
    }

    @Override
    public void onPullingDown(float offset, float max) {
        // Called again on every pull callback. Each call resets the counter and restarts the 400 ms
        // loop.
        startAnimation();
    }

    /**
     * Reports the header animation finished immediately, so the refresh is not held up, then stops
     * the loop.
     */
    @Override
    public void onRefreshStart(OnAnimEndListener listener) {
        listener.onAnimEnd();
        stopAnimation();
    }

    @Override
    public void onPulledDown(float offset, float max, float maxOffset) {

    }

    @Override
    public void onPullReleasing(float offset, float max, float maxOffset) {

    }

    /**
     * Returns the dots to the idle look.
     */
    @Override
    public void reset() {
        stopAnimation();
    }

    @Override
    public View getView() {
        return this;
    }
}
