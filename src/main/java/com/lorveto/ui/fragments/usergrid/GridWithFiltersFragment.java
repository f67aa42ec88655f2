/*
 * Shows a grid of users, either all of them or the "fresh meat" list, chosen by the int "TYPE"
 * argument, together with filters, a travel mode banner and handling for a missing location
 * permission. Its GuysGridViewModel belongs to this fragment. Because the fragment is retained,
 * the same view model and its adapters return each time the view is rebuilt. Loads go through the
 * view model's refreshGuysGrid, and their results come back to postItemLoad, which switches
 * between the list and an error text. An AccessControlException error is handled as a denied
 * location permission instead. onResume reloads from the top when the filter or travel location
 * has changed, and otherwise restores the position that onPause saved for that type.
 */
package com.lorveto.ui.fragments.usergrid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.gson.Gson;
import com.lorveto.model.entities.user.User;
import com.lorveto.ui.activities.FilterActivity;
import com.lorveto.ui.activities.UserProfileActivity;
import com.lorveto.ui.activities.map.LorveToGoogleMapActivity;
import com.lorveto.ui.adapters.recycler.guys.GuysGridAdapter;
import com.lorveto.ui.fragments.BaseLorveToFragment;
import com.lorveto.ui.viewmodel.GuysGridViewModel;
import com.lorveto.utils.GeocoderUtil;
import com.lorveto.utils.PermissionsUtil;
import com.elnovia.lorveto.R;
import com.elnovia.lorveto.databinding.FragmentGuysGridBinding;
import com.cytavo.base.prefs.AppPrefs;

import java.security.AccessControlException;
import java.util.Objects;

public class GridWithFiltersFragment extends BaseLorveToFragment {

	private static final int REQUEST_CODE = 100;
	private static final String KEY_TYPE = "TYPE";

	/**
	 * Only TYPE_FRESH_MEAT changes behaviour; every other value, and missing arguments, shows all
	 * users.
	 */
	static final int TYPE_GUYS = 0;
	static final int TYPE_FRESH_MEAT = 1;

	private GuysGridAdapter mAdapter;
	private FragmentGuysGridBinding mBinding;
	private MenuItem mFilterItem;
	/**
	 * Decides which adapter the view model hands out and which saved position and filters it
	 * compares.
	 */
	private boolean isFreshMeat;

	private GuysGridViewModel viewModelGridWithFilter;

	public static GridWithFiltersFragment newInstance(int typeToShow) {
		Bundle b = new Bundle();
		b.putInt(KEY_TYPE, typeToShow);
		GridWithFiltersFragment fragment = new GridWithFiltersFragment();
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public void onResume() {
		super.onResume();

		if (mAdapter != null) { //May not be fully loaded yet
			showTravelMode();
			checkFilters();
		}

		setScreenName(getClass().getSimpleName());
		// Throws if the fragment is no longer attached; the toolbar views belong to the activity,
		// so their listeners are set on every resume.
		Toolbar toolbar = Objects.requireNonNull(getActivity()).findViewById(R.id.toolbar);
		if (toolbar != null) {
			LinearLayout llFilterMenu = toolbar.findViewById(R.id.ll_filter_menu);
			if (llFilterMenu != null) {
				llFilterMenu.findViewById(R.id.menu_map).setOnClickListener(v -> showMap());
				llFilterMenu.findViewById(R.id.menu_filter_honey).setOnClickListener(v -> showFilters());
				// The filter icon shows whether a search filter has been saved.
				llFilterMenu.findViewById(R.id.menu_filter_honey).setBackground(AppCompatResources.getDrawable(Objects.requireNonNull(getContext()), AppPrefs.hasSavedFilter(getContext()) ? R.drawable.ic_filter_selected : R.drawable.ic_filter_white_24px));
			}
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, final Bundle savedInstanceState) {
		mBinding = DataBindingUtil.bind(inflater.inflate(R.layout.fragment_guys_grid, container, false));
		viewModelGridWithFilter = ViewModelProviders.of(this).get(GuysGridViewModel.class);
		setRetainInstance(true);
		isFreshMeat = (getArguments() != null) && getArguments().getInt(KEY_TYPE) == TYPE_FRESH_MEAT;
		initAdapter();
		return mBinding.getRoot();
	}

	@Override
	public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// This observer is tied to the view's lifecycle, so it is removed when the view is
		// destroyed; the check avoids adding a second one while one is still registered.
		if (!viewModelGridWithFilter.getError().hasObservers()) {
			viewModelGridWithFilter.getError().observe(getViewLifecycleOwner(), error -> {
				// This exception type signals missing location permission and shows the deny panel
				// instead of the error text.
				if (error instanceof AccessControlException) {
					locationDenied();
				} else {
					postItemLoad(true, false);
				}
			});
		}
	}

	private void locationDenied() {
		mBinding.incLoading.loading.setVisibility(View.GONE);
		mBinding.incWaitingForLocation.waitingForLocation.setVisibility(View.GONE);
		mBinding.incDenyLocation.setVisibility(View.VISIBLE);
		mBinding.mainGaytrixlist2.setVisibility(View.GONE);

		// Tapping the deny panel asks for fine and coarse location.
		mBinding.incDenyLocation.setOnClickListener(v -> PermissionsUtil.requestPermissions(GridWithFiltersFragment.this,
				new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}));
		mBinding.srlGaytrix.setRefreshing(false);
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionsUtil.onRequestPermissionResult(requestCode, permissions, grantResults);
		// After any permission answer the panel is hidden, permission is checked again and loading
		// resumes through onBottomReached.
		mBinding.incDenyLocation.setVisibility(View.GONE);
		viewModelGridWithFilter.checkLocationPermission(getViewLifecycleOwner());
		onBottomReached();
	}

