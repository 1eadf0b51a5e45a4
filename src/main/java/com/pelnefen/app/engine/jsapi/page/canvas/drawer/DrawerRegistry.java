package com.pelnefen.app.engine.jsapi.page.canvas.drawer;

import java.util.HashMap;
import java.util.Map;

/**
 * The draw methods by the action name a page sends.
 */
public class DrawerRegistry {
    /**
     * Keyed by action name; a name never registered looks up to null.
     */
    public final Map<String, DrawMethods.DrawMethod> drawMethods = new HashMap<>();

    public DrawerRegistry() {
        DrawMethods.registerAll(drawMethods);
    }
}
