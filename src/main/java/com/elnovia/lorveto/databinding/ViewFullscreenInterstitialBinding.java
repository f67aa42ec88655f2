/*
 * Base type for the interstitial layout; it passes the root and field count to ViewDataBinding and
 * exposes no views.
 */
package com.elnovia.lorveto.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for R.layout.view_fullscreen_interstitial. No view is exposed.
 */
public abstract class ViewFullscreenInterstitialBinding extends ViewDataBinding {
  protected ViewFullscreenInterstitialBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
