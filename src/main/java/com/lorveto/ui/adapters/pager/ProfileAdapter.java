package com.lorveto.ui.adapters.pager;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the edit profile screen, in the order they are added with addTab.
 */
public class ProfileAdapter extends FragmentStatePagerAdapter {
    /**
     * Runs parallel to mFragmentTitleList.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();
    private final boolean mSaveState;

    /**
     * @param saveState false saves no page state, so the pages are built anew after recreation.
     */
    public ProfileAdapter(FragmentManager fm, boolean saveState) {
        super(fm);
        mSaveState = saveState;
    }

    public void addTab(String title, Fragment fragment) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }

    @Override
    public Parcelable saveState() {
        return mSaveState ? super.saveState() : null;
    }
}
