/*
 * Hosts the category browser and routes each chosen category to a stream player, a web link,
 * search, an about page, a subcategory list or a video list. Whether the layout shows the
 * videoListFrame decides dual-pane mode in onCreate. In that mode each target is swapped into the
 * frame as a fragment; otherwise each target opens its own activity with label and id extras. The
 * category fragment calls back through onCategorySelected, and search intents that arrive in
 * onNewIntent reuse updateVideoList. A locale-change receiver is registered in onCreate and
 * unregistered in onDestroy, and it ends the activity rather than relocalizing it.
 */
package com.welvinia.channelapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class CategoryListActivity extends FragmentActivity implements CategoryListFragment.OnCategorySelectedListener {

    /**
     * Set once in onCreate; while false, every selection launches a separate activity instead of
     * filling the frame.
     */
    boolean mDualPane = false;

    /**
     * Kept so that onDestroy can unregister the same instance that onCreate registered.
     */
    BroadcastReceiver mLocaleReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.category_list_activity);

        View videoListFrame = findViewById(R.id.videoListFrame);
        // A frame that is present but hidden still counts as single pane.
        if (videoListFrame != null && videoListFrame.getVisibility() == View.VISIBLE)
            mDualPane = true;

        // make sure we have internet connectivity, otherwise everything is for naught
        if (!Connectivity.isConnected(getApplicationContext())) {
            // The toast only warns, and onCreate carries on whatever the connectivity result.
            Toast toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
            toast.setText("Internet connection not found.");
            toast.show();
        }

        // terminate this activity on locale change to avoid localization update
        // complexity
        registerReceiver(mLocaleReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.v("locale", "locale changed, terminating");
                finish();
            }
        }, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));

    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate; the field must hold that same
        // receiver.
        unregisterReceiver(mLocaleReceiver);
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(android.app.SearchManager.QUERY);
            // For the query abc, the label becomes Search Results - "abc", and the literal
            // "search" takes the place of the category id, with the query passed alongside.
            updateVideoList("Search Results - " + '"' + query + '"', "search", query);
        }
    }

    @Override
    public boolean onSearchRequested() {
        // Search intents delivered back to this activity are handled in onNewIntent.
        return super.onSearchRequested();
    }

    private void replaceVideoList(Fragment fragment) {
        // Popping inclusively with a null name clears every back stack entry before the replace,
        // and disallowAddToBackStack keeps the new list off the stack, so Back never returns to an
        // earlier list.
        FragmentManager fragmentManager = getSupportFragmentManager();

        // pop all previous video list fragments off the stack, this is a browse-based UI,
        // so let's not allow video list transactions to get stacked.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // now add the new fragment
        fragmentManager
                .beginTransaction()
                .replace(R.id.videoListFrame, fragment)
                // don't let the user come back to a previous video list
                .disallowAddToBackStack()
                .commit();
    }

    private String getCategoryWebUrl(Category category) {
        // The two arrays are parallel: keys[i] is a category title and values[i] its link. values
        // must be at least as long as keys. Titles must match exactly, and the first match wins;
        // when nothing matches, the category's own web URL is used.
        String[] keys = this.getResources().getStringArray(R.array.category_link_title_keys);
        String[] values = this.getResources().getStringArray(R.array.category_link_title_values);
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals(category.getTitle()))
                return values[i];
        }
        return category.getWebUrl();
    }

    @Override
    public void onCategorySelected(Category category) {
        String hlsUrl = category.getHLSUrl();
        String webLinkUrl = getCategoryWebUrl(category);

        // The order of the checks sets the priority: an HLS URL beats a web link, which beats a
        // schedule id, search, about and subcategories, with a plain video list last. Both URLs
        // must be non-null, because equals is called on them.
        if (!hlsUrl.equals("")) {
            String hlsPreRoll = category.getHLSPreRoll();

            startActivity(
                    VideoPlayerActivity.createIntentForVideo(
                            this.getApplicationContext(),
                            (new Video.Builder())
                                    .id("live")
                                    .title(category.getTitle())
                                    .url(hlsUrl)
                                    .preRoll(hlsPreRoll)
                                    .create()
                    )
            );
        } else if (!webLinkUrl.equals("")) {
            // Only reached when the HLS URL is empty.
            WebLinkActivity.goToLink(this, webLinkUrl);
        } else if (category.getScheduleId() != 0) {
            // the Live entry
            startActivity(
                    VideoPlayerActivity.createIntentForVideo(
                            this.getApplicationContext(),
                            (new Video.Builder())
                                    .id("live")
                                    .title(category.getTitle())
                                    .livePlayoutScheduleId(category.getScheduleId())
                                    .create()
                    )
            );
        } else if (category.isSearch()) {
            // The search category opens the search UI instead of navigating anywhere.
            onSearchRequested();
        } else if (category.isAbout()) {
            // In dual pane the about text goes into the frame; otherwise AboutActivity receives it
            // as the label and description extras.
            if (mDualPane)
                replaceVideoList(AboutFragment.newInstance(category.getTitle(), category.getDescription()));
            else {
                Intent intent = new Intent();
                intent.setClass(this, AboutActivity.class);
                intent.putExtra("label", category.getTitle());
                intent.putExtra("description", category.getDescription());
                startActivity(intent);
            }
        } else if (category.hasSubcategories()) {
            updateSubcategoryList(category.getTitle(), category.getId());
        } else {
            // An empty search query asks for the category's ordinary listing.
            updateVideoList(category.getTitle(), category.getId(), "");
        }
    }

    /**
     * Shared by category taps and search results. In single pane, the extras label, categoryId and
     * searchQuery are what VideoListActivity is started with.
     */
    public void updateVideoList(String label, String categoryId, String searchQuery) {
        if (mDualPane)
            replaceVideoList(VideoListFragment.newInstance(label, categoryId, searchQuery, false));
        else {
            Intent intent = new Intent();
            intent.setClass(this, VideoListActivity.class);
            intent.putExtra("label", label);
            intent.putExtra("categoryId", categoryId);
            intent.putExtra("searchQuery", searchQuery);
            startActivity(intent);
        }
    }

    public void updateSubcategoryList(String label, String categoryId) {
        if (mDualPane)
            replaceVideoList(SubcategoryListFragment.newInstance(label, categoryId, false));
        else {
            Intent intent = new Intent();
            intent.setClass(this, SubcategoryListActivity.class);
            intent.putExtra("label", label);
            intent.putExtra("categoryId", categoryId);
            startActivity(intent);
        }
    }

}
