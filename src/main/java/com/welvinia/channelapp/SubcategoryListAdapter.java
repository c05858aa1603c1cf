/*
 * Adapts a list of Category objects to rows inflated from subcategory_list_item, reusing the row
 * views that the ListView passes back. Each row gets its image from the shared ImageDownloader, a
 * title, and subtitle and description lines that are hidden when empty.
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

public class SubcategoryListAdapter extends BaseAdapter {
	private final List<Category> mCategories;
	private Context mContext;

	public SubcategoryListAdapter(Context context, List<Category> categories) {
		super();
		mContext = context;
		mCategories = categories;
	}

	/**
	 * Null and empty strings are treated alike: the text is cleared and the view set to GONE so it
	 * takes no space. Any other text sets it VISIBLE again, which matters because a reused row may
	 * have been hidden for an earlier item.
	 */
	private static void setText(TextView view, String str) {
		if (str == null) str = "";
		view.setText(str);
		view.setVisibility(str.equals("") ? View.GONE : View.VISIBLE);
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		// A reused row already has its layout, so only new rows are inflated. Every field below is
		// reassigned, so nothing from the row's previous position stays visible.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.subcategory_list_item, null);
		}

		// The adapter reads the caller's list directly by position, so its size and order must
		// match what the ListView was told through getCount.
		Category category = mCategories.get(position);

		ImageView imageView = convertView.findViewById(R.id.subcategoryListItemImage);
		ImageDownloader.getInstance().download(category.getImage(), imageView);

		TextView textView = convertView.findViewById(R.id.subcategoryListItemTitle);
		textView.setText(category.getTitle());

		textView = convertView.findViewById(R.id.subcategoryListItemSubtitle);
		setText(textView, category.getSubtitle());

		textView = convertView.findViewById(R.id.subcategoryListItemDescription);
		setText(textView, category.getDescription());

		return convertView;
	}

	@Override
	public int getCount() {
		return mCategories.size();
	}

	@Override
	public Category getItem(int position) {
		return mCategories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
