/*
 * Plays a queue of URLs in one full-window VideoView. onCreate waits for the subscription status
 * and turns away videos the viewer may not see. It queues a pre-roll when ads apply, then either
 * queues the video itself or fetches a live schedule's videos in LivePlayoutTask. playNext takes
 * the head of mQueue and is called again by the completion listener, so items play in insertion
 * order and the activity finishes when the queue runs dry.
 */
package com.welvinia.channelapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays one video, or a live schedule's videos in order, under the video's access rule for the
 * viewer's subscription status. Each finished item starts the next; after the last the player
 * closes.
 */
public class VideoPlayerActivity extends Activity {

    private VideoView mVideoView;
    /**
     * Consumed from the front by playNext, so whatever is added first plays first.
     */
    private final List<String> mQueue = new ArrayList<String>();

    public static Intent createIntentForVideo(Context context, Video video) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        // The Video travels as a Serializable extra, which onCreate reads back with
        // getSerializableExtra.
        intent.putExtra("video", video);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVideoView = new VideoView(this);
        mVideoView.setMediaController(new MediaController(this));
        // Set before anything plays, so each item's completion advances the queue.
        mVideoView.setOnCompletionListener(mediaPlayer -> playNext());
        setContentView(mVideoView);

        final Video video = (Video) getIntent().getSerializableExtra("video");
        SubscriptionUtil.hasSubscription().then(status -> {
            Video.Access access = video.getAccess(status);
            // Both DISALLOW and HIDE send the viewer to WelcomeActivity and finish the player, so
            // Back does not return to it.
            if (access == Video.Access.DISALLOW || access == Video.Access.HIDE) {
                startActivity(new Intent(this, WelcomeActivity.class));
                finish();
                return null;
            }
            // A pre-roll is queued only for ALLOW_WITH_ADS with a non-empty pre-roll URL, and it
            // goes in before the content. For example, a live video with ads queues [preroll] now,
            // and the schedule's videos are appended once they are downloaded.
            if (access == Video.Access.ALLOW_WITH_ADS && !video.getPreRoll().equals("")) {
                mQueue.add(video.getPreRoll());
            }
            // A non-zero schedule id means live playout, and in that case the video's own URL is
            // not queued.
            if (video.getLivePlayoutScheduleId() != 0) {
                new LivePlayoutTask().execute(getString(R.string.baseUrl) + "?cmd=getLivePlayout" +
                        "&AccountID=" + getString(R.string.accountID) +
                        "&ScheduleID=" + video.getLivePlayoutScheduleId());
            } else {
                mQueue.add(video.getUrl());
                // In the live case, playback starts only in LivePlayoutTask, so a queued pre-roll
                // also waits until the schedule has downloaded.
                playNext();
            }
            return null;
        });
    }

    private void playNext() {
        if (mQueue.isEmpty()) {
            finish();
            return;
        }
        mVideoView.setVideoURI(Uri.parse(mQueue.remove(0)));
        mVideoView.start();
    }

    /**
     * Queues the schedule's videos after anything already queued; a failed download plays only
     * what is queued.
     */
    private class LivePlayoutTask extends AsyncTask<String, Void, List<Video>> {

        @Override
        protected List<Video> doInBackground(String... urls) {
            return VideoListFragment.downloadVideos(urls[0]);
        }

        @Override
        protected void onPostExecute(List<Video> videos) {
            // downloadVideos returns an empty list on failure rather than null. playNext then
            // plays a queued pre-roll, or finishes at once if nothing is queued.
            for (Video video : videos) {
                mQueue.add(video.getUrl());
            }
            playNext();
        }
    }
}
