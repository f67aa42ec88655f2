package com.lorveto.utils;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

import com.lorveto.apiV2.entities.response.FriendRequestsResponseEntity;
import com.lorveto.ui.fragments.LorveToFriendshipState;
import com.cytavo.base.api.command.FriendshipState;

import java.util.ArrayList;

/**
 * Finds the pending friend request of a user in a FriendRequestsResponseEntity.
 */
public class BuddyRequestUtil {

    private LorveToFriendshipState mLorveToFriendshipState;
    private FriendRequestsResponseEntity mFriendEntity;
    private MutableLiveData<FriendRequestsResponseEntity.Request> mLiveRequest;
    private String mUserId;
    private boolean mInProgress;

    public BuddyRequestUtil(LorveToFriendshipState state) {
        mLorveToFriendshipState = state;
        mLiveRequest = new MutableLiveData<>();
    }

    /**
     * Set data for search.
     *
     * @param response FriendRequestsResponseEntity.
     * @param userid   user id to check a request
     * @return live data receiving the request by userid;
     */
    public MutableLiveData<FriendRequestsResponseEntity.Request>  getPendingRequest(FriendRequestsResponseEntity response,  String userid)
    {
        mFriendEntity = response;
        mUserId = userid;
        // Stays true until the background scan has finished, and is cleared at once when the
        // state is neither pending kind.
        mInProgress = true;
        filterRequests();
        // The same live-data instance is returned on every call, so an observer sees each later
        // result as well.
        return mLiveRequest;
    }

    public boolean isInProgress(){
        return mInProgress;
    }


    private void filterRequests()
    {
        // Only the two pending states start a search; any other state posts nothing and the live
        // data keeps its previous value.
        if  (mLorveToFriendshipState.state() == FriendshipState.PENDING_RECEIVED) {
            getRequest(mFriendEntity.getReceived()).execute();
        } else if (mLorveToFriendshipState.state() == FriendshipState.PENDING_SENT) {
            getRequest(mFriendEntity.getSent()).execute();
        } else {
            mInProgress = false;
        }

    }

    /**
     * Get request by userId in ArrayList.
     *
     * @param requests ArrayList<FriendRequestsResponseEntity.Request>
     * @return request by userId
     */
    private AsyncTask<Void, Void, FriendRequestsResponseEntity.Request> getRequest(ArrayList<FriendRequestsResponseEntity.Request> requests) {
        // The list is scanned off the main thread, and onPostExecute runs on the main thread,
        // which setValue requires; null is posted when no user id matches.
        return new AsyncTask<Void, Void, FriendRequestsResponseEntity.Request>() {
            @Override
            protected FriendRequestsResponseEntity.Request doInBackground(Void... voids) {
                for (FriendRequestsResponseEntity.Request request : requests) {
                    // mUserId is read when the task runs, not when it is created.
                    if (request.getUser().getUserId().equals(mUserId)) {
                        mInProgress = false;
                        return request;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(FriendRequestsResponseEntity.Request o) {
                mInProgress = false;
                mLiveRequest.setValue(o);
            }
        };
    }
}
