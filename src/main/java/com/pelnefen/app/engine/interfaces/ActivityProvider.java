package com.pelnefen.app.engine.interfaces;

/**
 * Told which of the requested permissions were granted and which denied.
 */
public interface ActivityProvider {
    void onPermissionResult(String[] grantedPermissions, String[] deniedPermissions);
}
