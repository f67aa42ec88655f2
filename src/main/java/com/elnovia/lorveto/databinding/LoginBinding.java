/*
 * Exposes the login button, password and username fields as final references, plus a bindable view
 * model slot, and supplies static inflate and bind factories for R.layout.login. Each factory
 * without a component argument adds DataBindingUtil.getDefaultComponent() and calls the deprecated
 * form, which goes to ViewDataBinding.inflateInternal or bind with the layout id. The view model
 * setter is abstract; the Impl stores the value that getLoginViewModel returns.
 */
package com.elnovia.lorveto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorveto.ui.viewmodel.LoginViewModel;
import com.elnovia.lorveto.R;

/**
 * Binding for R.layout.login and its landscape variant. loginViewModel is declared but bound to no
 * view.
 */
public abstract class LoginBinding extends ViewDataBinding {
  @NonNull
  public final Button loginLoginbutton;

  @NonNull
  public final EditText loginPassword;

  @NonNull
  public final EditText loginUsername;

  @Bindable
  protected LoginViewModel mLoginViewModel;

  protected LoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button loginLoginbutton, EditText loginPassword, EditText loginUsername) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loginLoginbutton = loginLoginbutton;
    this.loginPassword = loginPassword;
    this.loginUsername = loginUsername;
  }

  /**
   * The Impl implements this by only storing the value in mLoginViewModel.
   */
  public abstract void setLoginViewModel(@Nullable LoginViewModel loginViewModel);

  @Nullable
  public LoginViewModel getLoginViewModel() {
    return mLoginViewModel;
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LoginBinding>inflateInternal(inflater, R.layout.login, root, attachToRoot, component);
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The view is inflated with no parent and is not attached.
    return ViewDataBinding.<LoginBinding>inflateInternal(inflater, R.layout.login, null, false, component);
  }

  public static LoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LoginBinding bind(@NonNull View view, @Nullable Object component) {
    // The view should be the root of R.layout.login; the binding found for it is cast to this
    // type.
    return (LoginBinding)bind(component, view, R.layout.login);
  }
}
