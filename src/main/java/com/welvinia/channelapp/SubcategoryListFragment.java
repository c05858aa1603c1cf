/*
 * Displays the subcategories of one category as a list. The list is fetched as XML from the
 * configured service when the view is created, with a progress bar shown until the list is filled.
 * onActivityCreated detects dual-pane mode from a visible videoListFrame in the host activity. In
 * that mode, taps swap fragments into that frame; otherwise they start separate activities. Each
 * tapped category is routed by its fields in a fixed order: stream URL, web URL, schedule ID,
 * search, about, subcategories, and finally its video list.
 */
package com.welvinia.channelapp;

import android.content.Context;
import android.content.Intent;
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
import androidx.fragment.app.FragmentTransaction;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class SubcategoryListFragment extends Fragment {

    /**
     * These defaults apply only when the fragment is created without arguments.
     */
    private String mLabel = "";
    private String mCategoryId = "";
    private Context mContext;
    private ListView mListView;
    private ProgressBar mProgressBar;
    private boolean mFocus = false;
    /**
     * Set only in onActivityCreated. It stays false on a single-pane layout, where taps launch
     * activities instead.
     */
    private boolean mDualPane = false;

    /**
     * The values are passed through the arguments bundle, which onCreate reads back, so they are
     * still available if the system recreates the fragment.
     */
    static SubcategoryListFragment newInstance(String label, String categoryId, boolean focus) {
        SubcategoryListFragment f = new SubcategoryListFragment();

        // Supply the inputs as arguments.
        Bundle args = new Bundle();
        args.putString("label", label);
        args.putString("categoryId", categoryId);
        args.putBoolean("focus", focus);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);	

        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getString returns null for an absent key, which would replace the ""
            // defaults.
            mLabel = args.getString("label");
            mCategoryId = args.getString("categoryId");
            mFocus = args.getBoolean("focus");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows either the progress bar or the list, never both. It needs both views to have been
     * assigned in onCreateView first.
     */
    private void setLoading(boolean loading) {
        mProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        mListView.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_list_fragment, container, false);

        // Find views in the fragment view.
        mListView = view.findViewById(R.id.videoList);
        mProgressBar = view.findViewById(R.id.progressBar);
        // The loading state is shown before the request starts. onPostExecute switches back once
        // the adapter is set.
        setLoading(true);

        // This request uses baseUrl and accountID, not the iwsBaseUrl used for login and access
        // checks.
        String url = getString(R.string.baseUrl) + "?cmd=getCategories" +
            "&AccountID=" + getString(R.string.accountID) +
            "&CategoryID=" + mCategoryId;
        new DownloadXmlTask().execute(url);

        TextView categoryTitle = view.findViewById(R.id.categoryLabel);
        categoryTitle.setText(mLabel);

        // mContext is assigned after the task starts, but it is read in onPostExecute. That runs
        // on the main thread only after this method has returned, so the field is set by then.
        mContext = getActivity().getApplicationContext();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);	

        // Get activity elements.
        View videoListFrame = getActivity().findViewById(R.id.videoListFrame);
        // Dual-pane needs the frame to exist and to be visible. A layout that contains the frame
        // but hides it counts as single-pane.
        if (videoListFrame != null && videoListFrame.getVisibility() == View.VISIBLE) {
            mDualPane = true;  
        }		
    }

    /**
     * Used for leaf categories. In dual-pane mode, the video list replaces the side frame and goes
     * on the back stack, so Back restores the previous pane. Otherwise VideoListActivity gets the
     * same values as extras, with an empty search query.
     */
    public void updateVideoList(String label, String categoryId) {
        if (mDualPane) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            VideoListFragment videoListFragment = VideoListFragment.newInstance(label, categoryId, "", true);
            ft.replace(R.id.videoListFrame, videoListFragment);
            ft.addToBackStack(null);
            ft.commit();
        } else {
            Intent intent = new Intent();
            intent.setClass(mContext, VideoListActivity.class);
            intent.putExtra("label", label);
            intent.putExtra("categoryId", categoryId);
            intent.putExtra("searchQuery", "");
            startActivity(intent);
        }
    }
	
    /**
     * Routes the same way as updateVideoList, but for categories that have children. The target is
     * either a new instance of this fragment in the side frame, with focus requested, or
     * SubcategoryListActivity.
     */
    public void updateSubcategoryList(String label, String categoryId) {
        if (mDualPane) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            SubcategoryListFragment subcategoryListFragment = SubcategoryListFragment.newInstance(label, categoryId, true);
            ft.replace(R.id.videoListFrame, subcategoryListFragment);
            ft.addToBackStack(null);
            ft.commit();
        } else {
            Intent intent = new Intent();
            intent.setClass(mContext, SubcategoryListActivity.class);
            intent.putExtra("label", label);
            intent.putExtra("categoryId", categoryId);
            startActivity(intent);
        }
    }
	
    private class DownloadXmlTask extends AsyncTask<String, Void, List<Category>> {

        @Override
        protected List<Category> doInBackground(String... urls) {
            // This starts as an empty list so the adapter has something to show if the download
            // throws before parse returns.
            List<Category> subcategories = new ArrayList<Category>();   
            CategoryXmlParser categoryXmlParser = new CategoryXmlParser();
            InputStream stream = null;
            try {
                stream = XmlDownloader.getStream(urls[0]);
                subcategories = categoryXmlParser.parse(stream); 
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return subcategories;
        }

        @Override
        protected void onPostExecute(final List<Category> subcategories) {       
            mListView.setAdapter(new SubcategoryListAdapter(mContext, subcategories));
            if (mFocus) {
                mListView.requestFocus();
            }
            // The listener captures the same list the adapter shows, so a clicked position maps to
            // the Category drawn in that row.
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Category category = subcategories.get(position);

                    String hlsUrl = category.getHLSUrl();
					String webUrl = category.getWebUrl();
                    // The checks run in priority order, so a category with both an HLS URL and a
                    // web URL plays the stream. getHLSUrl and getWebUrl must not return null,
                    // because equals is called on their results.
                    if (!hlsUrl.equals("")) {
                        String hlsPreRoll = category.getHLSPreRoll();
                        startActivity(VideoPlayerActivity.createIntentForVideo(mContext, new Video.Builder()
                            .id("live")
                            .title(category.getTitle())
                            .url(hlsUrl)
                            .preRoll(hlsPreRoll)
                            .create())
                        );
					} else if (!webUrl.equals("")) {
		                WebLinkActivity.goToLink(getActivity(), webUrl);
                    } else if (category.getScheduleId() != 0) {
                        startActivity(VideoPlayerActivity.createIntentForVideo(mContext, new Video.Builder()
                            .id("live")
                            .title(category.getTitle())
                            .livePlayoutScheduleId(category.getScheduleId())
                            .create())
                        );
                    } else if (category.isSearch()) {
                        getActivity().onSearchRequested();
                    } else if (category.isAbout()) {
                        // The about pane replaces the side frame without being added to the back
                        // stack, unlike the other dual-pane transitions.
                        if (mDualPane) {
                            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                            AboutFragment fragment = AboutFragment.newInstance(category.getTitle(), category.getDescription());
                            ft.replace(R.id.videoListFrame, fragment);
                            ft.commit();
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(mContext, AboutActivity.class);
                            intent.putExtra("label", category.getTitle());
                            intent.putExtra("description", category.getDescription());
                            startActivity(intent);
                        }
                    } else if (category.hasSubcategories()) {           	
			            updateSubcategoryList(category.getTitle(), category.getId());
                    } else {
			            updateVideoList(category.getTitle(), category.getId());
                    }
                }
            });

            // This runs last, so the list appears only once its adapter and click handling are in
            // place.
            setLoading(false);
        }    	
    }
}
