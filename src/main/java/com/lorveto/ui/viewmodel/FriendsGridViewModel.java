/*
 * Loads the friends grid by reading cached friends first and then the network list, feeding both
 * into a FriendsAdapter supplied by the caller. Its RxJava subscriptions go into one
 * CompositeDisposable that is cleared with the ViewModel, and failures from either source are
 * posted to the error LiveData. It also keeps the last list position for the screen and passes
 * blocked-user removal to GuysRepository.
 */
package com.lorveto.ui.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lorveto.apiV2.entities.response.FriendsResponseEntity;
import com.lorveto.repositories.GuysRepository;
import com.lorveto.ui.adapters.recycler.friends.FriendsAdapter;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class FriendsGridViewModel extends ViewModel {

    private GuysRepository mGuysRepository;
    private MutableLiveData<Throwable> error;
    /**
     * Only stored and returned; nothing in this class reads it.
     */
    private int mFriendsLastListPosition;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public FriendsGridViewModel() {
        mGuysRepository = new GuysRepository();
        error = new MutableLiveData<>();
    }

    public void refreshFriends(final FriendsAdapter friendsAdapter, final int offset) {
        // The network request starts from the cache observer's onComplete, so a cache error means
        // no network call for that refresh.
        mGuysRepository.getFriendsLocal(offset).subscribe(new Observer<FriendsResponseEntity>() {

            @Override
            public void onSubscribe(Disposable d) {
                mDisposables.add(d);
            }

            @Override
            public void onNext(FriendsResponseEntity r) {
                // An empty or missing cache leaves the adapter as it was rather than clearing it.
                if (r == null || r.getFriends() == null || r.getFriends().size() <= 0) {
                    return;
                }

                // The local cache holds one page whatever the offset, so only offset 0 shows it.
                if (offset == 0) {
                    friendsAdapter.refreshAdapter(null, r.getFriends(), r.isHasMore());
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
                    public void onNext(FriendsResponseEntity r) {
                        if (r == null) {
                            // A null network result clears the grid and marks no more pages.
                            friendsAdapter.refreshAdapter(null, new ArrayList<>(), false);
                            return;
                        }

                        // Offset 0 replaces the list; any other offset appends a page.
                        if (offset == 0) {
                            friendsAdapter.refreshAdapter(null, r.getFriends(), r.isHasMore());
                        } else {
                            friendsAdapter.updateAdapter(null, r.getFriends(), r.isHasMore());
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

    @Override
    protected void onCleared() {
        // clear disposes every pending subscription so late results stop reaching the adapter,
        // while the container stays usable.
        mDisposables.clear();
        super.onCleared();
    }

    public MutableLiveData<Throwable> getError() {
        return error;
    }

    public int getFriendsLastListPosition() {
        return mFriendsLastListPosition;
    }

    public void setFriendsLastListPosition(int friendsLastListPosition) {
        mFriendsLastListPosition = friendsLastListPosition;
    }

    public void removeBlockedUser(String userId) {
        mGuysRepository.removeUser(userId);
    }

}
