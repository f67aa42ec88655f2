/*
 * Binding base type for activity_cruise, exposing its pager, content layout, navigation arrows,
 * likes view, ad view, error text and root LinearLayout. The hdpi, land and mdpi implementations
 * in this package fill these fields from their own view maps, and not every variant has every
 * view. Static inflate and bind overloads funnel into ViewDataBinding with
 * R.layout.activity_cruise.
 */
package com.elnovia.lorveto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.lorveto.ui.views.LikesView;
import com.elnovia.lorveto.R;

public abstract class ActivityCruiseBinding extends ViewDataBinding {
  @NonNull
  public final ViewPager cruiseViewpager;

  @NonNull
  public final RelativeLayout fragContent;

  @NonNull
  public final ImageView ivArrowBack;

  @NonNull
  public final ImageView ivArrowNext;

  /**
   * Null in the land and mdpi implementations, which pass null here; only hdpi sets it.
   */
  @NonNull
  public final LikesView likesView;

  /**
   * Declared as a plain View; null in the land and mdpi implementations.
   */
  @NonNull
  public final View mainAd;

  @NonNull
  public final TextView txtError;

  /**
   * Null in the land implementation, which keeps its root in a private field instead; hdpi and
   * mdpi set it to the root.
   */
  @NonNull
  public final LinearLayout viewRoot;

  protected ActivityCruiseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ViewPager cruiseViewpager, RelativeLayout fragContent, ImageView ivArrowBack,
      ImageView ivArrowNext, LikesView likesView, View mainAd, TextView txtError,
      LinearLayout viewRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cruiseViewpager = cruiseViewpager;
    this.fragContent = fragContent;
    this.ivArrowBack = ivArrowBack;
    this.ivArrowNext = ivArrowNext;
    this.likesView = likesView;
    this.mainAd = mainAd;
    this.txtError = txtError;
    this.viewRoot = viewRoot;
  }

  @NonNull
  public static ActivityCruiseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCruiseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root, as with LayoutInflater.
    return ViewDataBinding.<ActivityCruiseBinding>inflateInternal(inflater, R.layout.activity_cruise, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCruiseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCruiseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and never attaches.
    return ViewDataBinding.<ActivityCruiseBinding>inflateInternal(inflater, R.layout.activity_cruise, null, false, component);
  }

  @NonNull
  public static ActivityCruiseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCruiseBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of an activity_cruise layout; the result is cast to this type.
    return (ActivityCruiseBinding)bind(component, view, R.layout.activity_cruise);
  }
}
