/*
 * Gives typed access to the two buttons of the dialog_upload_photo layout and creates bindings for
 * it. The inflate overloads without a component pass DataBindingUtil.getDefaultComponent() to the
 * overloads that take one. Those overloads inflate R.layout.dialog_upload_photo through
 * ViewDataBinding.inflateInternal. bind wraps a view tree that is already inflated. The concrete
 * subclass supplies both buttons through the protected constructor.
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

public abstract class DialogUploadPhotoBinding extends ViewDataBinding {
  @NonNull
  public final Button chooseLibButton;

  @NonNull
  public final Button takePhotoButton;

  /**
   * The parameter order is chooseLibButton and then takePhotoButton. Both are Buttons, so swapping
   * them would still compile but would assign the wrong views to the fields.
   */
  protected DialogUploadPhotoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button chooseLibButton, Button takePhotoButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chooseLibButton = chooseLibButton;
    this.takePhotoButton = takePhotoButton;
  }

  @NonNull
  public static DialogUploadPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so plain callers do not need to supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogUploadPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated view is added to root; when it is false, root only
    // supplies its layout params.
    return ViewDataBinding.<DialogUploadPhotoBinding>inflateInternal(inflater, R.layout.dialog_upload_photo, root, attachToRoot, component);
  }

  @NonNull
  public static DialogUploadPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogUploadPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller must attach the returned root view.
    return ViewDataBinding.<DialogUploadPhotoBinding>inflateInternal(inflater, R.layout.dialog_upload_photo, null, false, component);
  }

  public static DialogUploadPhotoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogUploadPhotoBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from dialog_upload_photo, because that layout id
    // chooses the binding class.
    return (DialogUploadPhotoBinding)bind(component, view, R.layout.dialog_upload_photo);
  }
}
