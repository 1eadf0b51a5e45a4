package com.pelnefen.reward.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in: the step reward screen belongs to a module outside this part of the program; this plain
 * page only shows its title, so that LetoRewardManager has a screen to open.
 */
public class LetoStepActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        // The title text is fixed; no intent extras are read.
        title.setText("步数");
        setContentView(title);
    }
}
