package com.galrenex.leto.game.base.main;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the SDK's own screens.
 */
public class BaseActivity extends AppCompatActivity {
}
