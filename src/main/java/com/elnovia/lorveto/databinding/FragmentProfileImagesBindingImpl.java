/*
 * Assembles the profile images binding. The include table makes mapBindings create the
 * add_a_photo_hint binding in slot 1, and the id table places the button, counter and list in
 * slots 2 to 4. Because the hint is a contained binding, invalidateAll, hasPendingBindings,
 * setLifecycleOwner and executeBindings forward to it. onFieldChange routes its change reports
 * through onChangePhotoHint. The rebind only clears the flags and runs the hint's pending
 * bindings.
 */
package com.elnovia.lorveto.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elnovia.lorveto.R;

public class FragmentProfileImagesBindingImpl extends FragmentProfileImagesBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are five slots: root 0, include 1, ids 2 to 4. Slot 0 holds the include tagged
        // add_a_photo_hint, which is bound as the AddAPhotoHintBinding in slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"add_a_photo_hint"},
            new int[] {1},
            new int[] {R.layout.add_a_photo_hint});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_add_photo, 2);
        sViewsWithIds.put(R.id.tv_limit_counter, 3);
        sViewsWithIds.put(R.id.rvImageList, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentProfileImagesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentProfileImagesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1: the hint is watched as local field 0, which both the switch below
        // and flag 0x1 refer to.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[2]
            , (com.elnovia.lorveto.databinding.AddAPhotoHintBinding) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the 0x2 whole-binding flag. The hint is invalidated through its own
                // binding next.
                mDirtyFlags = 0x2L;
        }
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
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        photoHint.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only one, so any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangePhotoHint((com.elnovia.lorveto.databinding.AddAPhotoHintBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangePhotoHint(com.elnovia.lorveto.databinding.AddAPhotoHintBinding PhotoHint, int fieldId) {
        // Only a whole-object change (BR._all) of the hint marks it dirty. A change to a single
        // property returns false.
        if (fieldId == com.elnovia.lorveto.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs the hint's pending bindings after this binding's flags are cleared, so a change the
        // hint reports meanwhile sets a fresh flag.
        executeBindingsOn(photoHint);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): photoHint
        flag 1 (0x2L): null
    flag mapping end*/
}
