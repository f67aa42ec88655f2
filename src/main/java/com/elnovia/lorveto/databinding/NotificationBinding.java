/*
 * Exposes the notification layout's description text, image and timestamp text as final fields,
 * plus static factories that inflate that layout or attach to a view that was already inflated.
 * Each overload without a component argument passes DataBindingUtil's default component to the
 * matching overload. That overload hands the layout id to ViewDataBinding, which builds the
 * concrete binding, and bind does the same for an existing view and casts the result.
 */
package com.elnovia.lorveto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elnovia.lorveto.R;

public abstract class NotificationBinding extends ViewDataBinding {
  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView timestamp;

  /**
   * Only stores the views that the subclass has already resolved from the layout. The local field
   * count tells the base class how many observable fields it must track.
   */
  protected NotificationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView description, ImageView image, TextView timestamp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.description = description;
    this.image = image;
    this.timestamp = timestamp;
  }

  @NonNull
  public static NotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.notification, root, attachToRoot, component);
  }

  @NonNull
  public static NotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false leaves the inflated root outside any ViewGroup, so the
    // caller must add it.
    return ViewDataBinding.<NotificationBinding>inflateInternal(inflater, R.layout.notification, null, false, component);
  }

  public static NotificationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NotificationBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view is the root of a notification layout, because the binding
    // class is chosen from the layout id.
    return (NotificationBinding)bind(component, view, R.layout.notification);
  }
}
