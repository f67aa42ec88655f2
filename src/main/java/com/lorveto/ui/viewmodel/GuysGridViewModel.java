/*
 * Loads the user grids shown on one screen and keeps their three GuysGridAdapter instances (all,
 * new and favourite) alive across configuration changes. setupAdapter must run before the adapter
 * getters or any refresh, because every adapter field is null until then. refreshGuysGrid and
 * refreshFavoriteGrid follow the same path. They first query the repository's local source, then
 * query the network from the local stream's onComplete, and pass both results to a setup method.
 * That method appends when the adapter's stored offset is above zero and replaces the list
 * otherwise. Failures from either source, and a missing location without permission, are published
 * through the error LiveData.
 */
package com.lorveto.ui.viewmodel;

import android.location.Location;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lorveto.apiV2.entities.response.GuysGridResponseEntity;
import com.lorveto.application.LorveTo;
import com.lorveto.model.entities.user.User;
import com.lorveto.repositories.GuysRepository;
import com.lorveto.ui.adapters.recycler.guys.GuysGridAdapter;
import com.lorveto.utils.PermissionsUtil;
import com.lorveto.utils.location.LocationUpdateUtil;
import com.elnovia.lorveto.R;
import com.cytavo.base.prefs.AppPrefs;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.security.AccessControlException;
import java.util.ArrayList;
import java.util.List;

public class GuysGridViewModel extends ViewModel {

    public static final String KEY_TYPE_GUYS = "GUYS";
    public static final String KEY_TYPE_NEW_GUYS = "NEW_GUYS";
    public static final String KEY_TYPE_FAVORITE = "FAVORITE";


    private GuysRepository mGuysRepository;
    /**
     * Receives each request's onError throwable, plus an AccessControlException named "location"
     * when refreshGuysGrid has neither a location nor location permission.
     */
    private MutableLiveData<Throwable> error;

    /**
     * Re-read from preferences at the start of every refreshGuysGrid, so it stays null until the
     * first refresh; travelLocationChanged returns false while it is null.
     */
    private Location mCustomLocation;
    /**
     * Device location from LocationUpdateUtil, null until the observer set in setLocationObserver
     * first delivers a value; it is the fallback grid location and the only location favourites
     * use.
     */
    private Location mCurrentUserLocation;

    private GuysGridAdapter guysAdapter;
    private GuysGridAdapter newGuysAdapter;
    private GuysGridAdapter favoriteAdapter;

    /**
     * Set only from a non-empty local result for the new grid, to that result's size; network
     * results never change it.
     */
    private int mFreshMeatCounter;

    public GuysGridViewModel() {
        mGuysRepository = new GuysRepository();
        error = new MutableLiveData<>();
    }

    public GuysGridAdapter getFavoriteAdapter() {
        return favoriteAdapter;
    }

    /**
     * Each call creates three fresh adapters and drops the old ones, along with their listeners,
     * offsets, stored filters and last positions.
     */
    public void setupAdapter(LifecycleOwner owner, int itemsPerRow, boolean isTablet) {
        guysAdapter = new GuysGridAdapter(itemsPerRow, isTablet, owner);
        newGuysAdapter = new GuysGridAdapter(itemsPerRow, isTablet, owner);
        favoriteAdapter = new GuysGridAdapter(itemsPerRow, isTablet, owner);
    }

