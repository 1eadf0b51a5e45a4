package com.pelnefen.app.extui.me.sean.live4danmaku.model;

/**
 * One comment flying over the video: its text, colour and the clock time (ms) it shows at; -1
 * means "as soon as it is added".
 */
public class Danmaku {
    public final String text;
    public final int color;
    /**
     * Not final: addDanmaku replaces any negative time with the clock's current time.
     */
    public long time;

    public Danmaku(String text, int color, long time) {
        this.text = text;
        this.color = color;
        this.time = time;
    }
}
