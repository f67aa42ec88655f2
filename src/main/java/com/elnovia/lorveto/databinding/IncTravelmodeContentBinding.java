/*
 * Holds the three views of the inc_travelmode_content layout, an exit button and two text views,
 * as final fields that a subclass assigns in its constructor. Static inflate overloads create that
 * layout from its resource, and static bind overloads wrap a view already on screen, all through
 * ViewDataBinding helpers. Each overload without a component argument forwards DataBindingUtil's
 * default component to the overload that takes one.
 */
package com.elnovia.lorveto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class IncTravelmodeContentBinding extends ViewDataBinding {

    @NonNull
    public final Button btnExittravelmode;
    @NonNull
    public final TextView txtTravelmodecity;
    @NonNull
    public final TextView txtTravelmodetitle;

    /**
     * Views arrive already found and cast by the subclass, in the order button, city text, title
     * text.
     */
    protected IncTravelmodeContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button btnExittravelmode, TextView txtTravelmodecity, TextView txtTravelmodetitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnExittravelmode = btnExittravelmode;
        this.txtTravelmodecity = txtTravelmodecity;
        this.txtTravelmodetitle = txtTravelmodetitle;
    }

    @NonNull
    public static IncTravelmodeContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static IncTravelmodeContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot decides whether the inflated layout is added to root or only takes its
        // layout parameters.
        return ViewDataBinding.<IncTravelmodeContentBinding>inflateInternal(inflater, com.elnovia.lorveto.R.layout.inc_travelmode_content, root, attachToRoot, component);
    }

    @NonNull
    public static IncTravelmodeContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static IncTravelmodeContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<IncTravelmodeContentBinding>inflateInternal(inflater, com.elnovia.lorveto.R.layout.inc_travelmode_content, null, false, component);
    }

    public static IncTravelmodeContentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static IncTravelmodeContentBinding bind(@NonNull View view, @Nullable Object component) {
        return (IncTravelmodeContentBinding)bind(component, view, com.elnovia.lorveto.R.layout.inc_travelmode_content);
    }
}
