package com.galrenex.leto.game.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.galrenex.leto.game.base.trace.LetoTrace;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the saved logins' names and passwords with AES, as Base64 text. The key is made at random
 * on first use and kept in the app's preferences. The same text always encrypts to the same, so a
 * stored name can be looked up by its encrypted form.
 */
public class CryptoUtil {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    /**
     * Loaded once per process; key() is synchronized so two threads cannot create two different
     * keys.
     */
    private static SecretKeySpec _key;

    public static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key());
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            LetoTrace.e("CryptoUtil", "encrypt failed: " + e.getMessage());
            // Failure returns null, not an exception, so callers must check the result.
            return null;
        }
    }

    public static String decrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key());
            // text must be Base64 without line breaks, as encrypt writes it.
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LetoTrace.e("CryptoUtil", "decrypt failed: " + e.getMessage());
            return null;
        }
    }

    private static synchronized SecretKeySpec key() throws Exception {
        if (_key == null) {
            // the application, through the framework's ActivityThread, as ProcessNameUtils reaches it
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            SharedPreferences sp = app.getSharedPreferences("leto_crypto", Context.MODE_PRIVATE);
            String saved = sp.getString("key", null);
            // On first use a 128-bit key is made. commit, not apply, writes it to disk before
            // anything encrypted with it can be stored.
            if (saved == null) {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(128);
                saved = Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
                sp.edit().putString("key", saved).commit();
            }
            // The saved Base64 text decodes back to the 16 key bytes.
            _key = new SecretKeySpec(Base64.decode(saved, Base64.NO_WRAP), "AES");
        }
        return _key;
    }
}
