/*
 * Keeps references to a refreshable list's views as public final fields, set once by the protected
 * constructor: the RecyclerView, a SwipeRefreshLayout, a progress bar and two hint texts. The
 * class has no inflate or bind helpers, so instances come from a subclass.
 */
package com.elnovia.lorveto.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Binding for R.layout.fragment_list_of_users, a refreshable list of friends or friend requests.
 */
public abstract class FragmentListOfUsersBinding extends ViewDataBinding {
  @NonNull
  public final TextView addFriendsHint;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final TextView noPendingRequestsHint;

  @NonNull
  public final RecyclerView rvFirendList;

  @NonNull
  public final SwipeRefreshLayout srlFriends;

  /**
   * addFriendsHint and noPendingRequestsHint are both TextView, so swapping them in a call
   * compiles but binds each field to the other view.
   */
  protected FragmentListOfUsersBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView addFriendsHint, ProgressBar loading, TextView noPendingRequestsHint,
      RecyclerView rvFirendList, SwipeRefreshLayout srlFriends) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addFriendsHint = addFriendsHint;
    this.loading = loading;
    this.noPendingRequestsHint = noPendingRequestsHint;
    this.rvFirendList = rvFirendList;
    this.srlFriends = srlFriends;
  }
}
