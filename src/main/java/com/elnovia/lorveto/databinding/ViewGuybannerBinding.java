/*
 * Base binding for the user row, exposing its date, details and username texts and its image,
 * which a subclass passes in after mapping the layout.
 */
package com.elnovia.lorveto.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for R.layout.view_guybanner, one user row.
 */
public abstract class ViewGuybannerBinding extends ViewDataBinding {
  @NonNull
  public final TextView viewGuybannerDate;

  @NonNull
  public final TextView viewGuybannerDetails;

  @NonNull
  public final ImageView viewGuybannerImage;

  @NonNull
  public final TextView viewGuybannerUsername;

  /**
   * Subclasses must pass the views in this order: date, details, image, username. Each should be
   * non-null, as the field annotations state.
   */
  protected ViewGuybannerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView viewGuybannerDate, TextView viewGuybannerDetails, ImageView viewGuybannerImage,
      TextView viewGuybannerUsername) {
    super(_bindingComponent, _root, _localFieldCount);
    this.viewGuybannerDate = viewGuybannerDate;
    this.viewGuybannerDetails = viewGuybannerDetails;
    this.viewGuybannerImage = viewGuybannerImage;
    this.viewGuybannerUsername = viewGuybannerUsername;
  }
}
