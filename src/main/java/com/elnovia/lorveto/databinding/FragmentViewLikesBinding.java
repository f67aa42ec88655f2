/*
 * Keeps one final reference, the likes RecyclerView, which the Impl takes from slot 0 because that
 * list is the layout root.
 */
package com.elnovia.lorveto.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding for R.layout.fragment_view_likes, whose root is the list of likers.
 */
public abstract class FragmentViewLikesBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvLikes;

  /**
   * localFieldCount is passed straight through; the Impl gives 0.
   */
  protected FragmentViewLikesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvLikes) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvLikes = rvLikes;
  }
}
