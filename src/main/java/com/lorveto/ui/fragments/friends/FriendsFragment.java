/*
 * Hosts three FriendRequestsFragment lists (incoming requests, friends, sent requests) as pages of
 * a view pager with a tab strip. onCreateView binds the layout, then addListsTo builds the pager
 * adapter and picks the first tab from the "show_friends_tab" argument. onViewCreated runs
 * afterwards and can move the pager to the "tabPosBuddies" argument instead. The Requests enum
 * fixes each page's title and index.
 */
package com.lorveto.ui.fragments.friends;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.common.collect.Lists;
import com.lorveto.ui.fragments.BaseLorveToFragment;
import com.elnovia.lorveto.R;
import com.elnovia.lorveto.databinding.FragmentWithPagesBinding;

import java.util.List;

public class FriendsFragment extends BaseLorveToFragment {
    private FragmentWithPagesBinding mBinding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.bind(inflater.inflate(R.layout.fragment_with_pages, container, false));

        addListsTo();

        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after addListsTo, so a "tabPosBuddies" value overrides the tab that
        // indexOfTabToShow picked. -1 means the argument is absent.
        if (getArguments() != null) {
            int pos = getArguments().getInt("tabPosBuddies", -1);
            if (pos != -1) {
                mBinding.pager.setCurrentItem(pos);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setScreenName(this.getClass().getSimpleName());
    }

    /**
     * Pairs each page's title string resource with its index in the pager.
     */
    private enum Requests {
        INCOMING(R.string.incoming_requests, 0),
        ACCEPTED(R.string.friends, 1),
        SENT(R.string.sent_requests, 2);

        private final int title;
        private final int position;

        Requests(int title, int position) {
            this.title = title;
            this.position = position;
        }

        int title() {
            return title;
        }

        int position() {
            return position;
        }
    }

    private static class RequestListAdapter extends FragmentStatePagerAdapter {
        /**
         * List.add(index, element) throws unless index is at most the current size, so pages must
         * be added in ascending position order (0, 1, 2), as addListsTo does.
         */
        private final List<Pair<Integer, FriendRequestsFragment>> pages = Lists.newArrayListWithCapacity(3);
        private final Resources resources;

        RequestListAdapter(BaseLorveToFragment base, Resources resources) {
            // Uses the host fragment's child fragment manager, so the pages belong to
            // FriendsFragment and not to the activity.
            super(base.getChildFragmentManager());
            this.resources = resources;
        }

        void add(Requests req, FriendRequestsFragment fragment) {
            pages.add(req.position(), Pair.create(req.title(), fragment));
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in addListsTo rather than creating a new one.
            return pages.get(position).second;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return resources.getString(pages.get(position).first);
        }

        @Override
        public int getCount() {
            return pages.size();
        }
    }

    private void addListsTo() {
        final RequestListAdapter adapter = new RequestListAdapter(this, getResources());

        adapter.add(Requests.INCOMING, FriendRequestsFragment.newInstance("INCOMING"));
        adapter.add(Requests.ACCEPTED, FriendRequestsFragment.newInstance("FRIENDS"));
        adapter.add(Requests.SENT, FriendRequestsFragment.newInstance("SENT"));

        mBinding.pager.setAdapter(adapter);
        mBinding.pager.setCurrentItem(indexOfTabToShow());
        // Turns off the pager's own state saving, so after recreation the selected page comes from
        // the arguments again.
        mBinding.pager.setSaveEnabled(false);

        mBinding.indicator.setTabIndicatorColor(getResources().getColor(R.color.pink));
        mBinding.indicator.setDrawFullUnderline(false);
    }

    private int indexOfTabToShow() {
        // Reads the arguments without a null check, so the fragment must be created with
        // arguments. A true "show_friends_tab" opens friends (index 1), while false or a missing
        // key opens incoming (index 0).
        return (getArguments().getBoolean("show_friends_tab") ? Requests.ACCEPTED : Requests.INCOMING).position();
    }
}
