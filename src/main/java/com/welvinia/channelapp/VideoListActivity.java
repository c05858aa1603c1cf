/*
 * Hosts a VideoListFragment that fills the window. It is built from the starting intent's extras,
 * with focus true so that the list takes focus once it is filled.
 */
package com.welvinia.channelapp;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * The single-pane video list, for the extras label, categoryId and searchQuery.
 */
public class VideoListActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on first creation, because after a restart the fragment
        // manager restores the existing one.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // A missing searchQuery extra passes null. The fragment's onCreate turns that into ""
            // through getString's default, which means a plain category listing.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, VideoListFragment.newInstance(
                    intent.getStringExtra("label"), intent.getStringExtra("categoryId"), intent.getStringExtra("searchQuery"), true)).commit();
        }
    }
}
