package com.galrenex.leto.game.base.interfaces;

import android.content.Context;

/**
 * Installs a set of API modules into a module manager.
 */
public interface IApiModuleProvider {
    void installModules(IApiModuleManager manager, Context context);
}
