package com.lorveto.ui.activities;

import android.os.Bundle;
import android.view.Menu;

import com.lorveto.ui.fragments.McpFragment;
import com.elnovia.lorveto.R;

/**
 * Shows the message page named by the "url" extra in McpFragment.
 */
public class McpActivity extends LorveToFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, R.layout.activity_basefragment_noads);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        // load(BaseLorveToFragment, boolean) keeps the arguments that carry the url.
        if (savedInstanceState == null) {
            load(McpFragment.newInstance(getIntent().getStringExtra("url")), false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }
}
