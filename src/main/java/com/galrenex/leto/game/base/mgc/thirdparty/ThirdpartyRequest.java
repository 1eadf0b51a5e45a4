package com.galrenex.leto.game.base.mgc.thirdparty;

import android.support.annotation.Keep;

/**
 * A request handed to a host's third-party handler; subclasses add the call that reports the result.
 */
@Keep
public abstract class ThirdpartyRequest {
}
