/*
 * Gives typed access to the five action buttons of the dialog_profile_photo_actions layout and
 * creates bindings for it. The inflate overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the overloads that take one. Those overloads inflate
 * R.layout.dialog_profile_photo_actions with ViewDataBinding.inflateInternal. bind wraps a view
 * tree that is already inflated. The concrete subclass finds the buttons and passes them through
 * the protected constructor.
 */
package com.elnovia.lorveto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elnovia.lorveto.R;

public abstract class DialogProfilePhotoActionsBinding extends ViewDataBinding {
  @NonNull
  public final Button deletePhoto;

  @NonNull
  public final Button setAsProfileImage;

  @NonNull
  public final Button toggleAsPrivate;

  @NonNull
  public final Button viewLikes;

  @NonNull
  public final Button viewPhoto;

  /**
   * The parameters are in alphabetical order of the field names: deletePhoto, setAsProfileImage,
   * toggleAsPrivate, viewLikes, viewPhoto. Any subclass must pass the views in exactly this order,
   * or buttons are assigned to the wrong fields without any error, since all five share the Button
   * type.
   */
  protected DialogProfilePhotoActionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button deletePhoto, Button setAsProfileImage, Button toggleAsPrivate, Button viewLikes,
      Button viewPhoto) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deletePhoto = deletePhoto;
    this.setAsProfileImage = setAsProfileImage;
    this.toggleAsPrivate = toggleAsPrivate;
    this.viewLikes = viewLikes;
    this.viewPhoto = viewPhoto;
  }

  @NonNull
  public static DialogProfilePhotoActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so callers only need to give an inflater, a parent and the
    // attach choice.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogProfilePhotoActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the view is added to root; when it is false, root only shapes its
    // layout params.
    return ViewDataBinding.<DialogProfilePhotoActionsBinding>inflateInternal(inflater, R.layout.dialog_profile_photo_actions, root, attachToRoot, component);
  }

  @NonNull
  public static DialogProfilePhotoActionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogProfilePhotoActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the caller must put the returned root view into a container or
    // dialog.
    return ViewDataBinding.<DialogProfilePhotoActionsBinding>inflateInternal(inflater, R.layout.dialog_profile_photo_actions, null, false, component);
  }

  public static DialogProfilePhotoActionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogProfilePhotoActionsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from dialog_profile_photo_actions, because that layout id
    // chooses the binding class that is created.
    return (DialogProfilePhotoActionsBinding)bind(component, view, R.layout.dialog_profile_photo_actions);
  }
}
