/*
 * Base binding for the liker row, exposing its distance and username texts and its image, supplied
 * by a subclass once the layout is mapped.
 */
package com.elnovia.lorveto.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for R.layout.view_liker_user_item, one user who liked a photo.
 */
public abstract class ViewLikerUserItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView viewGuybannerDistance;

  @NonNull
  public final ImageView viewGuybannerImage;

  @NonNull
  public final TextView viewGuybannerUsername;

  /**
   * Views arrive in field order: distance, image, username. The subclass takes them from slots 3,
   * 1 and 2.
   */
  protected ViewLikerUserItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView viewGuybannerDistance, ImageView viewGuybannerImage, TextView viewGuybannerUsername) {
    super(_bindingComponent, _root, _localFieldCount);
    this.viewGuybannerDistance = viewGuybannerDistance;
    this.viewGuybannerImage = viewGuybannerImage;
    this.viewGuybannerUsername = viewGuybannerUsername;
  }
}
