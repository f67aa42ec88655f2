/*
 * Holds the grid screen's views as public final fields. Three are plain views: the list, its
 * refresh layout and a location-denied text. The other four are bindings for included layouts. The
 * protected constructor stores each reference. It also registers this binding as the container of
 * every include binding, so the includes' rebind requests are handled through it.
 */
package com.elnovia.lorveto.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Binding for R.layout.fragment_guys_grid: the guys grid with its travel mode banner, loading,
 * waiting, error and location-denied states.
 */
public abstract class FragmentGuysGridBinding extends ViewDataBinding {
  @NonNull
  public final TextView incDenyLocation;

  /**
   * This is the binding of an included layout, not a view; its own views are reached through it.
   */
  @NonNull
  public final IncErrorBinding incError;

  @NonNull
  public final IncLoadingLargeBinding incLoading;

  @NonNull
  public final IncWaitingForLocationLargeBinding incWaitingForLocation;

  @NonNull
  public final RecyclerView mainGaytrixlist2;

  @NonNull
  public final SwipeRefreshLayout srlGaytrix;

  @NonNull
  public final IncTravelmodeGaytrixBinding travelmode;

  /**
   * Four parameters are include bindings and the other three are plain views. The subclass must
   * pass them in this order.
   */
  protected FragmentGuysGridBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView incDenyLocation, IncErrorBinding incError, IncLoadingLargeBinding incLoading,
      IncWaitingForLocationLargeBinding incWaitingForLocation, RecyclerView mainGaytrixlist2,
      SwipeRefreshLayout srlGaytrix, IncTravelmodeGaytrixBinding travelmode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.incDenyLocation = incDenyLocation;
    this.incError = incError;
    // Each include is registered right after it is stored. incDenyLocation, mainGaytrixlist2 and
    // srlGaytrix are plain views and need no such call.
    setContainedBinding(this.incError);
    this.incLoading = incLoading;
    setContainedBinding(this.incLoading);
    this.incWaitingForLocation = incWaitingForLocation;
    setContainedBinding(this.incWaitingForLocation);
    this.mainGaytrixlist2 = mainGaytrixlist2;
    this.srlGaytrix = srlGaytrix;
    this.travelmode = travelmode;
    // The travel mode include is registered last, after the plain views are set.
    setContainedBinding(this.travelmode);
  }
}
