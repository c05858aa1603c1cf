/*
 * Shows a title and a description that are passed in as fragment arguments, so both survive the
 * system recreating the fragment.
 */
package com.welvinia.channelapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * A category's About page: its title and description.
 */
public class AboutFragment extends Fragment {

    /**
     * The values go into the arguments bundle rather than into fields, because the system
     * recreates fragments through the empty constructor and gives back only their arguments.
     */
    static AboutFragment newInstance(String title, String description) {
        AboutFragment f = new AboutFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("description", description);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.about_fragment, container, false);
        ((TextView) view.findViewById(R.id.aboutTitle)).setText(getArguments().getString("title"));
        ((TextView) view.findViewById(R.id.aboutDescription)).setText(getArguments().getString("description"));
        return view;
    }
}
