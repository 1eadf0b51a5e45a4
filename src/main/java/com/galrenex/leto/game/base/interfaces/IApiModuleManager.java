package com.galrenex.leto.game.base.interfaces;

import com.galrenex.leto.game.base.api.AbsModule;

/**
 * Holds the API modules that a provider installs.
 */
public interface IApiModuleManager {
    void add(AbsModule module);
}
