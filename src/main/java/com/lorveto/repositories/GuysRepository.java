/*
 * Loads user grids by grid type from the server through Retrofit-built UserApiMethods and caches
 * them through GridDAO under an integer grid type. Network paths save each non-empty result in a
 * fire-and-forget write, and the matching local paths read that cache back and map it with
 * UserMapper, turning a failed read into an empty Grid. Every public Observable method subscribes
 * on the io scheduler and delivers on the Android main thread. Most requests also send the uid and
 * API key read from AppPrefs.
 */
package com.lorveto.repositories;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.lorveto.apiV2.entities.request.GuysRequestEntity;
import com.lorveto.apiV2.entities.request.UserFiltersRequestEntity;
import com.lorveto.apiV2.entities.response.FriendsResponseEntity;
import com.lorveto.apiV2.entities.response.GuysGridResponseEntity;
import com.lorveto.apiV2.entities.response.ViewedFavedMeResponseEntity;
import com.lorveto.apiV2.retrofit.api.ApiResponse;
import com.lorveto.apiV2.retrofit.core.RetroClient;
import com.lorveto.apiV2.retrofit.methods.UserApiMethods;
import com.lorveto.application.LorveTo;
import com.lorveto.model.dao.GridDAO;
import com.lorveto.model.entities.user.Grid;
import com.lorveto.model.entities.user.User;
import com.lorveto.model.mappers.UserMapper;
import com.cytavo.base.prefs.AppPrefs;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.ResponseBody;

public class GuysRepository {

    /**
     * Keys under which each list is saved to and read from GridDAO; a network path and its local
     * path must use the same key, or the local read will not see what the network path saved.
     */
    private static final int GUYS_GRID_TYPE = 0;
    private static final int NEW_GUYS_GRID_TYPE = 1;
    private static final int VIEWED_ME_GRID_TYPE = 2;
    private static final int FAVED_ME_GRID_TYPE = 3;
    private static final int FAVOURITES_GRID_TYPE = 4;
    private static final int BUDDIES_GRID_TYPE = 5;

    /**
     * Parses the filter JSON with Gson into a request entity and posts it with the stored uid and
     * API key; the result comes back as LiveData, so no RxJava schedulers apply here.
     */
    @NonNull
    public static LiveData<ApiResponse<ResponseBody>> saveSearchFilters(String pJson) {
        return RetroClient.getNoNullApi().create(UserApiMethods.class)
                .saveFilters(buildFilters(pJson), AppPrefs.getUid(LorveTo.context), AppPrefs.getApiKey(LorveTo.context));
    }

    /**
     * Malformed JSON makes Gson throw JsonSyntaxException, which leaves saveSearchFilters before
     * any request is made; a null string gives a null entity.
     */
    private static UserFiltersRequestEntity buildFilters(String pJson) {
        return new Gson().fromJson(pJson, UserFiltersRequestEntity.class);
    }

