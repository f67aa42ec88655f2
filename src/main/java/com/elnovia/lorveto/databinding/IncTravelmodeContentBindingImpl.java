/*
 * Builds the travel mode content binding from several root views rather than one. mapBindings
 * takes the roots array and fills three slots, which go to the parent as the button, the city text
 * and the title text. roots[0] serves as the parent's root, while setRootTag records this binding
 * on every root. With no variables, a rebind only resets the dirty flag.
 */
package com.elnovia.lorveto.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The layout is a merge of three roots, title, city and exit button, each found through its
 * "layout/inc_travelmode_content_N" tag.
 */
public class IncTravelmodeContentBindingImpl extends IncTravelmodeContentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    public IncTravelmodeContentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 3, sIncludes, sViewsWithIds));
    }
    private IncTravelmodeContentBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // Slot 2, the only Button, goes first, and the two TextViews follow as slots 1 and 0.
        super(bindingComponent, roots[0], 0
            , (android.widget.Button) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[0]
            );
        // Each root carries its own layout tag, so all three are cleared before setRootTag.
        this.btnExittravelmode.setTag(null);
        this.txtTravelmodecity.setTag(null);
        this.txtTravelmodetitle.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // This uses the same lock as executeBindings, which zeroes the flag.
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
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
