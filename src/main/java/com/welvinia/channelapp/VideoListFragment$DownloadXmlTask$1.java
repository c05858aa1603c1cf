package com.welvinia.channelapp;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class VideoListFragment$DownloadXmlTask$1 implements AdapterView.OnItemClickListener {
    final VideoListFragment.DownloadXmlTask task;
    final List videos;

    VideoListFragment$DownloadXmlTask$1(VideoListFragment.DownloadXmlTask downloadXmlTask, List list) {
        this.task = downloadXmlTask;
        this.videos = list;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The position indexes the list given at construction. It must be the same list the
        // adapter displays, or the wrong video opens.
        Video video = (Video) this.videos.get(position);
        this.task.fragment.startActivity(VideoPlayerActivity.createIntentForVideo(task.fragment.mContext, video));
    }
}
