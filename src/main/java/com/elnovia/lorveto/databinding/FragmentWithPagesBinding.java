/*
 * Exposes the pager screen's tab strip and view pager as typed fields, and supplies static
 * factories that either inflate R.layout.fragment_with_pages or attach to a view already inflated
 * from it. Each short factory fills in DataBindingUtil's default component and forwards to its
 * deprecated overload. That overload then asks ViewDataBinding to produce the concrete binding for
 * the layout id.
 */
package com.elnovia.lorveto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.elnovia.lorveto.R;

public abstract class FragmentWithPagesBinding extends ViewDataBinding {
  @NonNull
  public final PagerTabStrip indicator;

  @NonNull
  public final ViewPager pager;

  protected FragmentWithPagesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PagerTabStrip indicator, ViewPager pager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.indicator = indicator;
    this.pager = pager;
  }

  @NonNull
  public static FragmentWithPagesBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWithPagesBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentWithPagesBinding>inflateInternal(inflater, R.layout.fragment_with_pages, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentWithPagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWithPagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached hierarchy, so LayoutInflater
    // resolves no parent layout params for the root.
    return ViewDataBinding.<FragmentWithPagesBinding>inflateInternal(inflater, R.layout.fragment_with_pages, null, false, component);
  }

  public static FragmentWithPagesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWithPagesBinding bind(@NonNull View view, @Nullable Object component) {
    // Fetches or creates the binding for this layout id on the given view, then narrows it to this
    // type.
    return (FragmentWithPagesBinding)bind(component, view, R.layout.fragment_with_pages);
  }
}
