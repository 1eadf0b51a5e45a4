/*
 * Wraps a multi-line native text area that hands itself, rather than its text, to an AreaListener
 * when it is created, changes focus or changes text. create builds it from a JSON extra: inputId,
 * optional length limit, style and placeholder. createAndAttach adds it to a container and then
 * calls onAreaCreated. applyStyle applies the same style keys again later and also updates size
 * and margins. A completion bar is inflated from a layout resource, and its button calls
 * dismissKeyboard. Both dismissKeyboard and handleFocusChange remove that bar from the view's
 * parent.
 */
package com.pelnefen.app.engine.nativeview;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.galrenex.leto.game.base.utils.ColorUtil;
import com.galrenex.leto.game.base.utils.DensityUtil;
import com.galrenex.leto.game.base.utils.MResource;

import org.json.JSONObject;

/**
 * 原生多行文本输入
 */
public class NativeEditTextArea extends AppCompatEditText implements KeyboardHeightObserver.OnInputFocusListener {

    /**
     * Gets every area event and must not be null.
     */
    AreaListener listener;
    /**
     * Inflated once in initView without a parent; it is removed again from this view's parent when
     * the keyboard is dismissed or changes.
     */
    private FrameLayout completeBar;
    /**
     * Comes from the extra's "inputId" (default 0) and is not generated; setInputId can replace
     * it.
     */
    private int inputId;

    public NativeEditTextArea(Context context, int inputId, AreaListener listener) {
        super(context);
        this.listener = listener;
        this.inputId = inputId;
        initView(context);
    }

    public int getInputId() {
        return inputId;
    }

    public void setInputId(int inputId) {
        this.inputId = inputId;
    }

