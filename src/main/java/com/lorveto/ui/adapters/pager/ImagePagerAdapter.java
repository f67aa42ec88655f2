/*
 * The pager builds a fresh fragment whenever getItem is called. FragmentPagerAdapter calls it only
 * when no fragment exists yet for that position.
 */
package com.lorveto.ui.adapters.pager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorveto.ui.fragments.login.LoginImageFragment;

/**
 * Serves the three intro pages of the start screen, one LoginImageFragment per page number.
 */
public class ImagePagerAdapter extends FragmentPagerAdapter {

    /**
     * Positions run from 0 to 2.
     */
    private static final int PAGE_COUNT = 3;

    public ImagePagerAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @Override
    public Fragment getItem(int position) {
        LoginImageFragment fragment = new LoginImageFragment();
        Bundle args = new Bundle();
        // The page number equals the position; for example, the second page gets 1.
        args.putInt(LoginImageFragment.PAGE_NUMBER_KEY, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
