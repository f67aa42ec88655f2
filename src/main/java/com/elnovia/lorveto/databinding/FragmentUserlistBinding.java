/*
 * Carries three final view references for the user list layout: the list, its empty-state text and
 * the header. Each is assigned once in the constructor from the Impl's binding slots.
 */
package com.elnovia.lorveto.databinding;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for R.layout.fragment_userlist, the recent chats list.
 */
public abstract class FragmentUserlistBinding extends ViewDataBinding {
  @NonNull
  public final ListView itemList;

  @NonNull
  public final TextView noItemsTxt;

  @NonNull
  public final TextView txtHeader;

  /**
   * Parameter order differs from slot order: the list is slot 2, the empty text slot 3 and the
   * header slot 1.
   */
  protected FragmentUserlistBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ListView itemList, TextView noItemsTxt, TextView txtHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemList = itemList;
    this.noItemsTxt = noItemsTxt;
    this.txtHeader = txtHeader;
  }
}
