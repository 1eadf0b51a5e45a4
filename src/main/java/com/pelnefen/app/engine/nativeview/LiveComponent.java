package com.pelnefen.app.engine.nativeview;

/**
 * A media component on a page (video, live player, live pusher) that follows the page's pause,
 * resume and back key.
 */
public interface LiveComponent {
    /**
     * Each method runs when the page itself pauses, resumes or gets the back key.
     */
    void pause();

    void resume();

    boolean onBackPressed();
}
