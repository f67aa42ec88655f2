package com.lorveto.ui.activities;

import android.os.Bundle;

import com.lorveto.ui.fragments.usergrid.GridsFragment;
import com.elnovia.lorveto.R;

/**
 * Hosts the user grids. GridsFragment reads the "urlTarget" extra itself to open the linked tab;
 * the other extras become its arguments. Interstitials are shown here.
 */
public class GridsActivity extends LorveToFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, R.layout.activity_basefragment);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            load(new GridsFragment(), extras != null ? extras : new Bundle());
        }
    }
}
