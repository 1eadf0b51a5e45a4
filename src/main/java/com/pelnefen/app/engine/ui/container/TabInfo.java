package com.pelnefen.app.engine.ui.container;

/**
 * One entry of the tab bar's list: the page it opens, its text and its icons as base64 data.
 */
public class TabInfo {
    public String pagePath;
    public String text;
    /**
     * Null when the icon path is empty or names no readable file.
     */
    public String iconData;
    public String selectedIconData;
}
