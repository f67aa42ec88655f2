/*
 * Pager adapter over a fixed copy of cruise items that creates a CruiseItemFragment for each page
 * from its position alone. getCount and getPageTitle read the copied list, and each fragment
 * creation also shows an interstitial through the hosting activity. destroyItem removes a page's
 * fragment from its manager before the base class runs, so returning to that page goes through
 * getItem again and shows another interstitial.
 */
package com.lorveto.ui.adapters.pager;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.google.common.collect.Lists;
import com.lorveto.apiV2.entities.response.CruiseResponseEntity;
import com.lorveto.provider.Interstitial;
import com.lorveto.ui.activities.LorveToFragmentActivity;
import com.lorveto.ui.fragments.cruise.CruiseItemFragment;
import com.cytavo.base.Log;

import java.util.ArrayList;

/**
 * This class is responsible for storing and serving Fragments to the ViewPager containing CruiseFragments.
 */
public class CruiseFragmentPagerAdapter extends FragmentPagerAdapter {

    private static final String TAG = "CruiseFragmentPagerAdapter";

    /**
     * Filled once in the constructor by copying the caller's items into a new list; later
     * additions to the caller's list do not reach the pager.
     */
    private final ArrayList<CruiseResponseEntity.CruiseItem> mCruiseItems = Lists.newArrayList();

    private final LorveToFragmentActivity activity;

    /**
     * Instantiates a new instance of CruiseFragmentPagerAdapter.
     *
     * @param activity the LorveToFragmentActivity that hosts the fragment manager, requesting the pager adapter.
     * @param cruiseItems the items
     */
    public CruiseFragmentPagerAdapter(LorveToFragmentActivity activity, final ArrayList<CruiseResponseEntity.CruiseItem> cruiseItems) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;
        mCruiseItems.addAll(cruiseItems);
    }

    @Override
    public CruiseItemFragment getItem(int pos) {
        Log.d(TAG, "getItem:" + pos);
        // Runs on every fragment creation, not on every page change, since the base adapter only
        // asks for a fragment it does not already hold.
        Interstitial.with(this.activity).show();
        return CruiseItemFragment.newInstance(pos);
    }

    @Override
    public int getCount() {
        return mCruiseItems.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof Fragment) {
            Fragment f = (Fragment) object;
            FragmentManager fm = f.getFragmentManager();
            if (fm != null) {
                // A separate transaction that removes the fragment instead of leaving it detached;
                // it is skipped when the fragment has no manager.
                FragmentTransaction fcf = fm.beginTransaction();
                fcf.remove(f);
                fcf.commit();
            }
        }
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        // A null item gives a null title; a position outside the list throws from get.
        return mCruiseItems.get(position) != null ? mCruiseItems.get(position).getUsername() : null;
    }

    public CruiseResponseEntity.CruiseItem getCurrentItem(int position) {
        return mCruiseItems.get(position);
    }

}
