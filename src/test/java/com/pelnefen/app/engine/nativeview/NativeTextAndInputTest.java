/*
 * Builds native text, input and textarea views from JSON descriptions and checks them against a
 * Robolectric activity whose content is a bare FrameLayout page. Style values in dp are expected
 * in layout params as pixels, computed as (int)(dp * density). The input and textarea tests record
 * each listener callback as a tagged string and mostly assert on the last entry, so each step
 * checks only the callback it just caused. Touches and editor actions are driven directly through
 * dispatchTouchEvent, onEditorAction and handleFocusChange.
 */
package com.pelnefen.app.engine.nativeview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.galrenex.leto.game.base.utils.DensityUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeTextAndInputTest {
    private Activity activity;
    private FrameLayout page;
    /**
     * Read once per test from DensityUtil, so expected pixel sizes follow whatever screen
     * qualifier that test runs under.
     */
    private float density;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so views attached later
        // live in a resumed window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new FrameLayout(activity);
        // Making the page the content view puts every view the tests attach to it, including those
        // from createAndAttach, inside the activity's window.
        activity.setContentView(page);
        density = DensityUtil.getDisplayDensity(activity);
    }

    /**
     * Down time, event time and meta state are all 0; coordinates are relative to the view that
     * receives the event.
     */
    private static MotionEvent touch(int action, float x, float y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void textViewFromJsonWithStyleAndClickState() throws Exception {
        // org.json accepts unquoted keys and single-quoted strings, which keeps the JSON literals
        // short.
        JSONObject json = new JSONObject("{viewId:3,style:{left:10,top:20,width:100,height:30,bgColor:'#FF0000'},"
                + "label:{content:'Hello',color:'#00FF00',fontSize:14,textAlign:'center',fontWeight:'bold'}}");
        NativeTextView text = NativeTextView.create(activity, json);
        // The text view sits inside a CoverViewContainer, and the style assertions below read the
        // container's layout params and background, not the text view's.
        CoverViewContainer cover = new CoverViewContainer(activity);
        page.addView(cover, new FrameLayout.LayoutParams(1, 1));
        cover.addView(text);
        // applyJson is called again after attaching, so the style can reach the container that is
        // now the parent.
        text.applyJson(json);

        assertEquals(3, text.getViewId());
        assertEquals("Hello", text.getText().toString());
        assertEquals(Color.GREEN, text.getCurrentTextColor());
        // getTextSize returns pixels as a float, hence the comparison with dip2px and a small
        // tolerance.
        assertEquals(DensityUtil.dip2px(activity, 14), text.getTextSize(), 0.01);
        // Only the horizontal bits are compared, so any vertical gravity the view sets does not
        // affect the check.
        assertEquals(Gravity.CENTER_HORIZONTAL, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        // With no lineHeight given, the line span is the text size times 1.2, rounded; a 28px text
        // size gives round(33.6) = 34.
        assertEquals(Math.round(text.getTextSize() * 1.2f), text.lineSpan.height);
        // An explicit lineHeight replaces the derived height with its dp value scaled to pixels.
        text.applyJson(new JSONObject("{label:{content:'Hello',color:'#00FF00',fontSize:14,lineHeight:30}}"));
        assertEquals(DensityUtil.dip2px(activity, 30), text.lineSpan.height);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) cover.getLayoutParams();
        // Expected sizes truncate through an int cast; for example, 100 dp at density 2 gives 200
        // px.
        assertEquals((int) (100 * density), lp.width);
        assertEquals((int) (30 * density), lp.height);
        assertEquals((int) (10 * density), lp.leftMargin);
        assertEquals((int) (20 * density), lp.topMargin);
        // The style's bgColor ends on the container as a GradientDrawable.
        assertEquals(Color.RED, ((GradientDrawable) cover.getBackground()).getColor().getDefaultColor());
        // JSON with only a label, and no viewId or style, makes create return null.
        assertNull(NativeTextView.create(activity, new JSONObject("{label:{content:'x'}}")));

        // A one-element array lets the lambda change the counter.
        final int[] clicks = {0};
        text.setClick(true);
        text.setClickListener(v -> clicks[0]++);
        text.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
        // isClicked is true between the down and up events.
        assertTrue(text.isClicked());
        text.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5, 5));
        assertEquals(1, clicks[0]);
        // a drag beyond the slop cancels the press
        text.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
        // The move is 55 px to the right of the press, beyond the slop, so the following up event
        // adds no click and the count stays at 1.
        text.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 60, 5));
        text.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 60, 5));
        assertEquals(1, clicks[0]);
    }

    @Test
    public void inputFromJsonReportsToListener() throws Exception {
        // Callbacks are appended in order; most checks read the last entry.
        final List<String> calls = new ArrayList<>();
        NativeEditText.NativeEditTextListener l = new NativeEditText.NativeEditTextListener() {
            public void onInputReady(int inputId) { calls.add("ready"); }
            public void onInputChanged(String text, int cursor) { calls.add("input:" + text + "@" + cursor); }
            public void onConfirm(String text, int cursor, int type) { calls.add("confirm:" + text); }
            public void onInputClosed(String text, int cursor) { calls.add("closed:" + text); }
            public void onKeyboardHeight(int height) { calls.add("kb:" + height); }
        };
        // defaultValue has six characters but maxLength is 4, so the field should hold only
        // "abcd".
        JSONObject json = new JSONObject("{defaultValue:'abcdef',maxLength:4,placeholder:'name',confirmType:'send',"
                + "style:{left:5,top:6,width:200,height:40,color:'#0000FF'}}");
        // createAndAttach adds the input to the page itself, and onInputReady is expected to be
        // the latest callback once it returns.
        NativeEditText input = NativeEditText.createAndAttach(json, page, l);

        assertSame(page, input.getParent());
        assertEquals("abcd", input.getText().toString());
        assertEquals("name", input.getHint().toString());
        assertEquals(Color.BLUE, input.getCurrentTextColor());
        assertEquals((int) (200 * density), input.getLayoutParams().width);
        assertEquals("ready", calls.get(calls.size() - 1));

        // A cursor of -1 places the selection at the end of the new text, which is index 2 for
        // "xy"; the change is also reported through onInputChanged.
        input.setValue("xy", -1);
        assertEquals(2, input.getSelectionEnd());
        // Only the prefix is checked, so the reported cursor value is not pinned here.
        assertTrue(calls.get(calls.size() - 1).startsWith("input:xy@"));
        InputMethodManager imm = activity.getSystemService(InputMethodManager.class);
        // The soft input is shown first so that the next assertions prove the send action hides
        // it.
        imm.showSoftInput(input, 0);
        // IME_ACTION_SEND matches confirmType 'send' from the JSON; it reports onConfirm with the
        // current text and closes the keyboard.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("confirm:xy", calls.get(calls.size() - 1));
        assertFalse(shadowOf(imm).isSoftInputVisible());
        // The height is passed in pixels and reported in dp, so 300 * density px comes back as
        // kb:300.
        input.handleFocusChange(true, (int) (300 * density));
        assertEquals("kb:300", calls.get(calls.size() - 1));

        // The first removal returns true and reports onInputClosed with the text; a second call
        // finds no parent and returns false.
        assertTrue(input.removeFromParent());
        assertNull(input.getParent());
        assertEquals("closed:xy", calls.get(calls.size() - 1));
        assertFalse(input.removeFromParent());
    }

    @Test
    public void numberPasswordInputTakesRgbaColors() throws Exception {
        // type 'number' combined with password:true is expected to give the numeric password input
        // type.
        JSONObject json = new JSONObject("{type:'number',password:true,"
                + "style:{backgroundColor:'rgba(255,0,0,0.5)'},placeholderStyle:{color:'rgb(0,0,255)'}}");
        NativeEditText input = NativeEditText.createAndAttach(json, page, new NativeEditText.NativeEditTextListener() {
            public void onInputReady(int inputId) {}
            public void onInputChanged(String text, int cursor) {}
            public void onConfirm(String text, int cursor, int type) {}
            public void onInputClosed(String text, int cursor) {}
            public void onKeyboardHeight(int height) {}
        });
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, input.getInputType());
        // The rgba alpha 0.5 is expected as 128, on a plain ColorDrawable background.
        assertEquals(Color.argb(128, 255, 0, 0), ((ColorDrawable) input.getBackground()).getColor());
        // placeholderStyle colours the hint, leaving the text colour alone.
        assertEquals(Color.BLUE, input.getCurrentHintTextColor());
    }

    @Test
    public void textareaFromJsonReportsToListener() throws Exception {
        final List<String> calls = new ArrayList<>();
        NativeEditTextArea.AreaListener l = new NativeEditTextArea.AreaListener() {
            public void onAreaCreated(NativeEditTextArea areaView) { calls.add("created:" + areaView.getInputId()); }
            public void onAreaFocusChanged(NativeEditTextArea areaView, boolean focus) { calls.add("focus:" + focus); }
            public void onAreaTextChanged(NativeEditTextArea areaView) { calls.add("text:" + areaView.getText()); }
        };
        // inputId 7 comes back through getInputId in onAreaCreated, even though the style gives a
        // height of 0.
        JSONObject json = new JSONObject("{inputId:7,maxLength:5,placeholder:'say',style:{width:120,height:0,top:8}}");
        NativeEditTextArea area = NativeEditTextArea.createAndAttach(json, page, l);

        // onAreaCreated is the first callback createAndAttach fires.
        assertEquals("created:7", calls.get(0));
        assertEquals("say", area.getHint().toString());
        assertEquals((int) (120 * density), area.getLayoutParams().width);
        // Text set later is also cut to maxLength 5, and onAreaTextChanged sees the truncated
        // "hello".
        area.setText("hello world");
        assertEquals("hello", area.getText().toString());
        assertEquals("text:hello", calls.get(calls.size() - 1));
        // Focus is reported synchronously through onAreaFocusChanged.
        area.requestFocus();
        assertEquals("focus:true", calls.get(calls.size() - 1));
        area.dismissKeyboard();
        // Checked with contains rather than the last entry, because dismissKeyboard may report
        // more than the focus loss.
        assertTrue(calls.contains("focus:false"));

        assertTrue(area.removeFromParent());
        assertNull(area.getParent());
    }
}
