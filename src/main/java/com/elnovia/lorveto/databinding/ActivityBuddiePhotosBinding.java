/*
 * Binding base type for activity_buddie_photos: an included add_a_photo_hint binding, the image
 * RecyclerView, and the limit counter layout and text. The constructor sets each field once. The
 * static inflate and bind overloads funnel into ViewDataBinding with
 * R.layout.activity_buddie_photos and the default or a given component.
 */
package com.elnovia.lorveto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovia.lorveto.R;

public abstract class ActivityBuddiePhotosBinding extends ViewDataBinding {
  @NonNull
  public final AddAPhotoHintBinding photoHint;

  @NonNull
  public final RecyclerView rvImageList;

  @NonNull
  public final RelativeLayout rvLimitCounter;

  @NonNull
  public final TextView tvLimitCounter;

  /**
   * _localFieldCount is 1 from the implementation, since photoHint is observed as local field 0.
   */
  protected ActivityBuddiePhotosBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AddAPhotoHintBinding photoHint, RecyclerView rvImageList, RelativeLayout rvLimitCounter,
      TextView tvLimitCounter) {
    super(_bindingComponent, _root, _localFieldCount);
    this.photoHint = photoHint;
    // Links the included binding to this one, so a rebind it requests is scheduled through this
    // parent.
    setContainedBinding(this.photoHint);
    this.rvImageList = rvImageList;
    this.rvLimitCounter = rvLimitCounter;
    this.tvLimitCounter = tvLimitCounter;
  }

  @NonNull
  public static ActivityBuddiePhotosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBuddiePhotosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated layout is added to root, as with LayoutInflater.
    return ViewDataBinding.<ActivityBuddiePhotosBinding>inflateInternal(inflater, R.layout.activity_buddie_photos, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBuddiePhotosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBuddiePhotosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the layout is never attached.
    return ViewDataBinding.<ActivityBuddiePhotosBinding>inflateInternal(inflater, R.layout.activity_buddie_photos, null, false, component);
  }

  @NonNull
  public static ActivityBuddiePhotosBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBuddiePhotosBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityBuddiePhotosBinding)bind(component, view, R.layout.activity_buddie_photos);
  }
}
