/*
 * Exposes the views of the fragment_edit_profile_details layout as public final fields. These are
 * spinners, multi-select spinners, text fields, labels, an image, a scroll view and two buttons.
 * The static inflate overloads all end in inflateInternal with this layout id, and the bind
 * overloads end in ViewDataBinding.bind. The overloads without a component argument fill in
 * DataBindingUtil.getDefaultComponent(). A subclass locates the views and passes them through the
 * protected constructor.
 */
package com.elnovia.lorveto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorveto.ui.views.MultiSelectSpinner;
import com.elnovia.lorveto.R;

public abstract class FragmentEditProfileDetailsBinding extends ViewDataBinding {
  /**
   * A plain Spinner. The fields height, weight, iAmA and lookingForA have the same type.
   */
  @NonNull
  public final Spinner age;

  @NonNull
  public final Button btnOpenAudio;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final EditText editprofileStory;

  @NonNull
  public final TextView editprofileUsername;

  /**
   * A MultiSelectSpinner rather than a Spinner, as are iSpeak and iWantTo, so it cannot be passed
   * where a Spinner is expected.
   */
  @NonNull
  public final MultiSelectSpinner ethnicity;

  @NonNull
  public final TextView ethnicityLabel;

  @NonNull
  public final Spinner height;

  @NonNull
  public final TextView heightLabel;

  @NonNull
  public final Spinner iAmA;

  @NonNull
  public final TextView iAmALabel;

  @NonNull
  public final MultiSelectSpinner iSpeak;

  @NonNull
  public final MultiSelectSpinner iWantTo;

  @NonNull
  public final TextView iWantToLabel;

  /**
   * The one ImageView of the layout.
   */
  @NonNull
  public final ImageView image;

  @NonNull
  public final EditText location;

  @NonNull
  public final Spinner lookingForA;

  /**
   * The ScrollView itself is kept as a field next to the views it may hold.
   */
  @NonNull
  public final ScrollView scrollView2;

  @NonNull
  public final EditText status;

  @NonNull
  public final Spinner weight;

  @NonNull
  public final TextView weightLabel;

  /**
   * The parameters come in alphabetical order of field name, and the subclass must pass its
   * arguments in that same order. Many parameters share a type, for example height and weight are
   * both Spinner, so swapping two of them would compile and still bind each field to the wrong
   * view.
   */
  protected FragmentEditProfileDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Spinner age, Button btnOpenAudio, Button btnSave, EditText editprofileStory,
      TextView editprofileUsername, MultiSelectSpinner ethnicity, TextView ethnicityLabel,
      Spinner height, TextView heightLabel, Spinner iAmA, TextView iAmALabel,
      MultiSelectSpinner iSpeak, MultiSelectSpinner iWantTo, TextView iWantToLabel,
      ImageView image, EditText location, Spinner lookingForA, ScrollView scrollView2,
      EditText status, Spinner weight, TextView weightLabel) {
    // The parent constructor has to run before the fields are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.age = age;
    this.btnOpenAudio = btnOpenAudio;
    this.btnSave = btnSave;
    this.editprofileStory = editprofileStory;
    this.editprofileUsername = editprofileUsername;
    this.ethnicity = ethnicity;
    this.ethnicityLabel = ethnicityLabel;
    this.height = height;
    this.heightLabel = heightLabel;
    this.iAmA = iAmA;
    this.iAmALabel = iAmALabel;
    this.iSpeak = iSpeak;
    this.iWantTo = iWantTo;
    this.iWantToLabel = iWantToLabel;
    this.image = image;
    this.location = location;
    this.lookingForA = lookingForA;
    this.scrollView2 = scrollView2;
    this.status = status;
    this.weight = weight;
    // Every field is final and set only here.
    this.weightLabel = weightLabel;
  }

  @NonNull
  public static FragmentEditProfileDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated root is added to root. With false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEditProfileDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast to this type holds because the layout id is always fragment_edit_profile_details.
    return ViewDataBinding.<FragmentEditProfileDetailsBinding>inflateInternal(inflater, R.layout.fragment_edit_profile_details, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentEditProfileDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters until a container adds it.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEditProfileDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent and false flag leave it to the caller to attach the returned root.
    return ViewDataBinding.<FragmentEditProfileDetailsBinding>inflateInternal(inflater, R.layout.fragment_edit_profile_details, null, false, component);
  }

  public static FragmentEditProfileDetailsBinding bind(@NonNull View view) {
    // Uses the same default component as the inflate overloads.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentEditProfileDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of an inflated fragment_edit_profile_details
    // layout.
    return (FragmentEditProfileDetailsBinding)bind(component, view, R.layout.fragment_edit_profile_details);
  }
}
