/*
 * Gives typed access to the 21 views of the dialog_register layout and creates bindings for it.
 * The layout holds two image views, five TextInputLayout and EditText pairs by name, two progress
 * bars, two checkboxes with their labels, a date label, a terms text and a button. The inflate
 * overloads without a component pass DataBindingUtil.getDefaultComponent() to the overloads that
 * take one. Those overloads inflate R.layout.dialog_register through
 * ViewDataBinding.inflateInternal. bind wraps a view tree that is already inflated. The concrete
 * subclass supplies every view through the protected constructor.
 */
package com.elnovia.lorveto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import de.hdodenhof.circleimageview.CircleImageView;
import com.elnovia.lorveto.R;

public abstract class DialogRegisterBinding extends ViewDataBinding {
  /**
   * Two CheckBox fields, cbAgeConfirm and cbCemConfirm, have matching TextView fields named
   * tvAgeConfirm and tvCemConfirm. Each of these is a separate view.
   */
  @NonNull
  public final CheckBox cbAgeConfirm;

  @NonNull
  public final CheckBox cbCemConfirm;

  /**
   * CircleImageView comes from the de.hdodenhof circleimageview library. ivProfileImage below is a
   * plain ImageView and a different view.
   */
  @NonNull
  public final CircleImageView civProfileImage;

  @NonNull
  public final ImageView ivProfileImage;

  @NonNull
  public final Button loginLoginbutton;

  @NonNull
  public final TextView loginTermsandconditionslink;

  /**
   * TextInputLayout is the Material container that shows hint and error text. The matching
   * txt-prefixed fields are typed EditText, and they are what expose getText.
   */
  @NonNull
  public final TextInputLayout registerConfirmEmailAddress;

  @NonNull
  public final TextInputLayout registerConfirmpassword;

  /**
   * One of two ProgressBar fields, along with registerUsernameWait. They are held here so that
   * code elsewhere can change their visibility or state.
   */
  @NonNull
  public final ProgressBar registerEmailWait;

  @NonNull
  public final TextInputLayout registerEmailaddress;

  @NonNull
  public final TextInputLayout registerPassword;

  @NonNull
  public final TextInputLayout registerUsername;

  @NonNull
  public final ProgressBar registerUsernameWait;

  @NonNull
  public final TextView tvAgeConfirm;

  @NonNull
  public final TextView tvCemConfirm;

  /**
   * tvDate is a plain TextView. Nothing here ties it to a date picker or gives it a value.
   */
  @NonNull
  public final TextView tvDate;

  @NonNull
  public final EditText txtRegisterConfirmEmailAddress;

  @NonNull
  public final EditText txtRegisterConfirmpassword;

  @NonNull
  public final EditText txtRegisterEmailaddress;

  @NonNull
  public final EditText txtRegisterPassword;

  @NonNull
  public final EditText txtRegisterUsername;

  /**
   * The 21 view parameters are in alphabetical order of the field names, not in layout order.
   * Several neighbouring parameters share a type, such as the five TextInputLayouts and the five
   * EditTexts. A subclass that passes them out of order would assign them to the wrong fields
   * without any compile error.
   */
  protected DialogRegisterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox cbAgeConfirm, CheckBox cbCemConfirm, CircleImageView civProfileImage,
      ImageView ivProfileImage, Button loginLoginbutton, TextView loginTermsandconditionslink,
      TextInputLayout registerConfirmEmailAddress, TextInputLayout registerConfirmpassword,
      ProgressBar registerEmailWait, TextInputLayout registerEmailaddress,
      TextInputLayout registerPassword, TextInputLayout registerUsername,
      ProgressBar registerUsernameWait, TextView tvAgeConfirm, TextView tvCemConfirm,
      TextView tvDate, EditText txtRegisterConfirmEmailAddress,
      EditText txtRegisterConfirmpassword, EditText txtRegisterEmailaddress,
      EditText txtRegisterPassword, EditText txtRegisterUsername) {
    // _localFieldCount is the number of observable fields ViewDataBinding tracks, and
    // DialogRegisterBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.cbAgeConfirm = cbAgeConfirm;
    this.cbCemConfirm = cbCemConfirm;
    this.civProfileImage = civProfileImage;
    this.ivProfileImage = ivProfileImage;
    this.loginLoginbutton = loginLoginbutton;
    this.loginTermsandconditionslink = loginTermsandconditionslink;
    this.registerConfirmEmailAddress = registerConfirmEmailAddress;
    this.registerConfirmpassword = registerConfirmpassword;
    this.registerEmailWait = registerEmailWait;
    this.registerEmailaddress = registerEmailaddress;
    this.registerPassword = registerPassword;
    this.registerUsername = registerUsername;
    this.registerUsernameWait = registerUsernameWait;
    this.tvAgeConfirm = tvAgeConfirm;
    this.tvCemConfirm = tvCemConfirm;
    this.tvDate = tvDate;
    this.txtRegisterConfirmEmailAddress = txtRegisterConfirmEmailAddress;
    this.txtRegisterConfirmpassword = txtRegisterConfirmpassword;
    this.txtRegisterEmailaddress = txtRegisterEmailaddress;
    this.txtRegisterPassword = txtRegisterPassword;
    this.txtRegisterUsername = txtRegisterUsername;
  }

  @NonNull
  public static DialogRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so callers only need an inflater, a parent and the attach
    // choice.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated tree is added to root; when it is false, root only
    // provides layout params for the inflated root view.
    return ViewDataBinding.<DialogRegisterBinding>inflateInternal(inflater, R.layout.dialog_register, root, attachToRoot, component);
  }

  @NonNull
  public static DialogRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached from any parent, so the caller must place the returned root view itself.
    return ViewDataBinding.<DialogRegisterBinding>inflateInternal(inflater, R.layout.dialog_register, null, false, component);
  }

  public static DialogRegisterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogRegisterBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from dialog_register, because that layout id chooses
    // which binding class is built.
    return (DialogRegisterBinding)bind(component, view, R.layout.dialog_register);
  }
}
