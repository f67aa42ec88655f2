/*
 * Wraps R.layout.inc_error, exposing its single error text view as txtError. Static factories
 * inflate that layout or bind an existing view. The short overloads supply DataBindingUtil's
 * default component and delegate to the deprecated ones, which call into ViewDataBinding with the
 * layout id.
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

import com.elnovia.lorveto.R;

public abstract class IncErrorBinding extends ViewDataBinding {
  @NonNull
  public final TextView txtError;

  /**
   * Only the text view is kept; _localFieldCount is forwarded unchanged to ViewDataBinding.
   */
  protected IncErrorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView txtError) {
    super(_bindingComponent, _root, _localFieldCount);
    this.txtError = txtError;
  }

  @NonNull
  public static IncErrorBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IncErrorBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated views are added to root as part of this call.
    return ViewDataBinding.<IncErrorBinding>inflateInternal(inflater, R.layout.inc_error, root, attachToRoot, component);
  }

  @NonNull
  public static IncErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IncErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the returned views are attached to nothing and carry no parent layout
    // params.
    return ViewDataBinding.<IncErrorBinding>inflateInternal(inflater, R.layout.inc_error, null, false, component);
  }

  public static IncErrorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IncErrorBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for the layout id found on the view, narrowed to IncErrorBinding.
    return (IncErrorBinding)bind(component, view, R.layout.inc_error);
  }
}