	private void onBottomReached() {
		// Like the other grids, the next page starts at the last index: 40 items request from 39.
		viewModelGridWithFilter.refreshGuysGrid(isFreshMeat, mAdapter.getItemCount() - 1);
	}

	private void initAdapter() {
		mBinding.srlGaytrix.setOnRefreshListener(() -> viewModelGridWithFilter.refreshGuysGrid(isFreshMeat,0));
		mBinding.incWaitingForLocation.waitingForLocation.setVisibility(View.GONE);
		// mAdapter is still null only on the first view, so the spinner shows only for the first
		// load.
		mBinding.incLoading.loading.setVisibility((mAdapter == null) ? View.VISIBLE : View.GONE);

		// Setup runs only while the view model still needs an adapter; the last argument is true
		// when an API key is stored.
		if (viewModelGridWithFilter.isAdapterNeedInit()) {
			viewModelGridWithFilter.setupAdapter(this, getResources().getInteger(R.integer.gaytrix_items_per_row),
					AppPrefs.getApiKey(getContext()) != null);
		}

		if (!isFreshMeat) { //get all guys
			mAdapter = viewModelGridWithFilter.getGuysAdapter( user -> openUser(user),
					(showError, byFilters) -> postItemLoad(showError , byFilters),
					() -> onBottomReached());
		} else { //fresh meat
			mAdapter = viewModelGridWithFilter.getNewGuysAdapter( user -> openUser(user),
					(showError, byFilters) -> postItemLoad(showError , byFilters),
					() -> onBottomReached());
		}

		// A new layout manager is needed for each view; the adapter and the RecyclerView share it.
		GridLayoutManager gaytrixLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.gaytrix_items_per_row));
		mAdapter.setLayoutManager(gaytrixLayoutManager);
		mAdapter.setItemsInARow(getResources().getInteger(R.integer.gaytrix_items_per_row));
		mBinding.mainGaytrixlist2.setAdapter(mAdapter);
		mBinding.mainGaytrixlist2.setLayoutManager(gaytrixLayoutManager);
	}

	private void postItemLoad(final boolean showError , final boolean byFilters) {
		if (getActivity() != null && isAdded() ){ //Only update the views while attached
			mBinding.incDenyLocation.setVisibility(View.GONE);
			mBinding.incLoading.loading.setVisibility(View.GONE);
			mBinding.incWaitingForLocation.waitingForLocation.setVisibility(View.GONE);
			// On error the list is hidden and the text explains why: no results for the current
			// filters when byFilters is true, otherwise a load failure.
			if (showError) {
				mBinding.mainGaytrixlist2.setVisibility(View.GONE);
				mBinding.incError.txtError.setVisibility(View.VISIBLE);
				mBinding.incError.txtError.setText(getResources().getText(byFilters ? R.string.warning_message_no_search_results_by_filters : R.string.error_loading_data));
			} else {
				mBinding.mainGaytrixlist2.setVisibility(View.VISIBLE);
				mBinding.incError.txtError.setVisibility(View.GONE);
			}
			mBinding.srlGaytrix.setRefreshing(false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saved separately for each type, so both grids keep their own position.
		viewModelGridWithFilter.setLastGridPositionWithFilters(isFreshMeat, ((GridLayoutManager) Objects.requireNonNull(mBinding.mainGaytrixlist2.getLayoutManager())).findFirstVisibleItemPosition());
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			final String userRemovedId = data.getStringExtra("USER_ID");
			mAdapter.removeUserFromGrid(userRemovedId);
			viewModelGridWithFilter.removeBlockedUser(userRemovedId);
		}
	}

	private void showMap() {
		Intent intent = new Intent(getLorveToActivity(), LorveToGoogleMapActivity.class);
		startLorveToActivity(intent);
	}

	private void showFilters() {
		Intent intent = new Intent(getActivity(), FilterActivity.class);
		// No result is awaited; filter changes are noticed by checkFilters when this fragment
		// resumes.
		startActivity(intent);
	}

	private void openUser(User user) {
		//Deep copy of the user through a JSON round trip
		final Gson gson = new Gson();
		String json = gson.toJson(user);
		user = gson.fromJson(json, User.class);

		Intent intent = new Intent(getActivity(), UserProfileActivity.class);
		intent.putExtra("USER", user);
		startActivityForResult(intent, REQUEST_CODE);
	}

	private void checkFilters() {
		// The current filter is compared as a JSON string, and the custom location is compared
		// too; either change reloads from 0 and jumps to the top, otherwise the saved position is
		// restored.
		if (viewModelGridWithFilter.filtersHaveChanged(isFreshMeat, AppPrefs.getCurrentSearchFilter(getContext()).toJson().toString())
			|| (viewModelGridWithFilter.travelLocationChanged(AppPrefs.getCustomLocation(getContext()).asAndroidLocation()))
		){
			viewModelGridWithFilter.refreshGuysGrid(isFreshMeat,0);
			mBinding.mainGaytrixlist2.scrollToPosition(0);
			mBinding.srlGaytrix.setRefreshing(true);
		} else {
			Objects.requireNonNull(mBinding.mainGaytrixlist2.getLayoutManager()).scrollToPosition(viewModelGridWithFilter.getLastGridPositionWithFilters(isFreshMeat));
		}
	}

	private void showTravelMode() {
		// In travel mode the deny panel is hidden and the banner shows the city name of the custom
		// location.
		if (AppPrefs.isTravelMode(getActivity())) {
			mBinding.incDenyLocation.setVisibility(View.GONE);
			mBinding.travelmode.travelmode.setVisibility(View.VISIBLE);
			mBinding.travelmode.vTravelmodeContent.txtTravelmodecity.setText(GeocoderUtil.getCityName(AppPrefs.getCustomLocation(getActivity()).asAndroidLocation(), getActivity()));
		} else {
			mBinding.travelmode.travelmode.setVisibility(View.GONE);
		}

		// Leaving travel mode clears the custom location and reloads the grid from the start.
		mBinding.travelmode.vTravelmodeContent.btnExittravelmode.setOnClickListener(v -> {
			AppPrefs.clearCustomLocation(getActivity());
			mBinding.travelmode.travelmode.setVisibility(View.GONE);
			mBinding.mainGaytrixlist2.smoothScrollToPosition(0);
			mBinding.srlGaytrix.setRefreshing(true);
			viewModelGridWithFilter.refreshGuysGrid(isFreshMeat,0);
		});
	}

}
