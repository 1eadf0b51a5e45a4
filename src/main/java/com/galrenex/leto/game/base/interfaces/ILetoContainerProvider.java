package com.galrenex.leto.game.base.interfaces;

/**
 * An activity that holds a container without being one.
 */
public interface ILetoContainerProvider {
    ILetoContainer getLetoContainer();
}
