package com.pelnefen.app.engine.interfaces;

/**
 * A media player module that LetoApp finds by class name; its playback calls are the players'
 * (video and live player) own.
 */
public interface ILetoMediaPlayer {
}
