/*
 * Base binding for the item layout, holding the GuyTile root that subclasses pass in.
 */
package com.elnovia.lorveto.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.lorveto.android.views.GuyTile;

/**
 * Binding for R.layout.view_guyitem, whose root is the user tile.
 */
public abstract class ViewGuyitemBinding extends ViewDataBinding {
  @NonNull
  public final GuyTile guytile;

  /**
   * The subclass supplies the tile from slot 0 of its mapped views.
   */
  protected ViewGuyitemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      GuyTile guytile) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guytile = guytile;
  }
}
