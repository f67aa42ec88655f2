/*
 * Keeps one final reference, the waiting LinearLayout, assigned in the constructor. The Impl
 * supplies it from slot 0 because it is the layout root.
 */
package com.elnovia.lorveto.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for R.layout.inc_waiting_for_location_large, shown while the location is acquired.
 */
public abstract class IncWaitingForLocationLargeBinding extends ViewDataBinding {
  /**
   * This is the same view as the binding's root.
   */
  @NonNull
  public final LinearLayout waitingForLocation;

  protected IncWaitingForLocationLargeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout waitingForLocation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.waitingForLocation = waitingForLocation;
  }
}
