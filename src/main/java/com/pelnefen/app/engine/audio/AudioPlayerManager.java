/*
 * Owns the local proxy thread, started on construction, plus three lazily created players (global,
 * audio-player and web) and a map of keyed audio-player-type players. AudioPlayer calls switchMode
 * whenever one starts and restartPlayers whenever one pauses or is released, and the manager
 * decides which other players yield or come back. Page events stop the web player, and releaseAll
 * shuts down the proxy and destroys every player.
 */
package com.pelnefen.app.engine.audio;

import com.pelnefen.app.engine.AppEngine;
import com.pelnefen.app.engine.web.PageWebView;

import java.util.HashMap;

public class AudioPlayerManager {

    private LocalProxyServer proxyServer;
    private AudioPlayer globalPlayer;
    private AudioPlayer audioPlayer;
    private AudioPlayer webPlayer;
    AppEngine engine = null;
    private final Object lock = new Object();
    private HashMap<String, AudioPlayer> players = new HashMap<>();

    public AudioPlayerManager(AppEngine engine) {
        this.proxyServer = new LocalProxyServer();
        this.engine = engine;
        this.proxyServer.start();
    }

    public void onPageStarted(PageWebView page) {
        getWebPlayer().stop();
    }

    public void onPageFinished(PageWebView page) {
        getWebPlayer().stop();
    }

    public void onPageClosed(PageWebView page) {

    }

    /**
     * The web player is stopped, which releases its MediaPlayer, while the others are only paused.
     */
    public void pauseAll() {
        getWebPlayer().stop();
        getAudioPlayer().pause();
        getGlobalPlayer().pause();
        for (AudioPlayer player : players.values()) {
            player.pause();
        }
    }

    /**
     * Each player reloads from its stored options through startPlayback: a player with an
     * unchanged source resumes, a released one prepares again, and one without options does
     * nothing.
     */
    public void resumeAll() {
        getWebPlayer().startPlayback();
        getAudioPlayer().startPlayback();
        getGlobalPlayer().startPlayback();
        for (AudioPlayer player : players.values()) {
            player.startPlayback();
        }
    }

    public void releaseAll() {
        if (proxyServer != null)
            proxyServer.shutdown();
        if (globalPlayer != null) {
            globalPlayer.destroy();
        }
        if (webPlayer != null) {
            webPlayer.destroy();
        }
        if (audioPlayer != null) {
            audioPlayer.destroy();
        }

        for (AudioPlayer player : players.values()) {
            player.destroy();
        }
        players.clear();
    }

    public void releasePlayer(String key) {
        AudioPlayer player = players.remove(key);
        if (player != null) {
            player.destroy();
        }
    }

    public AudioPlayer getPlayer(String key) {
        return players.get(key);
    }

    /**
     * Keyed players are always of the audio-player type. An unknown key creates and stores one
     * here, while getPlayer returns null for it.
     */
    public AudioPlayer getOrCreatePlayer(String key) {
        AudioPlayer player = players.get(key);
        if (player == null) {
            player = createPlayer(AudioPlayer.TYPE_AUDIO_PLAYER);
            players.put(key, player);
        }
        return player;
    }

    /**
     * The lock is held only while constructing; the lazy getters check and assign their fields
     * outside it.
     */
    AudioPlayer createPlayer(int type) {
        synchronized (lock) {
            return new AudioPlayer(this, type);
        }
    }

    public AudioPlayer getGlobalPlayer() {
        if (globalPlayer == null) {
            globalPlayer = createPlayer(AudioPlayer.TYPE_GLOBAL);
        }
        return globalPlayer;
    }

    public AudioPlayer getAudioPlayer() {
        if (audioPlayer == null) {
            audioPlayer = createPlayer(AudioPlayer.TYPE_AUDIO_PLAYER);
        }
        return audioPlayer;
    }

    /** The app's music (and background audio) player: the global one. */
    public AudioPlayer getMusicPlayer() {
        return getGlobalPlayer();
    }

    public AudioPlayer getBackgroundAudioPlayer() {
        return getGlobalPlayer();
    }

    /** A source URL as the players fetch it: through the local proxy. */
    public String getProxyUrl(String url) {
        return proxyServer.getProxyUrl(url);
    }

    public AudioPlayer getWebPlayer() {
        if (webPlayer == null) {
            webPlayer = createPlayer(AudioPlayer.TYPE_WEB);
        }
        return webPlayer;
    }

    /**
     * Called by AudioPlayer.play with the type of the starting player. A global start pauses the
     * audio and keyed players and stops the web player. An audio-player start pauses the global
     * player and stops the web player but leaves other audio-player-type players running. A web
     * start pauses the global, audio and keyed players.
     */
    void switchMode(int type) {
        switch (type) {
            case AudioPlayer.TYPE_GLOBAL:
                getWebPlayer().stop();
                getAudioPlayer().pause();
                for (AudioPlayer p : players.values()) {
                    p.pause();
                }
                break;
            case AudioPlayer.TYPE_AUDIO_PLAYER:
                getGlobalPlayer().pause();
                getWebPlayer().stop();
                break;
            case AudioPlayer.TYPE_WEB:
                getGlobalPlayer().pause();
                getAudioPlayer().pause();
                for (AudioPlayer p : players.values()) {
                    p.pause();
                }
                break;
        }
    }

    /**
     * Only a web player's pause or release has an effect: the audio and global players are started
     * again, and play() does nothing for either one if it holds no MediaPlayer.
     */
    void restartPlayers(int type) {
        switch (type) {
            case AudioPlayer.TYPE_GLOBAL:
                //do nothing
                break;
            case AudioPlayer.TYPE_AUDIO_PLAYER:
                //do nothing
                break;
            case AudioPlayer.TYPE_WEB:
                getAudioPlayer().play();
                getGlobalPlayer().play();
                break;
        }
    }
}
