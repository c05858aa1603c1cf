/*
 * Feeds a list of Video objects into an Android list view, one row per entry. getView reuses a
 * recycled row or inflates a new one, then fills thumbnail, title, subtitle, description and
 * duration from the Video at that position. The list reference is kept as passed, so getCount and
 * getItem read its current contents.
 */
package com.welvinia.channelapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {
    /**
     * Used only to obtain the layout inflater for new rows.
     */
    private Context mContext;
    private final List<Video> mVideos;
    ImageDownloader mImageDownloader;

    public VideoListAdapter(final Context context, final List<Video> videos) {
        mContext = context;
        mVideos = videos;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Android passes a previously used row for recycling when one is available; inflating only
        // when none is given keeps row creation to the visible count.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A null root gives a detached view that the list view attaches itself.
            convertView = inflater.inflate(R.layout.video_list_item, null);
        }
        final Video video = mVideos.get(position);
        final ImageView imageView = convertView.findViewById(R.id.videoListItemImage);
        // The thumbnail is fetched through the shared ImageDownloader instance; a recycled row's
        // image view is handed the new video's image each time.
        ImageDownloader.getInstance().download(video.getImage(), imageView);
        final TextView titleTextView = convertView.findViewById(R.id.videoListItemTitle);
        titleTextView.setText(video.getTitle());
        final TextView subtitleTextView = convertView.findViewById(R.id.videoListItemSubtitle);
        final String subtitle = video.getSubtitle();
        // Visibility is set in both branches because a recycled row may carry GONE or VISIBLE from
        // the video it showed before.
        if (!subtitle.equals("")) {
            subtitleTextView.setText(subtitle);
            subtitleTextView.setVisibility(View.VISIBLE);
        } else {
            subtitleTextView.setVisibility(View.GONE);
        }
        final TextView descriptionTextView = convertView.findViewById(R.id.videoListItemDescription);
        descriptionTextView.setText(video.getDescription());
        final TextView durationTextView = convertView.findViewById(R.id.videoListItemDuration);
        durationTextView.setText(video.getDuration());
        // A duration of exactly "00:00" hides the label; anything else, including "", shows it.
        durationTextView.setVisibility("00:00".equals(video.getDuration()) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public int getCount() {
        return mVideos.size();
    }

    @Override
    public Video getItem(final int position) {
        return mVideos.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Every row reports id 0.
        return 0;
    }
}
