/*
 * Gives typed access to the view_settings_separator layout, whose one bound view is a TextView
 * exposed as tvSettingsSeparator. The inflate overloads create the views from the layout, and the
 * bind overloads wrap a view already inflated from it. Each overload without a component argument
 * passes DataBindingUtil.getDefaultComponent() to its deprecated twin, and that twin does the work
 * through ViewDataBinding. The class is abstract, so the object returned is always a concrete
 * subclass.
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

public abstract class ViewSettingsSeparatorBinding extends ViewDataBinding {
  /**
   * Set once in the constructor and never null; it is the TextView the layout binds.
   */
  @NonNull
  public final TextView tvSettingsSeparator;

  /**
   * _localFieldCount goes to ViewDataBinding unchanged; the subclass passes in the TextView it
   * looked up.
   */
  protected ViewSettingsSeparatorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvSettingsSeparator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvSettingsSeparator = tvSettingsSeparator;
  }

  @NonNull
  public static ViewSettingsSeparatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewSettingsSeparatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the new view is not added
    // to it.
    return ViewDataBinding.<ViewSettingsSeparatorBinding>inflateInternal(inflater, R.layout.view_settings_separator, root, attachToRoot, component);
  }

  @NonNull
  public static ViewSettingsSeparatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewSettingsSeparatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the returned root view has no parent and gets no layout
    // parameters from one.
    return ViewDataBinding.<ViewSettingsSeparatorBinding>inflateInternal(inflater, R.layout.view_settings_separator, null, false, component);
  }

  public static ViewSettingsSeparatorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewSettingsSeparatorBinding bind(@NonNull View view, @Nullable Object component) {
    // Finds or creates the binding for a view already inflated from view_settings_separator; the
    // cast narrows ViewDataBinding's result to this type.
    return (ViewSettingsSeparatorBinding)bind(component, view, R.layout.view_settings_separator);
  }
}
