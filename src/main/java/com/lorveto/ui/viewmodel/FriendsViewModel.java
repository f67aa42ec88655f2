/*
 * Drives a friends screen with three lists, friends, incoming requests and sent requests, each
 * shown through its own FriendsAdapter keyed by a type string. Friends load through GuysRepository
 * as cached data followed by a network fetch, while requests come from the current user's
 * repository as LiveData observed with the caller's LifecycleOwner. Accepting or declining a
 * request goes through AppUserRepository; on success all three lists are reloaded from offset 0,
 * the request count is updated, and a toast reports the outcome. Rx subscriptions are disposed
 * when the ViewModel is cleared.
 */
package com.lorveto.ui.viewmodel;

import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lorveto.apiV2.entities.response.FriendRequestsResponseEntity;
import com.lorveto.apiV2.entities.response.FriendsResponseEntity;
import com.lorveto.apiV2.retrofit.api.ApiResponse;
import com.lorveto.application.LorveTo;
import com.lorveto.repositories.AppUserRepository;
import com.lorveto.repositories.GuysRepository;
import com.lorveto.ui.adapters.recycler.friends.FriendsAdapter;
import com.lorveto.ui.fragments.LorveToFriendshipState;
import com.elnovia.lorveto.R;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class FriendsViewModel extends ViewModel {
    /**
     * These keys set the adapter type, choose what refresh reloads and, in fetchRequests, whether
     * received or sent data is used.
     */
    public final static String KEY_TYPE_FRIENDS = "FRIENDS";
    public final static String KEY_TYPE_INCOMING = "INCOMING";
    public final static String KEY_TYPE_PENDING = "SENT";

    /**
     * Recreated by each public getter; the private getRequestsAdapter also creates a missing
     * request adapter.
     */
    private FriendsAdapter mBuddiesAdapter;
    private FriendsAdapter mRequestsAdapter;
    private FriendsAdapter mPendingAdapter;

    private GuysRepository mGuysRepository;

    private MutableLiveData<Throwable> error;

    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public FriendsViewModel() {
        mGuysRepository = new GuysRepository();
        error = new MutableLiveData<>();
    }

    @Override
    protected void onCleared() {
        mDisposables.clear();
        super.onCleared();
    }

    private void setBuddiesAdapter(LifecycleOwner lifecycleOwner) {
        mBuddiesAdapter = new FriendsAdapter(KEY_TYPE_FRIENDS, lifecycleOwner);
    }

    public FriendsAdapter getBuddiesAdapter(LifecycleOwner owner, FriendsAdapter.OnItemClickListener listener) {
        // The adapter must exist before fetchFriends runs, because the fetch callbacks write into
        // mBuddiesAdapter; each call replaces the previous adapter and loads offset 0 again.
        setBuddiesAdapter(owner);
        fetchFriends(0);
        mBuddiesAdapter.setClickListener(listener);

        return mBuddiesAdapter;
    }

    private void setRequestsAdapter(LifecycleOwner lifecycleOwner) {
        mRequestsAdapter = new FriendsAdapter(KEY_TYPE_INCOMING, lifecycleOwner);
    }

    public FriendsAdapter getRequestsAdapter(LifecycleOwner owner, FriendsAdapter.OnItemClickListener listener) {
        // Created before fetching so the response lands in this new adapter rather than an older
        // one.
        setRequestsAdapter(owner);

        fetchRequests(owner, 0, KEY_TYPE_INCOMING);
        mRequestsAdapter.setClickListener(listener);

        return mRequestsAdapter;
    }

    private void setPendingAdapter(LifecycleOwner lifecycleOwner) {
        mPendingAdapter = new FriendsAdapter(KEY_TYPE_PENDING, lifecycleOwner);
    }

    public FriendsAdapter getPendingAdapter(LifecycleOwner owner, FriendsAdapter.OnItemClickListener listener) {
        setPendingAdapter(owner);
        fetchRequests(owner, 0, KEY_TYPE_PENDING);
        mPendingAdapter.setClickListener(listener);

        return mPendingAdapter;
    }

    public void refresh(LifecycleOwner owner, String callingFragment, int offset) {
        // Any key other than FRIENDS goes to fetchRequests, which treats every non-incoming key as
        // the sent list.
        if (callingFragment.equals(KEY_TYPE_FRIENDS)) {
            fetchFriends(offset);
        } else {
            fetchRequests(owner, offset, callingFragment);
        }
    }

    public void changeFriendshipState(LifecycleOwner owner, LorveToFriendshipState state, final String userId, FriendRequestsResponseEntity.Request buddyRequest, final boolean isAccepted) {
        LiveData liveData = AppUserRepository.getBuddyRequest(state, userId, isAccepted, buddyRequest);
        // Each call adds a new observer on owner; the raw response is cast to ApiResponse to read
        // its success flag.
        liveData.observe(owner, response -> updateUiState(owner, ((ApiResponse) response).isSuccessful(), isAccepted, state));
    }

    private void updateUiState(LifecycleOwner owner, boolean isSuccessful, boolean isAccepted, LorveToFriendshipState state) {
        // Toast texts come from the state the request leads to, derived from the current state and
        // whether it was accepted.
        LorveToFriendshipState afterState = LorveToFriendshipState.from(state.state().stateAfter(isAccepted));
        int toast;
        if (isSuccessful) {
            toast = afterState.toastMessage();
            // A successful change can move a user between lists, so all three are reloaded from
            // the first page.
            fetchFriends(0);
            fetchRequests(owner, 0, KEY_TYPE_INCOMING);
            fetchRequests(owner, 0, KEY_TYPE_PENDING);
            LorveTo.current.getFriendsCache().updateRequestCount();
        } else {
            toast = afterState.toastError();
        }

        showToast(toast);
    }

    private void showToast(@StringRes int message) {
        // R.string.none marks a state with no message, so no toast is shown.
        if (message != R.string.none) {
            Toast.makeText(LorveTo.context, message, Toast.LENGTH_LONG).show();
        }
    }

    private void fetchFriends(final int offset) {
        // Cache first, then network from onComplete; unlike the grid screen, an empty or missing
        // cached list clears the adapter at offset 0.
        mGuysRepository.getFriendsLocal(offset).subscribe(new Observer<FriendsResponseEntity>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposables.add(d);
            }

            @Override
            public void onNext(FriendsResponseEntity friendsResponseEntity) {
                // Returns without touching the adapter; completion of the cache source still
                // starts the network fetch.
                if (friendsResponseEntity == null) {
                    return;
                }

                // Later pages are appended from the network result only.
                if (offset != 0) {
                    return;
                }

                if (friendsResponseEntity.getFriends() != null && friendsResponseEntity.getFriends().size() > 0) {
                    if (offset == 0) {
                        mBuddiesAdapter.refreshAdapter(null, friendsResponseEntity.getFriends(), friendsResponseEntity.isHasMore());
                    } else {
                        mBuddiesAdapter.updateAdapter(null, friendsResponseEntity.getFriends(), friendsResponseEntity.isHasMore());
                    }
                } else {
                    // An empty cache shows an empty list with no more pages until the network
                    // answers.
                    mBuddiesAdapter.refreshAdapter(null, new ArrayList<>(), false);
                }
            }

            @Override
            public void onError(Throwable e) {
                error.setValue(e);
            }

            @Override
            public void onComplete() {
                mGuysRepository.getFriends(offset).subscribe(new Observer<FriendsResponseEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(FriendsResponseEntity friendsResponseEntity) {
                        if (friendsResponseEntity == null) {
                            // A null network result clears the list and stops paging.
                            mBuddiesAdapter.refreshAdapter(null, new ArrayList<>(), false);
                            return;
                        }

                        if (offset == 0) {
                            // Offset 0 replaces the list; later offsets append.
                            mBuddiesAdapter.refreshAdapter(null, friendsResponseEntity.getFriends(), friendsResponseEntity.isHasMore());
                        } else {
                            mBuddiesAdapter.updateAdapter(null, friendsResponseEntity.getFriends(), friendsResponseEntity.isHasMore());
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

    private void fetchRequests(LifecycleOwner owner, final int offset, final String key) {
        LiveData<ApiResponse<FriendRequestsResponseEntity>> liveData = LorveTo.current.getCurrentUserRepository().getFriendRequests(offset, key);
        // Observation is tied to owner, so results stop once it is destroyed; each call adds
        // another observer.
        liveData.observe(owner, response -> {
            if (response.isSuccessful()) {
                ArrayList<FriendRequestsResponseEntity.Request> requests;
                if (KEY_TYPE_INCOMING.equals(key)) {
                    // INCOMING uses the received requests; any other key uses the sent ones.
                    requests = response.body.getReceived();
                } else {
                    requests = response.body.getSent();
                }

                if (getRequestsAdapter(owner, key) == null) return;

                // hasMore tests for PENDING rather than INCOMING, so every non-pending key reads
                // the received flag.
                boolean hasMore = key.equals(KEY_TYPE_PENDING)
                        ? response.body.isSentHasMore()
                        : response.body.isReceivedHasMore();

                if (offset == 0) {
                    getRequestsAdapter(owner, key).refreshAdapter(requests, null, hasMore);
                } else {
                    getRequestsAdapter(owner, key).updateAdapter(requests, null, hasMore);
                }
            } else {
                // A failed response empties the adapter and stops paging.
                getRequestsAdapter(owner, key).refreshAdapter(new ArrayList<>(), null, false);
            }
        });
    }

    /**
     * Returns the adapter for key, creating it with owner if none exists yet, so a response
     * arriving before the public getter ran still has an adapter to write to.
     */
    private FriendsAdapter getRequestsAdapter(LifecycleOwner owner, String key) {
        FriendsAdapter adapterReference = key.equals(KEY_TYPE_PENDING) ? mPendingAdapter : mRequestsAdapter;
        if (adapterReference != null) return adapterReference;

        if (key.equals(KEY_TYPE_PENDING)) {
            setPendingAdapter(owner);
        } else {
            setRequestsAdapter(owner);
        }

        return key.equals(KEY_TYPE_PENDING) ? mPendingAdapter : mRequestsAdapter;
    }
}
