/*
 * Exposes the pager and tab strip of the pager layout, both set once from the subclass
 * constructor. No inflate or bind factories are declared here.
 */
package com.elnovia.lorveto.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;
import com.lorveto.utils.UnscrolableViewPager;

/**
 * Binding for R.layout.fragment_pager: the edit profile tabs over their pages.
 */
public abstract class FragmentPagerBinding extends ViewDataBinding {
  @NonNull
  public final UnscrolableViewPager pager;

  @NonNull
  public final TabLayout tabLayout;

  protected FragmentPagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      UnscrolableViewPager pager, TabLayout tabLayout) {
    // _localFieldCount is the number of observed fields and is passed straight to ViewDataBinding.
    super(_bindingComponent, _root, _localFieldCount);
    this.pager = pager;
    this.tabLayout = tabLayout;
  }
}
