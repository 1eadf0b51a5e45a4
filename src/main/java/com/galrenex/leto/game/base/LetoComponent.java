package com.galrenex.leto.game.base;

/**
 * Which optional components the SDK is built with.
 */
public class LetoComponent {
    /**
     * The new game center is not part of this SDK.
     */
    public static boolean supportNewGameCenter() {
        // Always false, so callers never take the new game center path.
        return false;
    }
}
