/*
 * Gives typed access to the reverse search layout's age and distance rows, the ethnicities
 * multi-select spinner and the frame layout flEthnicitiesNotPremium, each set once from a subclass
 * constructor. The static factories produce an instance for R.layout.fragment_reverse_search.
 * inflate builds a new view tree and bind wraps an existing root. The non-deprecated overloads
 * fill in DataBindingUtil's default component before delegating to the deprecated ones.
 */
package com.elnovia.lorveto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorveto.ui.views.MultiSelectSpinner;
import com.elnovia.lorveto.R;

public abstract class FragmentReverseSearchBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout age;

  @NonNull
  public final LinearLayout distance;

  /**
   * A MultiSelectSpinner from the app's own views. Only the typed reference is held here.
   */
  @NonNull
  public final MultiSelectSpinner ethnicities;

  @NonNull
  public final FrameLayout flEthnicitiesNotPremium;

  protected FragmentReverseSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout age, LinearLayout distance, MultiSelectSpinner ethnicities,
      FrameLayout flEthnicitiesNotPremium) {
    super(_bindingComponent, _root, _localFieldCount);
    this.age = age;
    this.distance = distance;
    this.ethnicities = ethnicities;
    this.flEthnicitiesNotPremium = flEthnicitiesNotPremium;
  }

  @NonNull
  public static FragmentReverseSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root gives layout parameters, and it becomes the parent only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentReverseSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentReverseSearchBinding>inflateInternal(inflater, R.layout.fragment_reverse_search, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentReverseSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentReverseSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the view tree is returned detached, without layout parameters from a
    // container.
    return ViewDataBinding.<FragmentReverseSearchBinding>inflateInternal(inflater, R.layout.fragment_reverse_search, null, false, component);
  }

  public static FragmentReverseSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentReverseSearchBinding bind(@NonNull View view, @Nullable Object component) {
    // Finds the binding for view by layout id and casts it to this type.
    return (FragmentReverseSearchBinding)bind(component, view, R.layout.fragment_reverse_search);
  }
}
