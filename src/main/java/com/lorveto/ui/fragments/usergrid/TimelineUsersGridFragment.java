/*
 * Shows one of two user grids, "viewed me" or "faved me", chosen by the int argument from
 * newInstance and backed by the activity-scoped PremiumViewModel. onCreateView sets up the view
 * model, takes the matching adapter from it, observes the matching LiveData and requests a
 * refresh. Each response is passed to the adapter, and a "get noticed" hint is shown when all
 * three sections are empty. The scroll position is saved in onPause and restored in onResume
 * through the view model, separately for each type. Opening a user starts the profile activity for
 * a result, and an OK result removes that user from the grid and the view model.
 */
package com.lorveto.ui.fragments.usergrid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.gson.Gson;
import com.lorveto.apiV2.entities.response.ViewedFavedMeResponseEntity;
import com.lorveto.model.entities.user.User;
import com.lorveto.ui.activities.EditProfileActivity;
import com.lorveto.ui.activities.UserProfileActivity;
import com.lorveto.ui.adapters.recycler.guys.ViewedFavedMeAdapter;
import com.lorveto.ui.fragments.BaseLorveToFragment;
import com.lorveto.ui.viewmodel.PremiumViewModel;
import com.elnovia.lorveto.R;
import com.elnovia.lorveto.databinding.FragmentMiscGuysGridBinding;
import com.cytavo.base.prefs.AppPrefs;

public class TimelineUsersGridFragment extends BaseLorveToFragment {
    /**
     * The two values GridsFragment passes to newInstance, stored under KEY_TYPE.
     */
    static final int KEY_VIEWVED_ME = 0;
    static final int KEY_FAVED_ME = 1;
    private static final String KEY_TYPE = "key_type";
    /**
     * Marks profile launches from openUser so onActivityResult handles only those results.
     */
    private static final int REQUEST_CODE = 101;
    private FragmentMiscGuysGridBinding mBinding;
    private PremiumViewModel premiumViewModel;
    private ViewedFavedMeAdapter mAdapter;
    private boolean isFavedMe;
    /**
     * Survives view re-creation because the instance is retained, so the error observer is
     * registered once per instance.
     */
    private boolean mErrorObserverAdded;


    public static TimelineUsersGridFragment newInstance(int key) {

        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, key);
        TimelineUsersGridFragment fragment = new TimelineUsersGridFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = DataBindingUtil.bind(inflater.inflate(R.layout.fragment_misc_guys_grid, container, false));
        premiumViewModel = ViewModelProviders.of(getActivity()).get(PremiumViewModel.class);

        setRetainInstance(true);
        // True only when arguments exist and hold KEY_FAVED_ME (1).
        isFavedMe = getArguments() != null && getArguments().getInt(KEY_TYPE) == KEY_FAVED_ME;

        premiumViewModel.setupAdapter(getResources().getInteger(R.integer.gaytrix_items_per_row), AppPrefs.getApiKey(getContext()) != null, AppPrefs.getUid(getContext()));
        initAdapter();
        setObservers();
        mBinding.getNoticedHint.setOnClickListener(v -> startActivity(new Intent(getActivity(), EditProfileActivity.class)));
        mBinding.srlUserList.setOnRefreshListener(() -> premiumViewModel.refreshFavedViewedMeGrid(isFavedMe));

        // The view model is shared by both tabs, so each fragment instance adds its error observer
        // once, avoiding duplicates on view re-creation.
        if (!mErrorObserverAdded) {
            premiumViewModel.getError().observe(this, integer -> postItemLoad(false));
            mErrorObserverAdded = true;
        }

        premiumViewModel.refreshFavedViewedMeGrid(getType() == KEY_FAVED_ME);

        return mBinding.getRoot();
    }

    private void initAdapter() {
        // The spinner shows only when no adapter exists yet, that is on first creation; a retained
        // instance hides it on later creations.
        mBinding.incLoading.loading.setVisibility(mAdapter == null ? View.VISIBLE : View.GONE);
        GridLayoutManager glm = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.gaytrix_items_per_row));
        if (!isFavedMe) {
            mAdapter = premiumViewModel.getViewedAdapter(this::openUser, this::postItemLoad);
        } else {
            mAdapter = premiumViewModel.getFavedAdapter(this::openUser, this::postItemLoad);
        }

        // The same GridLayoutManager goes to the adapter and the RecyclerView, with columns from
        // the items-per-row resource.
        mAdapter.setLayoutManager(glm);
        mAdapter.setItemsInARow(getResources().getInteger(R.integer.gaytrix_items_per_row));
        mBinding.userList.setLayoutManager(glm);
        mBinding.userList.setAdapter(mAdapter);

    }

    /**
     * True means an empty result, so the hint is shown; the error observer passes false, which
     * hides it. Either way the refresh and loading indicators stop.
     */
    private void postItemLoad(boolean response) {
        mBinding.srlUserList.setRefreshing(false);
        mBinding.incLoading.loading.setVisibility(View.GONE);
        mBinding.getNoticedHint.setVisibility(response ? View.VISIBLE : View.GONE);
    }


    private void setObservers() {
        LiveData<ViewedFavedMeResponseEntity> data = (getType() == KEY_VIEWVED_ME) ?
                premiumViewModel.getmViewedMeLiveData() :
                premiumViewModel.getmFavedMeLiveData();

        premiumViewModel.refreshFavedViewedMeGrid(getType() == KEY_FAVED_ME);

        data.observe(this, (ViewedFavedMeResponseEntity entity) -> {
            // For example, 0 users today, this week and this month shows the hint, while one user
            // in any section hides it; a null entity or missing today section counts as empty.
            if (entity != null && entity.getToday() != null) {
                mAdapter.refreshItems(entity, false);
                postItemLoad(entity.getToday().getUsers().size() == 0 && entity.getWeek().getUsers().size() == 0
                        && entity.getMonth().getUsers().size() == 0);
            } else {
                postItemLoad(true);
            }
        });
    }

    /**
     * Needs arguments to be set, as newInstance does, and has no null check.
     */
    private int getType() {
        return getArguments().getInt(KEY_TYPE);
    }

    @Override
    public void onResume() {
        super.onResume();
        mBinding.userList.scrollToPosition(premiumViewModel.getViewedFavedMeListPosition(getType() == KEY_FAVED_ME));
        setScreenName(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The cast relies on the GridLayoutManager set in initAdapter; the position is stored per
        // type so each tab restores its own.
        premiumViewModel.setViewedFavedMeListPosition(((GridLayoutManager) mBinding.userList.getLayoutManager()).findFirstVisibleItemPosition(), (getType() == KEY_FAVED_ME));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Expects the profile activity to return "USER_ID" with RESULT_OK, so the user is
                // dropped from both the visible adapter and the view model's data.
                String userId = data.getStringExtra("USER_ID");
                mAdapter.removeUserFromGrid(userId);
                premiumViewModel.removeBlockedUser(userId);
            }
        }
    }

    private void openUser(User clickedUser) {
        Gson gson = new Gson();
        // The JSON round trip builds a separate User, so the profile screen never holds the
        // adapter's own object.
        User user = gson.fromJson(gson.toJson(clickedUser), User.class);
        Intent intent = new Intent(getActivity(), UserProfileActivity.class);
        intent.putExtra("USER", user);
        startActivityForResult(intent, REQUEST_CODE);
    }
}
