/*
 * Keeps references to the upgrade screen's views as public final fields, set once by the protected
 * constructor: a benefits LinearLayout, count, heading and subheading texts, and an upgrade
 * button.
 */
package com.elnovia.lorveto.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for R.layout.fragment_guyspyplus, the upgrade screen.
 */
public abstract class FragmentGuyspyplusBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout benefits;

  @NonNull
  public final TextView count;

  @NonNull
  public final TextView heading;

  @NonNull
  public final TextView subheading;

  /**
   * The field is a Button despite its name.
   */
  @NonNull
  public final Button upgradeLayout;

  /**
   * count, heading and subheading are all TextView, so swapping two of them in a call compiles but
   * binds each field to the wrong view.
   */
  protected FragmentGuyspyplusBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout benefits, TextView count, TextView heading, TextView subheading,
      Button upgradeLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.benefits = benefits;
    this.count = count;
    this.heading = heading;
    this.subheading = subheading;
    this.upgradeLayout = upgradeLayout;
  }
}
