/*
 * Exposes the notification stream screen's views: a SwipeRefreshLayout, a RecyclerView, an
 * empty-state TextView and a nested binding for an included loading layout. Static factories
 * inflate the notification_stream_fragment layout or bind a view that already exists. Overloads
 * without a component fill in DataBindingUtil's default component and pass the layout id to
 * ViewDataBinding, which returns the concrete subclass. bind casts that result for an existing
 * view.
 */
package com.elnovia.lorveto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elnovia.lorveto.R;

public abstract class NotificationStreamFragmentBinding extends ViewDataBinding {
  @NonNull
  public final IncLoadingLargeBinding loadingLarge;

  @NonNull
  public final TextView noNotifications;

  @NonNull
  public final RecyclerView rvNotifications;

  @NonNull
  public final SwipeRefreshLayout srlNotifications;

  protected NotificationStreamFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, IncLoadingLargeBinding loadingLarge, TextView noNotifications,
      RecyclerView rvNotifications, SwipeRefreshLayout srlNotifications) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingLarge = loadingLarge;
    // Marks this binding as the container of the included one, so the child's rebind requests are
    // routed through this binding. It runs after the assignment so that the non-null child is
    // passed.
    setContainedBinding(this.loadingLarge);
    this.noNotifications = noNotifications;
    this.rvNotifications = rvNotifications;
    this.srlNotifications = srlNotifications;
  }

  @NonNull
  public static NotificationStreamFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NotificationStreamFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.notification_stream_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static NotificationStreamFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NotificationStreamFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the layout is inflated detached, and the caller is
    // responsible for placing the root.
    return ViewDataBinding.<NotificationStreamFragmentBinding>inflateInternal(inflater, R.layout.notification_stream_fragment, null, false, component);
  }

  public static NotificationStreamFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NotificationStreamFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast is valid only for a view whose layout id is notification_stream_fragment.
    return (NotificationStreamFragmentBinding)bind(component, view, R.layout.notification_stream_fragment);
  }
}
