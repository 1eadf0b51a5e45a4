package com.galrenex.leto.game.base.mgc.thirdparty;

import android.content.Context;
import android.support.annotation.Keep;

/**
 * Asks the host to grant coins itself (its own coin system) instead of the SDK's server.
 */
@Keep
public abstract class MintageRequest extends ThirdpartyRequest {
    private final Context _context;
    private final int _scene;
    private final String _gameId;
    private final int _coin;

    /**
     * Values are held as given. coin is the amount to grant, and the context passed in stays
     * referenced for as long as the request lives.
     */
    public MintageRequest(Context context, int scene, String gameId, int coin) {
        _context = context;
        _scene = scene;
        _gameId = gameId;
        _coin = coin;
    }

    public Context getContext() {
        return _context;
    }

    public int getScene() {
        return _scene;
    }

    public String getGameId() {
        return _gameId;
    }

    public int getCoin() {
        return _coin;
    }

    /**
     * Called by the host with the result of the grant.
     */
    public abstract void notifyMintageResult(MintageResult result);
}
