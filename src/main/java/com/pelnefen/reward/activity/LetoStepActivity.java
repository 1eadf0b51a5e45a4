package com.pelnefen.reward.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The step reward's screen as LetoRewardManager opens it: a plain page that shows only its title.
 */
public class LetoStepActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("步数");
        setContentView(title);
    }
}
