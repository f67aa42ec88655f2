/*
 * Exposes the single bound TextView of the add_a_photo_hint layout as addAPhotoHint. The inflate
 * methods create a new view tree together with its binding, while bind wraps a tree that is
 * already inflated. Each overload without a component argument passes
 * DataBindingUtil.getDefaultComponent() to the deprecated overload that takes one.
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

public abstract class AddAPhotoHintBinding extends ViewDataBinding {
  @NonNull
  public final TextView addAPhotoHint;

  protected AddAPhotoHintBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView addAPhotoHint) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addAPhotoHint = addAPhotoHint;
  }

  @NonNull
  public static AddAPhotoHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AddAPhotoHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AddAPhotoHintBinding>inflateInternal(inflater, R.layout.add_a_photo_hint, root, attachToRoot, component);
  }

  @NonNull
  public static AddAPhotoHintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AddAPhotoHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false mean the new view is not attached and gets no layout params from a
    // parent.
    return ViewDataBinding.<AddAPhotoHintBinding>inflateInternal(inflater, R.layout.add_a_photo_hint, null, false, component);
  }

  public static AddAPhotoHintBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AddAPhotoHintBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited static bind resolves the binding for this view and layout id, and the cast
    // narrows it to this type.
    return (AddAPhotoHintBinding)bind(component, view, R.layout.add_a_photo_hint);
  }
}
