/*
 * Hosts a SubcategoryListFragment that fills the window. The fragment is built from the "label"
 * and "categoryId" extras, with true as its last argument.
 */
package com.welvinia.channelapp;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * The single-pane subcategory list, for the extras label and categoryId.
 */
public class SubcategoryListActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on first creation, because after a restart the fragment
        // manager restores the existing one.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, SubcategoryListFragment.newInstance(
                    intent.getStringExtra("label"), intent.getStringExtra("categoryId"), true)).commit();
        }
    }
}
