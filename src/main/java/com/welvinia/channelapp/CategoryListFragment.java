/*
 * Shows the category list and reports each tap to its host activity through
 * OnCategorySelectedListener. loadCategories runs from onCreateView and fetches the getCategories
 * XML for the configured account on a background AsyncTask. The task parses the XML into Category
 * objects and then, on the UI thread, binds them to the list and installs the click handler.
 * mPriorSelection remembers the last ordinary row, so the checked row can be restored after a
 * search tap. In dual pane with an empty videoListFrame, the first ordinary category is checked
 * and selected automatically.
 */
package com.welvinia.channelapp;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class CategoryListFragment extends Fragment {

	ListView mListView;
	OnCategorySelectedListener mListener;

	/**
	 * -1 means no row has been chosen yet; otherwise it holds the index of the last non-search row
	 * that was tapped or auto-selected.
	 */
	int mPriorSelection = -1;

	/**
	 * Set in onActivityCreated and read only in onPostExecute.
	 */
	boolean mDualPane = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.category_list_fragment, container, false);

		// setup our list view
		mListView = view.findViewById(R.id.categoryList);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// load the categories
		loadCategories();

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		View videoListFrame = getActivity().findViewById(R.id.videoListFrame);
		if (videoListFrame != null && videoListFrame.getVisibility() == View.VISIBLE)
			mDualPane = true;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Any activity hosting this fragment must implement the listener; a failed cast is
			// rethrown with a message that names the host.
			mListener = (OnCategorySelectedListener)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnCategorySelectedListener");
		}
	}

	public static interface OnCategorySelectedListener {
		public void onCategorySelected(Category category);
	}

	private class DownloadXmlTask extends AsyncTask<String, Void, List<Category>> {

		@Override
		protected List<Category> doInBackground(String... urls) {
			// Starts empty, so an IO or parse failure yields an empty adapter rather than a null
			// list.
			List<Category> categories = new ArrayList<Category>();
			CategoryXmlParser parser = new CategoryXmlParser();
			InputStream stream = null;
			try {
				stream = XmlDownloader.getStream(urls[0]);
				categories = parser.parse(stream);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} finally {
				// The stream is still null if getStream threw before returning.
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return categories;
		}

		@Override
		protected void onPostExecute(final List<Category> categories) {
			// A fragment that left its activity before the download ended drops the result.
			if (getActivity() == null)
				return;

			mListView.setAdapter(new SubcategoryListAdapter(getActivity(), categories));

			// set the item click listener
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// deselect the search row and restore the prior selection
					if (categories.get(position).isSearch()) {
						// A search row opens search rather than becoming a selection, so its check
						// is cleared and the previous row is rechecked.
						mListView.setItemChecked(position, false);
						if (mPriorSelection != -1)
							mListView.setItemChecked(mPriorSelection, true);
					} else
						mPriorSelection = position;

					// The listener receives every tap, search rows included.
					mListener.onCategorySelected(categories.get(position));
				}
			});

			// for two-pane UI, select and load the first video list
			if (mDualPane && getActivity().getSupportFragmentManager().findFragmentById(R.id.videoListFrame) == null) {
				// find the first category that's not a search, stream or live category
				for (int i = 0; i < categories.size(); ++i) {
					Category category = categories.get(i);
					// pass up to select and load the video list fragment
					if (!category.isSearch() && category.getHLSUrl().equals("") && category.getScheduleId() == 0) {
						mListView.setItemChecked(i, true);
						mPriorSelection = i;

						mListener.onCategorySelected(category);
						break;
					}
				}
			}
		}
	}

	public void loadCategories() {
		// The request is built from the baseUrl and accountID string resources; the task reads
		// only urls[0].
		new DownloadXmlTask().execute(getString(R.string.baseUrl) + "?cmd=getCategories&AccountID=" + getString(R.string.accountID));
	}

}
