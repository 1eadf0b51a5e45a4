/*
 * Provides a static registry of callbacks for the reward features: answering, idiom guessing,
 * magic store, red packets, scratch card and turntable. Host code stores an implementation with a
 * setter. Other code reads it with the matching getter. Each slot holds one object, and a getter
 * returns null until its setter has been called.
 */
package com.pelnefen.reward;

import android.support.annotation.Keep;

import com.pelnefen.reward.listener.ILetoAnswerCallBack;
import com.pelnefen.reward.listener.ILetoAnswerListener;
import com.pelnefen.reward.listener.ILetoIdiomCallBack;
import com.pelnefen.reward.listener.ILetoMagicStoreCallBack;
import com.pelnefen.reward.listener.ILetoOpenRedPacketCallBack;
import com.pelnefen.reward.listener.ILetoOpenRedPacketListener;
import com.pelnefen.reward.listener.ILetoScratchCardCallBack;
import com.pelnefen.reward.listener.ILetoTurntableCallBack;

@Keep
public class LetoRewardEvents {
    /**
     * These fields are static and package-visible, so one value is shared by the whole process.
     * Code in this package can also read or write them without the accessors.
     */
    static ILetoAnswerListener _answerListener;
    static ILetoOpenRedPacketListener _openRedPacketListener;
    /**
     * The "anser" spelling is also used by the public accessors, so callers must use
     * getAnserCallBack and setAnserCallBack.
     */
    static ILetoAnswerCallBack _anserCallBack;
    static ILetoIdiomCallBack _idiomCallBack;
    static ILetoMagicStoreCallBack _magicStoreCallBack;
    static ILetoOpenRedPacketCallBack _openRedPacketCallBack;
    static ILetoScratchCardCallBack _scratchCardCallBack;
    static ILetoTurntableCallBack _turntableCallBack;

    /**
     * 每日答题回传
     */
    public static void setAnswerListener(ILetoAnswerListener listener) {
        // Replaces any earlier listener; passing null clears the slot.
        _answerListener = listener;
    }

    public static ILetoAnswerListener getAnswerListener() {
        // Returns null if no listener has been set.
        return _answerListener;
    }


    /**
     * 开红包回传
     */
    public static void setOpenRedPacketListener(ILetoOpenRedPacketListener listener) {
        // Only one listener is kept, and a later call overwrites it.
        _openRedPacketListener = listener;
    }

    public static ILetoOpenRedPacketListener getOpenRedPacketListener() {
        return _openRedPacketListener;
    }

    /**
     * 答题结束
     */
    public static ILetoAnswerCallBack getAnserCallBack() {
        return _anserCallBack;
    }

    public static void setAnserCallBack(ILetoAnswerCallBack anserCallBack) {
        // Overwrites the stored callback; no list of callbacks is kept.
        _anserCallBack = anserCallBack;
    }

    /**
     * 成语猜结束
     */
    public static ILetoIdiomCallBack getIdiomCallBack() {
        return _idiomCallBack;
    }

    public static void setIdiomCallBack(ILetoIdiomCallBack idiomCallBack) {
        // Replaces the previous idiom callback; null clears it.
        _idiomCallBack = idiomCallBack;
    }

    /**
     * 魔法商店结束
     */
    public static ILetoMagicStoreCallBack getMagicStoreCallBack() {
        return _magicStoreCallBack;
    }

    public static void setMagicStoreCallBack(ILetoMagicStoreCallBack magicStoreCallBack) {
        // Replaces the previous magic-store callback.
        _magicStoreCallBack = magicStoreCallBack;
    }

    /**
     * 红包结束
     */
    public static ILetoOpenRedPacketCallBack getOpenRedPacketCallBack() {
        return _openRedPacketCallBack;
    }

    public static void setOpenRedPacketCallBack(ILetoOpenRedPacketCallBack openRedPacketCallBack) {
        // Kept separate from _openRedPacketListener, so the two may be set independently.
        _openRedPacketCallBack = openRedPacketCallBack;
    }

    /**
     * 刮刮卡结束
     */
    public static ILetoScratchCardCallBack getScratchCardCallBack() {
        return _scratchCardCallBack;
    }

    public static void setScratchCardCallBack(ILetoScratchCardCallBack scratchCardCallBack) {
        // Replaces the previous scratch-card callback.
        _scratchCardCallBack = scratchCardCallBack;
    }

    /**
     * 大转盘结束
     */
    public static ILetoTurntableCallBack getTurntableCallBack() {
        return _turntableCallBack;
    }

    public static void setTurntableCallBack(ILetoTurntableCallBack turntableCallBack) {
        // Replaces the previous turntable callback.
        _turntableCallBack = turntableCallBack;
    }
}
