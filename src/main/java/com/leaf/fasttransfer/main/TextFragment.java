/*
 * A screen that is one padded TextView showing the TEXT argument, which Navigator fills in.
 */
package com.leaf.fasttransfer.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A screen of plain text: the settings and the privacy policy.
 */
public class TextFragment extends Fragment {
    public static final String TEXT = "text";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(getActivity());
        // 16 dp converted to pixels. For example, a density of 2.0 gives 32 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        // Needs arguments with TEXT set. With no arguments, getArguments returns null and this
        // line throws.
        textView.setText(getArguments().getString(TEXT));
        return textView;
    }
}
