/*
 * Runs OpenRedpacketView against a local LetoApiServer: it loads nine packets, opens one, reloads
 * on a DataRefreshEvent, reports a failed load, and applies a later load's data on the main
 * thread. Counting calls by path shows how many loads each step caused. The server is started
 * inside the test, and the after-test hook stops whichever instance is running and clears the base
 * url.
 */
package com.pelnefen.reward;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galrenex.leto.game.base.event.DataRefreshEvent;
import com.galrenex.leto.game.base.http.SdkConstant;
import com.galrenex.leto.server.LetoApiServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import static com.galrenex.leto.server.MainLooperWait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpenRedpacketViewTest {
    private LetoApiServer server;

    @After
    public void reset() {
        server.stop();
        SdkConstant.BASE_URL = "";
    }

    private String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private long calls(String path) {
        // The trailing space keeps a path from also matching longer paths that begin with it.
        return server.received().stream().filter(call -> call.startsWith(path + " ")).count();
    }

    @Test
    public void showsTheServersRedPacketsAndOpensOne() throws Exception {
        server = LetoApiServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OpenRedpacketView view = new OpenRedpacketView(activity);
        activity.setContentView(view);
        final RecyclerView list = view.findViewById(R.id.redpackage_rv);
        // Waits for the last of nine rows to show its coins, which means the whole list has been
        // filled.
        await(() -> list.findViewHolderForAdapterPosition(8) != null
                && text(list, 8, R.id.leto_redpacket_coin).equals("90金币"));
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals("开", text(list, 0, R.id.leto_redpacket_time));

        // the first packet opened: its coins added, the list reloaded with its cool-down running
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A running cool-down shows a time beginning "00:0", in place of the "开" label.
        await(() -> text(list, 0, R.id.leto_redpacket_time).startsWith("00:0"));
        // The first packet's 10 coins are sent to the server when it is opened.
        assertTrue(server.received().toString(), server.received().toString().contains("\"coin\":10,"));

        // a data refresh reloads the list
        long loads = calls("/api/v1/inspire/chaihongbao");
        EventBus.getDefault().post(new DataRefreshEvent());
        await(() -> calls("/api/v1/inspire/chaihongbao") == loads + 1);

        // with the server down the view tells the failure
        server.stop();
        final OpenRedpacketView offline = new OpenRedpacketView(activity);
        activity.setContentView(offline);
        // With the server down, the new view's load fails and a toast appears.
        await(() -> ShadowToast.getTextOfLatestToast() != null);

        // back up, the server's packets replace the placeholders on the UI thread, not before
        server = LetoApiServer.start();
        offline.update();
        long end = System.currentTimeMillis() + 8000;
        // Spins until the reply is queued on the main looper (the looper stops being idle), the
        // coin value changes, or 8 s pass.
        while (offline.hongbaoList.get(1).getCoins_num() == 10 && shadowOf(Looper.getMainLooper()).isIdle()
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // Still the placeholder value of 10: the reply has not been applied off the main thread.
        assertEquals(10, offline.hongbaoList.get(1).getCoins_num());
        // Once the main looper runs, the server's second packet, worth 20, replaces the
        // placeholder.
        await(() -> offline.hongbaoList.get(1).getCoins_num() == 20);
    }
}
