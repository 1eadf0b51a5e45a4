package com.pelnefen.game.base.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AssetsUtil {
    /**
     * Copies an asset to the path; false when the asset is missing or cannot be written.
     */
    public static boolean copyFileFromAssets(Context context, String assetName, String destPath) {
        File dest = new File(destPath);
        // Creates missing parent folders so that opening the output file does not fail on them.
        dest.getParentFile().mkdirs();
        // An existing file at destPath is overwritten. If copying fails, a partly written file may
        // remain there.
        try (InputStream in = context.getAssets().open(assetName); FileOutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the asset, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
