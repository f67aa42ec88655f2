/*
 * Gives typed access to the two views of the inc_loading_large layout, a RelativeLayout container
 * and a ProgressBar, through final fields that a subclass constructor fills. Static inflate
 * overloads build the views from the layout resource and bind overloads wrap an existing view.
 * Each overload without a component argument forwards DataBindingUtil's default component to the
 * overload that takes one.
 */
package com.elnovia.lorveto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class IncLoadingLargeBinding extends ViewDataBinding {

    @NonNull
    public final RelativeLayout loading;
    @NonNull
    public final ProgressBar progressBar;

    /**
     * Takes the views already located by the subclass; _localFieldCount is the number of
     * observable fields the subclass watches, zero for this layout's implementation.
     */
    protected IncLoadingLargeBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RelativeLayout loading, ProgressBar progressBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.loading = loading;
        this.progressBar = progressBar;
    }

    @NonNull
    public static IncLoadingLargeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * With attachToRoot false the returned binding's root is not added to root, which then only
     * supplies layout parameters.
     */
    @Deprecated
    @NonNull
    public static IncLoadingLargeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<IncLoadingLargeBinding>inflateInternal(inflater, com.elnovia.lorveto.R.layout.inc_loading_large, root, attachToRoot, component);
    }

    @NonNull
    public static IncLoadingLargeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static IncLoadingLargeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<IncLoadingLargeBinding>inflateInternal(inflater, com.elnovia.lorveto.R.layout.inc_loading_large, null, false, component);
    }

    public static IncLoadingLargeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The layout id tells the library which binding class to build for view.
     */
    @Deprecated
    public static IncLoadingLargeBinding bind(@NonNull View view, @Nullable Object component) {
        return (IncLoadingLargeBinding)bind(component, view, com.elnovia.lorveto.R.layout.inc_loading_large);
    }
}
