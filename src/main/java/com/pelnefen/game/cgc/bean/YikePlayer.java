package com.pelnefen.game.cgc.bean;

import android.support.annotation.Keep;

/**
 * A player matched with the user in a game, with the score the game gave.
 */
@Keep
public class YikePlayer {
    private String nickname;
    private int score;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
