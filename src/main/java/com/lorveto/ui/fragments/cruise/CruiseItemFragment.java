/*
 * Shows one page of cruise results, picked by its position among the items in a CruiseViewModel
 * shared by the host activity. onCreateView takes that item from the view model and looks up its
 * user, and the fragment keeps that user in mUser. The item's image opens the user's profile, and
 * the menu offers chat and a favourite toggle. The favourite icon and mCurrentlyFav are set from
 * the current user's favs when the menu is created and again on each resume. A favourite click is
 * ignored until one of those has set the state.
 */
package com.lorveto.ui.fragments.cruise;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.lorveto.apiV2.entities.response.CruiseResponseEntity;
import com.lorveto.application.LorveTo;
import com.lorveto.model.entities.user.User;
import com.lorveto.ui.activities.ChatActivity;
import com.lorveto.ui.activities.UserProfileActivity;
import com.lorveto.ui.fragments.BaseLorveToFragment;
import com.lorveto.ui.viewmodel.CruiseViewModel;
import com.elnovia.lorveto.R;
import com.elnovia.lorveto.databinding.IncCruiseItemBinding;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.prefs.AppPrefs;

public class CruiseItemFragment extends BaseLorveToFragment {

    /**
     * Argument key for the page index; newInstance writes it and onCreateView reads it back to
     * find the item.
     */
    private static final String KEY_POSITION = "POSITION";
    private IncCruiseItemBinding mBinding;

    private CruiseViewModel mViewModel;
    /**
     * Null until the fav menu item has been matched against the current user's favs; onFavClicked
     * returns early while it is null.
     */
    private Boolean mCurrentlyFav;
    private User mUser;
    /**
     * Only ever set to false in the code shown, so the hint animation in onCreateView runs only if
     * this is true when that method starts.
     */
    private boolean mShowHint = false;
    private MenuItem mFavItem;

    public static CruiseItemFragment newInstance(int position) {
        CruiseItemFragment fragment = new CruiseItemFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the icon follows favourite changes made elsewhere; it does
        // nothing until onCreateOptionsMenu has stored mFavItem and onCreateView has found a user
        // with an id.
        if (mFavItem != null && mUser != null && mUser.getUserId() != null) {
            if (LorveTo.current.getCurrentUser().getFavs().contains(mUser.getUserId())) {
                mFavItem.setIcon(R.drawable.ic_action_fav_on);
                mCurrentlyFav = true;
            } else {
                mFavItem.setIcon(R.drawable.ic_action_fav_off);
                mCurrentlyFav = false;
            }
        }
        setScreenName(this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle bundle = getArguments();

        mBinding = DataBindingUtil.bind(inflater.inflate(R.layout.inc_cruise_item, container, false));
        setHasOptionsMenu(true);
        // Scoped to the activity, not the fragment, so every page of the pager reads the same list
        // of items.
        mViewModel = ViewModelProviders.of(getActivity()).get(CruiseViewModel.class);

        final CruiseResponseEntity.CruiseItem entity =  mViewModel.getItemByPosition(bundle.getInt(KEY_POSITION));

        // Equal to position == 0 && mShowHint, so only the first page can play the fade-out. For
        // example, position 0 with mShowHint false gives false, and textCruise is hidden at once.
        mShowHint = ! (bundle.getInt(KEY_POSITION) != 0 || !mShowHint);

        if (mShowHint) {
            Animation hide = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);
            hide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mBinding.textCruise.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mBinding.textCruise.startAnimation(hide);
            // Cleared right after starting, so the fade is not queued a second time by this
            // instance.
            mShowHint = false;
        } else {
            mBinding.textCruise.setVisibility(View.GONE);
        }

        if (entity != null && entity.getUsername() != null) {
            mUser = mViewModel.getCruiseUser(entity.getUsername());

            mBinding.cruiseItemImageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewProfileForUser();
                }

                private void viewProfileForUser() {
                    if (mUser != null) {
                        Intent i = new Intent(getActivity(), UserProfileActivity.class)
                                .putExtra("USER", mUser);

                        startLorveToActivity(i);
                    }
                }
            });

            // Chooses, from the user's images, the one the view model matches to the item's name;
            // if there is no match, nothing is loaded into the image view.
            User.Image cruiseImage = mViewModel.getUserImage(entity.getName(), mUser.getImages());

            if (cruiseImage != null) {
                // The last argument is true only when the user's private-access list contains this
                // device's stored uid.
                LorveTo.current.glideImageLoader().loadImage(false,
                        false,
                        cruiseImage,
                        AppApi.Size.MOBILE,
                        mBinding.cruiseItemImageview.getImageView(),
                        mUser.getPrivateAccess() != null
                                && mUser.getPrivateAccess().contains(AppPrefs.getUid(getActivity())));
            }

        }
        return mBinding.getRoot();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The reduced fragment_cruise_f2p menu is used when no API key is stored; otherwise the
        // full fragment_cruise menu is used.
        int resource = AppPrefs.getApiKey(getActivity()) == null ? R.menu.fragment_cruise_f2p : R.menu.fragment_cruise;
        inflater.inflate(resource, menu);

        // Kept so that onResume can refresh the icon later; it is null when the inflated menu has
        // no menu_fav entry.
        mFavItem = menu.findItem(R.id.menu_fav);
        if (mFavItem != null && mUser != null && mUser.getUserId() != null) {

            if (LorveTo.current.getCurrentUser().getFavs().contains(mUser.getUserId())) {
                mFavItem.setIcon(R.drawable.ic_action_fav_on);
                mCurrentlyFav = true;
            } else {
                mFavItem.setIcon(R.drawable.ic_action_fav_off);
                mCurrentlyFav = false;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.menu_chat:
                if (mUser != null) {
                    chatWithUser();
                }
                // The selection is consumed even when there is no user, so nothing else handles
                // the chat item.
                return true;

            case R.id.menu_fav:
                onFavClicked();
                return true;

            default:
                return false;
        }
    }

    private void onFavClicked() {
        // Blocks toggling before the current state is known; see mCurrentlyFav.
        if (mCurrentlyFav == null) {
            return;
        }

        mViewModel.toggleUserFavStatus(mUser, this);
    }

    private void chatWithUser() {
        Intent chatIntent = new Intent(getActivity(), ChatActivity.class);
        // The chat screen is given the user's id and is told to hide its chat switcher.
        chatIntent.putExtra("USER_ID", mUser.getUserId());
        chatIntent.putExtra("CHAT_SWITCHER_VISIBLE", false);
        startLorveToActivity(chatIntent);
    }
}
