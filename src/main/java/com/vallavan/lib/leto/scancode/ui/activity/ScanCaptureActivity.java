package com.vallavan.lib.leto.scancode.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Scans a code with the camera. Without a camera it answers with the error the caller reads
 * ("__error__", "__errormsg__").
 */
public class ScanCaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The error comes back with RESULT_OK, so the caller must check "__error__" and not only
        // the result code.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            Intent result = new Intent();
            result.putExtra("__error__", true);
            result.putExtra("__errormsg__", "no camera");
            setResult(RESULT_OK, result);
            finish();
        }
    }
}
