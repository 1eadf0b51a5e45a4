package com.pelnefen.app.engine;

import com.pelnefen.app.engine.audio.AudioPlayerManager;
import com.pelnefen.app.engine.interfaces.FileInfoCallback;

import java.security.MessageDigest;

import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

/**
 * The files of one mini app: its folder, and a tmp folder inside it for files the app writes.
 * Pages name them "/img/a.png" (app folder) or "wxfile://tmp/x.png" (virtual path).
 */
public class AppFileSystem {
    private static final String SCHEME = "wxfile://";
    private final File root;
    private final File tempDir;

    public AppFileSystem(File root) {
        this.root = root;
        this.tempDir = new File(root, "tmp");
        // Made here so the path from getTempDir() names a folder that exists; an existing tmp
        // folder is left as it is.
        tempDir.mkdirs();
    }

    /** The tmp folder, ending in "/". */
    public String getTempDir() {
        // Ends in a separator so callers can append a file name directly.
        return tempDir.getPath() + File.separator;
    }

    /** The virtual path of a file the app wrote in its tmp folder. */
    public String getTempFilePath(String realPath) {
        return getVirtualPath(realPath);
    }

    /**
     * The size and digest ("md5" or "sha1", lowercase hex) of the file at a real path; a missing
     * file fails.
     */
    public void getFileInfo(FileInfoCallback callback, String realPath, String algorithm) {
        File file = realPath == null ? null : new File(realPath);
        if (file == null || !file.isFile()) {
            callback.onFail("fail:file doesn't exist");
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            // Any value other than "sha1", null included, gives MD5.
            MessageDigest md = MessageDigest.getInstance("sha1".equals(algorithm) ? "SHA-1" : "MD5");
            byte[] buf = new byte[8192];
            // read returns -1 at end of file, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                md.update(buf, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md.digest()) {
                // "%02x" keeps the leading zero, e.g. byte 0x0a gives "0a", so an MD5 is always 32
                // characters and a SHA-1 40.
                hex.append(String.format("%02x", b));
            }
            callback.onSuccess(file.length(), hex.toString());
        } catch (Exception e) {
            callback.onFail("fail:" + e.getMessage());
        }
    }

    /**
     * A real path under the app folder as the page names it, e.g. ".../tmp/a.png" gives
     * "wxfile://tmp/a.png"; paths outside the folder come back unchanged.
     */
    public String getVirtualPath(String realPath) {
        // The trailing separator stops a sibling folder sharing the prefix, e.g. ".../app1" beside
        // ".../app", from counting as inside.
        String base = root.getAbsolutePath() + File.separator;
        String abs = new File(realPath).getAbsolutePath();
        return abs.startsWith(base) ? SCHEME + abs.substring(base.length()) : realPath;
    }

    /**
     * The file for a page path: "wxfile://x" or "/x" or "x" all lie in the app folder; ".." may
     * not leave it (null then).
     */
    public String getRealPath(String path) {
        // URLs are not files of the app and pass through unchanged.
        if (path.startsWith("http://") || path.startsWith("https://")) return path;
        String rel = path.startsWith(SCHEME) ? path.substring(SCHEME.length()) : path;
        while (rel.startsWith("/")) rel = rel.substring(1);
        File file = new File(root, rel);
        try {
            // The canonical path resolves ".." and symlinks, so "../x" that ends outside the
            // folder gives null.
            if (!file.getCanonicalPath().startsWith(root.getCanonicalPath())) return null;
        } catch (IOException e) {
            return null;
        }
        return file.getPath();
    }

    /**
     * A source as a player opens it: a URL through the audio proxy, an app path as its file, a real
     * file as it is.
     */
    public String resolvePath(String src, AudioPlayerManager audio) {
        // Null, empty and existing real files come back first, before the URL and app-path checks.
        if (src == null || src.isEmpty() || new File(src).isFile()) return src;
        if (src.startsWith("http://") || src.startsWith("https://")) return audio.getProxyUrl(src);
        String real = getRealPath(src);
        return real != null ? real : src;
    }

    /**
     * Hands the file's bytes to the callback, or null when it cannot be read.
     */
    public void readFile(String path, ValueCallback<byte[]> callback) {
        String real = getRealPath(path);
        byte[] bytes = null;
        if (real != null) {
            try (InputStream in = new FileInputStream(real)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                bytes = out.toByteArray();
            } catch (IOException e) {
                bytes = null;
            }
        }
        // Called exactly once: null when the path leaves the app folder or the read fails.
        callback.onReceiveValue(bytes);
    }
}
