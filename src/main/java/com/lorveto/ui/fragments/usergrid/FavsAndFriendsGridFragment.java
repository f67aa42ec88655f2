/*
 * Shows a grid of either the user's favourites or friends, chosen once by the "TYPE" argument;
 * FRIENDS_TAG selects friends, and missing arguments or any other value select favourites. Both
 * view models belong to the activity: the favourites adapter is owned and handed out by
 * GuysGridViewModel, while the fragment creates the friends adapter itself and has
 * FriendsGridViewModel fill it page by page. Every load, empty result or error ends in
 * postItemLoad, which stops the refresh and loading indicators and toggles the empty hint. onPause
 * saves the first visible position so it can be restored, and a profile opened from the grid can
 * report a removed user back through onActivityResult.
 */
package com.lorveto.ui.fragments.usergrid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.gson.Gson;
import com.lorveto.model.entities.user.User;
import com.lorveto.ui.activities.UserProfileActivity;
import com.lorveto.ui.adapters.recycler.friends.FriendsAdapter;
import com.lorveto.ui.adapters.recycler.guys.GuysGridAdapter;
import com.lorveto.ui.fragments.BaseLorveToFragment;
import com.lorveto.ui.viewmodel.FriendsGridViewModel;
import com.lorveto.ui.viewmodel.GuysGridViewModel;
import com.elnovia.lorveto.R;
import com.elnovia.lorveto.databinding.FragmentMiscGuysGridBinding;
import com.cytavo.base.prefs.AppPrefs;

public class FavsAndFriendsGridFragment extends BaseLorveToFragment {

	/**
	 * Links the request made in openUser to the check in onActivityResult.
	 */
	private static final int REQUEST_CODE = 102;

	private static final String KEY_TYPE = "TYPE";
	/**
	 * The two values newInstance expects for the "TYPE" argument.
	 */
	public static final String FAVORITES_TAG = "favs";
	public static final String FRIENDS_TAG ="friends";

	private FragmentMiscGuysGridBinding mBinding;

	/**
	 * The observers are bound to the fragment's own lifecycle, which a retained fragment keeps
	 * across views, so without this flag each new view would add another pair.
	 */
	private boolean mErrorObserversAdded;

	private FriendsGridViewModel friendsGridViewModel;
	private GuysGridViewModel guysGridViewModel;

	/**
	 * Created on the first friends view and kept afterwards, so a rebuilt view reuses its loaded
	 * items instead of fetching them again.
	 */
	private FriendsAdapter mFriendsAdapter;
	private GuysGridAdapter mFavsAdapter;

	public static FavsAndFriendsGridFragment newInstance(final String dataToShow) {
		Bundle b = new Bundle();
		b.putString(KEY_TYPE, dataToShow);
		FavsAndFriendsGridFragment fragment = new FavsAndFriendsGridFragment();
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, final Bundle savedInstanceState) {
		// The binding is inflated for every view. The view models are created once and reused when
		// the retained fragment builds its view again. Both view models are scoped to the activity,
		// so other fragments of that activity share them.
		mBinding = DataBindingUtil.bind(inflater.inflate(R.layout.fragment_misc_guys_grid, container, false));
		if (friendsGridViewModel == null) {
			friendsGridViewModel = ViewModelProviders.of(getActivity()).get(FriendsGridViewModel.class);
			guysGridViewModel = ViewModelProviders.of(getActivity()).get(GuysGridViewModel.class);
		}
		setRetainInstance(true);
		if (getArguments() == null || !getArguments().getString(KEY_TYPE).equals(FRIENDS_TAG)) {
			initFavsGrid();
		} else {
			initFriendsGrid();
		}
		// Observers are only added once per fragment instance, so a repeated onCreateView does not
		// register a second error callback.
		if (!mErrorObserversAdded) {
			friendsGridViewModel.getError().observe(this, error -> postItemLoad(true, false));
			guysGridViewModel.getError().observe(this, error -> postItemLoad(true, false));
			mErrorObserversAdded = true;
		}
		return mBinding.getRoot();
	}

	private void initFavsGrid() {
		initFavsAdapter();
	}

	private void initFriendsGrid() {
			initFriendsAdapter();
			// Runs after the adapter receives items: an empty list shows the add-friends hint, and
			// a saved position other than 0 is scrolled back into view.
			mFriendsAdapter.setOnItemsPopulated(() -> {
				postItemLoad(mFriendsAdapter.getItemCount() == 0, false);
				if (friendsGridViewModel.getFriendsLastListPosition() != 0) {
					mBinding.userList.scrollToPosition(friendsGridViewModel.getFriendsLastListPosition());
				}
			});
	}

	@Override
	public void onPause() {
		super.onPause();
		if (getArguments() == null || !getArguments().getString(KEY_TYPE).equals(FRIENDS_TAG)) {
			// The favourites position is stored on the view model's adapter, so nothing is saved
			// if that adapter does not exist yet.
			if (guysGridViewModel.getFavoriteAdapter() != null) {
				guysGridViewModel.getFavoriteAdapter().setGuysLastListPosition(((GridLayoutManager) mBinding.userList.getLayoutManager()).findFirstVisibleItemPosition());
			}
		} else {
			friendsGridViewModel.setFriendsLastListPosition(((GridLayoutManager) mBinding.userList.getLayoutManager()).findFirstVisibleItemPosition());
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			String userRemovedId = data.getStringExtra("USER_ID");
			// Unlike the other type checks, this one treats missing arguments or a missing type as
			// favourites without reading a null string.
			if (getArguments() != null && getArguments().getString(KEY_TYPE) != null && getArguments().getString(KEY_TYPE).equals(FRIENDS_TAG)) {
				mFriendsAdapter.removeUserFromGrid(userRemovedId);
			} else {
				mFavsAdapter.removeUserFromGrid(userRemovedId);
			}
			// The removed id goes to the friends view model whichever grid is showing.
			friendsGridViewModel.removeBlockedUser(userRemovedId);
		}
	}

