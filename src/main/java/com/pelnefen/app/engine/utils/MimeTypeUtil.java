package com.pelnefen.app.engine.utils;

import android.webkit.MimeTypeMap;

/**
 * A file's MIME type by its extension.
 */
public class MimeTypeUtil {
    public static String getMimeType(String path) {
        int dot = path.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase());
        return type == null ? "*/*" : type;
    }
}
