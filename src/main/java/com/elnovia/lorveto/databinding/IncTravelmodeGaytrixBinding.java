/*
 * Holds the banner's LinearLayout and the included content binding. The constructor registers that
 * binding as contained, so its rebind requests go through this binding.
 */
package com.elnovia.lorveto.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for R.layout.inc_travelmode_gaytrix, the travel mode banner over the guys grid.
 */
public abstract class IncTravelmodeGaytrixBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout travelmode;

  @NonNull
  public final IncTravelmodeContentBinding vTravelmodeContent;

  protected IncTravelmodeGaytrixBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout travelmode, IncTravelmodeContentBinding vTravelmodeContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.travelmode = travelmode;
    this.vTravelmodeContent = vTravelmodeContent;
    // This must run after the field is assigned, since it reads this.vTravelmodeContent.
    setContainedBinding(this.vTravelmodeContent);
  }
}
