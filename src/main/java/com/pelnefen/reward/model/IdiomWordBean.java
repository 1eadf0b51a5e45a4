package com.pelnefen.reward.model;

import android.support.annotation.Keep;

/**
 * A word placed in the idiom grid: its 1-based cell index and its character ("x" for the blank).
 */
@Keep
public class IdiomWordBean {
    /**
     * The index starts at 1, not 0.
     */
    int index;
    String word;

    public int getIndex() {
        return index;
    }

    public String getWord() {
        return word;
    }
}
