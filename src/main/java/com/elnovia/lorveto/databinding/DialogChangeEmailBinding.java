/*
 * Declares the binding type for the dialog_change_email layout, exposing its email and password
 * fields and its confirm button. inflate creates a new view tree, optionally under a parent, and
 * bind wraps one that is already inflated. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the deprecated component-taking versions, which do the
 * work.
 */
package com.elnovia.lorveto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elnovia.lorveto.R;

public abstract class DialogChangeEmailBinding extends ViewDataBinding {
  @NonNull
  public final Button confirm;

  @NonNull
  public final EditText email;

  @NonNull
  public final EditText password;

  /**
   * Parameters run in alphabetical order (confirm, email, password), which differs from the slot
   * order the subclass's id map uses.
   */
  protected DialogChangeEmailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button confirm, EditText email, EditText password) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirm = confirm;
    this.email = email;
    this.password = password;
  }

  @NonNull
  public static DialogChangeEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogChangeEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogChangeEmailBinding>inflateInternal(inflater, R.layout.dialog_change_email, root, attachToRoot, component);
  }

  @NonNull
  public static DialogChangeEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogChangeEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the dialog view stays detached for the caller to
    // place.
    return ViewDataBinding.<DialogChangeEmailBinding>inflateInternal(inflater, R.layout.dialog_change_email, null, false, component);
  }

  public static DialogChangeEmailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogChangeEmailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the inherited static bind result for this layout id.
    return (DialogChangeEmailBinding)bind(component, view, R.layout.dialog_change_email);
  }
}
