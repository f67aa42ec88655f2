package com.elnovia.lorveto.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for R.layout.inc_travelmode_map, the travel mode banner over the map. No view is
 * exposed.
 */
public abstract class IncTravelmodeMapBinding extends ViewDataBinding {
  protected IncTravelmodeMapBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
