/*
 * State pager adapter that serves tabs registered in order through addTab, keeping fragments and
 * titles in two index-aligned lists. Before each page is instantiated, tabs that are
 * LorveToPlusFragment receive a counter picked by matching the tab title against localized
 * strings. The fresh-meat count comes from the grid view model, and the viewed-me and faved-me
 * counts come from the premium view model when one has been set. saveState returns null, so no
 * page state is saved, and restoreState logs and swallows any exception from the base class.
 */
package com.lorveto.ui.adapters.pager;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorveto.application.LorveTo;
import com.lorveto.ui.fragments.LorveToPlusFragment;
import com.lorveto.ui.viewmodel.GuysGridViewModel;
import com.lorveto.ui.viewmodel.PremiumViewModel;
import com.elnovia.lorveto.R;
import com.cytavo.base.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Grid pager adapter.
 */
public class GridPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Holds the fragment instances themselves; getItem returns the same instance each time instead
     * of building a new one.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Titles by tab position; they drive both the page titles and the counter choice in
     * setCountForFragment.
     */
    private final List<String> mFragmentTitleList = new ArrayList<>();
    private GuysGridViewModel mViewModel;
    /**
     * Optional; when it is unset, the viewed-me and faved-me tabs keep whatever count they already
     * had.
     */
    private PremiumViewModel premiumViewModel;

    public GridPagerAdapter(FragmentManager fm, GuysGridViewModel viewModel) {
        super(fm);
        this.mViewModel = viewModel;
    }

    public PremiumViewModel getPremiumViewModel() {
        return premiumViewModel;
    }

    public void setPremiumViewModel(PremiumViewModel premiumViewModel) {
        this.premiumViewModel = premiumViewModel;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        try {
            super.restoreState(state, loader);
        } catch (Exception e) {
            Log.e("TAG", "Error Restore State of Fragment : " + e.getMessage(), e);
        }
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Counts are set on every instantiation, so a recreated page picks up the current counter
        // values.
        if (mFragmentList.get(position) instanceof LorveToPlusFragment) {
            setCountForFragment((LorveToPlusFragment) mFragmentList.get(position), mFragmentTitleList.get(position));
        }

        return super.instantiateItem(container, position);
    }

    private void setCountForFragment(LorveToPlusFragment fragment, String title) {
        // Example: a tab added with the fresh_meat string as its title gets
        // mViewModel.getFreshMeatCounter(); a title that matches none of the three strings leaves
        // the count untouched.
        if (title.equals(LorveTo.current.getString(R.string.fresh_meat))) {
            fragment.setCount(mViewModel.getFreshMeatCounter());
        } else if (title.equals(LorveTo.current.getString(R.string.viewed_me))) {
            if (premiumViewModel != null) {
                fragment.setCount(premiumViewModel.getViewedMeCounter());
            }
        } else if (title.equals(LorveTo.current.getString(R.string.faved_me))) {
            if (premiumViewModel != null) {
                fragment.setCount(premiumViewModel.getFavedMeCounter());
            }
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    /**
     * Add tab.
     *
     * @param title    the title
     * @param fragment the fragment
     */
    public void addTab(String title, Fragment fragment) {
        // Both lists are appended together so each title stays at the same index as its fragment.
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
