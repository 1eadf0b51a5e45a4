/*
 * Drives the app's music player through the service bridge, using Robolectric's MediaPlayer shadow
 * with a fixed media info. The first test checks status after play, seek, pause, background play,
 * pause and stop, and after phone-call interruptions. It also covers a seek that fails once,
 * volume options, and the release of a player's call listener. The second test serves seven bytes
 * from a local HttpServer. It checks that the player's source becomes a loopback proxy URL that
 * answers a range request after another client reset its connection.
 */
package com.pelnefen.app.engine.jsapi;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.pelnefen.app.engine.audio.AudioPlayer;
import com.pelnefen.app.engine.audio.AudioPlayerManager;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * operateMusicPlayer and operateBackgroundAudio from the service drive the app's music player
 * (Robolectric's MediaPlayer); a URL is played through the local proxy.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ApiTestBase.RecordingWebViewShadow.class)
public class AudioApisTest extends ApiTestBase {

    /**
     * Each status check reads the player the audio manager returns at that moment rather than a
     * saved reference.
     */
    private AudioPlayer player() {
        return activity.getAppEngine().getAudioManager().getMusicPlayer();
    }

    @Test
    public void musicPlayerPlaysSeeksPauses_backgroundAudioResumesAndStops() throws Exception {
        // A 5000 ms duration with no preparation delay, so any source prepares and a seek to 3
        // stays inside the track.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        File song = new File(appDir, "music/a.mp3");
        song.getParentFile().mkdirs();
        // The relative dataUrl "music/a.mp3" resolves against appDir, as the src assertion below
        // shows; the bytes themselves are not checked.
        Files.write(song.toPath(), new byte[]{1, 2, 3});

        core.invokeHandler("operateMusicPlayer", "{\"operationType\":\"play\",\"dataUrl\":\"music/a.mp3\"}", 11);
        Thread.sleep(200); // the call is handled on its own thread; the player's listener outlives a collection
        System.gc();
        awaitCallback(11, "operateMusicPlayer:ok");
        awaitScript("subscribeHandler(\"onMusicPlay\"");
        // Status codes in this test: 1 while playing, 0 paused, 2 stopped.
        assertEquals(1, player().getStatus().status);
        assertEquals(song.getPath(), player().getStatus().src);

        core.invokeHandler("operateMusicPlayer", "{\"operationType\":\"seek\",\"position\":3}", 12);
        awaitCallback(12, "operateMusicPlayer:ok");
        assertEquals(3, player().getStatus().currentPosition);
        core.invokeHandler("operateMusicPlayer", "{\"operationType\":\"pause\"}", 13);
        awaitScript("subscribeHandler(\"onMusicPause\"");
        assertEquals(0, player().getStatus().status);

        core.invokeHandler("operateBackgroundAudio", "{\"operationType\":\"play\"}", 14);
        awaitCallback(14, "operateBackgroundAudio:ok");
        assertEquals(1, player().getStatus().status);
        // a call pauses and its end resumes; a pause after that holds at the next idle state
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The telephony shadow notifies the registered listener at once, so the status is asserted
        // without idling.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(0, player().getStatus().status);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(1, player().getStatus().status);
        core.invokeHandler("operateBackgroundAudio", "{\"operationType\":\"pause\"}", 17);
        awaitCallback(17, "operateBackgroundAudio:ok");
        // A second IDLE after an explicit pause leaves the player paused; only a pause the call
        // caused is resumed.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(0, player().getStatus().status);
        core.invokeHandler("operateBackgroundAudio", "{\"operationType\":\"stop\"}", 15);
        awaitScript("subscribeHandler(\"onBackgroundAudioStateChange\",{\"state\":\"stop\"}");
        assertEquals(2, player().getStatus().status);
        // a seek without currentTime fails, and answers once
        core.invokeHandler("operateBackgroundAudio", "{\"operationType\":\"seek\"}", 16);
        awaitCallback(16, "operateBackgroundAudio:fail");
        // Counting the callback scripts for id 16 shows the fail answer is sent once.
        assertEquals(1, RecordingWebViewShadow.scripts.stream().filter(s -> s.startsWith("WeixinJSBridge.invokeCallbackHandler(16,")).count());

        // options with a volume, then with volume 0: muted
        List<ShadowMediaPlayer> made = new ArrayList<>();
        // Captures the shadow of each MediaPlayer created from here on, so made.get(0) is the one
        // applyOptions makes for the src.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> made.add(shadow));
        player().applyOptions(new JSONObject().put("src", "music/a.mp3").put("volume", 0.5));
        idle();
        player().applyOptions(new JSONObject().put("volume", 0));
        // A volume of 0 sets that player's left volume to 0.
        assertEquals(0f, made.get(0).getLeftVolume(), 0f);

        // a player's call listener goes with it
        AudioPlayerManager audio = activity.getAppEngine().getAudioManager();
        // Creating player "k" registers a call listener; releasePlayer re-listens with the same
        // listener and LISTEN_NONE, which the shadow records as the latest listener and flags.
        audio.getOrCreatePlayer("k");
        PhoneStateListener listener = shadowOf(phone).getListener();
        audio.releasePlayer("k");
        assertSame(listener, shadowOf(phone).getListener());
        assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());
    }

    @Test
    public void urlPlaysThroughLocalProxy() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Port 0 lets the system pick a free port, which is read back from getAddress() to build
        // the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/song.mp3", exchange -> {
            // Seven bytes, so a full range is reported as "bytes 0-6/7".
            byte[] out = "ID3song".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/song.mp3";
            core.invokeHandler("operateMusicPlayer", "{\"operationType\":\"play\",\"dataUrl\":\"" + url + "\"}", 16);
            awaitScript("subscribeHandler(\"onMusicPlay\"");
            String source = player().getStatus().src;
            // The proxied src is a loopback URL whose path ends with "/" plus the whole original
            // URL.
            assertTrue(source, source.startsWith("http://127.0.0.1:") && source.endsWith("/" + url));

            // a client that resets its connection leaves the proxy serving
            try (Socket dropped = new Socket("127.0.0.1", new URL(source).getPort())) {
                // SO_LINGER on with a zero timeout makes close send a TCP reset instead of a
                // normal close.
                dropped.setSoLinger(true, 0);
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(source).openConnection();
            conn.setReadTimeout(5000);
            // 206 Partial Content whose range covers all seven bytes.
            assertEquals(206, conn.getResponseCode());
            assertEquals("bytes 0-6/7", conn.getHeaderField("Content-Range"));
            try (InputStream in = conn.getInputStream()) {
                assertEquals("ID3song", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } finally {
            server.stop(0);
        }
    }
}
