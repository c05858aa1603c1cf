/*
 * Loads the videos of one category or search in a background DownloadXmlTask. Once
 * SubscriptionUtil.hasSubscription resolves, it drops hidden videos, fills the list and wires taps
 * to VideoPlayerActivity. onCreate reads the arguments set by newInstance, and onCreateView builds
 * the request URL from them and starts the download. A progress bar stands in for the list until
 * the adapter is set. VideoPlayerActivity's live playout reuses downloadVideos.
 */
package com.welvinia.channelapp;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Lists the videos of one category, or a search's results when searchQuery is not empty. Videos
 * that the viewer's subscription status hides are left out.
 */
public class VideoListFragment extends Fragment {

    /**
     * These defaults hold only when the fragment has no arguments. With arguments, a missing label
     * or categoryId becomes null.
     */
    private String mLabel = "";
    private String mCategoryId = "";
    private String mSearchQuery = "";
    private Context mContext;
    private ListView mListView;
    private ProgressBar mProgressBar;
    /**
     * When true, the list asks for focus once it is filled, so key navigation starts in it.
     */
    private boolean mFocus = false;

    static VideoListFragment newInstance(String label, String categoryId, String searchQuery, boolean focus) {
        VideoListFragment f = new VideoListFragment();
        Bundle args = new Bundle();
        args.putString("label", label);
        args.putString("categoryId", categoryId);
        args.putString("searchQuery", searchQuery);
        args.putBoolean("focus", focus);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mLabel = args.getString("label");
            mCategoryId = args.getString("categoryId");
            // The default covers both a missing key and a null value, so mSearchQuery is never
            // null and the encoding in onCreateView always gets a string.
            mSearchQuery = args.getString("searchQuery", "");
            mFocus = args.getBoolean("focus");
        }
    }

    /**
     * Swaps the two views, so exactly one of the spinner and the list is showing at a time.
     */
    private void setLoading(boolean loading) {
        mProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        mListView.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_list_fragment, container, false);

        mListView = view.findViewById(R.id.videoList);
        mProgressBar = view.findViewById(R.id.progressBar);
        // The spinner shows first, because the download started below only fills the list later.
        setLoading(true);

        // Example: categoryId 12 and an empty query give
        // ...?cmd=getVideos&AccountID=(account)&CategoryID=12&SearchQuery=, so a plain category
        // listing still sends an empty search term.
        String url = getString(R.string.baseUrl) + "?cmd=getVideos" +
            "&AccountID=" + getString(R.string.accountID) +
            "&CategoryID=" + mCategoryId;
        try {
            // Only the query is encoded, so "cats & dogs" is sent as cats+%26+dogs.
            url = url + "&SearchQuery=" + URLEncoder.encode(mSearchQuery, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // execute uses AsyncTask's serial executor, so this download waits behind any other task
        // started the same way.
        new DownloadXmlTask().execute(url);

        TextView categoryTitle = view.findViewById(R.id.categoryLabel);
        categoryTitle.setText(mLabel);

        // Set before onCreateView returns, and so before onPostExecute can run on this same UI
        // thread and read it for the adapter and the player intent.
        mContext = getActivity().getApplicationContext();
        return view;
    }

    /**
     * Downloads and parses a video list; a download or parse failure gives an empty list. The
     * live playout in VideoPlayerActivity reads its schedule's videos with it too.
     */
    static List<Video> downloadVideos(String url) {
        try (InputStream stream = XmlDownloader.getStream(url)) {
            return new VideoXmlParser().parse(stream);
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
            // A fresh empty list, so callers treat a failure the same as an empty category or an
            // empty schedule.
            return new ArrayList<Video>();
        }
    }

    class DownloadXmlTask extends AsyncTask<String, Void, List<Video>> {

        @Override
        protected List<Video> doInBackground(String... urls) {
            return downloadVideos(urls[0]);
        }

        @Override
        protected void onPostExecute(final List<Video> allVideos) {
            // The list is filled only once the subscription status arrives, because each video's
            // access depends on it; the spinner stays up until then.
            SubscriptionUtil.hasSubscription().then(status -> {
                // Every access value except HIDE stays listed, DISALLOW included.
                // VideoPlayerActivity sends a tapped DISALLOW video to WelcomeActivity.
                final List<Video> videos = Util.filterList(allVideos, video -> video.getAccess(status) != Video.Access.HIDE);
                // The adapter gets the filtered list, which is the same list the click handler
                // indexes.
                mListView.setAdapter(new VideoListAdapter(mContext, videos));
                if (mFocus) {
                    mListView.requestFocus();
                }
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // The position indexes videos. It must be the same list the adapter displays,
                        // or the wrong video opens.
                        Video video = videos.get(position);
                        startActivity(VideoPlayerActivity.createIntentForVideo(mContext, video));
                    }
                });
                // Runs last, so the list becomes visible only after the adapter and the click
                // handler are in place.
                setLoading(false);
                // The value returned from this handler is not used here.
                return null;
            });
        }
    }
}