    public boolean isAdapterNeedInit() {
        if(guysAdapter == null || newGuysAdapter == null || favoriteAdapter == null) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Replaces any listeners set earlier on the same adapter, so only the most recent caller's
     * callbacks fire.
     */
    public GuysGridAdapter getGuysAdapter(GuysGridAdapter.OnUserItemClickListener onUserItemClickListener, GuysGridAdapter.OnItemsPopulated onItemsPopulated, GuysGridAdapter.OnBottomReachedListener onBottomReachedListener) {
        guysAdapter.setOnUserItemClickListener(onUserItemClickListener);
        guysAdapter.setOnItemsPopulated(onItemsPopulated);
        guysAdapter.setOnBottomReachedListener(onBottomReachedListener);
        return guysAdapter;
    }

    public GuysGridAdapter getNewGuysAdapter(GuysGridAdapter.OnUserItemClickListener onUserItemClickListener, GuysGridAdapter.OnItemsPopulated onItemsPopulated, GuysGridAdapter.OnBottomReachedListener onBottomReachedListener) {
        newGuysAdapter.setOnUserItemClickListener(onUserItemClickListener);
        newGuysAdapter.setOnItemsPopulated(onItemsPopulated);
        newGuysAdapter.setOnBottomReachedListener(onBottomReachedListener);
        return newGuysAdapter;
    }

    public GuysGridAdapter getFavoriteAdapter(GuysGridAdapter.OnUserItemClickListener onUserItemClickListener, GuysGridAdapter.OnItemsPopulated onItemsPopulated, GuysGridAdapter.OnBottomReachedListener onBottomReachedListener) {
        favoriteAdapter.setOnUserItemClickListener(onUserItemClickListener);
        favoriteAdapter.setOnItemsPopulated(onItemsPopulated);
        favoriteAdapter.setOnBottomReachedListener(onBottomReachedListener);
        return favoriteAdapter;
    }

    /**
     * Maps the isNew flag to the new-guys or all-guys adapter; the favourite grid never goes
     * through this helper.
     */
    private GuysGridAdapter getAdapter(boolean isNew) {
        return isNew ? newGuysAdapter : guysAdapter;
    }

    /**
     * The callback handles the first permission status it receives, then unsubscribes. When
     * permission is granted, the grids refresh only after the first location arrives. When it is
     * denied, they refresh at once, so they depend on a stored custom location or else report the
     * location error.
     */
    public void checkLocationPermission(LifecycleOwner owner) {
        PermissionsUtil.subscribe((status, message) -> {
            if (status) {
                LocationUpdateUtil.getInstance().setPeriodicLocationUpdates(true);
                setLocationObserver(owner);
            }
            else {
                refreshGridWithLocation();
            }
            PermissionsUtil.unsubscribe();
        });
    }

    private void setLocationObserver(LifecycleOwner owner) {
        LocationUpdateUtil.getInstance().getLastLocation().observe(owner, location -> {
            // Only the first delivery, while no location is held yet, reloads both grids; later
            // deliveries just overwrite the field, so moving does not reload the grid.
            if (mCurrentUserLocation == null) {
                mCurrentUserLocation = location;
                refreshGridWithLocation();
            }
            else {
                mCurrentUserLocation = location;
            }
        });
    }

    /**
     * Reloads both the all and new grids from the first page.
     */
    private void refreshGridWithLocation() {
        refreshGuysGrid(false ,0);
        refreshGuysGrid(true ,0);
    }

    /**
     * Chooses the location, stores the current filter JSON on the adapter and sends that stored
     * string with both requests. A cached first page is shown as soon as the local source emits
     * it, and the network result replaces or extends it after the local stream completes.
     */
    public void refreshGuysGrid(boolean isNew, int offset){
        mCustomLocation = AppPrefs.getCustomLocation(LorveTo.context).asAndroidLocation();
        // The offset goes onto the adapter before any request, because setupResultGuysRequest
        // chooses between append and replace from the adapter's offset, not from this argument.
        setOffsetWithFilters(isNew, offset);
        Location location = null;
        // The custom location is used only when both coordinates are non-zero; a custom location
        // at latitude 0, longitude 10 falls back to the device location.
        if ((mCustomLocation.getLongitude() != 0 && mCustomLocation.getLatitude() != 0)) {
            location = mCustomLocation;
        }
        else {
            location = mCurrentUserLocation;
        }
        // The stored string is also what filtersHaveChanged compares against, so a later call sees
        // these filters as the last ones used.
        getAdapter(isNew).setmLastFilters(AppPrefs.getCurrentSearchFilter(LorveTo.context).toJson().toString());
        // With permission granted but no location yet, the request still goes out with a null
        // location.
        if (location == null && !PermissionsUtil.checkLocationPermissions(LorveTo.context)) {
            error.setValue(new AccessControlException("location"));
        }
        else {
            // The local variable is assigned more than once, so it is not effectively final; this
            // copy lets the anonymous observer use it.
            Location finalLocation = location;
            // The page size comes from the gaytrix_items_per_row integer resource. The favourites
            // flag is false, and isNew selects the new-guys query.
            mGuysRepository.getGuysLocal(offset, LorveTo.context.getResources().getInteger(R.integer.gaytrix_items_per_row), getAdapter(isNew).getmLastFilters(), false, isNew, location).subscribe(new Observer<GuysGridResponseEntity>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(GuysGridResponseEntity users) {
                    // Cached data is applied only when it is non-empty and only for the first
                    // page; for later pages the network response alone fills the grid.
                    if (users != null && users.getUsers() != null && users.getUsers().size() > 0) {
                        if (offset == 0) {
                            setupResultGuysRequest(users, isNew);
                        }
                        if (isNew) {
                            mFreshMeatCounter = users.getUsers().size();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    error.setValue(e);
                }

                // The network request starts only after the local stream completes; in RxJava
                // onError ends a stream without onComplete, so a local failure means no network
                // request.
                @Override
                public void onComplete() {
                    mGuysRepository.getGuys(offset, LorveTo.context.getResources().getInteger(R.integer.gaytrix_items_per_row), getAdapter(isNew).getmLastFilters(), false, isNew, finalLocation).subscribe(new Observer<GuysGridResponseEntity>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(GuysGridResponseEntity users) {
                            // The network result is passed on even when it is null or empty,
                            // because setupResultGuysRequest handles those cases.
                            setupResultGuysRequest(users, isNew);
                        }

                        @Override
                        public void onError(Throwable e) {
                            error.setValue(e);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
            });
        }
    }

    /**
     * The more-items flag is true when the page size reaches ten rows. With 3 items per row the
     * threshold is 30, so 30 users give true and 29 give false. A null response object is ignored.
     */
    private void setupResultGuysRequest(GuysGridResponseEntity users, boolean isNew) {
        if (users != null) {
            if (users.getUsers() != null) {
                if (getAdapter(isNew).getOffset() > 0) {
                    getAdapter(isNew).addItems(users.getUsers(), users.getUsers().size() >= getAdapter(isNew).getItemsInARow() * 10);
                } else {
                    if (users.getUsers().size() > 0) {
                        getAdapter(isNew).refreshUsers(users.getUsers(), users.getUsers().size() >= getAdapter(isNew).getItemsInARow() * 10 ? true : false, false, false);
                    }
                    else {
                        // The list is empty here, so the more-items flag is false whenever
                        // getItemsInARow is positive.
                        getAdapter(isNew).refreshUsers(users.getUsers(), users.getUsers().size() >= getAdapter(isNew).getItemsInARow() * 10 ? true : false, true, true);
                    }
                }
            }
            else {
                // A null user list appends an empty list with the more-items flag false, and only
                // when the grid already shows items.
                if (getAdapter(isNew).getItemCount() > 0) {
                    getAdapter(isNew).addItems(new ArrayList(), false);
                }
            }
        }
    }

    /**
     * Same local-then-network sequence as refreshGuysGrid, but with null filters, the favourites
     * flag true and isNew false. It always uses the device location, never the custom one.
     */
    public void refreshFavoriteGrid(int offset){
        favoriteAdapter.setOffset(offset);
        mGuysRepository.getGuysLocal(offset, LorveTo.context.getResources().getInteger(R.integer.gaytrix_items_per_row),null, true, false, mCurrentUserLocation).subscribe(new Observer<GuysGridResponseEntity>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(GuysGridResponseEntity users) {
                if (users != null && users.getUsers() != null && users.getUsers().size() > 0) {
                    if (offset == 0) {
                        setupResultFavoriteGuysRequest(users);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                error.setValue(e);
            }

            @Override
            public void onComplete() {
                // The network result replaces or extends what the cached first page showed; here a
                // null response is skipped before the setup method.
                mGuysRepository.getGuys(offset, LorveTo.context.getResources().getInteger(R.integer.gaytrix_items_per_row),null, true, false, mCurrentUserLocation).subscribe(new Observer<GuysGridResponseEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GuysGridResponseEntity users) {

                        if (users != null) {
                            setupResultFavoriteGuysRequest(users);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        error.setValue(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        });
    }

    /**
     * Callers must pass a non-null response, since it is dereferenced directly; both observers
     * check this. In the replace branch the last flag is true exactly when the list is empty.
     */
    private void setupResultFavoriteGuysRequest(GuysGridResponseEntity users) {
        if (users.getUsers() != null) {
            if (favoriteAdapter.getOffset()>0) {
                favoriteAdapter.addItems(users.getUsers(), users.getUsers().size() >= favoriteAdapter.getItemsInARow() * 10);
                favoriteAdapter.getGuysLastListPosition();
            } else {
                favoriteAdapter.refreshUsers(users.getUsers(), users.getUsers().size() >= favoriteAdapter.getItemsInARow() * 10, false, !(users.getUsers() != null && users.getUsers().size() > 0));
            }
        }
        else {
            if (favoriteAdapter.getItemCount() > 0) {
                favoriteAdapter.addItems(new ArrayList(), false);
            }
        }
    }

    /**
     * True before the first refresh (no stored filters yet) and whenever the stored JSON differs
     * from the given string.
     */
    public boolean filtersHaveChanged(boolean isNew, String filters) {
        String mLastFilter = getAdapter(isNew).getmLastFilters();
        return mLastFilter == null || (mLastFilter != null && !mLastFilter.equals(filters));
    }

    /**
     * Compares against the custom location read at the last refreshGuysGrid; the argument must be
     * non-null once that location is set.
     */
    public boolean travelLocationChanged(Location location) {
        if (mCustomLocation != null) {
            if (location.getLatitude() != mCustomLocation.getLatitude() || location.getLongitude() != mCustomLocation.getLongitude())
                return true;
            else return false;
        } else return false;
    }

    public int getLastGridPositionWithFilters(boolean isNew) {
        return getAdapter(isNew).getGuysLastListPosition();
    }

    public MutableLiveData<Throwable> getError() {
        return error;
    }

    private void setOffsetWithFilters(boolean isNew, int offset) {
        getAdapter(isNew).setOffset(offset);
    }

    public void setLastGridPositionWithFilters(boolean isNew, int guysLastListPosition) {
        getAdapter(isNew).setGuysLastListPosition(guysLastListPosition);
    }

    /**
     * Delegates to the repository only; the adapters keep the removed user's item.
     */
    public void removeBlockedUser(String id) {
        mGuysRepository.removeUser(id);
    }

    public int getFreshMeatCounter() {
        return mFreshMeatCounter;
    }
}
