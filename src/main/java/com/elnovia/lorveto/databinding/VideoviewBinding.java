/*
 * Base type that holds the video layout's player view, which subclasses pass in from their mapped
 * view array.
 */
package com.elnovia.lorveto.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Binding for R.layout.videoview, whose root is the video player.
 */
public abstract class VideoviewBinding extends ViewDataBinding {
  @NonNull
  public final PlayerView player;

  /**
   * Keeps the player handed over by the subclass after the base class stores the root.
   */
  protected VideoviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PlayerView player) {
    super(_bindingComponent, _root, _localFieldCount);
    this.player = player;
  }
}
