/*
 * Robolectric tests that put reward views into a plain host activity and drive them by clicks.
 * show installs a view, runs pending main-looper work so the RecyclerView binds its rows, and
 * returns the list. Tests then click bound rows and read what the host started through its shadow.
 * started() takes the next started intent off the queue, so each check sees only what the click
 * before it launched.
 */
package com.pelnefen.reward;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnefen.reward.activity.IdiomGameActivity;
import com.pelnefen.app.LetoAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RewardViewsTest {
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Idling the main looper after setContentView lets layout and adapter binding run; without it
     * findViewHolderForAdapterPosition can return null.
     */
    private RecyclerView show(View view) {
        host.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        return view.findViewById(R.id.leto_recyclerView);
    }

    /**
     * Only rows that are already bound have a holder; a position that is not bound gives null here
     * and a NullPointerException.
     */
    private static View item(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Returns the class name of the next started activity, or null when the last click started
     * none; each call removes that intent from the queue.
     */
    private String started() {
        Intent intent = shadowOf(host).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void gridShowsItsEntriesAndOpensTheTappedOne() {
        // 3 is no grid entry
        RecyclerView list = show(new RewardGridView(host, new int[]{6, 3, -1, 5}));
        // Four ids go in and three rows come out, because the 3 is dropped.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(R.drawable.leto_reward_guess_song, shadowOf(((ImageView) item(list, 0)).getDrawable()).getCreatedFromResId());

        item(list, 0).performClick();
        // Reading the intent here takes it off the queue, so the later started() calls see only
        // what their own click launched.
        assertEquals("1000948", shadowOf(host).getNextStartedActivity().getStringExtra("appid"));
        item(list, 1).performClick();
        // This row only shows a toast and starts nothing, which the null from started() confirms.
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        item(list, 2).performClick();
        assertEquals(IdiomGameActivity.class.getName(), started());
    }

    @Test
    public void moduleListOpensItsEntriesAndSignsInAfterTheVideo() {
        RecyclerView list = show(new RewardCustomView(host));
        assertEquals(5, list.getAdapter().getItemCount());
        TextView title = item(list, 0).findViewById(R.id.leto_reward_module_title);
        assertEquals("幸运转盘", title.getText().toString());

        item(list, 2).performClick();
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals(LetoAppActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1001850", chat.getStringExtra("appid"));

        item(list, 1).performClick();
        // One second of looper time lets the video dialog appear before the test reads it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Dialog video = ShadowDialog.getLatestDialog();
        // The video's close control is the second child of the dialog's content root; clicking it
        // ends the video as watched, and the row's action label then changes.
        ViewGroup content = (ViewGroup) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
        content.getChildAt(1).performClick();
        TextView action = item(list, 1).findViewById(R.id.leto_reward_module_action);
        assertEquals("已签到", action.getText().toString());
    }
}
