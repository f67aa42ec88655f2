/*
 * Keeps the activity stream as a typed list of rows, each tagged with an integer from Types.
 * Callers add events, which are mapped to their view type and appended, and a load-more entry
 * carrying the paging command, which goes last. Every add first removes a trailing load-more
 * entry, so through these methods the indicator only ever stays as the last row and new events
 * land above it. Displaying that entry makes LoadMoreViewType pass its command to the listener.
 */
package com.lorveto.ui.adapters.activitystream;

import android.view.LayoutInflater;

import com.google.common.collect.Lists;
import com.lorveto.ui.adapters.OnLoadMoreListener;
import com.cytavo.base.activitystream.Type;
import com.cytavo.base.api.command.PaginatedCommand;
import com.cytavo.base.api.command.activitystream.ActivityStreamEvent;
import com.cytavo.base.cache.AppRemoteImageLoader;
import com.cytavo.base.ui.adapter.BaseTypedAdapter;
import com.cytavo.base.utils.CurrentUserHolder;

public class ActivityStreamAdapter extends BaseTypedAdapter<ActivityStreamRow> {

    public ActivityStreamAdapter(LayoutInflater inflater,
                                 CurrentUserHolder currentUserHolder,
                                 AppRemoteImageLoader appRemoteImageLoader,
                                 OnLoadMoreListener<PaginatedCommand<ActivityStreamEvent>> onLoadMoreListener) {
        // Registers one view type per Types value; GenericEventViewType serves three of them, and
        // every number a row can be tagged with must appear here.
        super(inflater, Lists.<AdapterViewType<ActivityStreamRow>>newArrayList(
                new GenericEventViewType(Types.FAVED_BY_SOMEONE.type, currentUserHolder, appRemoteImageLoader),
                new GenericEventViewType(Types.MULTIPLE_USERS_LIKED_IMAGE.type, currentUserHolder, appRemoteImageLoader),
                new GenericEventViewType(Types.SINGLE_USER_LIKED_IMAGES.type, currentUserHolder, appRemoteImageLoader),
                new ProfilePhotoTooHotViewType(Types.PROFILE_PHOTO_TOO_HOT.type, appRemoteImageLoader),
                new ProfilePhotoViolationViewType(Types.PROFILE_PHOTO_VIOLATION.type, appRemoteImageLoader),
                new LoadMoreViewType(Types.LOAD_MORE.type, onLoadMoreListener)
        ));
    }

    /**
     * If we have the 'loading more' indicator, remove it
     */
    private void removeLoadingMore() {
        // Only the last row is checked, since the indicator is appended last; an empty adapter or
        // a trailing event row leaves the list unchanged.
        int count = getCount();
        if (count > 0 && getItemViewType(count - 1) == Types.LOAD_MORE.type) {
            remove(count - 1);
        }
    }

    /**
     * Add an Activity Stream event to the adapter, mapping on its type.
     */
    public void addActivityStreamEvent(ActivityStreamEvent event) {
        // The indicator is dropped before the event is appended, so callers must call
        // addLoadMoreCommand again if more pages remain.
        removeLoadingMore();

        // Event types other than these five add no row, though the indicator has still been
        // removed above.
        if (event.type() == Type.MULTIPLE_USERS_LIKED_IMAGE) {
            super.add(new AdapterEntry<ActivityStreamRow>(Types.MULTIPLE_USERS_LIKED_IMAGE.type, new ActivityStreamEventRow(event)));
        } else if (event.type() == Type.SINGLE_USER_LIKED_IMAGES) {
            super.add(new AdapterEntry<ActivityStreamRow>(Types.SINGLE_USER_LIKED_IMAGES.type, new ActivityStreamEventRow(event)));
        } else if (event.type() == Type.FAVED_ME) {
            super.add(new AdapterEntry<ActivityStreamRow>(Types.FAVED_BY_SOMEONE.type, new ActivityStreamEventRow(event)));
        } else if (event.type() == Type.IMAGE_TOO_HOT) {
            super.add(new AdapterEntry<ActivityStreamRow>(Types.PROFILE_PHOTO_TOO_HOT.type, new ActivityStreamEventRow(event)));
        } else if (event.type() == Type.IMAGE_VIOLATION) {
            super.add(new AdapterEntry<ActivityStreamRow>(Types.PROFILE_PHOTO_VIOLATION.type, new ActivityStreamEventRow(event)));
        }
    }

    /**
     * Add the 'loading more' indicator
     */
    public void addLoadMoreCommand(PaginatedCommand<ActivityStreamEvent> command) {
        removeLoadingMore();
        // Wrapping the command in a LoadMoreRow lets LoadMoreViewType hand it to the listener once
        // when the row is shown.
        super.add(new AdapterEntry<ActivityStreamRow>(Types.LOAD_MORE.type, new LoadMoreRow(command)));
    }

    /**
     * Each number is the view type a row of that kind is tagged with; addActivityStreamEvent maps
     * event Type values onto them, e.g. FAVED_ME becomes FAVED_BY_SOMEONE (0).
     */
    public enum Types {
        FAVED_BY_SOMEONE(0),
        MULTIPLE_USERS_LIKED_IMAGE(1),
        SINGLE_USER_LIKED_IMAGES(2),
        PROFILE_PHOTO_TOO_HOT(3),
        PROFILE_PHOTO_VIOLATION(4),
        LOAD_MORE(5);

        public final int type;

        Types(int type) {
            this.type = type;
        }
    }
}
