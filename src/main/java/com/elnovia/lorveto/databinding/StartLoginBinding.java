/*
 * Exposes the start_login layout's views as final fields for callers to wire up: a ViewPager,
 * three ImageViews, an indicator LinearLayout, a message TextView, and a LinearLayout container
 * with login and join buttons. No bindable variables are declared. Static factories inflate the
 * layout or bind an existing view. The overloads without a component fill in DataBindingUtil's
 * default one before ViewDataBinding builds the concrete subclass.
 */
package com.elnovia.lorveto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.elnovia.lorveto.R;

public abstract class StartLoginBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final ImageView firstImg;

  @NonNull
  public final ViewPager imageViewpager;

  @NonNull
  public final LinearLayout indicatorLayout;

  @NonNull
  public final Button joinBtn;

  @NonNull
  public final Button loginBtn;

  @NonNull
  public final ImageView secondImg;

  @NonNull
  public final TextView textMessage;

  @NonNull
  public final ImageView thirdImg;

  /**
   * The views arrive in a fixed order from the subclass. Swapping two arguments of the same type,
   * such as the three ImageViews or the two Buttons, would still compile but would bind the wrong
   * views.
   */
  protected StartLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout buttonContainer, ImageView firstImg, ViewPager imageViewpager,
      LinearLayout indicatorLayout, Button joinBtn, Button loginBtn, ImageView secondImg,
      TextView textMessage, ImageView thirdImg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonContainer = buttonContainer;
    this.firstImg = firstImg;
    this.imageViewpager = imageViewpager;
    this.indicatorLayout = indicatorLayout;
    this.joinBtn = joinBtn;
    this.loginBtn = loginBtn;
    this.secondImg = secondImg;
    this.textMessage = textMessage;
    this.thirdImg = thirdImg;
  }

  @NonNull
  public static StartLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StartLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated root is added to root. The binding is returned in either
    // case.
    return ViewDataBinding.inflateInternal(inflater, R.layout.start_login, root, attachToRoot, component);
  }

  @NonNull
  public static StartLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StartLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the layout is inflated detached, and the caller must
    // place the root.
    return ViewDataBinding.<StartLoginBinding>inflateInternal(inflater, R.layout.start_login, null, false, component);
  }

  public static StartLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StartLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid only for a view inflated from start_login.
    return (StartLoginBinding)bind(component, view, R.layout.start_login);
  }
}
