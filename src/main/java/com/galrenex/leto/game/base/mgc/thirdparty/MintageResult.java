package com.galrenex.leto.game.base.mgc.thirdparty;

import android.support.annotation.Keep;

/**
 * The host's answer to a mintage (coin grant) request.
 */
@Keep
public class MintageResult extends ThirdpartyResult {
}
