/*
 * Shows a tabbed pager of user grids, and the tabs it adds depend on whether an API key is stored.
 * The binding and pager adapter are kept across view re-creation, so the pages, the "urlTarget"
 * jump and the location permission check run only once per fragment instance. Three tabs are
 * gated: a non-premium user without the matching admin setting gets a LorveToPlusFragment upsell
 * in their place. The "tabPos" argument picks the first page, and an intent "urlTarget" extra can
 * then override it. Page changes toggle the host activity's filter menu and report a screen name.
 */
package com.lorveto.ui.fragments.usergrid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.lorveto.application.LorveTo;
import com.lorveto.ui.activities.LorveToPlusSource;
import com.lorveto.ui.adapters.pager.GridPagerAdapter;
import com.lorveto.ui.fragments.BaseLorveToFragment;
import com.lorveto.ui.fragments.LorveToPlusFragment;
import com.lorveto.ui.fragments.LoadingFragment;
import com.lorveto.ui.viewmodel.GuysGridViewModel;
import com.lorveto.ui.viewmodel.PremiumViewModel;
import com.lorveto.utils.IFilterMenu;
import com.elnovia.lorveto.R;
import com.elnovia.lorveto.databinding.FragmentWithPagesBinding;
import com.cytavo.base.prefs.AppPrefs;

import java.util.Objects;

public class GridsFragment extends BaseLorveToFragment {
    /**
     * Kept for the fragment's whole life, so a later onCreateView returns the same root view
     * instead of inflating again.
     */
    private FragmentWithPagesBinding mBinding;
    private GridPagerAdapter mGridPagerAdapter;
    private IFilterMenu iFilterMenu;
    /**
     * Default page index; in the six-tab layout, index 2 is the "allnav_guys" grid (friends 0,
     * favourites 1, guys 2).
     */
    private int shownPosTab = 2;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (mBinding == null) { //if view already created return it
            mBinding = DataBindingUtil.bind(inflater.inflate(R.layout.fragment_with_pages, container, false));
        }

        // Stays null unless the host activity implements IFilterMenu, and then the page scroll
        // listener does nothing.
        if (getActivity() instanceof IFilterMenu)
            iFilterMenu = (IFilterMenu) getActivity();

        // Obtain a new or prior instance of GuysGridViewModel from the
        // ViewModelProvider. When the grid fragments are re-created,
        // they will have the same model instance.
        GuysGridViewModel gridViewModel =
                ViewModelProviders.of(Objects.requireNonNull(getActivity())).get(GuysGridViewModel.class);

        // Runs on every view creation, unlike the pager setup below; the last argument is true
        // only when an API key is stored.
        gridViewModel.setupAdapter(this, getResources().getInteger(R.integer.gaytrix_items_per_row), AppPrefs.getApiKey(getContext()) != null);
        if (getArguments() != null) {
            // Read on each creation, but it only reaches the pager through addPages, so it takes
            // effect on the first creation only.
            shownPosTab = getArguments().getInt("tabPos", 2);
        }
        // addPages must run before showUrlTarget, because showUrlTarget moves the pager and needs
        // the adapter already attached.
        if (mGridPagerAdapter == null) {
            mGridPagerAdapter = new GridPagerAdapter(getChildFragmentManager(), gridViewModel);
            addPages();
            showUrlTarget();
            gridViewModel.checkLocationPermission(this);
        }

        // Runs on every creation for non-premium users, handing the adapter the activity-scoped
        // PremiumViewModel.
        if (!LorveTo.current.getCurrentUser().getPremium()) {
            // Obtain the PremiumViewModel.
            PremiumViewModel premiumViewModel =
                    ViewModelProviders.of(Objects.requireNonNull(getActivity())).get(PremiumViewModel.class);
            mGridPagerAdapter.setPremiumViewModel(premiumViewModel);
        }

