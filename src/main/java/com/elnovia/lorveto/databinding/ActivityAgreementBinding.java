/*
 * Binding base type for the activity_agreement layout, holding its single web view. The static
 * inflate and bind overloads all funnel into ViewDataBinding.inflateInternal or bind, passing
 * R.layout.activity_agreement and either the default or a given binding component.
 */
package com.elnovia.lorveto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorveto.utils.LollipopFixedWebView;
import com.elnovia.lorveto.R;

public abstract class ActivityAgreementBinding extends ViewDataBinding {
  /**
   * Set once in the constructor from the view that the implementation maps to index 1.
   */
  @NonNull
  public final LollipopFixedWebView wvAgreement;

  protected ActivityAgreementBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LollipopFixedWebView wvAgreement) {
    super(_bindingComponent, _root, _localFieldCount);
    this.wvAgreement = wvAgreement;
  }

  @NonNull
  public static ActivityAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot follows LayoutInflater: when true the inflated view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAgreementBinding>inflateInternal(inflater, R.layout.activity_agreement, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so layout params from a container are not applied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAgreementBinding>inflateInternal(inflater, R.layout.activity_agreement, null, false, component);
  }

  @NonNull
  public static ActivityAgreementBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAgreementBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of an activity_agreement layout; the returned binding is cast to this
    // type.
    return (ActivityAgreementBinding)bind(component, view, R.layout.activity_agreement);
  }
}
