/*
 * Wraps a single-line native text field and reports its events through NativeEditTextListener.
 * create configures it from a JSON extra: length limit, IME action from confirmType, input type,
 * style and placeholder. createAndAttach then adds it to a container and reports its id. Each text
 * change goes to onInputChanged with the cursor position. onConfirm fires on the matching editor
 * action or when the keyboard hides while the field still has focus. removeFromParent sends
 * onInputClosed before detaching. setValue replaces the text from code and places the cursor
 * through setSelectionSafe.
 */
package com.pelnefen.app.engine.nativeview;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.galrenex.leto.game.base.utils.ColorUtil;
import com.galrenex.leto.game.base.utils.DensityUtil;

import org.json.JSONObject;

/**
 * 原生输入框封装类
 */
public class NativeEditText extends AppCompatEditText implements KeyboardHeightObserver.OnInputFocusListener {

    /**
     * Gets every event and must not be null, since the constructor already calls its hashCode.
     */
    NativeEditTextListener listener;
    /**
     * Set to the opposite of confirmHold; decides whether an editor action hides the keyboard and
     * whether the event is consumed.
     */
    private boolean hideOnImeAction = true;
    boolean suppressWatcher = false;
    // 编程方式修改文本的深度计数
    int programmaticChangeDepth = 0;

    private int inputId;

    public NativeEditText(Context context, NativeEditTextListener listener) {
        super(context);
        this.listener = listener;
        // The id is the hash of a string built from the listener hash and two clock readings, so
        // different views are likely, though not sure, to get different ids.
        inputId = (listener.hashCode() + "#" + System.currentTimeMillis() + "#" + System.nanoTime()).hashCode();
        initListeners();
    }

    public int getInputId() {
        return inputId;
    }

