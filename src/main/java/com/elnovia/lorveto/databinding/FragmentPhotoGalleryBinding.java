/*
 * Holds the profile image, page indicator and photo pager of the gallery layout, each assigned
 * once by the subclass constructor and final afterwards.
 */
package com.elnovia.lorveto.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.lorveto.utils.ui.PageIndicator;

/**
 * Binding for R.layout.fragment_photo_gallery: the photo pager and its page indicator.
 */
public abstract class FragmentPhotoGalleryBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgGuyProfile;

  @NonNull
  public final PageIndicator pageIndicator;

  @NonNull
  public final ViewPager pager;

  protected FragmentPhotoGalleryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgGuyProfile, PageIndicator pageIndicator, ViewPager pager) {
    // None of these views is observed, so no contained binding is registered.
    super(_bindingComponent, _root, _localFieldCount);
    this.imgGuyProfile = imgGuyProfile;
    this.pageIndicator = pageIndicator;
    this.pager = pager;
  }
}
