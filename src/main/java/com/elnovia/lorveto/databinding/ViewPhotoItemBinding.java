/*
 * Base binding for the photo item layout, holding the SelectableImageViewContainer root under the
 * field name guytile.
 */
package com.elnovia.lorveto.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.lorveto.ui.views.SelectableImageViewContainer;

/**
 * Binding for R.layout.view_photo_item, whose root is the photo tile.
 */
public abstract class ViewPhotoItemBinding extends ViewDataBinding {
  @NonNull
  public final SelectableImageViewContainer guytile;

  /**
   * Subclasses pass the container taken from slot 0 of their mapped views.
   */
  protected ViewPhotoItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SelectableImageViewContainer guytile) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guytile = guytile;
  }
}
