package com.pelnefen.reward.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The charge reward's screen as LetoRewardManager opens it: a plain page that shows only its title.
 */
public class LetoChargeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("充电");
        setContentView(title);
    }
}
