/*
 * Binds the gaytrix travel mode banner, whose root LinearLayout includes the travel mode content
 * layout in slot 1. The include counts as one observed local field, so this binding forwards
 * invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings to it. Changes in the
 * include arrive through onFieldChange and set bit 0, while bit 1 stands for this binding's own
 * state.
 */
package com.elnovia.lorveto.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.elnovia.lorveto.BR;
import com.elnovia.lorveto.R;

public class IncTravelmodeGaytrixBindingImpl extends IncTravelmodeGaytrixBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    static {
        // There are two slots, root and include. setIncludes says the view at index 0 holds one
        // include, tagged inc_travelmode_content and inflated from
        // R.layout.inc_travelmode_content, which is bound into slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0, 
            new String[] {"inc_travelmode_content"},
            new int[] {1},
            new int[] {R.layout.inc_travelmode_content});
    }

    public IncTravelmodeGaytrixBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private IncTravelmodeGaytrixBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count, covering the one slot taken by the include.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[0]
            , (com.elnovia.lorveto.databinding.IncTravelmodeContentBinding) bindings[1]
            );
        this.travelmode.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 is this binding's own flag. Bit 0 is left for the include's change events,
                // and the include is invalidated on its own right after.
                mDirtyFlags = 0x2L;
        }
        vTravelmodeContent.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the include counts as pending here, even when this binding's flag is
        // clear.
        if (vTravelmodeContent.hasPendingBindings()) {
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
        vTravelmodeContent.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field N is the N-th include; any change of it (BR._all) sets its flag 1 << N.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 1L << localFieldId;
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
        // The flag is reset first; executeBindingsOn then rebinds the include only if it has
        // pending work.
        executeBindingsOn(vTravelmodeContent);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vTravelmodeContent
        flag 1 (0x2L): null
    flag mapping end*/
}
