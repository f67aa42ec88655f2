/*
 * Holds typed references to the grid layout's views and to the binding of its included loading
 * layout, all supplied once by a subclass constructor.
 */
package com.elnovia.lorveto.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Binding for R.layout.fragment_misc_guys_grid, the favourites, friends, viewed me and faved me
 * grids with their empty-list hints.
 */
public abstract class FragmentMiscGuysGridBinding extends ViewDataBinding {
  @NonNull
  public final TextView addFavouritesHint;

  @NonNull
  public final TextView addFriendsHint;

  @NonNull
  public final TextView getNoticedHint;

  /**
   * Binding of the included inc_loading_large layout, not a view. Its views are reached through
   * its own fields.
   */
  @NonNull
  public final IncLoadingLargeBinding incLoading;

  @NonNull
  public final SwipeRefreshLayout srlUserList;

  @NonNull
  public final RecyclerView userList;

  protected FragmentMiscGuysGridBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView addFavouritesHint, TextView addFriendsHint, TextView getNoticedHint,
      IncLoadingLargeBinding incLoading, SwipeRefreshLayout srlUserList, RecyclerView userList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addFavouritesHint = addFavouritesHint;
    this.addFriendsHint = addFriendsHint;
    this.getNoticedHint = getNoticedHint;
    this.incLoading = incLoading;
    // Marks incLoading as contained in this binding, making this binding its parent. A rebind
    // requested by the included binding is then forwarded here.
    setContainedBinding(this.incLoading);
    this.srlUserList = srlUserList;
    this.userList = userList;
  }
}
