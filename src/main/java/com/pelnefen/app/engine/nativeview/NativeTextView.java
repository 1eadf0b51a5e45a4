/*
 * A TextView whose color, size, alignment, weight, line breaking, fixed line height and content
 * come from a JSON label, with click handling delegated to a ClickState. Line height is enforced
 * by a FixedLineHeightSpan that the custom Spannable factory attaches to the whole text whenever
 * text is set. That is why setText forces a spannable buffer and applyLabel sets the content last.
 * Style keys go to the parent container, not to this view.
 */
package com.pelnefen.app.engine.nativeview;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LineHeightSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galrenex.leto.game.base.trace.LetoTrace;
import com.galrenex.leto.game.base.utils.ColorUtil;
import com.galrenex.leto.game.base.utils.DensityUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeTextView extends AppCompatTextView implements ClickStateHolder {

    FixedLineHeightSpan lineSpan;
    private static final String TAG = "NativeTextView";

    /**
     * Font padding is off and line spacing is neutral (no extra, multiplier 1), so the span alone
     * decides each line's height.
     */
    public NativeTextView(Context context) {
        super(context);
        setIncludeFontPadding(false);
        setLineSpacing(0, 1);
        setSpannableFactory(new Spannable.Factory() {
            @Override
            public Spannable newSpannable(CharSequence source) {
                Spannable spannable = super.newSpannable(source);
                if (lineSpan != null && !TextUtils.isEmpty(spannable)) {
                    spannable.setSpan(lineSpan, 0, spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
                return spannable;
            }
        });
        clickState = new ClickState(this);

    }

    private int viewId;

    public int getViewId() {
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    /**
     * Style is applied only once the view has a parent, so calling this before attaching drops the
     * style; any exception is logged and swallowed, leaving whatever was applied up to that point.
     */
    public void applyJson(JSONObject json) {
        try {
            JSONObject styleObject = json.optJSONObject("style");
            if (styleObject != null && getParent() != null) {
                CoverViewContainer.applyStyle((View) getParent(), styleObject);
            }
            JSONObject labelObject = json.optJSONObject("label");
            if (labelObject != null) {
                applyLabel(this, labelObject);
            }
        } catch (Exception ex) {
            LetoTrace.d(TAG, "errMsg=" + ex.getMessage());
        }
    }

    /**
     * Returns null when viewId is missing or not an integer; otherwise applies the rest of the
     * JSON and returns the view.
     */
    public static NativeTextView create(Context context, JSONObject json) {
        NativeTextView textView = new NativeTextView(context);
        try {
            textView.setViewId(json.getInt("viewId"));
        } catch (JSONException e) {
            return null;
        }
        textView.applyJson(json);
        return textView;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Plain text is promoted to SPANNABLE so the factory above runs and the line-height span
        // is attached.
        if (type == BufferType.NORMAL) {
            type = BufferType.SPANNABLE;
        }
        super.setText(text, type);
    }

    public static void applyLabel(TextView textView, JSONObject json) {
        if (textView != null && json != null) {
            int color = ColorUtil.parseRgba(json.optString("color", "#FFFFFFFF"));
            textView.setTextColor(color);
            if (json.has("fontSize")) {
                // fontSize is in dp and is converted to whole pixels before being set as a pixel
                // size; it is applied before the line-height default below, which reads the new
                // text size.
                int fontSize = json.optInt("fontSize");
                int fontSizePx = DensityUtil.dip2px(textView.getContext(), fontSize);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizePx);
            }
            // An unknown textAlign leaves gravity unchanged, and a missing or unknown fontWeight
            // leaves the fake-bold flag as it was.
            String textAlign = json.optString("textAlign", "left");
            if ("left".equals(textAlign)) {
                textView.setGravity(Gravity.LEFT);
            } else if ("center".equals(textAlign)) {
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
            } else if ("right".equals(textAlign)) {
                textView.setGravity(Gravity.RIGHT);
            }
            String fontWeight = json.optString("fontWeight");
            if ("bold".equals(fontWeight)) {
                textView.getPaint().setFakeBoldText(true);
            } else if ("normal".equals(fontWeight)) {
                textView.getPaint().setFakeBoldText(false);
            }
            if (textView.getParent() != null) {
                ((View) (textView.getParent())).invalidate();
            }
            // Default line height is 1.2 times the text size in px, e.g. 20px text gives 24; a
            // given lineHeight is in dp and scaled by dip2px.
            int lineHeightDefaultValue = Math.round(textView.getTextSize() * 1.2f);
            int lineHeight = json.optInt("lineHeight", lineHeightDefaultValue);
            // For example, a lineHeight of 20 dp at density 2 becomes 40 px; without the key, the
            // pixel default is used directly.
            int lineHeightScale = json.has("lineHeight") ? DensityUtil.dip2px(textView.getContext(), lineHeight) : lineHeightDefaultValue;
            if (textView instanceof NativeTextView) {
                NativeTextView nativeTextView = (NativeTextView) textView;
                // The span is created once; later calls update its height when it changed.
                if (nativeTextView.lineSpan == null) {
                    nativeTextView.lineSpan = new FixedLineHeightSpan(lineHeightScale);
                }
                if (nativeTextView.lineSpan.needsUpdate(lineHeightScale)) {
                    nativeTextView.lineSpan.height = lineHeightScale;
                    nativeTextView.invalidate();
                }
            }
            String lineBreak = json.optString("lineBreak");
            // ellipsis truncates at the end on one line, clip is one line without an ellipsis, and
            // break-word and break-all both allow wrapping; any other value keeps the current
            // mode.
            if ("ellipsis".equals(lineBreak)) {
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setSingleLine(true);
            } else if ("clip".equals(lineBreak)) {
                textView.setSingleLine(true);
            } else if ("break-word".equals(lineBreak)) {
                textView.setSingleLine(false);
            } else if ("break-all".equals(lineBreak)) {
                textView.setSingleLine(false);
            }
            // Setting text here rebuilds the spannable with the span attached, so the line height
            // takes effect even on the first call; a missing content gives empty text, which gets
            // no span.
            textView.setText(json.optString("content"));
        }
    }

    private ClickState clickState;

    /**
     * Must be true before setClickListener, because binding checks the flag only at that moment.
     */
    public void setClick(boolean clickable) {
        clickState.clickable = clickable;
    }

    @Override
    public boolean isClicked() {
        return clickState.isClicked();
    }

    @Override
    public void setClickEnabled(boolean enabled) {
        clickState.setClickEnabled(enabled);
    }

    public void setClickListener(OnClickListener l) {
        clickState.bindClick(l);
    }

    /**
     * Forces each line it covers to a fixed pixel height by editing the font metrics, where ascent
     * and top are negative offsets above the baseline.
     */
    public final static class FixedLineHeightSpan implements LineHeightSpan {
        public int height;
        private final int defaultHeight = 16;

        public FixedLineHeightSpan(float height) {
            this.height = Math.round(height);
        }
        final public boolean needsUpdate(float height) {
            return this.height != Math.round(height);
        }

        @Override
        final public void chooseHeight(CharSequence text, int start,
                                       int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
            // Cases run from tightest to loosest. If the ascent alone exceeds the height, the line
            // keeps exactly height above the baseline and nothing below it.
            if (-fm.ascent > height) {
                fm.top = fm.ascent = -height;
                fm.descent = 0;
                fm.bottom = 0;
            } else if (-fm.ascent + fm.descent > height) {
                fm.descent = fm.bottom;
                fm.top = fm.ascent = fm.descent - height;
            } else if (-fm.ascent + fm.bottom > height) {
                fm.top = fm.ascent;
                fm.bottom = fm.ascent + height;
            } else if (-fm.top + fm.bottom > height) {
                fm.top = fm.bottom - height;
            } else {
                // spread the spare height evenly above and below the text
                int h = height - (-fm.ascent + fm.descent);
                // For example, with ascent -20, descent 5 and height 35, the spare is 10 and half
                // is 5, giving ascent -25 and descent 10, a 35 px line.
                int half = Math.round(h / 2.0f);
                fm.top -= half;
                fm.ascent -= half;
                fm.bottom += half;
                fm.descent += half;
            }
        }
    }

}