    private void initView(Context context) {
        setPadding(0, 0, 0, 0);
        this.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Passes the view itself, so the listener reads the current text and selection
                // from it.
                listener.onAreaTextChanged(NativeEditTextArea.this);
            }
        });
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Reports gaining and losing focus alike, including the loss caused by
                // dismissKeyboard and handleFocusChange.
                listener.onAreaFocusChanged(NativeEditTextArea.this, hasFocus);
            }
        });

        // Inflated with a null parent, so the bar is not attached to any layout at this point.
        completeBar = (FrameLayout) inflate(context, MResource.getIdByName(context, "R.layout.leto_app_soft_complete"), null);
        completeBar.findViewById(MResource.getIdByName(context, "R.id.weapp_complete")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissKeyboard();
            }
        });
    }

    /**
     * Does nothing for a null style. lineSpace adds extra pixels between lines (default 6.8) with
     * a multiplier of 1. Heights are in dp, so minHeight 100 at density 2 gives 200 pixels, and 0
     * leaves a limit unchanged.
     */
    public void applyStyle(JSONObject style) {
        if(style != null) {
            // 设置行间距
            setLineSpacing((float) style.optDouble("lineSpace", 6.8f), 1.0f);
            float density = DensityUtil.getDisplayDensity(getContext());
            int minHeight = style.optInt("minHeight", 0);
            int maxHeight = style.optInt("maxHeight", 0);
            if(minHeight != 0) {
                setMinHeight((int)(minHeight * density));
            }
            if(maxHeight != 0) {
                setMaxHeight((int)(maxHeight * density));
            }

            setTextSize(style.optInt("fontSize", 17));
            setTextColor(ColorUtil.parseRgba(style.optString("color", "#000000")));
            setBackgroundColor(ColorUtil.parseRgba(style.optString("backgroundColor", "#00000000")));

            String textAlign = style.optString("textAlign", "left");
            switch (textAlign) {
                case "center":
                    // TOP is kept in every case, so multi-line text starts at the top edge.
                    setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    break;
                case "right":
                    setGravity(Gravity.TOP | Gravity.END);
                    break;
                case "left":
                    setGravity(Gravity.TOP | Gravity.START);
                    break;
                default: break;
            }

            // Missing keys read as 0, which gives a width of 0 pixels and a zero offset.
            int width = style.optInt("width");
            int height = style.optInt("height");
            int top = style.optInt("top");
            int left = style.optInt("left");


            ViewGroup.LayoutParams lp = getLayoutParams();
            // Size and margins change only when the view already has FrameLayout params, so this
            // part has no effect before the view is attached. Example: width 150 at density 2
            // gives 300 pixels, and a height of 0 becomes WRAP_CONTENT.
            if(lp instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) lp).width = (int) (width * density);
                ((FrameLayout.LayoutParams) lp).height = height > 0 ? (int) (height * density) : ViewGroup.LayoutParams.WRAP_CONTENT;
                ((FrameLayout.LayoutParams) lp).leftMargin = (int) (left * density);
                ((FrameLayout.LayoutParams) lp).topMargin = (int) (top * density);
                setLayoutParams(lp);
            }
        }
    }

    /**
     * maxLength defaults to -1, and any value of 0 or less leaves the existing input filters as
     * they are.
     */
    public static NativeEditTextArea create(Context context, JSONObject extra, AreaListener textListener) {
        int inputId = extra.optInt("inputId", 0);
        NativeEditTextArea editText = new NativeEditTextArea(context, inputId, textListener);

        int maxLength = extra.optInt("maxLength", -1);
        if(maxLength > 0) {
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(maxLength);
            editText.setFilters(filters);
        }
        JSONObject style = extra.optJSONObject("style");
        if(style != null) {
            // 设置行间距
            editText.setLineSpacing((float) style.optDouble("lineSpace", 6.8f), 1.0f);
            // The height limits below are converted from dp to pixels at this density.
            float density = DensityUtil.getDisplayDensity(context);
            int minHeight = style.optInt("minHeight", 0);
            int maxHeight = style.optInt("maxHeight", 0);
            if(minHeight != 0) {
                editText.setMinHeight((int)(minHeight * density));
            }
            if(maxHeight != 0) {
                editText.setMaxHeight((int)(maxHeight * density));
            }

            editText.setTextSize(style.optInt("fontSize", 17));
            editText.setTextColor(ColorUtil.parseRgba(style.optString("color", "#000000")));
            editText.setBackgroundColor(ColorUtil.parseRgba(style.optString("backgroundColor", "#00000000")));

            String textAlign = style.optString("textAlign", "left");
            switch (textAlign) {
                case "center":
                    editText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    break;
                case "right":
                    editText.setGravity(Gravity.TOP | Gravity.END);
                    break;
                case "left":
                    editText.setGravity(Gravity.TOP | Gravity.START);
                    break;
                default: break;
            }
        }

        // 提示语
        editText.setHint(extra.optString("placeholder", ""));
        JSONObject placeholderStyle = extra.optJSONObject("placeholderStyle");
        if(placeholderStyle != null) {
            editText.setHintTextColor(ColorUtil.parseRgba(placeholderStyle.optString("color", "#000000")));
        }
        return editText;
    }

    public static NativeEditTextArea createAndAttach(JSONObject extra, ViewGroup container, AreaListener textListener) {
        JSONObject style = extra.optJSONObject("style");
        NativeEditTextArea editText = NativeEditTextArea.create(container.getContext(), extra, textListener);
        ViewGroup.LayoutParams lp = LayoutParamsUtil.buildParamsWithSize(container, style, 0, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(editText, lp);
        // Called only after addView, so the listener gets an area that is already attached.
        textListener.onAreaCreated(editText);
        return editText;
    }

    /**
     * Detaches without sending any listener event.
     */
    public boolean removeFromParent() {
        if(getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
            return true;
        }
        return false;
    }

    /**
     * Uses the parent directly, so the view must be attached. clearFocus makes onAreaFocusChanged
     * report false before the keyboard is hidden.
     */
    public void dismissKeyboard() {
        ((ViewGroup) getParent()).removeView(completeBar);
        this.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
        }
    }


    /**
     * Adapter with empty bodies, so the anonymous watcher only overrides onTextChanged.
     */
    abstract class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override
        public void afterTextChanged(Editable s) {}
    }

    /**
     * Uses the parent directly, so the view must be attached when the keyboard changes.
     */
    @Override
    public void handleFocusChange(boolean focused, int keyboardHeight) {
        ((ViewGroup) getParent()).removeView(completeBar);
        // Without focus, only the bar removal applies; the keyboard change belongs to another
        // input.
        if(!this.hasFocus()) {
            return;
        }
        // When the keyboard closes while this area has focus, focus is dropped, and
        // onAreaFocusChanged then reports false.
        if(!focused) {
            this.clearFocus();
        }
    }

    /**
     * Each callback gets the area itself; text and cursor are read from the view, not passed as
     * values.
     */
    public interface AreaListener {
        void onAreaCreated(NativeEditTextArea areaView);
        void onAreaFocusChanged(NativeEditTextArea areaView, boolean focus);
        void onAreaTextChanged(NativeEditTextArea areaView);
    }
}
