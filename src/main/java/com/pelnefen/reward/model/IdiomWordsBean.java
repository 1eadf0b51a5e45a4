package com.pelnefen.reward.model;

import android.support.annotation.Keep;

/**
 * One cell of the idiom grid; empty cells have no word.
 */
@Keep
public class IdiomWordsBean {
    /**
     * This is null for an empty cell until setWord fills it.
     */
    String word;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
