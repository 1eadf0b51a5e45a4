/*
 * Loads a mini-app package from a folder, or from a zip that is first extracted into a folder
 * beside it, and reads app.json from that folder. parsePackage fills one AppPackage, but only when
 * app.json parses and lists at least one page; otherwise config stays null and isValid reports
 * false. The result reaches the callback through the main handler whether parsing worked or not,
 * and the getters return what parsing stored.
 */
package com.pelnefen.app.engine;

import android.content.Intent;
import android.text.TextUtils;

import com.pelnefen.app.engine.ui.container.WindowInfo;
import com.pelnefen.app.engine.utils.AppLogger;
import com.galrenex.leto.game.base.utils.MainHandler;
import com.tencent.smtt.sdk.ValueCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A mini-app package: a folder (or a zip of one) holding app.json, the pages' .html files and
 * app-service.js. app.json names the app id, the pages (the first is the entry), the window
 * settings and the tab bar.
 */
public class AppPackage {
    private static final String TAG = "AppPackage";
    public static final String CONFIG_FILE = "app.json";

    private String appId;
    private String appPath;
    private int version;
    private JSONObject config;
    private WindowInfo windowInfo;

    private AppPackage(String appId) {
        this.appId = appId;
    }

    /**
     * Reads the package and hands it to the callback on the main thread; a package that does not
     * parse comes back not valid, under the requested app id.
     */
    public static void parsePackage(String appId, String filePath, Intent intent, final ValueCallback<AppPackage> callback) {
        // Created before the try so that a failed parse still hands back an object carrying the
        // requested app id.
        final AppPackage appPackage = new AppPackage(appId);
        try {
            File file = new File(filePath);
            // A file app.zip is extracted into app.zip_unzip in the same parent folder, while a
            // directory is used in place.
            File root = file.isDirectory() ? file : unzip(file, new File(file.getParentFile(), file.getName() + "_unzip"));
            appPackage.appPath = root.getAbsolutePath();
            // A missing or malformed app.json throws here and lands in the catch below, leaving
            // config null.
            JSONObject config = new JSONObject(readText(new File(root, CONFIG_FILE)));
            JSONArray pages = config.optJSONArray("pages");
            // app.json that parses but lists no pages leaves the package not valid, even though
            // appPath is already set.
            if (pages != null && pages.length() > 0) {
                appPackage.config = config;
                appPackage.version = config.optInt("version", 0);
                // The config's own appId, when present and non-empty, replaces the id the caller
                // asked for.
                if (!TextUtils.isEmpty(config.optString("appId"))) {
                    appPackage.appId = config.optString("appId");
                }
                appPackage.windowInfo = new WindowInfo(config, root);
            }
        } catch (Exception e) {
            AppLogger.warn(TAG, "parse package %s failed: %s", filePath, e.getMessage());
        }
        // The post is unconditional, so the caller gets one callback on the main thread after
        // success and after failure alike.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callback.onReceiveValue(appPackage);
            }
        });
    }

    /**
     * Sizes the array from the file length and loops because one read may return fewer bytes; if
     * the stream ends early, only the bytes read are decoded as UTF-8.
     */
    static String readText(File file) throws Exception {
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return new String(data, 0, n, StandardCharsets.UTF_8);
        }
    }

    private static File unzip(File zip, File dir) throws Exception {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            // An entry whose canonical path does not start with dir's canonical path, such as one
            // named with "..", aborts the whole extraction.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
                    throw new IllegalArgumentException("bad entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Creating the parents covers zips that list files without separate folder
                // entries.
                out.getParentFile().mkdirs();
                try (FileOutputStream os = new FileOutputStream(out)) {
                    for (int r; (r = in.read(buffer)) > 0; ) {
                        os.write(buffer, 0, r);
                    }
                }
            }
        }
        return dir;
    }

    public boolean isValid() {
        return config != null;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppPath() {
        return appPath;
    }

    public int getVersion() {
        return version;
    }

    public WindowInfo getWindowInfo() {
        return windowInfo;
    }

    /**
     * The page a launch opens: the first of the config's pages.
     */
    public String getEntryPagePath() {
        // config is null for a package that is not valid, so call this only after isValid returns
        // true.
        return config.optJSONArray("pages").optString(0);
    }
}
