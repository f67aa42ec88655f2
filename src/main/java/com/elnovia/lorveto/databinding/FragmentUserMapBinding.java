/*
 * Holds the map view and progress bar of the user map layout as final fields set once by the
 * constructor; the Impl fills them from binding slots 1 and 2.
 */
package com.elnovia.lorveto.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.maps.MapView;

/**
 * Binding for R.layout.fragment_user_map: the map of guys and its progress indicator.
 */
public abstract class FragmentUserMapBinding extends ViewDataBinding {
  @NonNull
  public final MapView map;

  /**
   * Neither field changes after construction.
   */
  @NonNull
  public final ProgressBar progress;

  protected FragmentUserMapBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MapView map, ProgressBar progress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.map = map;
    this.progress = progress;
  }
}