    private void initListeners() {
        // Removes the default EditText padding, so the text starts at the view's edges.
        setPadding(0, 0, 0, 0);

        // 文本变化监听
        addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires for typing and for programmatic changes alike, including setText in create
                // and setValue. The cursor sent is the selection end.
                listener.onInputChanged(s.toString(), Selection.getSelectionEnd(getEditableText()));
            }
        });
        // 键盘确认监听
        setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Forwards only the action that matches the configured IME option; with
                // confirmType "send", only IME_ACTION_SEND reaches onConfirm. The keyboard is
                // hidden unless confirmHold is set; then the event is consumed, so the default
                // handling (which hides it on "done") does not run.
                if(actionId == getImeOptions()) {
                    listener.onConfirm(getEditableText().toString(), Selection.getSelectionEnd(getEditableText()), actionId);
                }
                if(hideOnImeAction) {
                    hideKeyboard();
                }
                return !hideOnImeAction;
            }
        });
    }

    /**
     * Reads the final text and cursor while the view is still in place; removeFromParent calls it
     * before detaching.
     */
    void notifyInputClosed() {
        listener.onInputClosed(getEditableText().toString(), Selection.getSelectionEnd(getEditableText()));
    }

    /**
     * Replaces the whole text and puts a caret at cursor, using the rules of setSelectionSafe. The
     * depth counter goes up before the edit and back down after it, never below zero.
     */
    public void setValue(String content, int cursor) {
        programmaticChangeDepth++;

        final Editable editable = this.getEditableText();
        if (editable == null) {
            this.setText(content, TextView.BufferType.EDITABLE);
        } else {
            // Drops any IME composing span first, so the new text is not merged with a word still
            // being composed.
            this.clearComposingText();

            // TextUtils.isEmpty is also true for null, so null content clears the field instead of
            // being passed to replace.
            if (TextUtils.isEmpty(content)) {
                editable.clear();
            } else {
                editable.replace(0, editable.length(), content);
            }
        }

        this.setSelectionSafe(cursor, cursor);

        programmaticChangeDepth = Math.max(0, programmaticChangeDepth - 1);
    }

    /**
     * Clamps a requested selection to the text. A value of -1, or one past the end, means the end;
     * -2 or lower keeps the current boundary. With "abc", start 5 and end -1 both become 3. If
     * start ends up after end, a caret is placed at end, so start 2 and end 1 give a caret at 1.
     */
    protected final void setSelectionSafe(final int start, final int end) {
        if(getEditableText() == null) return;
        int innerStart = start;
        int innerEnd = end;

        if (innerStart <= -2) {
            innerStart = getSelectionStart();
        } else if (innerStart == -1 || innerStart > getText().length()) {
            innerStart = getText().length();
        }

        if (innerEnd <= -2) {
            innerEnd = getSelectionEnd();
        } else if (innerEnd == -1 || innerEnd > getText().length()) {
            innerEnd = getText().length();
        }

        if (innerStart <= innerEnd) {
            Selection.removeSelection(getEditableText());
            this.setSelection(innerStart, innerEnd);
        } else {
            Selection.removeSelection(getEditableText());
            this.setSelection(innerEnd, innerEnd);
        }
    }

    @Override
    public void handleFocusChange(boolean focused, int keyboardHeight) {
        if(!focused && this.hasFocus()) {
            // 键盘收起时仍持有焦点，则清除焦点并回调确认
            this.clearFocus();
            // Type 0 marks a confirm caused by the keyboard closing; editor actions pass their IME
            // action id instead.
            this.listener.onConfirm(getEditableText().toString(), Selection.getSelectionEnd(getEditableText()), 0);
        } else if(focused) {
            // 键盘弹出时回调键盘高度
            float density = DensityUtil.getDisplayDensity(getContext());
            // Turns pixels into dp: 840 pixels at density 3 reports 280.
            listener.onKeyboardHeight((int) (keyboardHeight / density));
        }
    }

    public void setHideOnImeAction(boolean hide) {
        this.hideOnImeAction = hide;
    }

    public boolean isHideOnImeAction() {
        return hideOnImeAction;
    }

    /**
     * Unset keys fall back to these defaults: empty text, no length limit, "done" action, "text"
     * type, no password and no style.
     */
    public static NativeEditText create(Context context, JSONObject extra, NativeEditTextListener textListener) {
        String defaultValue = extra.optString("defaultValue", "");
        int maxLength = extra.optInt("maxLength", 0);
        boolean confirmHold = extra.optBoolean("confirmHold", false);
        String confirmType = extra.optString("confirmType", "done");
        String type = extra.optString("type", "text");
        boolean password = extra.optBoolean("password", false);
        JSONObject style = extra.optJSONObject("style");

        NativeEditText editText = new NativeEditText(context, textListener);
        editText.setHideOnImeAction(!confirmHold);
        // As a single-line field, the enter key triggers the IME action instead of inserting a
        // newline.
        editText.setSingleLine(true);

        if(maxLength > 0) {
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(maxLength);
            editText.setFilters(filters);
        } else {
            // An empty filter array clears every existing input filter, so maxLength of 0 or less
            // means no limit.
            InputFilter[] filters = new InputFilter[0];
            editText.setFilters(filters);
        }

        // 设置键盘回车键
        switch (confirmType) {
            case "send":
                editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
                break;
            case "search":
                editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                break;
            case "next":
                editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                break;
            case "go":
                editText.setImeOptions(EditorInfo.IME_ACTION_GO);
                break;
            case "done":
                editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                break;
            default :
                // Any other confirmType gets IME_ACTION_UNSPECIFIED, and onEditorAction forwards
                // only actions equal to that option.
                editText.setImeOptions(EditorInfo.IME_ACTION_UNSPECIFIED);
                break;
        }

        // The text watcher is already registered, so this default value is sent to onInputChanged
        // before onInputReady.
        editText.setText(defaultValue);

        // 设置输入模式
        switch (type) {
            case "text":
            case "digit":
                // "digit" uses the plain text class. With password set, each class gets its
                // matching password variation. Any unlisted type keeps the default input type.
                editText.setInputType(InputType.TYPE_CLASS_TEXT | (password ? InputType.TYPE_TEXT_VARIATION_PASSWORD : 0));
                break;
            case "number":
            case "idcard":
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | (password ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : 0));
                break;
            default:
                break;
        }
        // 设置样式
        if(style != null) {
            // setTextSize with one argument reads the value as sp.
            editText.setTextSize(style.optInt("fontSize", 17));
            editText.setTextColor(ColorUtil.parseRgba(style.optString("color", "#000000")));
            editText.setBackgroundColor(ColorUtil.parseRgba(style.optString("backgroundColor", "#00000000")));
            // Only the value "bold" changes the typeface; anything else keeps the default.
            if("bold".equals(style.optString("fontWeight", "normal"))) {
                editText.setTypeface(Typeface.DEFAULT_BOLD);
            }
            String textAlign = style.optString("textAlign", "left");
            switch (textAlign) {
                case "center":
                    editText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    break;
                case "right":
                    // "right" maps to TEXT_END and "left" to TEXT_START, so the alignment follows
                    // the layout direction.
                    editText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                    break;
                case "left":
                    editText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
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

    public static NativeEditText createAndAttach(JSONObject extra, ViewGroup container, NativeEditTextListener textListener) {
        JSONObject style = extra.optJSONObject("style");
        NativeEditText editText = NativeEditText.create(container.getContext(), extra, textListener);
        ViewGroup.LayoutParams lp = LayoutParamsUtil.buildParams(container, style);
        container.addView(editText, lp);
        // Called only after addView, so the id it reports belongs to a view that is already
        // attached.
        textListener.onInputReady(editText.getInputId());
        return editText;
    }

    /**
     * When the view has no parent it returns false and sends no close event.
     */
    public boolean removeFromParent() {
        if(getParent() != null) {
            // 触发关闭事件
            notifyInputClosed();
            ((ViewGroup) getParent()).removeView(this);
            return true;
        }
        return false;
    }

    public void focusAndShowKeyboard() {
        // Posted so that focus, caret and keyboard are handled on the UI thread after the current
        // work, once the view is in its window; the caret is moved to the end.
        this.post(new Runnable() {
            @Override
            public void run() {
                requestFocus();
                setSelection(getText().length());
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(NativeEditText.this, 0);
                }
            }
        });
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
        }
    }


    /**
     * Adapter with empty bodies, so the anonymous watcher only needs to override onTextChanged.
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
     * onConfirm's type is the IME action id, or 0 when the keyboard closes; onKeyboardHeight is
     * given in dp.
     */
    public interface NativeEditTextListener {
        void onInputReady(int inputId);
        void onInputChanged(String text, int cursor);
        void onConfirm(String text, int cursor, int type);
        void onInputClosed(String text, int cursor);
        void onKeyboardHeight(int height);
    }
}
