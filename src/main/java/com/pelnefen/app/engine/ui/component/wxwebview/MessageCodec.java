/*
 * Decodes bridge messages from base64 into UTF-8 text and computes the SHA-1 they are checked
 * against.
 */
package com.pelnefen.app.engine.ui.component.wxwebview;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The web-view bridge's message format: base64-encoded text, checked by its SHA-1.
 */
public class MessageCodec {
    public static String decode(String encoded) {
        return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public static String calcSha(String message) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        StringBuilder sb = new StringBuilder();
        for (byte b : md.digest(message.getBytes(StandardCharsets.UTF_8))) {
            // Two lowercase hex digits per byte, negative bytes included, giving 40 characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
