/*
 * Shows a user's images in a swipeable pager. The arguments supply the user id, the image list, a
 * private-access flag and a start index. onCreateView builds a state pager adapter that creates
 * one page fragment per image. The current page is saved on state save, so a recreated view
 * reopens at the same image, and a page indicator is bound only when there is more than one image.
 */
package com.lorveto.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.common.collect.Lists;
import com.lorveto.utils.ui.PageIndicator;
import com.elnovia.lorveto.R;
import com.cytavo.base.model.RemoteImage;

import java.util.List;

public class PhotoGalleryFragment extends BaseLorveToFragment {

    private ViewPager pager;

    // region LIFE-CYCLE

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key as the start argument, so onCreateView can read the position from
        // either bundle; this relies on onCreateView having set pager.
        outState.putInt("startAt", pager.getCurrentItem());
    }

    @Override
    public View onCreateView(final LayoutInflater inflator, final ViewGroup container, final Bundle savedInstanceState) {
        final Bundle b = getArguments();
        final String userId = b.getString("USER_ID");
        final List<RemoteImage> images = b.getParcelableArrayList("images");
        final int startAt;
        // A saved position wins over the argument: with a start of 0, swiping to 3 and then
        // rotating reopens at 3, not 0.
        if (savedInstanceState != null)
            startAt = savedInstanceState.getInt("startAt");
        else
            startAt = b.getInt("startAt");

        final PhotoPagerAdapter adapter = new PhotoPagerAdapter(userId, images, b.getBoolean("PRIVATE_ACCESS"), getChildFragmentManager());
        final View view = inflator.inflate(R.layout.fragment_photo_gallery, container, false);

        pager = view.findViewById(R.id.pager);
        pager.setAdapter(adapter);
        pager.setCurrentItem(startAt);

        // A single image has nothing to page between, so the indicator is left unbound.
        if (images.size() > 1) {
            final PageIndicator indicator = view.findViewById(R.id.page_indicator);
            indicator.setViewPager(pager);
            indicator.setOnPageChangeListener(adapter);
            indicator.setCurrentItem(startAt);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setScreenName(getClass().getSimpleName());
    }

    private static class PhotoPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

        private final String userId;
        /**
         * The adapter fills its own list, so later changes to the caller's list do not change
         * getCount.
         */
        private final List<RemoteImage> images = Lists.newArrayList();
        private final boolean mHasPrivateAccess;

        PhotoPagerAdapter(final String userId, final List<RemoteImage> images, final boolean privateAccess, final FragmentManager fm) {
            super(fm);
            this.userId = userId;
            this.images.addAll(images);
            this.mHasPrivateAccess= privateAccess;
        }

        @NonNull
        @Override
        public Fragment getItem(final int arg0) {
            // Each page gets the user id, its single image and the access flag through its
            // newInstance arguments.
            return PhotoGalleryPageFragment.newInstance(userId, images.get(arg0), mHasPrivateAccess);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
        }

        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(final int position) {
        }
    }
}