    /**
     * The body holds only offset, limit and true, built by getF2PBody; unlike getGuys it sends no
     * uid or API key and writes nothing to the cache.
     */
    public Observable<GuysGridResponseEntity> getF2PGuys(int pOffset, int pLimit) {
        return RetroClient.getNoNullApi().create(UserApiMethods.class)
                .getGuysF2PGrid(getF2PBody(pOffset, pLimit))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Fetches from the network only; the cache write is a side effect inside getGuysFromNetwork,
     * and doOnError only prints the message, so the error still reaches the subscriber.
     */
    public Observable<GuysGridResponseEntity> getGuys(int pOffset, int pLimit,
            String pFilterJson, boolean pFavouritesChecked, boolean pNewGuysChecked, Location pFromSearchLocation) {
        return getGuysFromNetwork(pOffset, pLimit, pFilterJson, pFavouritesChecked, pNewGuysChecked, pFromSearchLocation)
                .doOnError(pThrowable -> System.err.println("The error message is: " + pThrowable.getMessage()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the whole cached grid for the type chosen by getGridType as a single item; for
     * example, favourites checked gives type 4 whatever the new-guys flag says.
     */
    public Observable<GuysGridResponseEntity> getGuysLocal(int pOffset, int pLimit,
            String pFilterJson, boolean pFavouritesChecked, boolean pNewGuysChecked, Location pFromSearchLocation) {
        return getGuysFromLocal(getGridType(pFavouritesChecked, pNewGuysChecked))
                .doOnError(pThrowable -> System.err.println("The error message is: " + pThrowable.getMessage()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends false as the third body argument and puts the search location in both location slots
     * of the request.
     */
    private Observable<GuysGridResponseEntity> getGuysFromNetwork(int pOffset, int pLimit,
            String pFilterJson, boolean pFavouritesChecked, boolean pNewGuysChecked, Location pFromSearchLocation) {
        return RetroClient.getApiClient().create(UserApiMethods.class)
                .getGuysGrid(getGuysRequestBody(pOffset,
                        pLimit,
                        false,
                        pFilterJson,
                        pFavouritesChecked,
                        pNewGuysChecked,
                        pFromSearchLocation,
                        pFromSearchLocation),
                        AppPrefs.getUid(LorveTo.context),
                        AppPrefs.getApiKey(LorveTo.context))
                .doOnNext(pGuysGridResponseEntity -> {
                    // Only a non-empty user list is saved, so an empty or null page leaves the
                    // grid already cached for that type as it was.
                    if (pGuysGridResponseEntity != null && pGuysGridResponseEntity.getUsers() != null && pGuysGridResponseEntity.getUsers().size() > 0) {
                        // The save is dispatched asynchronously, so the subscriber can receive
                        // this page before it is stored.
                        saveGuysIntoDb(getGridType(pFavouritesChecked, pNewGuysChecked), pGuysGridResponseEntity.getUsers());
                    }
                });
    }

    /**
     * fromCallable runs the DAO query on subscription; a thrown exception, or a null result that
     * RxJava 2 treats as an error, becomes an empty Grid, so the mapper always gets an object.
     */
    private Observable<GuysGridResponseEntity> getGuysFromLocal(int pGridType) {
        return Observable.fromCallable(() -> LorveTo.current.getAppDatabase().mGridDAO().getGridOfUsers(pGridType))
                .onErrorReturnItem(new Grid())
                .map(UserMapper::getGuysEntityFromGrids);
    }

    /**
     * Map query: the body is built from pF2p, the filter, the visible bounds and the search
     * location rather than offset and limit, and the response is not cached.
     */
    public Observable<GuysGridResponseEntity> getGuysMap(boolean pF2p,
            String pFilterJson,
            LatLngBounds pBounds,
            Location pFromSearchLocation) {
        return RetroClient.getApiClient().create(UserApiMethods.class)
                .getGuysGrid(
                        new GuysRequestEntity(pF2p, pFilterJson, pBounds, pFromSearchLocation),
                        AppPrefs.getUid(LorveTo.context),
                        AppPrefs.getApiKey(LorveTo.context)
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Concatenates cache then network, so the subscriber first gets the stored list (or an empty
     * one) and then the server list. The local source cannot fail, so onErrorResumeNext only
     * catches a network failure, and in that case the cached list is emitted a second time.
     */
    public Observable<ViewedFavedMeResponseEntity> getFavedViewedMeUsers(boolean pFaved) {
        return Observable.concat(getFavedViewedMeUsersFromLocal(pFaved), getFavedViewedMeUsersFromNetwork(pFaved))
                .onErrorResumeNext(getFavedViewedMeUsersFromLocal(pFaved))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<ViewedFavedMeResponseEntity> getFavedViewedMeUsersFromNetwork(boolean pFaved) {
        UserApiMethods apiMethods = RetroClient.getNoNullApi().create(UserApiMethods.class);
        // Both this method and getFavedViewedMeUsersFromLocal map pFaved to the same grid type, so
        // what is saved here is what the local read returns.
        int gridType = pFaved ? FAVED_ME_GRID_TYPE : VIEWED_ME_GRID_TYPE;

        Observable<ViewedFavedMeResponseEntity> response = pFaved ?
                apiMethods
                        .getFavedMe(AppPrefs.getUid(LorveTo.context), AppPrefs.getApiKey(LorveTo.context))
                :
                apiMethods
                        .getViewedMe(AppPrefs.getUid(LorveTo.context), AppPrefs.getApiKey(LorveTo.context));

        return response
                .doOnNext(pViewedFavedMeResponseEntity -> {
                    // Saves only when count is positive; a zero count keeps the earlier cached
                    // list.
                    if (pViewedFavedMeResponseEntity != null && pViewedFavedMeResponseEntity.getCount() > 0) {
                        saveViewedFavedGuysIntoDb(gridType, pViewedFavedMeResponseEntity);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<ViewedFavedMeResponseEntity> getFavedViewedMeUsersFromLocal(boolean pFaved) {
        int gridType = pFaved ? FAVED_ME_GRID_TYPE : VIEWED_ME_GRID_TYPE;
        return Observable.fromCallable(() -> LorveTo.current.getAppDatabase().mGridDAO().getGridOfUsers(gridType))
                .onErrorReturnItem(new Grid())
                .map(UserMapper::getViewedFavedMeResponseEntityFromGrids);
    }

    public Observable<FriendsResponseEntity> getFriends(int pPage) {
        return getFriendsFromRemote(pPage)
                .doOnError(pThrowable -> System.err.println("The error message is: " + pThrowable.getMessage()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the whole cached buddies grid as one item.
     */
    public Observable<FriendsResponseEntity> getFriendsLocal(int pPage) {
        return getFriendsFromLocal()
                .doOnError(pThrowable -> System.err.println("The error message is: " + pThrowable.getMessage()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Deletes the user by id through GridDAO off the main thread; the method returns before the
     * delete runs and exposes no result, so callers cannot wait on it.
     */
    public void removeUser(String pId) {
        Completable.fromAction(() -> LorveTo.current.getAppDatabase().mGridDAO().removeUser(pId))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    private Observable<FriendsResponseEntity> getFriendsFromRemote(int pPage) {
        return RetroClient.getApiClient().create(UserApiMethods.class)
                .getFriends(pPage, AppPrefs.getUid(LorveTo.context), AppPrefs.getApiKey(LorveTo.context))
                .doOnNext(pFriendsResponseEntity -> {
                    // Only a non-empty friends list is cached under BUDDIES_GRID_TYPE, so an empty
                    // page does not replace the stored buddies.
                    if (pFriendsResponseEntity != null && pFriendsResponseEntity.getFriends() != null && pFriendsResponseEntity.getFriends().size() > 0) {
                        saveGuysIntoDb(BUDDIES_GRID_TYPE, pFriendsResponseEntity.getFriends());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<FriendsResponseEntity> getFriendsFromLocal() {
        return Observable.fromCallable(() -> LorveTo.current.getAppDatabase().mGridDAO().getGridOfUsers(BUDDIES_GRID_TYPE))
                .onErrorReturnItem(new Grid())
                .map(UserMapper::getFriendsResponseEntityFromGrids);
    }

    /**
     * Builds a Grid for the type from the users with UserMapper and saves it on the io scheduler;
     * the DAO is obtained on the calling thread but used only inside the action.
     */
    private void saveGuysIntoDb(int pGridType, List<User> pUsers) {
        GridDAO gridDAO = LorveTo.current.getAppDatabase().mGridDAO();
        Completable.fromAction(() -> gridDAO.saveGridOfUsers(UserMapper.getGridWithUsers(pGridType, pUsers)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Same fire-and-forget save as saveGuysIntoDb, but the Grid is built from the whole viewed or
     * faved response.
     */
    private void saveViewedFavedGuysIntoDb(int pGridType, ViewedFavedMeResponseEntity pEntity) {
        GridDAO gridDAO = LorveTo.current.getAppDatabase().mGridDAO();
        Completable.fromAction(() -> gridDAO.saveGridOfUsers(UserMapper.getGridFromViewedFavedMe(pGridType, pEntity)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    private GuysRequestEntity getF2PBody(int pOffset, int pLimit) {
        return new GuysRequestEntity(pOffset, pLimit, true);
    }

    private GuysRequestEntity getGuysRequestBody(Integer pOffset, int pLimit,
            boolean pF2p,
            String pFilterJson,
            boolean pFavouritesChecked,
            boolean pNewGuysChecked,
            Location pLocation,
            Location pFromSearchLocation) {
        return new GuysRequestEntity(pOffset, pLimit, pF2p, pFilterJson, pFavouritesChecked, pNewGuysChecked, pLocation, pFromSearchLocation);
    }

    /**
     * Favourites takes precedence over new guys: (true, true) gives 4, (false, true) gives 1,
     * (false, false) gives 0.
     */
    private int getGridType(boolean pFavouritesChecked, boolean pNewGuysChecked) {
        if (pFavouritesChecked) return FAVOURITES_GRID_TYPE;
        if (pNewGuysChecked) return NEW_GUYS_GRID_TYPE;

        return GUYS_GRID_TYPE;
    }
}
