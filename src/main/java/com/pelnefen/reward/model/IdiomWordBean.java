package com.pelnefen.reward.model;

import android.support.annotation.Keep;

/**
 * A character of an idiom and its place (1-based) in the game's word grid; "x" marks the blank.
 */
@Keep
public class IdiomWordBean {
    int index;
    String word;

    public int getIndex() {
        return index;
    }

    public String getWord() {
        return word;
    }
}
