/*
 * Exposes the range selector's views (an on/off switch, a title, a range seek bar and the text
 * that shows the chosen range) and two bindable variables, isSwitched and title. The setters are
 * abstract so that the concrete subclass can record dirty bits and request a rebind, while the
 * getters here only return the stored values. Static factories inflate the range_selector layout
 * or bind an existing view, filling in DataBindingUtil's default component when none is given.
 */
package com.elnovia.lorveto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorveto.ui.views.rangebars.RangeSeekBar;
import com.elnovia.lorveto.R;

public abstract class RangeSelectorBinding extends ViewDataBinding {
  @NonNull
  public final Switch enable;

  @NonNull
  public final LinearLayout llRangeHolder;

  @NonNull
  public final TextView range;

  @NonNull
  public final RangeSeekBar rangeBar;

  @NonNull
  public final TextView title;

  /**
   * Null until setIsSwitched runs. The subclass unboxes it with safeUnbox, so null behaves as
   * false.
   */
  @Bindable
  protected Boolean mIsSwitched;

  /**
   * Null until setTitle runs. A null title is passed unchanged to the title TextView.
   */
  @Bindable
  protected String mTitle;

  protected RangeSelectorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Switch enable, LinearLayout llRangeHolder, TextView range, RangeSeekBar rangeBar,
      TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.enable = enable;
    this.llRangeHolder = llRangeHolder;
    this.range = range;
    this.rangeBar = rangeBar;
    this.title = title;
  }

  /**
   * Values must go through these setters rather than the fields, because only the setters mark the
   * value dirty and schedule a rebind.
   */
  public abstract void setIsSwitched(@Nullable Boolean isSwitched);

  @Nullable
  public Boolean getIsSwitched() {
    return mIsSwitched;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  @NonNull
  public static RangeSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RangeSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component is handed to the concrete binding and may be null.
    return ViewDataBinding.inflateInternal(inflater, R.layout.range_selector, root, attachToRoot, component);
  }

  @NonNull
  public static RangeSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RangeSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RangeSelectorBinding>inflateInternal(inflater, R.layout.range_selector, null, false, component);
  }

  public static RangeSelectorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RangeSelectorBinding bind(@NonNull View view, @Nullable Object component) {
    return (RangeSelectorBinding)bind(component, view, R.layout.range_selector);
  }
}
