/*
 * Exposes the views of the fragment_deleteaccount layout as public final fields: a reason spinner,
 * a password field, a delete button and a progress bar. It also offers static ways to get such a
 * binding. Every inflate overload ends in inflateInternal with this layout id, and every bind
 * overload ends in ViewDataBinding.bind. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(). A subclass finds the views and supplies them through the
 * protected constructor.
 */
package com.elnovia.lorveto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elnovia.lorveto.R;

public abstract class FragmentDeleteaccountBinding extends ViewDataBinding {
  @NonNull
  public final Button deleteAccount;

  @NonNull
  public final EditText password;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Spinner reason;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks. The four views arrive
   * already located in the inflated tree.
   */
  protected FragmentDeleteaccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button deleteAccount, EditText password, ProgressBar progressBar, Spinner reason) {
    // The parent constructor has to run before the view fields are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.deleteAccount = deleteAccount;
    this.password = password;
    this.progressBar = progressBar;
    this.reason = reason;
  }

  @NonNull
  public static FragmentDeleteaccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the new layout root is added to root. With false, root only supplies
    // layout parameters for the inflated root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDeleteaccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The result is cast to this type, which holds because the layout id is fixed to
    // fragment_deleteaccount.
    return ViewDataBinding.<FragmentDeleteaccountBinding>inflateInternal(inflater, R.layout.fragment_deleteaccount, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDeleteaccountBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root gets no layout parameters from a container until it
    // is added to one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDeleteaccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false leaves adding the root view to the caller.
    return ViewDataBinding.<FragmentDeleteaccountBinding>inflateInternal(inflater, R.layout.fragment_deleteaccount, null, false, component);
  }

  public static FragmentDeleteaccountBinding bind(@NonNull View view) {
    // Uses the default component, as the inflate overloads do.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDeleteaccountBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of an inflated fragment_deleteaccount layout.
    return (FragmentDeleteaccountBinding)bind(component, view, R.layout.fragment_deleteaccount);
  }
}
