/*
 * Pages the notification stream through a NetworkBoundResource that shows the cached items and
 * refetches from the server. The server's has-more and premium flags are kept in fields that the
 * getters expose after a load. Fetched items already stored are dropped before saving, and static
 * helpers build the stream and counter requests with the stored uid and API key.
 */
package com.lorveto.repositories;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.lorveto.apiV2.entities.request.NotificationCountRequestEntity;
import com.lorveto.apiV2.entities.request.NotificationRequestEntity;
import com.lorveto.apiV2.entities.response.NotificationCountResponseEntity;
import com.lorveto.apiV2.retrofit.api.ApiResponse;
import com.lorveto.apiV2.retrofit.core.RetroClient;
import com.lorveto.apiV2.retrofit.methods.UserApiMethods;
import com.lorveto.apiV2.retrofit.resource.NetworkBoundResource;
import com.lorveto.apiV2.retrofit.resource.Resource;
import com.lorveto.application.LorveTo;
import com.lorveto.model.entities.notifications.NotificationStream;
import com.lorveto.model.entities.notifications.NotificationStreamItem;
import com.cytavo.base.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public class NotificationStreamRepository {

    /**
     * Shared by every load from this instance; the latest save or cache read overwrites them.
     */
    private boolean mHasMore;
    private boolean mIsPremium;

    public LiveData<Resource<List<NotificationStreamItem>>> getLiveNotifications(final int pOffset) {
        return new NetworkBoundResource<List<NotificationStreamItem>, NotificationStream>() {

            // Runs with the server reply: records both flags, then saves only the items not
            // already stored.
            @Override
            protected void saveCallResult(@NonNull NotificationStream item) {
                mHasMore = item.isHasMore();
                mIsPremium = item.isPremium();

                List<NotificationStreamItem> items = filterFetchedItems(item.getNotifications());
                addItemsToDb(items);
            }

            // Offset 0 always refetches, so the first page is refreshed on every call; later
            // offsets fetch only when the cache returns null or nothing.
            @Override
            protected boolean shouldFetch(@Nullable List<NotificationStreamItem> data) {
                return data == null || data.size() == 0 || pOffset == 0;
            }

            @NonNull
            @Override
            protected LiveData<List<NotificationStreamItem>> loadFromDb() {

                // For cached pages, more data is assumed when the DAO returns an item for pOffset
                // + 1. A network save then overwrites this with the server's flag. The table holds
                // only the page being loaded (refresh empties it first), newest first.
                mHasMore = LorveTo.current.getAppDatabase().mNotificationStreamDAO().getOffsetItem(pOffset + 1) != null;
                return LorveTo.current.getAppDatabase().mNotificationStreamDAO().getAll();
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<NotificationStream>> createCall() {
                // A limit of 0 makes body() leave the limit unset, so the request carries no
                // limit.
                return NotificationStreamRepository.getNotificationStream(pOffset, 0);
            }
        }.getAsLiveData();
    }

    public void addItemsToDb(List<NotificationStreamItem> pItems) {
        LorveTo.current.getAppDatabase().mNotificationStreamDAO().save(pItems);
    }

    @NonNull
    public static LiveData<ApiResponse<NotificationStream>> getNotificationStream(int pOffset, int pLimit) {
        return RetroClient.getApiClient().create(UserApiMethods.class)
                .getNotificationStream(body(pOffset, pLimit), AppPrefs.getUid(LorveTo.context), AppPrefs.getApiKey(LorveTo.context));
    }

    @NonNull
    public static LiveData<ApiResponse<NotificationCountResponseEntity>> getNotificationCounter() {
        return RetroClient.getApiClient().create(UserApiMethods.class)
                .getNotificationCount(new NotificationCountRequestEntity(), AppPrefs.getUid(LorveTo.context), AppPrefs.getApiKey(LorveTo.context));
    }

    public boolean isPremium() {
        return mIsPremium;
    }

    public boolean isHasMore() {
        return mHasMore;
    }

    /**
     * Membership is tested with the items' equals through List.contains, one scan of the stored
     * list per fetched item; duplicates within the fetched list are all kept.
     */
    private ArrayList<NotificationStreamItem> filterFetchedItems(@NonNull List<NotificationStreamItem> fetchedItems) {
        ArrayList<NotificationStreamItem> filteredItems = new ArrayList<>();
        List<NotificationStreamItem> itemsFromDb = LorveTo.current.getAppDatabase().mNotificationStreamDAO().getAllItems();

        for (NotificationStreamItem item : fetchedItems) {

            if (!itemsFromDb.contains(item)) {
                filteredItems.add(item);
            }
        }

        return filteredItems;
    }

    /**
     * The offset is always set, while a limit of zero or below is left unset in the request.
     */
    private static NotificationRequestEntity body(int pOffset, int pLimit) {
        NotificationRequestEntity entity = new NotificationRequestEntity();
        entity.setOffset(pOffset);

        if (pLimit > 0) {
            entity.setLimit(pLimit);
        }

        return entity;
    }
}
