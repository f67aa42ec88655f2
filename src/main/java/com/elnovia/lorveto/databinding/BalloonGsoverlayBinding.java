/*
 * Declares the binding type for the balloon_gsoverlay layout and exposes its image and text views.
 * It declares no static inflate or bind methods of its own.
 */
package com.elnovia.lorveto.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for R.layout.balloon_gsoverlay, the map info window: the user's photo and name.
 */
public abstract class BalloonGsoverlayBinding extends ViewDataBinding {
  @NonNull
  public final ImageView detailImage;

  @NonNull
  public final TextView detailText;

  /**
   * Only stores the two views; the base constructor takes the root and the field count.
   */
  protected BalloonGsoverlayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView detailImage, TextView detailText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.detailImage = detailImage;
    this.detailText = detailText;
  }
}
