/*
 * Concrete activity_cruise binding with all eight views. The root LinearLayout at index 0 doubles
 * as viewRoot, and the seven id'd views take indices 1 to 7. It has no variables, so the dirty
 * flag only moves from all bits set, to 0x1 on invalidateAll, to 0 in executeBindings.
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

import com.lorveto.ui.views.LikesView;
import com.elnovia.lorveto.R;

public class ActivityCruiseBindingHdpiImpl extends ActivityCruiseBinding  {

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
    sViewsWithIds.put(R.id.likes_view, 5);
    sViewsWithIds.put(R.id.iv_arrow_next, 6);
    // Each index here must match a cast in the private constructor, e.g. main_ad at 7 becomes
    // mainAd.
    sViewsWithIds.put(R.id.main_ad, 7);
  }

  public ActivityCruiseBindingHdpiImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 8 slots: the root plus seven id'd views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private ActivityCruiseBindingHdpiImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the base constructor order, not index order: cruiseViewpager is bindings[2]
    // while fragContent is bindings[1].
    super(bindingComponent, root, 0
        , (ViewPager) bindings[2]
        , (RelativeLayout) bindings[1]
        , (ImageView) bindings[4]
        , (ImageView) bindings[6]
        , (LikesView) bindings[5]
        , (View) bindings[7]
        , (TextView) bindings[3]
        , (LinearLayout) bindings[0]
        );
    // The root is reached through viewRoot here, so no separate root field is kept.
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
        // The initial all-ones flag keeps this true until the first executeBindings.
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
