/*
 * Prints the top-level category titles once CategoryListActivity's list has loaded, and checks
 * nothing beyond that wait.
 */
package com.welvinia.channelapp;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The host's part, left out of the default test run: starts the stub server on stubs/data (or
 * -Ddata=DIR), launches CategoryListActivity under Robolectric, waits for the download and prints
 * the rows. Run: mvn -q test -Dtest=StartApp
 */
public class StartApp extends StubServerTestBase {

    @Test
    public void start() throws Exception {
        CategoryListActivity activity = Robolectric.buildActivity(CategoryListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.categoryList);
        System.out.println("Categories:");
        // rowTitles fails with "timed out" when the list gets no visible adapter within 15
        // seconds.
        for (String title : rowTitles(list)) {
            System.out.println("  " + title);
        }
    }
}
