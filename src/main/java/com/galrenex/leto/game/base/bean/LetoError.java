package com.galrenex.leto.game.base.bean;

/**
 * Error codes that the server's answers and the SDK's callbacks carry.
 */
public class LetoError {
    /** The server refused to add coins: the day's coin limit is reached. */
    public static final String MGC_COIN_LIMIT = "1008";
    /** The request did not reach the server or its answer could not be read. */
    public static final String NETWORK_ERROR = "-1";
}
