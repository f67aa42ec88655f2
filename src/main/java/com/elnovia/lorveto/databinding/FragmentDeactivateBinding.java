/*
 * Gives typed access to two buttons and a progress bar in the fragment_deactivate layout and
 * creates bindings for it. The inflate overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the overloads that take one. Those overloads inflate
 * R.layout.fragment_deactivate through ViewDataBinding.inflateInternal. bind wraps a view tree
 * that is already inflated. A concrete subclass supplies the three views through the protected
 * constructor.
 */
package com.elnovia.lorveto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elnovia.lorveto.R;

public abstract class FragmentDeactivateBinding extends ViewDataBinding {
  @NonNull
  public final Button deactivateAccount;

  @NonNull
  public final Button deleteAccount;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * The parameter order is deactivateAccount, deleteAccount, progressBar. The two Button
   * parameters share a type, so passing them in the wrong order would compile but would assign the
   * wrong view to each field.
   */
  protected FragmentDeactivateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button deactivateAccount, Button deleteAccount, ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deactivateAccount = deactivateAccount;
    this.deleteAccount = deleteAccount;
    this.progressBar = progressBar;
  }

  @NonNull
  public static FragmentDeactivateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so callers only give an inflater, a parent and the attach
    // choice.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDeactivateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated view is added to root; when it is false, root only
    // supplies layout params.
    return ViewDataBinding.<FragmentDeactivateBinding>inflateInternal(inflater, R.layout.fragment_deactivate, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDeactivateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDeactivateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached from any parent, so the caller must add the returned root view to the
    // screen itself.
    return ViewDataBinding.<FragmentDeactivateBinding>inflateInternal(inflater, R.layout.fragment_deactivate, null, false, component);
  }

  public static FragmentDeactivateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDeactivateBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_deactivate, because that layout id
    // decides which binding class ViewDataBinding creates for it.
    return (FragmentDeactivateBinding)bind(component, view, R.layout.fragment_deactivate);
  }
}
