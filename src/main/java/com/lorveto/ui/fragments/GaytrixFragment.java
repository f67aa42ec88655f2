/*
 * Shows a scrolling list of users found by a paginated search and keeps it in step with the
 * current location, search filter, blocked list and favourites. A search starts in updateGaytrix,
 * which uses the travel-mode custom location or acquires the device location (falling back to the
 * profile location). It then runs an AggregatedFindUsersCommand whose results fill mUsers and the
 * GaytrixDataWrapper adapter. Reaching the end of the list runs the stored next-page command and
 * appends its users, while commandInProgress keeps searches and page loads from overlapping.
 * onResume compares hashes of the search inputs and favourites with stored values to choose
 * between doing nothing, refreshing the adapter, rebuilding from users returned by the map, or
 * searching again. Up to 100 users, both locations and the hashes are saved in the instance state
 * and restored on recreation.
 */
package com.lorveto.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.common.collect.Lists;
import com.lorveto.api.command.AcquireLocationCommand;
import com.lorveto.api.command.AggregatedFindUsersCommand;
import com.lorveto.api.command.GetCityNameCommand;
import com.lorveto.application.LorveTo;
import com.lorveto.provider.Interstitial;
import com.lorveto.ui.activities.ActivityUtils;
import com.lorveto.ui.activities.FilterActivity;
import com.lorveto.ui.activities.FragmentCommandHandler;
import com.lorveto.ui.activities.LorveToFragmentActivity;
import com.lorveto.ui.activities.map.LorveToGoogleMapActivity;
import com.lorveto.utils.Constants;
import com.elnovia.lorveto.R;
import com.cytavo.base.Log;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.api.command.PaginatedCommand;
import com.cytavo.base.model.AppUser;
import com.cytavo.base.model.Location;
import com.cytavo.base.prefs.AppPrefs;
import com.cytavo.base.prefs.SearchFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class GaytrixFragment extends BaseLorveToFragment implements AbsListView.OnScrollListener {

    /**
     * The arguments double as saved state: onCreateView restores from them when they hold a "GUYS"
     * list and no users are loaded yet.
     */
    static BaseLorveToFragment newInstance(final Bundle args) {
        final BaseLorveToFragment newFragment = new GaytrixFragment();
        newFragment.setArguments(args);
        return newFragment;
    }

    /**
     * Set while a full search or a page load is running, so that updateGaytrix and onScroll start
     * nothing else; each handler's onPostExecute clears it.
     */
    private boolean commandInProgress;
    /**
     * Becomes true once a full search has finished; it is saved and restored with the instance
     * state.
     */
    private boolean loaded;
    private MenuItem mapMenuItem;
    /**
     * Combined hash from getCurrentUserHash for the inputs of the last search. Zero means none is
     * recorded yet, so the next onResume only stores the current value.
     */
    private int usersHash;
    /**
     * Taken when the fragment is constructed; a later mismatch on resume only refreshes the
     * adapter and does not search again.
     */
    private int favouritesHash = currentFavouritesHash();

    private static final String TAG = "GaytrixFragment";
    /**
     * Users handed back by the map screen. When this is non-empty, onResume rebuilds the list from
     * mUsers instead of searching; onPause empties it.
     */
    private final Collection<AppUser> mapGuys = Lists.newLinkedList();

    private View root;
    private View travelModeBanner;
    private ListView gaytrixList;

    private MenuItem filterMenuItem;

    /**
     * Request codes for activity results; onActivityResult has a case only for MAP_REQUEST, though
     * any OK result refreshes the filter icon.
     */
    private static final int FILTER = 4;
    private static final int MAP_REQUEST = 5;
    /**
     * Device location, or the profile location as a fallback; it is handed to each new adapter.
     */
    private Location lastPhysicalLocation;

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, Bundle savedInstanceState) {

        Log.d(TAG, "onCreateView");

        root = inflater.inflate(R.layout.fragment_gaytrix, container, false);

        travelModeBanner = root.findViewById(R.id.travelmode);
        // The exit button clears the custom location, hides the banner and searches again, so
        // results follow the device location once more.
        final View exitTravelMode = travelModeBanner
                .findViewById(R.id.btn_exittravelmode);
        exitTravelMode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                exitTravelMode();
            }

            private void exitTravelMode() {
                AppPrefs.clearCustomLocation(getActivity());
                travelModeBanner.setVisibility(View.GONE);
                updateGaytrix();
            }
        });

        // Must run before the restore below, because updateGaytrix, updateGaytrixWithGuys and
        // setSelection all use gaytrixList.
        initGaytrix(root);

        Bundle bundle = this.getArguments();

        if (bundle != null) {
            // Lets the Bundle unparcel the AppUser and Location entries with this app's classes.
            bundle.setClassLoader(GaytrixFragment.class.getClassLoader());
        }

        // With no real saved state, the arguments stand in for it when they carry a "GUYS" list
        // and nothing is loaded yet, so a creator can pass a ready-made list.
        if (savedInstanceState == null) {
            if (bundle != null && bundle.containsKey("GUYS") && mUsers.isEmpty()) {
                savedInstanceState = bundle;
            }
        }
        if (savedInstanceState != null) {
            // Missing keys give 0; a zero usersHash makes the next onResume adopt the current hash
            // without searching.
            usersHash = savedInstanceState.getInt("usersHash", 0);
            favouritesHash = savedInstanceState.getInt("favouritesHash", 0);
            loaded = savedInstanceState.getBoolean("loaded");

            Log.d(TAG, "Loading users from saved state");
            final ArrayList<AppUser> restoredUsers = savedInstanceState
                    .getParcelableArrayList("GUYS");
            // Appends to mUsers, which may already hold users if this instance outlived its view.
            mUsers.addAll(restoredUsers);

            // Locations already held by this instance take priority over the saved ones.
            if (lastSearchLocation == null) {
                Log.d(TAG, "Loading search location from saved state");
                lastSearchLocation = (Location) savedInstanceState
                        .getParcelable("SEARCH_LOCATION");
            }

            if (lastPhysicalLocation == null) {
                Log.d(TAG, "Loading physical location from saved state");
                lastPhysicalLocation = (Location) savedInstanceState.getParcelable("LOCATION");
            }
        }

        Log.d(TAG, "No adapter available, need to recreate it");
        // A new search is needed when there are no users or no search location, because next-page
        // commands are built from lastSearchLocation; otherwise the restored users are shown and a
        // next-page command is rebuilt from their count.
        if (mUsers.isEmpty() || lastSearchLocation == null) {
            updateGaytrix();
        } else {
            updateGaytrixWithGuys();
        }

        // Restores the saved scroll position; a fresh start goes to the top.
        gaytrixList.setSelection(savedInstanceState != null ? savedInstanceState.getInt("position") : 0);

        return root;

    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        Log.d(TAG, "onSaveInstanceState");

        if (gaytrixList != null) {
            outState.putInt("position", gaytrixList.getFirstVisiblePosition());
        }

        ArrayList<AppUser> saveList = new ArrayList<AppUser>();
        // Caps the saved list at the first 100 users. For example, 140 loaded users save as 100,
        // and after restore updateGaytrixWithGuys offers a next page only if 100 is a whole
        // multiple of the page size.
        if (mUsers.size() > 100) {
            saveList.addAll(mUsers.subList(0, 100));
        } else {
            saveList.addAll(mUsers);
        }

        outState.putParcelableArrayList("GUYS", saveList);
        outState.putParcelable("SEARCH_LOCATION", lastSearchLocation);
        outState.putParcelable("LOCATION", lastPhysicalLocation);
        outState.putInt("usersHash", usersHash);
        outState.putInt("favouritesHash", favouritesHash);
        outState.putBoolean("loaded", loaded);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        // onActivityResult runs before onResume, so after this clear, mapGuys on the next onResume
        // holds only users just delivered by the map.
        mapGuys.clear();
    }

    /**
     * Combines the hashes of the blocked list, the custom location and the search filter in that
     * order; a null location or filter counts as 0. A change in any of them makes onResume search
     * again.
     */
    private int getCurrentUserHash() {
        final int blockedHash = LorveTo.currentUser().getBlocked().hashCode();
        final Location customLocation = AppPrefs
                .getCustomLocation(getActivity());
        final int customLocationHash = (customLocation != null ? customLocation
                .hashCode() : 0);
        final SearchFilter currentFilter = AppPrefs
                .getCurrentSearchFilter(getActivity());
        final int filterHash = (currentFilter != null ? currentFilter.hashCode()
                : 0);
        return Arrays.hashCode(new int[] { blockedHash, customLocationHash,
                filterHash });
    }

    @Override
    public void onResume() {
        super.onResume();
        setScreenName(getClass().getSimpleName());
        Log.d(TAG, "onResume");

        // In travel mode the banner is shown and a GetCityNameCommand resolves the custom location
        // into the city text on the banner.
        if ((AppPrefs.isTravelMode(getActivity()))) {
            travelModeBanner.setVisibility(View.VISIBLE);
            final GetCityNameCommand command = new GetCityNameCommand(
                    AppPrefs.getCustomLocation(getActivity()));
            executeInActivity(command, new FragmentCommandHandler(this) {
                @Override
                public void onCommandSuccessResult(final CommandResult result) {
                    ((TextView) root
                            .findViewById(R.id.txt_travelmodecity))
                                    .setText(command.getCityName());
                }
            });
        } else {
            travelModeBanner.setVisibility(View.GONE);
        }

        // On the first resume the hash is only recorded. If the hash is unchanged and there are no
        // map users, only a favourites change is handled. Otherwise the list is rebuilt from map
        // users or searched again, and the new hash is stored.
        final int currentHash = getCurrentUserHash();
        final int favesHash = currentFavouritesHash();

        if (usersHash == 0) {
            usersHash = currentHash;
        } else {
            if (usersHash == currentHash && mapGuys.isEmpty()) {
                // A favourites change only re-renders the rows; the user set stays the same.
                if (favouritesHash != favesHash) {
                    if (wrapper != null) {
                        wrapper.notifyDataSetChanged();
                    }
                    favouritesHash = currentFavouritesHash();
                }
            } else {
                Log.d(TAG,
                        "Stuff seems to have changed, seeing if we can update the gaytrix");
                // onActivityResult has already merged the map users into mUsers and dropped the
                // adapter, so updateGaytrixWithGuys builds a fresh adapter around them.
                if (!mapGuys.isEmpty()) {
                    updateGaytrixWithGuys();
                    mapGuys.clear();
                } else {
                    updateGaytrix();
                }
                usersHash = currentHash;
            }
        }
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem,
            final int visibleItemCount, final int totalItemCount) {
        // The footer loading indicator is added on the first scroll callback and then found again
        // by its id.
        View loadingIndicator = root.findViewById(R.id.loading_indicator);
        if (loadingIndicator == null) {
            gaytrixList.addFooterView(createLoadingIndicator(), null, false);
            loadingIndicator = root.findViewById(R.id.loading_indicator);
        }
        // True when the last row is on screen; e.g. first visible 10, visible 8 and total 18 gives
        // 18 == 18. An empty list never counts as at the end.
        final boolean lastItem = totalItemCount != 0
                && firstVisibleItem + visibleItemCount == totalItemCount;
        // When there is nothing to load, a load is running, or the end is not reached, the
        // indicator just mirrors commandInProgress.
        if (loadMoreCommand == null || commandInProgress || !lastItem) {
            if (commandInProgress) {
                loadingIndicator.setVisibility(View.VISIBLE);
            } else {
                loadingIndicator.setVisibility(View.GONE);
            }
        } else if (loadMoreCommand != null && !commandInProgress && lastItem) {
            // At the end of the list with a next page ready and nothing running, the Interstitial
            // is shown and the page load starts.
            Interstitial.with(getActivity()).show();
            executeLoadMore(loadMoreCommand);
            loadingIndicator.setVisibility(View.VISIBLE);
            return;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");

        // Destroying the wrapper here means the next onCreateView creates a fresh adapter from
        // mUsers instead of reusing one tied to the old view.
        cleanup();

        if (wrapper != null) {
            wrapper.destroy();
            wrapper = null;
            if (gaytrixList != null) {
                gaytrixList.setAdapter(null);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "onDestroy");
        cleanup();
        cleanGaytrix();

        if (!mUsers.isEmpty()) {
            mUsers.clear();
        }

        if (wrapper != null) {
            wrapper.destroy();
            wrapper = null;
            if (gaytrixList != null) {
                gaytrixList.setAdapter(null);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        cleanup();
    }

    /**
     * Runs from onDestroyView, onDestroy and onDetach, so it can meet views that are already torn
     * down; errors while detaching listeners or unbinding drawables are ignored.
     */
    private void cleanup() {
        Log.d(TAG, "cleaning up");
        cleanGaytrix();

        if (travelModeBanner != null) {
            try {
                final View exitTravelMode = travelModeBanner
                        .findViewById(R.id.btn_exittravelmode);
                exitTravelMode.setOnClickListener(null);
            } catch (final Throwable err) {

            }
        }

        try {
            ActivityUtils.unbindDrawables(root);
            if (root instanceof ViewGroup) {
                ((ViewGroup) root).removeAllViews();
            }
            Log.d(TAG, "Successfully unbound everything");
        } catch (final Throwable err) {

        }
    }

    /**
     * A row is either a section header, with a non-empty title and no users, or a group of users
     * with an empty title; isSectionHeader tells them apart by the title alone.
     */
    static class GaytrixRow {

        final AppUser[] items;
        final String sectionTitle;

        /**
         * Gives a row with no users and an empty title, which is not a header.
         */
        GaytrixRow() {
            this(new AppUser[] {});
        }

        GaytrixRow(final AppUser[] items) {
            this.items = items;
            sectionTitle = "";
        }

        GaytrixRow(final String title) {
            items = new AppUser[] {};
            sectionTitle = title;
        }

        boolean isSectionHeader() {
            return !"".equals(sectionTitle);
        }

    }

    /**
     * Leaves gaytrixList null until initGaytrix runs again in the next onCreateView.
     */
    private void cleanGaytrix() {
        if (gaytrixList != null) {
            gaytrixList.setAdapter(null);
            gaytrixList.setOnScrollListener(null);
            gaytrixList = null;
        }
    }

    private void initGaytrix(final View root) {
        gaytrixList = (ListView) root.findViewById(R.id.main_gaytrixlist2);
        gaytrixList.setOnScrollListener(this);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        Log.d(TAG, "onCreateOptionsMenu");
        inflater.inflate(R.menu.fragment_gaytrix, menu);

        mapMenuItem = menu.findItem(R.id.menu_map);
        filterMenuItem = menu
                .findItem(R.id.menu_filter_honey);
        // The icon shows whether a saved filter exists.
        filterMenuItem.setIcon(filterIcon());
        filterMenuItem.setVisible(true);

        final MenuItem refreshMenuItem = menu.findItem(R.id.menu_refresh);
        // Free-to-play users get no refresh item.
        if (LorveTo.currentUser().isFreeToPlayUser()) {
            if (refreshMenuItem != null) {
                refreshMenuItem.setVisible(false);
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        // The map item is looked up again because a finished search makes it visible and
        // invalidates the menu.
        mapMenuItem = menu.findItem(R.id.menu_map);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Without an activity nothing is handled, since every action below needs one.
        if (getActivity() == null) {
            return false;
        }

        switch (item.getItemId()) {
        case R.id.menu_refresh:
            updateGaytrix();
            return true;
        case R.id.menu_map:
            showMap();
            return true;
        case R.id.menu_filter_honey:
            handleFilterClicked();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    private void showMap() {
        final Intent intent = new Intent(getLorveToActivity(),
                LorveToGoogleMapActivity.class);
        startLorveToActivity(intent);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
            final Intent intent) {
        Log.d(TAG, "onActivityResult");
        // Any OK result refreshes the filter icon, so returning from FilterActivity updates it
        // even though only MAP_REQUEST has a case.
        if (resultCode == Activity.RESULT_OK) {
            if (filterMenuItem != null)
                filterMenuItem.setIcon(filterIcon());

            switch (requestCode) {
            case MAP_REQUEST:

                Log.d(TAG, "Returned from the map");

                final Collection<AppUser> lorvetoUsers = intent
                        .getParcelableArrayListExtra("MAP_GUYS");

                if (lorvetoUsers != null && !lorvetoUsers.isEmpty()) {
                    Log.d(TAG, "Map gave us back " + lorvetoUsers.size()
                            + " guys");

                    // Map users go into both mapGuys and mUsers and the adapter is dropped; the
                    // rebuild itself happens in onResume because mapGuys is now non-empty.
                    mapGuys.addAll(lorvetoUsers);
                    mUsers.addAll(lorvetoUsers);

                    gaytrixList.setAdapter(null);

                    if (wrapper != null) {
                        wrapper.destroy();
                        wrapper = null;
                    }
                }

                // A search location from the map replaces lastSearchLocation, so later next-page
                // commands search that area.
                final Location updatedSearchLocation = (Location) intent
                        .getParcelableExtra("SEARCH_LOCATION");

                if (updatedSearchLocation != null) {
                    Log.d(TAG, "Hijacking location, using the one from the map");
                    lastSearchLocation = updatedSearchLocation;
                }

                break;
            }
        }
    }

    @Override
    public void onDestroyOptionsMenu() {
        Log.d(TAG, "onDestroyOptionsMenu");
        // Refreshes the unread count on the host activity when the menu goes away.
        final LorveToFragmentActivity gsActivity = getLorveToActivity();
        if (gsActivity != null) {
            gsActivity.updateUnreadCount();
        }
    }

    /**
     * Command for the next page of results; null means there are no more pages to load.
     */
    private PaginatedCommand<AppUser> loadMoreCommand;

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
    }

    /**
     * isAdded guards the preference lookup, which needs an activity.
     */
    private int filterIcon() {
        return (isAdded() && AppPrefs.hasSavedFilter(getActivity())) ? R.drawable.ic_filter_selected
                : R.drawable.ic_filter_white_24px;
    }

    private final LinkedList<AppUser> mUsers = Lists.newLinkedList();
    private GaytrixDataWrapper wrapper;
    private Location lastSearchLocation;

    private void updateGaytrixWithGuys() {
        final LorveToFragmentActivity gsActivity = getLorveToActivity();
        // If the page size were 50, then 100 users get a command starting at offset 100 (while
        // under the limit), and 120 users get none. Zero users also pass the check and get offset
        // 0.
        PaginatedCommand<AppUser> nextPageCommand = null;
        // Only offer a next page when the loaded users fill whole pages
        if (mUsers.size() % Constants.GAYTRIX_USERS_PER_PAGE == 0
                && mUsers.size() < AppPrefs.getGaytrixLimit(gsActivity)) {

            final boolean isFree = LorveTo.currentUser().isFreeToPlayUser();
            final SearchFilter searchFilter = AppPrefs
                    .getCurrentSearchFilter(gsActivity);
            final AggregatedFindUsersCommand aggregatedFindUsersCommand = new AggregatedFindUsersCommand(
                    getLorveToApi(),
                    searchFilter, isFree, lastSearchLocation,
                    mUsers.size(), false);
            nextPageCommand = aggregatedFindUsersCommand;
        }
        // A copy is passed because populateGaytrixWithUsers clears mUsers before adding; passing
        // mUsers itself would empty it.
        final List<AppUser> copy = Lists.newArrayList(mUsers);
        populateGaytrixWithUsers(copy, nextPageCommand);
    }

    private void updateGaytrix() {
        Log.d(TAG, "Updating gaytrix...");
        final LorveTo lorveToApplication = getLorveToApplication();
        final LorveToFragmentActivity lorveToActivity = getLorveToActivity();
        // Nothing can run without the application and the activity; a search already in progress
        // also blocks a new one.
        if (lorveToApplication == null || lorveToActivity == null) {
            return;
        }
        if (commandInProgress) {
            Log.d(TAG, "Skipping executing, another instance is already running");
            return;
        }
        if (AppPrefs.isTravelMode(getActivity())) {
            updateGaytrixLocationIncludingTravelMode();
        } else {
            updateGaytrixLocation();
        }
    }

    /**
     * Records location as the search location, then fetches the first page (offset 0). Success
     * replaces the adapter with the new results. Failure shows the error view if no adapter
     * exists, and a toast otherwise.
     */
    private void updateGaytrixWithLocation(final Location location) {
        final LorveTo lorveToApplication = getLorveToApplication();
        final LorveToFragmentActivity lorveToActivity = getLorveToActivity();
        if (lorveToApplication == null || lorveToActivity == null) {
            return;
        }
        final SearchFilter searchFilter = AppPrefs
                .getCurrentSearchFilter(lorveToActivity);
        final boolean isFreeToPlayUser = LorveTo.currentUser()
                .isFreeToPlayUser();
        lastSearchLocation = location;
        // Set before running, so updateGaytrix and onScroll skip starting anything else until
        // onPostExecute clears it.
        commandInProgress = true;

        final AggregatedFindUsersCommand command = new AggregatedFindUsersCommand(
                lorveToApplication.getApi(),
                searchFilter, isFreeToPlayUser, location, 0, false);
        executeInActivity(command,
                new FragmentLoadingCommandHandler(this, root
                        .findViewById(R.id.loading), gaytrixList) {

                    @Override
                    public void onCommandSuccessResult(
                            final CommandResult result) {
                        Log.d(TAG, "command was a success!");
                        // The old adapter is dropped so populateGaytrixWithUsers creates a new
                        // one; otherwise the fresh results would be appended to the old rows.
                        gaytrixList.setAdapter(null);
                        if (wrapper != null) {
                            wrapper.destroy();
                            wrapper = null;
                        }

                        final List<AppUser> users = command.results();
                        // Null results leave the current list as it was.
                        if (users != null) {
                            populateGaytrixWithUsers(users,
                                    command.nextPageCommand());
                        }

                    }

                    @Override
                    public void onCommandFailureResult(
                            final CommandResult result) {
                        Log.d(TAG, "command was a failure! " + result.toString());

                        if (wrapper == null) {
                            gaytrixList.setVisibility(View.GONE);
                            root.findViewById(R.id.txt_error).setVisibility(
                                    View.VISIBLE);
                        } else {
                            Toast.makeText(GaytrixFragment.this.getLorveToActivity(),
                                    R.string.error_loading_data,
                                    Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onPostExecute(final Context context) {
                        super.onPostExecute(context);

                        // Marks the search done, shows the map item and rebuilds the menu, whether
                        // the search succeeded or failed.
                        loaded = true;
                        mapMenuItem.setVisible(true);

                        ActivityCompat.invalidateOptionsMenu(GaytrixFragment.this.getActivity());
                        commandInProgress = false;
                    }
                });
    }

    /**
     * Acquires the device location and searches there. On failure it falls back to the profile
     * location, which is searched even when undefined; in that case lastPhysicalLocation is left
     * as it was.
     */
    private void updateGaytrixLocation() {
        final AcquireLocationCommand locationCommand = new AcquireLocationCommand(
                getLorveToApplication());
        executeInActivity(locationCommand, new FragmentLoadingCommandHandler(
                this, root.findViewById(R.id.waiting_for_location), gaytrixList) {

            @Override
            public void onCommandSuccessResult(final CommandResult result) {
                final Location location = Location.create(locationCommand
                        .getLocation());
                Log.d(TAG, "Setting lastPhysicalLocation");
                lastPhysicalLocation = location;

                updateGaytrixWithLocation(location);
            }

            @Override
            public void onCommandFailureResult(final CommandResult result) {
                Log.d(TAG,
                        "Could not acquire a location, falling back to the one in the user's profile");
                final Location location = LorveTo.currentUser().getLorveToUser()
                        .getLocation();
                if (!location.isUndefined()) {
                    lastPhysicalLocation = location;
                    updateGaytrixWithLocation(location);
                } else {
                    // Not much else we can do...
                    updateGaytrixWithLocation(location);
                }
            }
        });
    }

    /**
     * An undefined custom location falls back to acquiring the device location; otherwise the
     * custom location is searched directly.
     */
    private void updateGaytrixLocationIncludingTravelMode() {
        final Location customLocation = AppPrefs
                .getCustomLocation(getActivity());
        if (customLocation != null && customLocation.isUndefined()) {
            updateGaytrixLocation();
        } else {
            updateGaytrixWithLocation(customLocation);
        }
    }

    /**
     * Replaces mUsers with users. A new adapter is created only when none exists; otherwise users
     * are appended to the existing one. The next-page command is then stored for onScroll.
     */
    private void populateGaytrixWithUsers(final Collection<AppUser> users,
            final PaginatedCommand<AppUser> nextPageCommand) {

        mUsers.clear();
        mUsers.addAll(users);

        if (wrapper == null) {
            Log.d(TAG, "Creating new gaytrix adapter");
            wrapper = new GaytrixDataWrapper(gaytrixList, root,
                    lastPhysicalLocation, getLorveToActivity());
            gaytrixList.setAdapter(wrapper);
        }
        wrapper.addUsers(users);

        loadMoreCommand = nextPageCommand;
    }

    /**
     * Results are added to mUsers and the adapter only while an adapter exists. On failure
     * loadMoreCommand is kept, so the next scroll to the end retries the same page; on success it
     * becomes the command's own next page, which may end paging.
     */
    private void executeLoadMore(final PaginatedCommand<AppUser> command) {
        if (getLorveToActivity() == null) {
            return;
        }
        commandInProgress = true;

        executeInActivity(command, new FragmentCommandHandler(this) {

            @Override
            public void onCommandSuccessResult(final CommandResult result) {
                if (wrapper != null) {
                    final List<AppUser> users = command.results();
                    mUsers.addAll(users);
                    wrapper.addUsers(users);
                }
                loadMoreCommand = command.nextPageCommand();
            }

            @Override
            public void onCommandFailureResult(final CommandResult result) {
                Log.d(TAG, "Error executing command");
            }

            @Override
            public void onPostExecute(final Context context) {
                commandInProgress = false;
            }

        });
    }

    /**
     * Static so the field initializer can use it; it hashes the current user's favourites
     * collection.
     */
    private static int currentFavouritesHash() {
        return LorveTo.currentUser().getFavourites().hashCode();
    }

    private void handleFilterClicked() {
        // Free-to-play users get the login dialog instead of the filter screen.
        if (LorveTo.currentUser().isFreeToPlayUser()) {
            ActivityUtils.showLoginDialog(getLorveToActivity());
        } else {
            showFilter();
        }
    }

    private void showFilter() {
        startActivityForResult(new Intent(getActivity(), FilterActivity.class),
                FILTER);
    }

}
