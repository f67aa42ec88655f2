/*
 * Concrete activity_cruise binding for a variant with five id'd views and no likes view or ad
 * view. The root LinearLayout at index 0 is passed up as viewRoot, so only likesView and mainAd
 * are null, unlike the land variant, where viewRoot is null too. No variables exist, so bindings
 * only track the dirty flag.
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

public class ActivityCruiseBindingMdpiImpl extends ActivityCruiseBinding  {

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
    // Indices 1 to 5 mirror the land map; each must match a cast in the private constructor.
    sViewsWithIds.put(R.id.iv_arrow_next, 5);
  }

  public ActivityCruiseBindingMdpiImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 6 slots: the root plus five id'd views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private ActivityCruiseBindingMdpiImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The two nulls fill likesView and mainAd, which this layout lacks.
    super(bindingComponent, root, 0
        , (ViewPager) bindings[2]
        , (RelativeLayout) bindings[1]
        , (ImageView) bindings[4]
        , (ImageView) bindings[5]
        , null
        , null
        , (TextView) bindings[3]
        , (LinearLayout) bindings[0]
        );
    // viewRoot is the root view here, so its tag is cleared through the base field.
    this.viewRoot.setTag(null);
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
