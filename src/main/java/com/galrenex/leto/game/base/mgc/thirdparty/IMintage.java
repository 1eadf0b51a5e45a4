package com.galrenex.leto.game.base.mgc.thirdparty;

import android.content.Context;
import android.support.annotation.Keep;

/**
 * A host's coin system: grants the coins of a request and answers through the request.
 */
@Keep
public interface IMintage {
    /**
     * The host answers by calling request.notifyMintageResult with a MintageResult.
     */
    void requestMintage(Context context, MintageRequest request);
}
