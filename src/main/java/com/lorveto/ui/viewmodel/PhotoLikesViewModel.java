/*
 * Keeps the likes response behind an image-likes list, saves users to the local database and
 * manages a single progress dialog. setLikesResponseEntity must be called before getAdapter or
 * updateAdapter, because both read users from the stored response, and getAdapter must have
 * created the adapter before updateAdapter uses it. saveUserToDB inserts or updates an AppUser row
 * on a background executor. showLoading ties its dialog to the calling activity, so the dialog is
 * dismissed when that activity is destroyed.
 */
package com.lorveto.ui.viewmodel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;

import com.lorveto.apiV2.entities.response.ImageLikesResponseEntity;
import com.lorveto.application.LorveTo;
import com.lorveto.model.entities.user.AppUser;
import com.lorveto.model.entities.user.User;
import com.lorveto.ui.adapters.recycler.imagelikes.ImageLikesAdapter;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

public class PhotoLikesViewModel extends ViewModel {

    private AlertDialog mProgressDialog;
    private ImageLikesAdapter mImageLikesAdapter;
    private ImageLikesResponseEntity mLikesResponseEntity;

    public PhotoLikesViewModel() {

    }

    /**
     * Built once from the users in the stored response; later responses reach it only through
     * updateAdapter.
     */
    public ImageLikesAdapter getAdapter() {
        if (mImageLikesAdapter == null)
            mImageLikesAdapter = new ImageLikesAdapter(mLikesResponseEntity.getUsers());
        return mImageLikesAdapter;
    }

    public void saveUserToDB(final User user) {
        // Runs on the executor, which keeps database reads and writes off the calling thread. An
        // existing row keeps its other fields and only receives the new user object; a missing row
        // is created by wrapping the user in a new AppUser.
        AsyncTask.execute(() -> {
            if (LorveTo.current.getAppDatabase().mAppUsersDAO().getUser(user.getId()) == null) {
                LorveTo.current.getAppDatabase().mAppUsersDAO().save(getAsAppUser(user));
            } else {
                AppUser appUser = LorveTo.current.getAppDatabase().mAppUsersDAO().getUser(user.getId());
                appUser.setUser(user);
                LorveTo.current.getAppDatabase().mAppUsersDAO().update(appUser);
            }
        });
    }

    public void updateAdapter() {
        mImageLikesAdapter.setUsers(mLikesResponseEntity.getUsers());
    }

    public void setLikesResponseEntity(ImageLikesResponseEntity likes) {
        this.mLikesResponseEntity = likes;
    }

    private AppUser getAsAppUser(User user) {
        AppUser appUser = new AppUser();
        appUser.setUser(user);
        return appUser;
    }

    /**
     * A dialog still showing is dismissed if its owner activity is alive, and its reference is
     * dropped either way. The new dialog is non-cancelable, and an application-wide lifecycle
     * callback is registered to clean it up.
     */
    public void showLoading(Activity context, int message) {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                if (mProgressDialog.getOwnerActivity() != null && !mProgressDialog.getOwnerActivity().isFinishing())
                    mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
        mProgressDialog = ProgressDialog.show(context, "", LorveTo.context.getString(message), true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        // The dialog is captured so the destroy callback dismisses it only if no newer dialog has
        // replaced it in the field.
        final AlertDialog dialog = mProgressDialog;
        context.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) {
                // Application callbacks fire for every activity, so any other activity is ignored.
                // The callback unregisters itself on the first matching destroy, so it runs at
                // most once.
                if (activity != context) return;
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                if (mProgressDialog == dialog) {
                    dialog.dismiss();
                    mProgressDialog = null;
                }
            }
        });
    }

    /**
     * Dismisses and forgets the dialog only if it is showing; the lifecycle callback registered by
     * showLoading stays registered until its activity is destroyed.
     */
    public void hideLoading() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
    }
}
