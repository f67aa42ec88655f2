/*
 * Exposes the cruise item's selectable image container and caption text view as typed fields, plus
 * static factories for R.layout.inc_cruise_item. The two- and one-argument factories add
 * DataBindingUtil's default component and forward to deprecated overloads. Those overloads ask
 * ViewDataBinding to inflate the layout or bind an existing view, which yields one of the concrete
 * subclasses for this layout.
 */
package com.elnovia.lorveto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorveto.ui.views.SelectableImageViewContainer;
import com.elnovia.lorveto.R;

public abstract class IncCruiseItemBinding extends ViewDataBinding {
  @NonNull
  public final SelectableImageViewContainer cruiseItemImageview;

  @NonNull
  public final TextView textCruise;

  /**
   * Stores the two views the subclass located. The local field count is passed straight to
   * ViewDataBinding, which sizes its observed-field tracking with it.
   */
  protected IncCruiseItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SelectableImageViewContainer cruiseItemImageview, TextView textCruise) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cruiseItemImageview = cruiseItemImageview;
    this.textCruise = textCruise;
  }

  @NonNull
  public static IncCruiseItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // Inflates into root using its layout params; with attachToRoot false, the caller still has to
    // add the returned root view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IncCruiseItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<IncCruiseItemBinding>inflateInternal(inflater, R.layout.inc_cruise_item, root, attachToRoot, component);
  }

  @NonNull
  public static IncCruiseItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IncCruiseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root view comes back detached and without parent-derived layout params.
    return ViewDataBinding.<IncCruiseItemBinding>inflateInternal(inflater, R.layout.inc_cruise_item, null, false, component);
  }

  public static IncCruiseItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IncCruiseItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the layout id restricts the result to a binding of this layout.
    return (IncCruiseItemBinding)bind(component, view, R.layout.inc_cruise_item);
  }
}
