/*
 * Gives typed access to the profile images layout: the add-photo button, image list, limit counter
 * and the binding of the included photo hint layout. The constructor registers that included
 * binding as contained. The static inflate and bind factories produce an instance for
 * R.layout.fragment_profile_images, and the non-deprecated ones fill in DataBindingUtil's default
 * component.
 */
package com.elnovia.lorveto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovia.lorveto.R;

/**
 * Binding for R.layout.fragment_profile_images. photoHint is the binding of the included
 * add_a_photo_hint layout.
 */
public abstract class FragmentProfileImagesBinding extends ViewDataBinding {
  @NonNull
  public final Button btnAddPhoto;

  @NonNull
  public final AddAPhotoHintBinding photoHint;

  @NonNull
  public final RecyclerView rvImageList;

  @NonNull
  public final TextView tvLimitCounter;

  protected FragmentProfileImagesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnAddPhoto, AddAPhotoHintBinding photoHint, RecyclerView rvImageList,
      TextView tvLimitCounter) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAddPhoto = btnAddPhoto;
    this.photoHint = photoHint;
    // Registering the hint as contained means a rebind it requests is forwarded to this binding.
    setContainedBinding(this.photoHint);
    this.rvImageList = rvImageList;
    this.tvLimitCounter = tvLimitCounter;
  }

  @NonNull
  public static FragmentProfileImagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component. root supplies layout parameters, and it becomes the
    // parent only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProfileImagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentProfileImagesBinding>inflateInternal(inflater, R.layout.fragment_profile_images, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentProfileImagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProfileImagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the result is detached and has no layout parameters from a
    // container.
    return ViewDataBinding.<FragmentProfileImagesBinding>inflateInternal(inflater, R.layout.fragment_profile_images, null, false, component);
  }

  public static FragmentProfileImagesBinding bind(@NonNull View view) {
    // view should be the root of a fragment_profile_images inflation. The default component is
    // used.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentProfileImagesBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks the binding up by layout id, then casts it to this type.
    return (FragmentProfileImagesBinding)bind(component, view, R.layout.fragment_profile_images);
  }
}
