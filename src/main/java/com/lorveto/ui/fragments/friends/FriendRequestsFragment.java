/*
 * Shows one user list, chosen by a type string ("FRIENDS", "INCOMING" or "SENT"), using an adapter
 * that the activity-scoped FriendsViewModel supplies. onCreateView binds the layout, restores the
 * type from saved state and, once a type is known, calls populateItems. populateItems wires in
 * order the adapter, pull-to-refresh, the empty-state hints and loading more when the list bottom
 * is reached. Row clicks either open the user's profile or raise a dialog whose buttons call
 * changeFriendshipState or open the profile. onSaveInstanceState stores the type so a recreated
 * fragment rebuilds the same list.
 */
package com.lorveto.ui.fragments.friends;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorveto.apiV2.entities.response.FriendRequestsResponseEntity;
import com.lorveto.application.LorveTo;
import com.lorveto.model.entities.user.User;
import com.lorveto.ui.activities.UserProfileActivity;
import com.lorveto.ui.adapters.recycler.friends.FriendsAdapter;
import com.lorveto.ui.fragments.BaseLorveToFragment;
import com.lorveto.ui.fragments.LorveToFriendshipState;
import com.lorveto.ui.viewmodel.FriendsViewModel;
import com.elnovia.lorveto.R;
import com.elnovia.lorveto.databinding.FragmentListOfUsersBinding;

public class FriendRequestsFragment extends BaseLorveToFragment {

    /**
     * Bundle key under which mType is saved and restored.
     */
    private static final String KEY_TYPE = "TYPE";

    /**
     * Set directly by newInstance rather than through fragment arguments, so after the system
     * recreates the fragment the value comes only from the saved-state bundle.
     */
    private String mType;
    private FriendsViewModel mViewModel;
    private FragmentListOfUsersBinding mBinding;

    private FriendsAdapter mAdapter;

    static FriendRequestsFragment newInstance(String type) {
        FriendRequestsFragment fragment = new FriendRequestsFragment();
        fragment.mType = type;

        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        setScreenName(this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mBinding = DataBindingUtil.bind(inflater.inflate(R.layout.fragment_list_of_users, container, false));
        // Scoped to the activity, so every instance of this fragment in the same activity shares
        // one FriendsViewModel.
        mViewModel = ViewModelProviders.of(getActivity()).get(FriendsViewModel.class);

        // The type is overwritten only when the bundle holds one, so a value set by newInstance is
        // kept otherwise.
        if (savedInstanceState != null) {
            if (savedInstanceState.getString(KEY_TYPE) != null) {
                mType = savedInstanceState.getString(KEY_TYPE);
            }
        }

        // With no type the list is never wired and the view stays as inflated.
        if (mType != null) {
            populateItems();
        }

        return mBinding.getRoot();
    }

    private void populateItems() {
        mBinding.rvFirendList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Pull-to-refresh passes 0 as the third argument, where a bottom-reached load passes the
        // last index. It also updates the request count in the app-wide friends cache.
        mBinding.srlFriends.setOnRefreshListener(() -> {
            mViewModel.refresh(this, mType, 0);
            LorveTo.current.getFriendsCache().updateRequestCount();
        });

        // Only the three known type strings assign an adapter, and every call after the switch
        // depends on mAdapter being set.
        switch (mType) {
            case "FRIENDS":
                mAdapter = mViewModel.getBuddiesAdapter(this, this::friendClick);
                break;

            case "INCOMING":
                mAdapter = mViewModel.getRequestsAdapter(this, this::incomingClick);
                break;

            case "SENT":
                mAdapter = mViewModel.getPendingAdapter(this, this::pendingClick);
                break;
        }

        mBinding.rvFirendList.setAdapter(mAdapter);

        // Called when the adapter has loaded items. It hides the spinner and stops the refresh
        // animation. For FRIENDS it toggles only the add-friends hint, while the two request types
        // toggle both hints together: shown when the list is empty, hidden otherwise.
        mAdapter.setOnItemsPopulated(() -> {
            mBinding.loading.setVisibility(View.GONE);
            mBinding.srlFriends.setRefreshing(false);

            if (mAdapter.getItemCount() == 0) {
                if (mType.equals("FRIENDS")) {
                    mBinding.addFriendsHint.setVisibility(View.VISIBLE);
                } else {
                    mBinding.addFriendsHint.setVisibility(View.VISIBLE);
                    mBinding.noPendingRequestsHint.setVisibility(View.VISIBLE);
                }
            } else {
                if (mType.equals("FRIENDS")) {
                    mBinding.addFriendsHint.setVisibility(View.GONE);
                } else {
                    mBinding.addFriendsHint.setVisibility(View.GONE);
                    mBinding.noPendingRequestsHint.setVisibility(View.GONE);
                }
            }
        });

        // Loading more passes the index of the last item, so with 20 items the view model receives
        // 19.
        mAdapter.setOnBottomReachedListener(bottomReached -> {
            if (bottomReached) {
                mViewModel.refresh(this, mType, mAdapter.getItemCount() - 1);
            }
        });
    }

    private void friendClick(int position) {
        openUserProfile(mAdapter.getUserByPosition(position));
    }

    /**
     * Incoming and sent rows share one dialog and differ only in the friendship state they pass.
     */
    private void incomingClick(int position) {
        requestActionDialog(mAdapter.getUserByPosition(position),
                mAdapter.getRequestByPosition(position), LorveToFriendshipState.PENDING_RECEIVED);
    }

    private void pendingClick(int position) {
        requestActionDialog(mAdapter.getUserByPosition(position),
                mAdapter.getRequestByPosition(position), LorveToFriendshipState.PENDING_SENT);
    }

    /**
     * The message and button labels come from the friendship state. The positive button always
     * calls changeFriendshipState with true, while the negative and neutral buttons are added only
     * when the state allows them.
     */
    private void requestActionDialog(User user, FriendRequestsResponseEntity.Request request,
            LorveToFriendshipState type) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setMessage(type.prompt(getResources(), user.getUsername()))
                .setPositiveButton(type.positiveButton(), (dialog, which) -> {
                    mViewModel.changeFriendshipState(this, type, user
                            .getUserId(), request, true);
                });

        if (type.showNegativeButton(getActivity())) {
            alertDialog.setNegativeButton(type.negativeButton(), (dialog, which) -> {
                // On the SENT list the negative button opens the profile instead of calling
                // changeFriendshipState with false.
                if (mType.equals("SENT")) {
                    openUserProfile(user);
                } else {
                    mViewModel.changeFriendshipState(this, type, user
                            .getUserId(), request, false);
                }
            });
        }

        if (type.showNeutralButton(getActivity())) {
            alertDialog.setNeutralButton(type.neutralButton(), (dialog, which) -> {
                openUserProfile(user);
            });
        }

        alertDialog.show();
    }

    private void openUserProfile(User user) {
        Intent intent = new Intent(getActivity(), UserProfileActivity.class);
        // The whole User object travels in the intent under "USER", so putExtra needs it to be
        // Parcelable or Serializable.
        intent.putExtra("USER", user);
        startLorveToActivity(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before the superclass call so that onCreateView can read the type back after
        // recreation.
        outState.putString(KEY_TYPE, mType);

        super.onSaveInstanceState(outState);
    }

}
