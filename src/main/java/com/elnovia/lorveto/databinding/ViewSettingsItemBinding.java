/*
 * Base binding for the settings row, exposing its checkbox, container, title and subtitle, plus
 * static factories. Each inflate overload inflates R.layout.view_settings_item through
 * ViewDataBinding.inflateInternal. Each bind overload wraps an already inflated view through
 * ViewDataBinding.bind. The overloads without a component argument forward
 * DataBindingUtil.getDefaultComponent() to the deprecated ones that take it.
 */
package com.elnovia.lorveto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elnovia.lorveto.R;

public abstract class ViewSettingsItemBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox cbSettings;

  @NonNull
  public final RelativeLayout rlSettingsItemContainer;

  @NonNull
  public final TextView tvPrefItemSubtitle;

  @NonNull
  public final TextView tvPrefItemTitle;

  protected ViewSettingsItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox cbSettings, RelativeLayout rlSettingsItemContainer, TextView tvPrefItemSubtitle,
      TextView tvPrefItemTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cbSettings = cbSettings;
    this.rlSettingsItemContainer = rlSettingsItemContainer;
    this.tvPrefItemSubtitle = tvPrefItemSubtitle;
    this.tvPrefItemTitle = tvPrefItemTitle;
  }

  /**
   * With attachToRoot false, root only supplies layout params and the caller adds the view itself.
   */
  @NonNull
  public static ViewSettingsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewSettingsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewSettingsItemBinding>inflateInternal(inflater, R.layout.view_settings_item, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so the new root gets no parent layout params.
   */
  @NonNull
  public static ViewSettingsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewSettingsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewSettingsItemBinding>inflateInternal(inflater, R.layout.view_settings_item, null, false, component);
  }

  /**
   * Expects a view inflated from this layout; the lookup uses the default component.
   */
  public static ViewSettingsItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewSettingsItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The library's bind returns a general ViewDataBinding for the layout id, hence the cast.
    return (ViewSettingsItemBinding)bind(component, view, R.layout.view_settings_item);
  }
}
