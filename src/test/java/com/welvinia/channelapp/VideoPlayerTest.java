/*
 * Checks what VideoPlayerActivity plays by watching the URI set on its VideoView, ending each item
 * by hand through the completion listener. One test walks the access rules using a single builder.
 * The other follows a live schedule item by item until the player finishes.
 */
package com.welvinia.channelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

public class VideoPlayerTest extends StubServerTestBase {

    /**
     * Starts the player with the same intent the app builds through createIntentForVideo.
     */
    static VideoPlayerActivity play(Video video) {
        return Robolectric.buildActivity(VideoPlayerActivity.class,
                VideoPlayerActivity.createIntentForVideo(RuntimeEnvironment.getApplication(), video)).setup().get();
    }

    static ShadowVideoView videoView(VideoPlayerActivity activity) {
        return shadowOf(findView(activity, VideoView.class));
    }

    /** Ends the current item, as the player does when it finishes. */
    static void complete(ShadowVideoView shadow) {
        // No MediaPlayer is passed, so the listener receives null.
        shadow.getOnCompletionListener().onCompletion(null);
    }

    @Test
    public void accessRuleDecidesWhatPlays() throws Exception {
        // The builder is reused, so each create() below differs only in the access value set just
        // before it.
        Video.Builder builder = new Video.Builder().id("v").url("http://localhost:8580/media/v.mp4")
                .preRoll("http://localhost:8580/media/preroll.mp4");

        VideoPlayerActivity allowed = play(builder.freeAccess(Video.Access.ALLOW).create());
        assertEquals("http://localhost:8580/media/v.mp4", videoView(allowed).getVideoURIString());

        VideoPlayerActivity withAds = play(builder.freeAccess(Video.Access.ALLOW_WITH_ADS).create());
        ShadowVideoView shadow = videoView(withAds);
        assertEquals("http://localhost:8580/media/preroll.mp4", shadow.getVideoURIString());
        // The preroll's end starts the video itself, and the video's end then finishes the
        // activity.
        complete(shadow);
        assertEquals("http://localhost:8580/media/v.mp4", shadow.getVideoURIString());
        complete(shadow);
        assertTrue(withAds.isFinishing());

        VideoPlayerActivity disallowed = play(builder.freeAccess(Video.Access.DISALLOW).create());
        // A disallowed video sends the viewer to the welcome screen and closes the player without
        // ever setting a URI.
        assertEquals(WelcomeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(disallowed.isFinishing());
        assertEquals(null, videoView(disallowed).getVideoURIString());
    }

    @Test
    public void liveEntryPlaysItsScheduleInOrderThenCloses() throws Exception {
        // as CategoryListActivity builds the Live row's video
        VideoPlayerActivity activity = play(new Video.Builder().id("live").title("Live").livePlayoutScheduleId(1).create());
        ShadowVideoView shadow = videoView(activity);
        // The schedule's first item is set asynchronously, so the looper is pumped until a URI
        // appears.
        waitFor(() -> shadow.getVideoURIString() != null);
        assertEquals("http://localhost:8580/media/live-a.mp4", shadow.getVideoURIString());
        complete(shadow);
        // Items play in schedule order, and after the last one the activity finishes.
        assertEquals("http://localhost:8580/media/live-b.mp4", shadow.getVideoURIString());
        complete(shadow);
        assertTrue(activity.isFinishing());
    }
}
