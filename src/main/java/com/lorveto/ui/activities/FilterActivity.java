package com.lorveto.ui.activities;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.lifecycle.ViewModelProviders;

import com.lorveto.provider.City;
import com.lorveto.ui.fragments.filter.FilterFragment;
import com.lorveto.ui.viewmodel.FilterViewModel;
import com.elnovia.lorveto.R;

/**
 * Hosts FilterFragment and receives the travel location search it starts. A picked suggestion
 * carries "lat,lng:city" and is saved at once; a typed query is looked up in
 * SearchResultsActivity, whose chosen City comes back as the "city" result.
 */
public class FilterActivity extends LorveToFragmentActivity {

    private static final int REQUEST_CITY = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, R.layout.activity_basefragment);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            load(new FilterFragment());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String suggestion = intent.getStringExtra(SearchManager.EXTRA_DATA_KEY);
            if (suggestion != null) {
                ViewModelProviders.of(this).get(FilterViewModel.class).saveLocationSearchResult(suggestion);
            } else {
                Intent search = new Intent(this, SearchResultsActivity.class);
                search.putExtra("query", intent.getStringExtra(SearchManager.QUERY));
                startActivityForResult(search, REQUEST_CITY);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CITY && resultCode == Activity.RESULT_OK && data != null) {
            City city = data.getParcelableExtra("city");
            ViewModelProviders.of(this).get(FilterViewModel.class).saveLocationSearchResult(city);
        }
    }

    /**
     * Only the fragment's done and reset items are shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }
}
