/*
 * Hosts an AboutFragment that fills the window. The fragment is built from the starting intent's
 * "label" and "description" extras.
 */
package com.welvinia.channelapp;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * The single-pane About page, for the extras label and description.
 */
public class AboutActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on first creation. After a restart, the fragment manager
        // restores the existing fragment, and adding another would stack a second copy over it.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, AboutFragment.newInstance(
                    intent.getStringExtra("label"), intent.getStringExtra("description"))).commit();
        }
    }
}
