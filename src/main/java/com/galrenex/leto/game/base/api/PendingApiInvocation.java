package com.galrenex.leto.game.base.api;

import com.galrenex.leto.game.base.interfaces.IApiCallback;

/**
 * An API call held back until the permissions it asked for are answered.
 */
public class PendingApiInvocation {
    /**
     * The same arguments AbsModule.invoke takes, kept so the call can run later.
     */
    public String event;
    public String params;
    public IApiCallback callback;

    public PendingApiInvocation(String event, String params, IApiCallback callback) {
        this.event = event;
        this.params = params;
        this.callback = callback;
    }
}
