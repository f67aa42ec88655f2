/*
 * Hosts the map of users and builds an options menu whose content depends on whether an API key is
 * stored. The filter item opens FilterActivity when a key exists and shows the login dialog
 * otherwise, and its icon marks whether a filter is saved. onResume refreshes that icon because
 * the item is held in mFilterItem once the menu is built. A page view is posted on first creation.
 */
package com.lorveto.ui.activities.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.lorveto.application.LorveTo;
import com.lorveto.ui.activities.ActivityUtils;
import com.lorveto.ui.activities.FilterActivity;
import com.lorveto.ui.activities.LorveToFragmentActivity;
import com.lorveto.ui.fragments.map.GuysMapFragment;
import com.lorveto.utils.PermissionsUtil;
import com.elnovia.lorveto.R;
import com.cytavo.base.event.PageViewEvent;
import com.cytavo.base.prefs.AppPrefs;

public class LorveToGoogleMapActivity extends LorveToFragmentActivity {

    /**
     * Null until onCreateOptionsMenu runs, which is why onResume checks it before updating the
     * icon.
     */
    private MenuItem mFilterItem;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, R.layout.activity_basefragment);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {

        if (savedInstanceState == null) {
            load(new GuysMapFragment());
            LorveTo.current.getBusProvider().post(new PageViewEvent(LorveToGoogleMapActivity.class.getSimpleName()));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] results) {
        // Results go straight to PermissionsUtil, and super is not called.
        PermissionsUtil.onRequestPermissionResult(requestCode, permissions, results);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.fragment_map, menu);
        boolean f2p = AppPrefs.getApiKey(this) == null;
        // f2p is true when no API key is stored, and it selects the activity_common_f2p menu over
        // activity_common.
        getMenuInflater().inflate(f2p ? R.menu.activity_common_f2p : R.menu.activity_common, menu);
        mFilterItem = menu.findItem(R.id.menu_filter_honey);

        mFilterItem.setVisible(true);
        mFilterItem.setIcon(filterIcon());

        MenuItem guySpyplusItem = menu.findItem(R.id.menu_guyspyplus);
        if (guySpyplusItem != null) {
            // The guyspyplus item is hidden only for users who have a key and are premium; it may
            // be absent from the inflated menu, hence the null check.
            if (AppPrefs.getApiKey(this) != null && LorveTo.current.getCurrentUser().getPremium()) {
                guySpyplusItem.setVisible(false);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_filter_honey) {
            if (AppPrefs.getApiKey(this) == null) {
                ActivityUtils.showLoginDialog(this);
            } else {
                showFilters();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private int filterIcon() {
        return AppPrefs.hasSavedFilter(this) ? R.drawable.ic_filter_selected : R.drawable.ic_filter_white_24px;
    }

    private void showFilters() {
        startActivity(new Intent(this, FilterActivity.class));
    }

    @Override
    public void onResume(){
        super.onResume();
        if (mFilterItem != null){
            mFilterItem.setIcon(filterIcon());
        }
    }
}
