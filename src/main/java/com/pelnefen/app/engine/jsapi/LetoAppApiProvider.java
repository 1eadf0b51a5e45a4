/*
 * Registers the JS API modules for this app with the module manager.
 */
package com.pelnefen.app.engine.jsapi;

import android.content.Context;
import android.support.annotation.Keep;

import com.vallavan.lib.leto.api.share.ShareModule;
import com.galrenex.leto.game.base.interfaces.IApiModuleManager;
import com.galrenex.leto.game.base.interfaces.IApiModuleProvider;

/**
 * @Description 快游戏游戏API
 */
@Keep
public class LetoAppApiProvider implements IApiModuleProvider {
    @Override
    public void installModules(IApiModuleManager manager, Context context) {
        // The only module added here is a ShareModule, built with the context that was passed in.
        manager.add(new ShareModule(context));
    }
}
