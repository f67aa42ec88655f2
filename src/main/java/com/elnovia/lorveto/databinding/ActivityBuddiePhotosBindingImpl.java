/*
 * Concrete binding for activity_buddie_photos that owns no variables but tracks its included
 * photoHint binding. Dirty flag bit 0x1 marks a change in photoHint and bit 0x2 a full
 * invalidation. invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each also
 * act on photoHint, so the parent and the include rebind together.
 */
package com.elnovia.lorveto.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovia.lorveto.BR;
import com.elnovia.lorveto.R;

public class ActivityBuddiePhotosBindingImpl extends ActivityBuddiePhotosBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(5);
    // The include sits inside the view at index 0 (the root), and its binding is stored at
    // bindings[1].
    sIncludes.setIncludes(0, 
        new String[] {"add_a_photo_hint"},
        new int[] {1},
        new int[] {R.layout.add_a_photo_hint});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.rv_limit_counter, 2);
    sViewsWithIds.put(R.id.tv_limit_counter, 3);
    sViewsWithIds.put(R.id.rvImageList, 4);
  }
  // views
  @NonNull
  private final LinearLayout mboundView0;

  public ActivityBuddiePhotosBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 5 slots: root 0, include 1, and the three id'd views 2 to 4.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private ActivityBuddiePhotosBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 1 local field: photoHint, watched as field 0 so its changes reach onFieldChange.
    super(bindingComponent, root, 1
        , (AddAPhotoHintBinding) bindings[1]
        , (RecyclerView) bindings[4]
        , (RelativeLayout) bindings[2]
        , (TextView) bindings[3]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    // The include is invalidated too; otherwise it would keep stale values after a full rebind.
    photoHint.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Pending work in the include counts even when this binding's own flags are clear.
    if (photoHint.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    photoHint.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
        case 0 :
            return onChangePhotoHint((AddAPhotoHintBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangePhotoHint(AddAPhotoHintBinding PhotoHint, int fieldId) {
    switch (fieldId) {
      // Only a change of every property (BR._all) marks photoHint dirty; any other field id
      // returns false and causes no rebind.
      case BR._all: {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Flags are cleared under the lock before the include runs, so a change arriving during
      // executeBindingsOn sets fresh bits instead of being wiped.
      mDirtyFlags = 0;
    }
    executeBindingsOn(photoHint);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): photoHint
      flag 1 (0x2L): null
    flag mapping end*/
}
