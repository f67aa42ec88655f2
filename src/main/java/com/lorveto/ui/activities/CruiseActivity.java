/*
 * The view model loads the photos and hands them to showItems through LiveData. showItems builds
 * the pager adapter, and showPage then sets up the arrows and the likes view for the selected
 * position. showPage runs after the first load and again on each page change.
 */
package com.lorveto.ui.activities;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.lorveto.apiV2.entities.response.CruiseResponseEntity;
import com.lorveto.application.LorveTo;
import com.lorveto.model.entities.user.User;
import com.lorveto.ui.adapters.pager.CruiseFragmentPagerAdapter;
import com.lorveto.ui.viewmodel.CruiseViewModel;
import com.elnovia.lorveto.R;
import com.elnovia.lorveto.databinding.ActivityCruiseBinding;
import com.cytavo.base.model.Like;

import java.util.ArrayList;

/**
 * Pages through the newest photos, one CruiseItemFragment per photo, with arrows to the previous
 * and next photo and, where the layout has it, the likes of the photo shown. Interstitials are
 * shown here.
 */
public class CruiseActivity extends LorveToFragmentActivity {

    private ActivityCruiseBinding mBinding;
    private CruiseViewModel mViewModel;
    private CruiseFragmentPagerAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The binding must exist before the base onCreate gets its root view.
        mBinding = ActivityCruiseBinding.inflate(getLayoutInflater());
        onCreate(savedInstanceState, mBinding.getRoot());
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        mViewModel = ViewModelProviders.of(this).get(CruiseViewModel.class);

        // The arrows move the pager one page either way. showPage hides each arrow at the matching
        // end of the list.
        mBinding.ivArrowBack.setOnClickListener(v -> mBinding.cruiseViewpager.setCurrentItem(mBinding.cruiseViewpager.getCurrentItem() - 1));
        mBinding.ivArrowNext.setOnClickListener(v -> mBinding.cruiseViewpager.setCurrentItem(mBinding.cruiseViewpager.getCurrentItem() + 1));
        mBinding.cruiseViewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });

        // The observer is registered before the load starts, so the result of this load reaches
        // showItems.
        mViewModel.getCruiseLiveItems().observe(this, this::showItems);
        mViewModel.getCruiseItems(this);
    }

    /**
     * A failed load or an empty list shows the error text instead of the pager.
     */
    private void showItems(CruiseResponseEntity items) {
        boolean empty = items == null || items.getCruiseItem() == null || items.getCruiseItem().isEmpty();
        mBinding.txtError.setVisibility(empty ? View.VISIBLE : View.GONE);
        mBinding.cruiseViewpager.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
        if (empty) {
            mBinding.ivArrowBack.setVisibility(View.INVISIBLE);
            mBinding.ivArrowNext.setVisibility(View.INVISIBLE);
            return;
        }
        // The adapter gets its own copy of the list.
        mAdapter = new CruiseFragmentPagerAdapter(this, new ArrayList<>(items.getCruiseItem()));
        mBinding.cruiseViewpager.setAdapter(mAdapter);
        // Setting an adapter does not report the first page as selected, so showPage is called
        // directly for it.
        showPage(mBinding.cruiseViewpager.getCurrentItem());
    }

    /**
     * The arrows hide at the ends of the list. The likes view follows the photo shown; free to
     * play users get no likes.
     */
    private void showPage(int position) {
        mBinding.ivArrowBack.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        // With 3 photos, position 0 hides back and position 2 hides next, because 2 < 3 - 1 is
        // false. With one photo, both arrows stay hidden.
        mBinding.ivArrowNext.setVisibility(position < mAdapter.getCount() - 1 ? View.VISIBLE : View.INVISIBLE);

        if (mBinding.likesView == null) {
            return;
        }
        CruiseResponseEntity.CruiseItem item = mAdapter.getCurrentItem(position);
        // The user is looked up by the photo's username. No matching user hides the likes view.
        User user = item != null ? mViewModel.getCruiseUser(item.getUsername()) : null;
        if (user == null || LorveTo.currentUser().isFreeToPlayUser()) {
            mBinding.likesView.setVisibility(View.GONE);
            return;
        }
        Like like = LorveTo.currentUser().likesFor(user.getUserId(), item.getName());
        // A photo with no recorded like gets a new Like, so the view still shows and can be
        // toggled.
        if (like == null) {
            like = new Like();
        }
        mBinding.likesView.setVisibility(View.VISIBLE);
        // The toggle is tied to the photo's owner id and the photo's name, the same pair used to
        // look up the like.
        mBinding.likesView.liked(like.first).count(like.second).onToggle(this, user.getUserId(), item.getName());
    }
}
