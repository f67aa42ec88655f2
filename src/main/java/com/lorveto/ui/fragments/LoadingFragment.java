/*
 * Inflates the large loading layout and makes its loading view visible, so a host can show a
 * full-size spinner. It adds nothing else to ProgressFragment.
 */
package com.lorveto.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnovia.lorveto.R;

/**
 * A fragment that shows a large loading indicator.
 */
public class LoadingFragment extends ProgressFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.inc_loading_large, container, false);
        root.findViewById(R.id.loading).setVisibility(View.VISIBLE);
        return root;
    }
}
