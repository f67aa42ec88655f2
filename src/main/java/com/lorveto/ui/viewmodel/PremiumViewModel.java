/*
 * Keeps two parallel sets of state, one for the "faved me" list and one for the "viewed me" list:
 * an adapter, a LiveData, a saved list position and a counter for each. A boolean isFaved or
 * isFavedMe picks which set a call reads or writes. refreshFavedViewedMeGrid subscribes to the
 * repository, drops null results, and pushes each result into the matching LiveData and counter.
 * The dispose call of each subscription is stored and run in onCleared. setupAdapter must run
 * before any adapter getter, because the adapters stay null until then.
 */
package com.lorveto.ui.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

import com.lorveto.apiV2.entities.response.ViewedFavedMeResponseEntity;
import com.lorveto.repositories.GuysRepository;
import com.lorveto.ui.adapters.recycler.guys.ViewedFavedMeAdapter;

public class PremiumViewModel extends ViewModel {
    public static final String KEY_TYPE_FAVED = "FAVED";
    public static final String KEY_TYPE_VIEWED = "VIEWED";

    private GuysRepository mGuysRepository = new GuysRepository();
    /**
     * Holds one disposer per refreshFavedViewedMeGrid call. The list grows with every refresh and
     * is emptied only in onCleared.
     */
    private final List<Runnable> mRefreshDisposers = new ArrayList<>();
    private ViewedFavedMeAdapter favedAdapter;
    private ViewedFavedMeAdapter viewedAdapter;
    private MutableLiveData<Throwable> error = new MutableLiveData<>();
    private MutableLiveData<ViewedFavedMeResponseEntity> mFavedMeLiveData = new MutableLiveData<>();
    private MutableLiveData<ViewedFavedMeResponseEntity> mViewedMeLiveData = new MutableLiveData<>();
    private int mFavedMeListPosition;
    private int mViewedMeListPosition;
    private int mFavedMeCounter;
    private int mViewedMeCounter;

    public MutableLiveData<ViewedFavedMeResponseEntity> getmFavedMeLiveData() {
        return mFavedMeLiveData;
    }

    public MutableLiveData<ViewedFavedMeResponseEntity> getmViewedMeLiveData() {
        return mViewedMeLiveData;
    }

    /**
     * Both adapters get the same width, theme and screen values. Calling this again replaces both
     * instances, so listeners attached to the earlier adapters do not carry over.
     */
    public void setupAdapter(int width, boolean isDarkMode, String screen) {
        viewedAdapter = new ViewedFavedMeAdapter(width, isDarkMode, screen);
        favedAdapter = new ViewedFavedMeAdapter(width, isDarkMode, screen);
    }

    /**
     * Wires the caller's listeners into the viewed adapter and returns it. This only works after
     * setupAdapter has created the adapter.
     */
    public ViewedFavedMeAdapter getViewedAdapter(ViewedFavedMeAdapter.OnUserItemClickListener listener, ViewedFavedMeAdapter.OnItemsPopulated onItemsPopulated) {
        viewedAdapter.setOnUserItemClickListener(listener);
        viewedAdapter.setOnItemsPopulated(onItemsPopulated);
        return viewedAdapter;
    }

    public ViewedFavedMeAdapter getFavedAdapter(ViewedFavedMeAdapter.OnUserItemClickListener listener, ViewedFavedMeAdapter.OnItemsPopulated onItemsPopulated) {
        favedAdapter.setOnUserItemClickListener(listener);
        favedAdapter.setOnItemsPopulated(onItemsPopulated);
        return favedAdapter;
    }

    /**
     * true returns the faved adapter and false the viewed one, the same convention the other
     * boolean-keyed methods use.
     */
    public ViewedFavedMeAdapter getAdapter(boolean isFaved) {
         return isFaved ? favedAdapter : viewedAdapter;
    }

    public void refreshFavedViewedMeGrid(boolean isFaved) {
        // The method reference turns the subscription's dispose into a Runnable, so onCleared can
        // end it without keeping the subscription object.
        mRefreshDisposers.add(mGuysRepository
                .getFavedViewedMeUsers(isFaved)
                .filter(viewedFavedMeResponseEntity -> viewedFavedMeResponseEntity != null)
                .subscribe(result -> {
                    // In the faved branch the LiveData is set before the counter. An observer that
                    // reads getFavedMeCounter while setValue dispatches therefore sees the
                    // previous count. The viewed branch updates its counter first.
                    if (isFaved) {
                        mFavedMeLiveData.setValue(result);
                        mFavedMeCounter = result.getCount();
                    } else {
                        mViewedMeCounter = result.getCount();
                        mViewedMeLiveData.setValue(result);
                    }
                })::dispose);
    }

    /**
     * Returns early when the result or its today group is null. Otherwise it stores the counter
     * and LiveData value, then refreshes the matching adapter with an "all empty" flag. That flag
     * is true only when the today, week and month user lists are all empty: sizes 0, 0, 0 give
     * true, and 0, 2, 0 give false.
     */
    private void setupResultGuysRequest(ViewedFavedMeResponseEntity result, boolean isFaved) {
        if (result == null || result.getToday() == null) {
            return;
        }
        if (isFaved) {
            mFavedMeCounter = result.getCount();
        } else {
            mViewedMeCounter = result.getCount();
        }

        if (isFaved) {
            mFavedMeLiveData.setValue(result);
            getAdapter(isFaved).refreshItems(
                    mFavedMeLiveData.getValue(),
                    mFavedMeLiveData.getValue().getToday().getUsers().size() == 0 &&
                            mFavedMeLiveData.getValue().getWeek().getUsers().size() == 0 &&
                            mFavedMeLiveData.getValue().getMonth().getUsers().size() == 0);
        } else {
            mViewedMeLiveData.setValue(result);
            getAdapter(isFaved).refreshItems(
                    mViewedMeLiveData.getValue(),
                    mViewedMeLiveData.getValue().getToday().getUsers().size() == 0 &&
                            mViewedMeLiveData.getValue().getWeek().getUsers().size() == 0 &&
                            mViewedMeLiveData.getValue().getMonth().getUsers().size() == 0);
        }
    }

    public MutableLiveData<Throwable> getError() {
        return error;
    }

    /**
     * Stores the position for the chosen list as given, without any range check.
     */
    public void setViewedFavedMeListPosition(int position, boolean isFavedMe) {
        if (isFavedMe) {
            mFavedMeListPosition = position;
        } else {
            mViewedMeListPosition = position;
        }
    }

    public int getViewedFavedMeListPosition(boolean isFavedMe) {
        return isFavedMe ? mFavedMeListPosition : mViewedMeListPosition;
    }

    public int getFavedMeCounter() {
        return mFavedMeCounter;
    }

    public int getViewedMeCounter() {
        return mViewedMeCounter;
    }

    /**
     * Delegates the removal to the repository and touches none of this model's LiveData or
     * counters.
     */
    public void removeBlockedUser(String uid) {
        mGuysRepository.removeUser(uid);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Runs every stored disposer to end the repository subscriptions. The list is then cleared
        // so no disposer runs twice.
        for (Runnable disposer : mRefreshDisposers) {
            disposer.run();
        }
        mRefreshDisposers.clear();
    }
}
