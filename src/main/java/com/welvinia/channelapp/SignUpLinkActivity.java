/*
 * Shows a single text view filled from the fireTvSubscribeText string resource. There is no layout
 * file and no input.
 */
package com.welvinia.channelapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Where typing a form is hard (a TV), tells the viewer where to subscribe: fireTvSubscribeText.
 */
public class SignUpLinkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText(R.string.fireTvSubscribeText);
        setContentView(textView);
    }
}
