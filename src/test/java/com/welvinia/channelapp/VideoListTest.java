/*
 * Checks the video list against the data folder. Category 1 should list its rows without the
 * hidden one, show a row's duration and thumbnail, and pass the tapped video to the player. A
 * search intent delivered to the category list should open a results list. On large screens, the
 * right pane should show the first category and be replaced when another category is tapped.
 */
package com.welvinia.channelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

public class VideoListTest extends StubServerTestBase {

    /**
     * Sets all three extras; the tests pass "" as the query when listing a category.
     */
    static Intent videoListIntent(String label, String categoryId, String searchQuery) {
        return new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class)
                .putExtra("label", label).putExtra("categoryId", categoryId).putExtra("searchQuery", searchQuery);
    }

    @Test
    public void videoListLeavesOutHiddenRowsAndTapOpensPlayerForThatVideo() throws Exception {
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class, videoListIntent("Featured", "1", "")).setup().get();
        ListView list = activity.findViewById(R.id.videoList);
        // "Private Interview" is hidden from viewers without a subscription
        assertEquals(Arrays.asList("Morning News", "Evening News", "Members Report"), rowTitles(list));
        assertEquals("Featured", ((TextView) activity.findViewById(R.id.categoryLabel)).getText().toString());

        // The first laid-out row, which shows Morning News.
        View row = list.getChildAt(0);
        assertEquals("12:30", ((TextView) row.findViewById(R.id.videoListItemDuration)).getText().toString());
        ImageView image = row.findViewById(R.id.videoListItemImage);
        // The thumbnail arrives later, so the looper is pumped until the image view has a
        // drawable.
        waitFor(() -> image.getDrawable() != null);

        // Row 1 is Evening News, whose id is expected to be 102.
        Intent player = tapRow(list, 1);
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("102", ((Video) player.getSerializableExtra("video")).getId());
    }

    @Test
    public void searchQueryOpensResultsListOfMatchingVideos() throws Exception {
        ActivityController<CategoryListActivity> controller = Robolectric.buildActivity(CategoryListActivity.class).setup();
        // newIntent delivers the search to the already running category activity, which is
        // expected to start a VideoListActivity for it.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "news"));
        VideoListActivity activity = launchStarted(VideoListActivity.class);
        assertEquals("Search Results - \"news\"", activity.getIntent().getStringExtra("label"));
        // The categoryId extra carries "search" rather than a category number.
        assertEquals("search", activity.getIntent().getStringExtra("categoryId"));
        // Expects the same three titles as category 1, with the hidden video still left out of the
        // results.
        assertEquals(Arrays.asList("Morning News", "Evening News", "Members Report"),
                rowTitles(activity.findViewById(R.id.videoList)));
    }

    /**
     * With the large qualifier, the category activity holds the video list in its own
     * videoListFrame. The first pane should be a VideoListFragment. Tapping category row 1, which
     * has subcategories, should swap in a SubcategoryListFragment.
     */
    @Test
    @Config(qualifiers = "large")
    public void largeScreenLoadsFirstPlainCategoryInRightPaneAndTapReplacesIt() throws Exception {
        CategoryListActivity activity = Robolectric.buildActivity(CategoryListActivity.class).setup().get();
        assertEquals(Arrays.asList("Morning News", "Evening News", "Members Report"),
                rowTitles(activity.findViewById(R.id.videoList)));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.videoListFrame) instanceof VideoListFragment);

        ListView categories = activity.findViewById(R.id.categoryList);
        // tapRow's idle lets the posted fragment change run before the checks below.
        tapRow(categories, 1);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.videoListFrame) instanceof SubcategoryListFragment);
        assertTrue(rowTitles(activity.findViewById(R.id.videoList)).contains("Drama"));
    }
}
