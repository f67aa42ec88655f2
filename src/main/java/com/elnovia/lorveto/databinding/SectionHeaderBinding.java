/*
 * Exposes the single TextView of the section_header layout and provides static factories that
 * inflate that layout or bind a view that was already inflated. Overloads without a component
 * argument substitute DataBindingUtil's default component and delegate to the overload that takes
 * one. That overload asks ViewDataBinding to create the concrete binding for the layout id.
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

public abstract class SectionHeaderBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvSectionHeader;

  protected SectionHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvSectionHeader) {
    // Only stores the header view that the subclass resolved; no variables are declared.
    super(_bindingComponent, _root, _localFieldCount);
    this.tvSectionHeader = tvSectionHeader;
  }

  @NonNull
  public static SectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.section_header, root, attachToRoot, component);
  }

  @NonNull
  public static SectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SectionHeaderBinding>inflateInternal(inflater, R.layout.section_header, null, false, component);
  }

  public static SectionHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SectionHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view is the root of section_header, because the binding class
    // is picked from the layout id.
    return (SectionHeaderBinding)bind(component, view, R.layout.section_header);
  }
}
