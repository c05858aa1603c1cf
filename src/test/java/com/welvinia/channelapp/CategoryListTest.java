/*
 * Robolectric tests that run CategoryListActivity under StubServerTestBase. They cover the initial
 * list, behaviour with no network and on a locale change, and teardown while a download is still
 * pending. rowTitles reads the visible titles from the list view.
 */
package com.welvinia.channelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class CategoryListTest extends StubServerTestBase {

    @Test
    public void launcherListsTopCategoriesFromServer() throws Exception {
        // setup takes the activity through create, start and resume before the rows are read.
        CategoryListActivity activity = Robolectric.buildActivity(CategoryListActivity.class).setup().get();
        assertEquals(Arrays.asList("Featured", "Shows", "Live TV", "Live", "Search", "Schedule", "Website", "About"),
                rowTitles(activity.findViewById(R.id.categoryList)));
    }

    @Test
    public void offlineShowsNoticeStillLoadsAndLocaleChangeCloses() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what Connectivity.isConnected treats as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        CategoryListActivity activity = Robolectric.buildActivity(CategoryListActivity.class).setup().get();
        assertEquals("Internet connection not found.", ShadowToast.getTextOfLatestToast());
        // Offline brings only a notice; the same eight rows still load.
        assertEquals(8, rowTitles(activity.findViewById(R.id.categoryList)).size());

        activity.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        // The test polls with waitFor instead of asserting at once, because the broadcast's effect
        // need not be visible when sendBroadcast returns.
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    /**
     * The large qualifier runs the activity under a large-screen configuration.
     */
    @Test
    @Config(qualifiers = "large")
    public void closingBeforeDownloadEndsReleasesReceiverAndDropsLateRows() throws Exception {
        List<Runnable> held = new ArrayList<Runnable>();
        // Queued AsyncTasks are collected instead of run, so the download is still pending when
        // the activity is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityController<CategoryListActivity> controller = Robolectric.buildActivity(CategoryListActivity.class).setup();
        controller.pause().stop().destroy();
        // After destroy, no receiver for locale changes may remain registered.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(Intent.ACTION_LOCALE_CHANGED)).isEmpty());

        // The held download ends after the fragment has gone; its result must be dropped.
        held.forEach(Runnable::run);
        // Idling the main looper delivers the late onPostExecute; the test passes if that
        // completes without throwing.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
