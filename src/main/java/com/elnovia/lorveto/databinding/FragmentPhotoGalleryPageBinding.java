/*
 * Holds the photo and its likes view for one gallery page, assigned once by the subclass
 * constructor.
 */
package com.elnovia.lorveto.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.lorveto.ui.views.LikesView;

/**
 * Binding for R.layout.fragment_photo_gallery_page: one photo with its likes.
 */
public abstract class FragmentPhotoGalleryPageBinding extends ViewDataBinding {
  /**
   * A LikesView from the app's own views, held here only as a typed reference.
   */
  @NonNull
  public final LikesView likes;

  @NonNull
  public final ImageView photo;

  protected FragmentPhotoGalleryPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LikesView likes, ImageView photo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.likes = likes;
    this.photo = photo;
  }
}
