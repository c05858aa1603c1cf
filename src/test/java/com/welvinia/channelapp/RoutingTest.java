/*
 * Checks that each row of the category and subcategory lists starts the screen its kind calls for,
 * with the extra that screen reads. Rows come from the data folder the server answers from.
 * assertOpens compares one extra per row, and tapRow gives null when a row starts nothing. A last
 * test checks that the large-screen layout shows About inside the list activity itself.
 */
package com.welvinia.channelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class RoutingTest extends StubServerTestBase {

    /**
     * For the "video" extra, the expected value is the url, preroll and live schedule id run
     * together, so one string checks all three: "…/live.m3u8" + "…/preroll.mp4" + "0" gives row
     * 2's value. Otherwise the named string extra must equal the value.
     */
    static void assertOpens(Class<?> activity, String extra, String value, Intent intent) {
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        if (extra.equals("video")) {
            Video video = (Video) intent.getSerializableExtra("video");
            assertEquals(value, video.getUrl() + video.getPreRoll() + video.getLivePlayoutScheduleId());
        } else {
            assertEquals(value, intent.getStringExtra(extra));
        }
    }

    @Test
    public void categoryRowsOpenTheScreenOfTheirKind() throws Exception {
        CategoryListActivity activity = Robolectric.buildActivity(CategoryListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.categoryList);
        // Called only for its wait, because rows can't be tapped until the adapter is set and the
        // list is visible.
        rowTitles(list);
        assertOpens(VideoListActivity.class, "categoryId", "1", tapRow(list, 0));
        assertOpens(SubcategoryListActivity.class, "categoryId", "2", tapRow(list, 1));
        assertOpens(VideoPlayerActivity.class, "video", "http://localhost:8580/media/live.m3u8http://localhost:8580/media/preroll.mp40", tapRow(list, 2));
        // "1" alone means url and preroll add nothing and the schedule id is 1, which is how the
        // Live row's video is built.
        assertOpens(VideoPlayerActivity.class, "video", "1", tapRow(list, 3));
        // the search row opens the search UI, not a screen, and gives the selection back
        assertNull(tapRow(list, 4));
        // Row 3 was the last row tapped before the search row, so its check is the one that comes
        // back.
        assertFalse(list.isItemChecked(4));
        assertTrue(list.isItemChecked(3));
        assertOpens(WebLinkActivity.class, "url", "http://localhost:8580/pages/schedule.html", tapRow(list, 5));
        // Kept so that WebLinkActivity can be launched with it below.
        Intent web = tapRow(list, 6);
        assertOpens(WebLinkActivity.class, "url", "http://localhost:8580/pages/website.html", web);
        assertOpens(AboutActivity.class, "description", "A channel of news and shows.", tapRow(list, 7));

        // Launching the started intent for real checks that WebLinkActivity loads the url extra
        // into its first WebView.
        WebLinkActivity webLink = Robolectric.buildActivity(WebLinkActivity.class, web).setup().get();
        assertEquals("http://localhost:8580/pages/website.html",
                shadowOf(findView(webLink, WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void subcategoryRowsOpenTheScreenOfTheirKind() throws Exception {
        // Built by hand as category row 1 would start it, with categoryId "2" and a label.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubcategoryListActivity.class)
                .putExtra("label", "Shows").putExtra("categoryId", "2");
        SubcategoryListActivity activity = Robolectric.buildActivity(SubcategoryListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.videoList);
        assertEquals(7, rowTitles(list).size());
        assertOpens(VideoListActivity.class, "categoryId", "21", tapRow(list, 0));
        assertOpens(SubcategoryListActivity.class, "categoryId", "22", tapRow(list, 1));
        // A trailer url, nothing from preroll, and schedule id 0.
        assertOpens(VideoPlayerActivity.class, "video", "http://localhost:8580/media/trailer.m3u80", tapRow(list, 2));
        assertOpens(WebLinkActivity.class, "url", "http://localhost:8580/pages/website.html", tapRow(list, 3));
        // "2" alone is a live row on schedule 2, with neither url nor preroll adding anything.
        assertOpens(VideoPlayerActivity.class, "video", "2", tapRow(list, 4));
        assertNull(tapRow(list, 5));
        // The expected label is "About " followed by this screen's label extra "Shows".
        assertOpens(AboutActivity.class, "label", "About Shows", tapRow(list, 6));
    }

    /**
     * Under the large qualifier, the category activity's own layout has aboutTitle and
     * aboutDescription views. Tapping the About row should fill them with the title and the same
     * description a phone passes to AboutActivity.
     */
    @Test
    @Config(qualifiers = "large")
    public void aboutRowShowsTitleAndDescriptionInRightPane() throws Exception {
        CategoryListActivity activity = Robolectric.buildActivity(CategoryListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.categoryList);
        rowTitles(list);
        tapRow(list, 7);
        assertEquals("About", ((TextView) activity.findViewById(R.id.aboutTitle)).getText().toString());
        assertEquals("A channel of news and shows.", ((TextView) activity.findViewById(R.id.aboutDescription)).getText().toString());
    }
}
