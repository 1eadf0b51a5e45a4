/*
 * Reads a package's app.json object once, at construction, into tab entries and tab-bar colours,
 * and later merges window settings per page on demand. The constructor fills tabs and tabBar from
 * "tabBar" and reads each tab icon from disk relative to root as base64. getPageConfig copies
 * "window" and then lays the page's own JSON file over it, caching the result by path. The
 * navigation-bar and background getters read that merged object with defaults, so the first lookup
 * for a path touches the disk and later ones do not.
 */
package com.pelnefen.app.engine.ui.container;

import android.text.TextUtils;
import android.util.Base64;

import com.galrenex.leto.game.base.utils.ColorUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Window and tab-bar settings of a package: app.json's "window" and "tabBar", and for each page
 * the optional "page path".json beside its .html, whose keys override the window's.
 */
public class WindowInfo {
    /**
     * Set to an empty object when app.json has no "window", so getPageConfig can iterate it
     * without a null check.
     */
    private final JSONObject window;
    private final File root;
    private final List<TabInfo> tabs = new ArrayList<>();
    private final TabBarStyle tabBar = new TabBarStyle();
    private int tabPosition;
    /**
     * Merged configs keyed by page path, read and filled only inside the synchronized
     * getPageConfig.
     */
    private final Map<String, JSONObject> pageConfigs = new HashMap<>();

    public WindowInfo(JSONObject config, File root) {
        this.root = root;
        JSONObject window = config.optJSONObject("window");
        this.window = window == null ? new JSONObject() : window;
        JSONObject tabBarConfig = config.optJSONObject("tabBar");
        if (tabBarConfig != null) {
            // Each default applies only when its key is absent; the colour strings pass through
            // ColorUtil before they are stored.
            tabBar.color = ColorUtil.standardizeColor(tabBarConfig.optString("color", "#7A7E83"));
            tabBar.selectedColor = ColorUtil.standardizeColor(tabBarConfig.optString("selectedColor", "#3CC51F"));
            tabBar.backgroundColor = ColorUtil.standardizeColor(tabBarConfig.optString("backgroundColor", "#FFFFFF"));
            tabBar.borderStyle = tabBarConfig.optString("borderStyle", "black");
            // Any value other than exactly "top", including none, gives the bottom position;
            // without a tabBar the value stays 0.
            tabPosition = "top".equals(tabBarConfig.optString("position")) ? 1 : 0;
            JSONArray list = tabBarConfig.optJSONArray("list");
            // A missing "list" leaves no tabs, so getTabCount returns 0 and isTabPage is false for
            // every path.
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                TabInfo tab = new TabInfo();
                tab.pagePath = item.optString("pagePath");
                tab.text = item.optString("text");
                // Icons are read eagerly here, so each one is held in memory as a base64 string
                // for the object's lifetime.
                tab.iconData = readBase64(item.optString("iconPath"));
                tab.selectedIconData = readBase64(item.optString("selectedIconPath"));
                tabs.add(tab);
            }
        }
    }

    private String readBase64(String path) {
        File file = new File(root, path);
        // An empty path or a path that is not a regular file under root gives null instead of icon
        // data.
        if (TextUtils.isEmpty(path) || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized to the file length, and the loop stops when it is full or the
            // stream ends; n counts the bytes actually read, so only those are encoded.
            byte[] data = new byte[(int) file.length()];
            int n = 0;
            for (int r; n < data.length && (r = in.read(data, n, data.length - n)) > 0; ) {
                n += r;
            }
            return Base64.encodeToString(data, 0, n, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The lock makes concurrent first calls for one path build and cache a single merged object.
     */
    public synchronized JSONObject getPageConfig(String path) {
        JSONObject merged = pageConfigs.get(path);
        if (merged == null) {
            merged = new JSONObject();
            try {
                for (Iterator<String> it = window.keys(); it.hasNext(); ) {
                    String key = it.next();
                    merged.put(key, window.get(key));
                }
                File file = new File(root, path + ".json");
                if (file.isFile()) {
                    // Page keys overwrite window keys: if the window has backgroundColor "#eeeeee"
                    // and the page has "#000000", the merged value is "#000000".
                    JSONObject page = new JSONObject(new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"));
                    for (Iterator<String> it = page.keys(); it.hasNext(); ) {
                        String key = it.next();
                        merged.put(key, page.get(key));
                    }
                }
            } catch (Exception ignored) {
            }
            // The object is cached even after a read or parse error, holding whatever keys were
            // copied before the error, so the file is not read again for that path.
            pageConfigs.put(path, merged);
        }
        return merged;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public TabInfo getTab(int index) {
        // An out-of-range index gives null instead of throwing.
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public int getTabIndex(String path) {
        for (int i = 0; i < tabs.size(); i++) {
            // Matches the exact pagePath string, with no query stripped; with duplicate paths the
            // first tab wins.
            if (TextUtils.equals(tabs.get(i).pagePath, path)) {
                return i;
            }
        }
        return -1;
    }

    public boolean isTabPage(String path) {
        return getTabIndex(path) != -1;
    }

    /**
     * 0: the tab bar at the bottom, 1: at the top.
     */
    public int getTabPosition() {
        return tabPosition;
    }

    public TabBarStyle getTabBar() {
        return tabBar;
    }

    /**
     * Returns the same instance as getTabBar, so a change made through either is seen by both.
     */
    public TabBarStyle getTabBarStyle() {
        return tabBar;
    }

    public boolean isCustomNavigation(String path) {
        return "custom".equals(getPageConfig(path).optString("navigationStyle"));
    }

    public String getNavigationBarBackgroundColor(String path) {
        // Each of these getters falls back to its own default when neither the window nor the page
        // sets the key.
        return getPageConfig(path).optString("navigationBarBackgroundColor", "#000000");
    }

    public String getNavigationBarTitle(String path) {
        return getPageConfig(path).optString("navigationBarTitleText");
    }

    public String getNavigationBarTextStyle(String path) {
        return getPageConfig(path).optString("navigationBarTextStyle", "white");
    }

    public String getBackgroundColor(String path) {
        return getPageConfig(path).optString("backgroundColor", "#ffffff");
    }
}
