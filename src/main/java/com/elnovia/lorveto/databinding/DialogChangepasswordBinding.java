/*
 * Declares the binding type for the dialog_changepassword layout, exposing the old, new and
 * confirm password fields and the change button. The static inflate methods build a new view tree
 * and binding, and bind attaches a binding to a tree already inflated from this layout. Overloads
 * without a component argument pass DataBindingUtil.getDefaultComponent() on to the deprecated
 * ones that take it.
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

public abstract class DialogChangepasswordBinding extends ViewDataBinding {
  @NonNull
  public final Button btnChangepassword;

  @NonNull
  public final EditText txtConfirmpassword;

  @NonNull
  public final EditText txtNewpassword;

  @NonNull
  public final EditText txtOldpassword;

  /**
   * Parameters run in alphabetical field order, which differs from the slot order of the
   * subclass's id map, so the subclass reorders its views into this list.
   */
  protected DialogChangepasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnChangepassword, EditText txtConfirmpassword, EditText txtNewpassword,
      EditText txtOldpassword) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnChangepassword = btnChangepassword;
    this.txtConfirmpassword = txtConfirmpassword;
    this.txtNewpassword = txtNewpassword;
    this.txtOldpassword = txtOldpassword;
  }

  @NonNull
  public static DialogChangepasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogChangepasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passes root and attachToRoot to inflation unchanged, with the layout id fixed.
    return ViewDataBinding.<DialogChangepasswordBinding>inflateInternal(inflater, R.layout.dialog_changepassword, root, attachToRoot, component);
  }

  @NonNull
  public static DialogChangepasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogChangepasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the view is inflated detached.
    return ViewDataBinding.<DialogChangepasswordBinding>inflateInternal(inflater, R.layout.dialog_changepassword, null, false, component);
  }

  public static DialogChangepasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogChangepasswordBinding bind(@NonNull View view, @Nullable Object component) {
    // Narrows the inherited static bind result for this layout id.
    return (DialogChangepasswordBinding)bind(component, view, R.layout.dialog_changepassword);
  }
}
