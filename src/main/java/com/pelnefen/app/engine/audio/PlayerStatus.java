package com.pelnefen.app.engine.audio;

/**
 * A player's state: status (0 paused, 1 playing, 2 stopped), source, position and duration in
 * seconds, and how much is buffered.
 */
public class PlayerStatus {
    /**
     * Only 0, 1 and 2 are described; nothing here checks the value.
     */
    public int status;
    public String src;
    public int currentPosition;
    public int duration;
    public int bufferPercent;
}
