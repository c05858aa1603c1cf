/*
 * After sign-up, a single button opens CategoryListActivity as the root of a fresh task.
 */
package com.welvinia.channelapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shown after a successful sign-up; its button opens the categories as LoginActivity does.
 */
public class CongratsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.congrats_activity);
        findViewById(R.id.continueButton).setOnClickListener(view -> {
            Intent intent = new Intent(getApplicationContext(), CategoryListActivity.class);
            // NEW_TASK together with CLEAR_TASK drops every activity beneath, this screen and the
            // sign-up screens included, so Back from the categories leaves the app instead of
            // returning here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });
    }
}