	private void onBottomReached() {
		// The next page is requested from the last item's index, so 30 loaded items request from
		// 29; an empty adapter passes -1.
		guysGridViewModel.refreshFavoriteGrid(mFavsAdapter.getItemCount() - 1);
	}

	private void initFavsAdapter() {
		// The column count comes from a resource, so it can vary by device configuration, and a
		// new layout manager is built for every view.
		GridLayoutManager gaytrixLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.gaytrix_items_per_row));
		// The shared view model keeps its adapter beyond this fragment, so setup runs only while
		// it still needs it; the last argument is true when an API key is stored.
		if (guysGridViewModel.isAdapterNeedInit()) {
			guysGridViewModel.setupAdapter(this, getResources().getInteger(R.integer.gaytrix_items_per_row), AppPrefs.getApiKey(getContext()) != null);
		}
		// Item clicks open the profile, load results feed postItemLoad, and reaching the bottom
		// loads more.
		mFavsAdapter = guysGridViewModel.getFavoriteAdapter( user -> openUser(user),
				(showError, byFilters) -> postItemLoad(showError , byFilters),
				() -> onBottomReached());
		// The adapter and the RecyclerView are given the same layout manager.
		mFavsAdapter.setLayoutManager(gaytrixLayoutManager);
		mFavsAdapter.setItemsInARow(getResources().getInteger(R.integer.gaytrix_items_per_row));
		mBinding.userList.setAdapter(mFavsAdapter);
		mBinding.userList.setLayoutManager(gaytrixLayoutManager);
		mBinding.srlUserList.setOnRefreshListener(() -> {
			guysGridViewModel.refreshFavoriteGrid(0);
		});
		// Each new view reloads favourites from the start, even when the adapter already had
		// items.
		guysGridViewModel.refreshFavoriteGrid(0);
	}

	private void initFriendsAdapter() {
		GridLayoutManager gaytrixLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.gaytrix_items_per_row));
		// Only the first call creates the adapter, requests the first page and shows the spinner;
		// later calls just attach it to the new layout manager.
		if (mFriendsAdapter == null) {
			mFriendsAdapter = new FriendsAdapter("FRIENDS", gaytrixLayoutManager, getResources().getInteger(R.integer.gaytrix_items_per_row), this);
			friendsGridViewModel.refreshFriends(mFriendsAdapter, 0);
			mBinding.incLoading.loading.setVisibility(View.VISIBLE);
		} else {
			mFriendsAdapter.setItemsInARow(getResources().getInteger(R.integer.gaytrix_items_per_row));
			mFriendsAdapter.setLayoutManager(gaytrixLayoutManager);
		}
		mBinding.userList.setAdapter(mFriendsAdapter);
		mBinding.userList.setLayoutManager(gaytrixLayoutManager);
		// The friends list pages from the current item count, so 20 loaded friends request from
		// offset 20.
		mFriendsAdapter.setOnBottomReachedListener(index -> friendsGridViewModel.refreshFriends(mFriendsAdapter, mFriendsAdapter.getItemCount()));
		mFriendsAdapter.setClickListener(position -> openUser(mFriendsAdapter.getUserByPosition(position)));
		mBinding.srlUserList.setOnRefreshListener(() -> {
			friendsGridViewModel.refreshFriends(mFriendsAdapter, 0);
		});
	}

	/**
	 * Error observers call this with true, so a failed load shows the same hint as an empty one.
	 */
	private void postItemLoad(boolean isEmptyFriends, final boolean byFilters) {
		this.mBinding.srlUserList.setRefreshing(false);
		mBinding.incLoading.loading.setVisibility(View.GONE);
		if (getArguments() != null && FRIENDS_TAG.equals(getArguments().getString(KEY_TYPE))) {
			this.mBinding.addFriendsHint.setVisibility((isEmptyFriends) ? View.VISIBLE : View.GONE);
		} else {
			// For favourites: an empty list shows the hint; a non-empty list shows it only when
			// byFilters is true, and hides it otherwise.
			this.mBinding.addFavouritesHint.setVisibility((isEmptyFriends) ? View.VISIBLE : View.GONE);
			if (!isEmptyFriends) {
				this.mBinding.addFavouritesHint.setVisibility((byFilters) ? View.VISIBLE : View.GONE);
			}
		}
	}

	private void openUser(User user) {
		//Deep copy of the user through a JSON round trip
		final Gson gson = new Gson();
		String json = gson.toJson(user);
		user = gson.fromJson(json, User.class);

		Intent intent = new Intent(getActivity(), UserProfileActivity.class);
		// The intent carries the copy under "USER", not the instance held by the grid.
		intent.putExtra("USER", user);
		startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The screen name is reported again on every resume.
		setScreenName(getClass().getSimpleName());
	}

}
