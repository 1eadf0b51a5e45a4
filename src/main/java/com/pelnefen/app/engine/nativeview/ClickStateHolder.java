/*
 * Turns raw touch events on a view into click callbacks, with a switch that can keep the view from
 * clicking. A ClickState owns the pressed flag. Its touch listener sets the flag on press, clears
 * it on cancel or on a drag past 15 pixels, and checks it on release before calling the listener.
 * Views that implement the interface delegate to it.
 */
package com.pelnefen.app.engine.nativeview;

import android.view.MotionEvent;
import android.view.View;

import com.pelnefen.app.engine.utils.AppLogger;

public interface ClickStateHolder {
    boolean isClicked();

    void setClickEnabled(boolean enabled);

    public class ClickState {
        public boolean clickable = false;
        private boolean clicked = false;
        private boolean clickEnabled = true;
        View view;

        public ClickState(View view) {
            this.view = view;
        }

        public boolean isClicked() {
            return clicked;
        }

        /**
         * Disabling also sets the pressed flag, so isClicked reports true until a touch event
         * resets it; re-enabling leaves the flag as it is.
         */
        public void setClickEnabled(boolean enabled) {
            this.clickEnabled = enabled;
            if (!this.clickEnabled) {
                clicked = true;
            }
        }

        /**
         * Attaches a listener only if clickable is already true at the time of the call; setting
         * clickable later binds nothing, and each binding replaces the view's touch listener.
         */
        public void bindClick(View.OnClickListener l) {
            if (clickable) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    float downX;
                    float downY;
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        AppLogger.e("ConsoleMessageUtil", "setClickListener OnTouchListener.onTouch=" + event.getAction() + ";doClick=" + clicked);
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                downX = event.getRawX();
                                downY = event.getRawY();
                                clicked = true;
                                return true;
                            // A release with no pending press has no break, so it falls through to
                            // the cancel handling below.
                            case MotionEvent.ACTION_UP:
                                if (clicked) {
                                    l.onClick(v);
                                    clicked = false;
                                    return true;
                                } else {
                                    clicked = false;
                                }
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_OUTSIDE:
                                clicked = false;
                                if (!clickEnabled) {
                                    return true;
                                }
                                break;
                            case MotionEvent.ACTION_MOVE:
                                float moveX = event.getRawX();
                                float moveY = event.getRawY();
                                // Slop is measured per axis in raw screen pixels. A press at x=100
                                // moved to x=116 differs by 16 and cancels the click, while x=115
                                // keeps it; while disabled, movement never clears the flag.
                                boolean xSlop = Math.abs(downX - moveX) > 15;
                                boolean ySlop = Math.abs(downY - moveY) > 15;
                                if ( (xSlop || ySlop) && clickEnabled) {
                                    clicked = false;
                                }
                                break;
                        }
                        return false;
                    }
                });
            }
        }
    }
}
