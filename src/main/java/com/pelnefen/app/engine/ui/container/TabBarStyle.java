package com.pelnefen.app.engine.ui.container;

/**
 * The tab bar's colours, as app.json's tabBar gives them and the tab-bar APIs change them.
 */
public class TabBarStyle {
    /**
     * Colour strings as WindowInfo standardizes them; borderStyle stays as given.
     */
    public String color;
    public String selectedColor;
    public String backgroundColor;
    public String borderStyle;
}
