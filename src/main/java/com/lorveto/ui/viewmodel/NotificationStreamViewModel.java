/*
 * Feeds a notification list adapter from a repository and polls for new notifications. refresh
 * empties the cached notifications table and loads one page: page 0 replaces the list and later
 * pages are appended, and it stops observing once usable data has arrived.
 * setAutomatedNotificationsChecker starts a chain of checks 20 seconds apart: a positive unread
 * count fetches that many newest notifications, stores them and puts them at the top, and each
 * response schedules the next check. The adapter and repository are created once with the view
 * model and shared by all of these paths.
 */
package com.lorveto.ui.viewmodel;

import android.os.Handler;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.lorveto.apiV2.retrofit.resource.Resource;
import com.lorveto.application.LorveTo;
import com.lorveto.repositories.NotificationStreamRepository;
import com.lorveto.ui.adapters.recycler.notifications.NotificationStreamAdapter;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class NotificationStreamViewModel extends ViewModel {

    public static final String FAVED_ME = "faved_me";
    public static final String SINGLE_USER_LIKED_IMAGES = "user_liked_x_imgs";
    public static final String MULTIPLE_USERS_LIKED_IMAGE = "x_users_liked_img";
    public static final String GRANT_PRIVATE_ACCESS = "grant_private_images_access";
    public static final String IMAGE_TOO_HOT = "mod_photo_blocked";
    public static final String IMAGE_VIOLATION = "mod_photo_rejected";

    private NotificationStreamAdapter mStreamAdapter;
    private boolean mIsRefreshing;
    private NotificationStreamRepository mRepository;

    public NotificationStreamViewModel() {
        mStreamAdapter = new NotificationStreamAdapter();
        mRepository = new NotificationStreamRepository();
    }

    /**
     * The notifications table is emptied before every page load, including pages after the first.
     */
    public void refresh(int page, LifecycleOwner context) {
        LorveTo.current
                .getAppDatabase()
                .mNotificationStreamDAO()
                .deleteAll();

        LiveData liveNotifications = mRepository.getLiveNotifications(page);
        liveNotifications.observe(context, (Observer<Resource>) response -> {
            // Once the adapter reports its page loaded, further emissions are ignored. LOADING
            // results and results without data are skipped, so the observer is removed only after
            // a result that carries data.
            if (!mStreamAdapter.isPageLoaded()) {
                if (response.data != null && response.status != Resource.Status.LOADING) {
                    if (page == 0) {
                        mStreamAdapter.refreshItems(mRepository.isHasMore(),
                                LorveTo.current.getCurrentUser().premium,
                                (List) response.data);
                    } else {
                        mStreamAdapter.updateItems(mRepository.isHasMore(),
                                LorveTo.current.getCurrentUser().premium,
                                (List) response.data);
                    }

                    liveNotifications.removeObservers(context);
                }
            }
        });
    }

    /**
     * new Handler() binds to the calling thread's looper, so this must run on a thread with a
     * looper, normally the main thread. Each call posts one delayed check, and the observer
     * schedules the next one by calling this method again.
     */
    public void setAutomatedNotificationsChecker(LifecycleOwner context) {
        Handler notificationsHandler = new Handler();
        notificationsHandler.postDelayed(() -> {
            NotificationStreamRepository
                    .getNotificationCounter()
                    .observe(context, response -> {
                        if (response.isSuccessful() && response.body.getCount() > 0)
                            addNewItemsFromCounter(context, response.body.getCount());
                        else {setAutomatedNotificationsChecker(context);}
                    });
        }, TimeUnit.SECONDS.toMillis(20));
    }

    /**
     * Requests the stream with 0 and the counter value, saves the returned items to the database
     * and then adds them to the top of the adapter. The next check is scheduled whether or not the
     * fetch succeeds.
     */
    private void addNewItemsFromCounter(LifecycleOwner context, int count) {
        NotificationStreamRepository.getNotificationStream(0, count)
                .observe(context, response -> {
                    if(response.isSuccessful()) {
                        mRepository.addItemsToDb(response.body.getNotifications());
                        mStreamAdapter.addToTop(response.body.getNotifications());
                    }
                    setAutomatedNotificationsChecker(context);
                });
    }

    public NotificationStreamAdapter getStreamAdapter() {
        return mStreamAdapter;
    }
}
