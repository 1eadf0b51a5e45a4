package com.galrenex.leto.game.base.bean;

/**
 * Where a game or reward entry was shown: its position in its list and the list it belongs to.
 */
public class GameExtendInfo {
    private int position;
    private int from;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    /** Copies the other info's values into this one. */
    public void setGameExtendInfo(GameExtendInfo other) {
        position = other.position;
        from = other.from;
    }
}