        return mBinding.getRoot();
    }

    /**
     * Without an API key there is one page; with one there are six: friends 0, favourites 1, guys
     * 2, fresh meat 3, viewed me 4, faved me 5.
     */
    private void addPages() {
        if (AppPrefs.getApiKey(getActivity()) == null) {
            mGridPagerAdapter.addTab(getString(R.string.allnav_guys), new GridWithFiltersFragment());
        } else {
            mGridPagerAdapter.addTab(getString(R.string.friends), FavsAndFriendsGridFragment.newInstance("friends"));
            mGridPagerAdapter.addTab(getString(R.string.prefs_favourites), FavsAndFriendsGridFragment.newInstance("favs"));

            mGridPagerAdapter.addTab(getString(R.string.allnav_guys), GridWithFiltersFragment.newInstance(GridWithFiltersFragment.TYPE_GUYS));
            mGridPagerAdapter.addTab(getString(R.string.fresh_meat), getPremiumTab(R.string.fresh_meat));
            mGridPagerAdapter.addTab(getString(R.string.viewed_me), getPremiumTab(R.string.viewed_me));
            mGridPagerAdapter.addTab(getString(R.string.faved_me), getPremiumTab(R.string.faved_me));
        }

        mBinding.indicator.setTabIndicatorColor(getResources().getColor(R.color.pink));
        mBinding.indicator.setDrawFullUnderline(false);

        mBinding.pager.setSaveEnabled(false);
        mBinding.pager.setAdapter(mGridPagerAdapter);
        // Jumps without animation; ViewPager clamps an out-of-range index, so with a single page a
        // value of 2 lands on page 0.
        mBinding.pager.setCurrentItem(shownPosTab, false);
        mBinding.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Fires while swiping, so the filter menu shows only over GridWithFiltersFragment
                // pages: the guys grid, and fresh meat when permitted.
                if (iFilterMenu != null) {
                    iFilterMenu.show(mGridPagerAdapter.getItem(position) instanceof GridWithFiltersFragment);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Reports the selected page's class name, such as "TimelineUsersGridFragment" or
                // "LorveToPlusFragment" for a gated tab.
                setScreenName(mGridPagerAdapter.getItem(position).getClass().getSimpleName());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mBinding.pager.setSaveEnabled(false);

        mGridPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the real grid when isPremiumOrHasPermission allows it, otherwise an upsell tagged
     * with the matching source; any other resource id gets a LoadingFragment.
     */
    private BaseLorveToFragment getPremiumTab(int res) {
        switch (res) {
            case R.string.viewed_me:
                return isPremiumOrHasPermission(R.string.viewed_me) ? TimelineUsersGridFragment.newInstance(TimelineUsersGridFragment.KEY_VIEWVED_ME) :
                        LorveToPlusFragment.newInstance(LorveToPlusSource.VIEWED_ME, 0);
            case R.string.fresh_meat:
                return isPremiumOrHasPermission(R.string.fresh_meat) ? GridWithFiltersFragment.newInstance(GridWithFiltersFragment.TYPE_FRESH_MEAT) :
                        LorveToPlusFragment.newInstance(LorveToPlusSource.FRESH_MEAT, 0);
            case R.string.faved_me:
                return isPremiumOrHasPermission(R.string.faved_me) ? TimelineUsersGridFragment.newInstance(TimelineUsersGridFragment.KEY_FAVED_ME) :
                        LorveToPlusFragment.newInstance(LorveToPlusSource.FAVED_ME, 0);
        }

        return new LoadingFragment();
    }


    /**
     * Maps the extra to a page: "newguys" to 3, "veiwedme" to 4, "favedme" to 5, "favs" to 1.
     * These indices follow the six-tab layout, and any other string leaves targetInt at -1, so the
     * pager stays on shownPosTab.
     */
    private void showUrlTarget() {
        if (getActivity().getIntent().getExtras() != null &&
                getActivity().getIntent().getExtras().getString("urlTarget", null) != null) {
            String targetURL = getActivity().getIntent().getExtras().getString("urlTarget");
            int targetInt = -1;
            switch (targetURL) {
                case "newguys":
                    targetInt = 0;
                    break;
                case "veiwedme":
                    targetInt = 1;
                    break;
                case "favedme":
                    targetInt = 2;
                    break;
                case "favs":
                    targetInt = 3;
                    break;
            }
            switch (targetInt) {
                case 0:
                    mBinding.pager.setCurrentItem(3);
                    break;
                case 1:
                    mBinding.pager.setCurrentItem(4);
                    break;
                case 2:
                    mBinding.pager.setCurrentItem(5);
                    break;
                case 3:
                    mBinding.pager.setCurrentItem(1);
                    break;
            }
        }
    }

    /**
     * Premium users pass every tab. Otherwise viewed_me and faved_me each check their own admin
     * setting, and fresh_meat falls through to false.
     */
    private boolean isPremiumOrHasPermission(int res) {
        if (LorveTo.current.getCurrentUser().getPremium()) return true;
        switch (res) {
            case R.string.viewed_me:
                return LorveTo.current.getCurrentUser().getSettings().isAdminViewedMeList();
            case R.string.faved_me:
                return LorveTo.current.getCurrentUser().getSettings().isAdminFavedMeListCustomization();
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the container's own name on resume; page selection later reports the page's
        // name.
        setScreenName(getClass().getSimpleName());
    }

}
