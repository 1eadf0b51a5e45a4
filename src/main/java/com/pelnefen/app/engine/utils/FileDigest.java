package com.pelnefen.app.engine.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * Files of the running mini apps: digests, copies, and the "wxfile://" paths a mini app sees for
 * files under the runtime's folder.
 */
public class FileDigest {
    public static final String SCHEME = "wxfile://";

    /**
     * The file's MD5 as lowercase hex, or null when it cannot be read.
     */
    public static String computeDigest(File file) {
        // Read in 8 KB chunks, so a large file needs no buffer of its own size.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                md.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // Two hex digits per byte, 32 characters for MD5.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** A path an app may name: not empty and not climbing out with "..". */
    public static boolean isValidPath(String path) {
        // Rejects null, blank, and ".." anywhere, even inside a name like "a..b".
        return path != null && !path.trim().isEmpty() && !path.contains("..");
    }

    public static String generateName() {
        // 32 lowercase hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static boolean copyFile(File src, String destPath) {
        File dest = new File(destPath);
        if (dest.getParentFile() != null) {
            // Creates missing parent folders; if that fails, opening the output fails and false is
            // returned.
            dest.getParentFile().mkdirs();
        }
        // An existing destination is overwritten.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            AppLogger.warn("FileDigest", "copy %s failed: %s", src, e.getMessage());
            return false;
        }
    }

    /**
     * The runtime's folder, ending in "/"; each app's files lie in a sub folder.
     */
    public static String getRootDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/leto/";
    }

    /**
     * A real path under the sub folder becomes "wxfile://" and the rest of the path; other paths
     * stay as they are.
     */
    public static String resolveFilePath(Context context, String subFolder, String path) {
        String base = getRootDir(context) + subFolder + "/";
        return path.startsWith(base) ? SCHEME + path.substring(base.length()) : path;
    }
}
