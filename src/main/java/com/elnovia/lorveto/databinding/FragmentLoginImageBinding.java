/*
 * Gives typed access to the single image view of the login image layout, with factories that
 * either inflate the layout or wrap an already inflated view. The non-deprecated inflate and bind
 * overloads fill in DataBindingUtil's default component. They then delegate to the deprecated
 * ones, which call the ViewDataBinding helpers with R.layout.fragment_login_image.
 */
package com.elnovia.lorveto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elnovia.lorveto.R;

/**
 * Binding for R.layout.fragment_login_image, one intro page image.
 */
public abstract class FragmentLoginImageBinding extends ViewDataBinding {
  @NonNull
  public final ImageView photoImageview;

  protected FragmentLoginImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView photoImageview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.photoImageview = photoImageview;
  }

  @NonNull
  public static FragmentLoginImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component. root supplies layout parameters, and it becomes the
    // parent only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLoginImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentLoginImageBinding>inflateInternal(inflater, R.layout.fragment_login_image, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLoginImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLoginImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated root is returned detached and gets no layout parameters
    // from a container.
    return ViewDataBinding.<FragmentLoginImageBinding>inflateInternal(inflater, R.layout.fragment_login_image, null, false, component);
  }

  /**
   * Wraps an existing view, which should be the root of a fragment_login_image inflation, using
   * the default component.
   */
  public static FragmentLoginImageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLoginImageBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks the binding up by layout id, then casts it to this type.
    return (FragmentLoginImageBinding)bind(component, view, R.layout.fragment_login_image);
  }
}
