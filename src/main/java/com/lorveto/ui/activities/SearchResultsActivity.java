/*
 * Shows search results by passing the launching intent's "query" extra into a
 * SearchResultsFragment on first creation.
 */
package com.lorveto.ui.activities;

import android.os.Bundle;

import com.lorveto.ui.fragments.SearchResultsFragment;
import com.elnovia.lorveto.R;

public class SearchResultsActivity extends LorveToFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, R.layout.activity_basefragment);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        // Skipped on recreation so the fragment is not added twice; a missing extra is passed on
        // as a null query.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putString("query", getIntent().getStringExtra("query"));
            load(new SearchResultsFragment(), bundle, true);
        }
    }
}
