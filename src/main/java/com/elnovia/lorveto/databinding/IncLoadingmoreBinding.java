/*
 * Exposes the single LinearLayout of the inc_loadingmore layout as a typed final field. The
 * inflate overloads build that layout through ViewDataBinding.inflateInternal, and the bind
 * overloads attach to an existing view. Overloads without a component argument supply
 * DataBindingUtil's default component.
 */
package com.elnovia.lorveto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class IncLoadingmoreBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout loadingIndicator;

    /**
     * The root view is the indicator itself, since the implementation passes binding slot 0 here.
     */
    protected IncLoadingmoreBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout loadingIndicator) {
        super(_bindingComponent, _root, _localFieldCount);
        this.loadingIndicator = loadingIndicator;
    }

    @NonNull
    public static IncLoadingmoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static IncLoadingmoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root supplies layout parameters; the new views join it only when attachToRoot is true.
        return ViewDataBinding.<IncLoadingmoreBinding>inflateInternal(inflater, com.elnovia.lorveto.R.layout.inc_loadingmore, root, attachToRoot, component);
    }

    @NonNull
    public static IncLoadingmoreBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static IncLoadingmoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent, so the layout is inflated without parent layout parameters and stays
        // detached.
        return ViewDataBinding.<IncLoadingmoreBinding>inflateInternal(inflater, com.elnovia.lorveto.R.layout.inc_loadingmore, null, false, component);
    }

    public static IncLoadingmoreBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static IncLoadingmoreBinding bind(@NonNull View view, @Nullable Object component) {
        return (IncLoadingmoreBinding)bind(component, view, com.elnovia.lorveto.R.layout.inc_loadingmore);
    }
}
