/*
 * Concrete activity_cruise binding for a variant that has five id'd views and no likes view or ad
 * view. The root LinearLayout at index 0 is kept in the private mboundView0, so likesView, mainAd
 * and viewRoot reach the base type as null. With no variables, executeBindings only clears the
 * dirty flag that invalidateAll set to 0x1.
 */
package com.elnovia.lorveto.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.elnovia.lorveto.R;

public class ActivityCruiseBindingLandImpl extends ActivityCruiseBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.frag_content, 1);
    sViewsWithIds.put(R.id.cruise_viewpager, 2);
    sViewsWithIds.put(R.id.txt_error, 3);
    sViewsWithIds.put(R.id.iv_arrow_back, 4);
    // iv_arrow_next takes index 5 here, not 6 as in the hdpi map, because likes_view is absent.
    sViewsWithIds.put(R.id.iv_arrow_next, 5);
  }
  // views
  @NonNull
  private final LinearLayout mboundView0;

  public ActivityCruiseBindingLandImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 6 slots: the root plus five id'd views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private ActivityCruiseBindingLandImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The three nulls fill likesView, mainAd and viewRoot; code using those fields must handle
    // null for this variant.
    super(bindingComponent, root, 0
        , (ViewPager) bindings[2]
        , (RelativeLayout) bindings[1]
        , (ImageView) bindings[4]
        , (ImageView) bindings[5]
        , null
        , null
        , (TextView) bindings[3]
        , null
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Only the root's tag is cleared; setRootTag then ties this binding to it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
    // batch finished
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
