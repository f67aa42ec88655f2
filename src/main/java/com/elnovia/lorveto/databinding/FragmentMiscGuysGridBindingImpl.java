/*
 * Builds the grid binding from the inflated tree. mapBindings uses the include table to create the
 * loading layout's binding and the id table to find the other views. Because the include is a
 * contained binding, invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each
 * also act on incLoading. onFieldChange marks the include dirty when it reports a whole-object
 * change. The rebind itself only clears flags and runs the include's pending bindings through
 * executeBindingsOn.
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

public class FragmentMiscGuysGridBindingImpl extends FragmentMiscGuysGridBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are seven slots: root 0, the include 1, and ids 2 to 6. setIncludes on slot 0 says
        // the root holds the include tagged inc_loading_large, whose binding goes to slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, 
            new String[] {"inc_loading_large"},
            new int[] {1},
            new int[] {R.layout.inc_loading_large});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.srl_user_list, 2);
        sViewsWithIds.put(R.id.user_list, 3);
        sViewsWithIds.put(R.id.add_friends_hint, 4);
        sViewsWithIds.put(R.id.add_favourites_hint, 5);
        sViewsWithIds.put(R.id.get_noticed_hint, 6);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FragmentMiscGuysGridBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentMiscGuysGridBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count: the include is watched as local field 0, matching flag
        // 0x1.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (com.elnovia.lorveto.databinding.IncLoadingLargeBinding) bindings[1]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the whole-binding flag. The include's own state is reset by its
                // invalidateAll just below.
                mDirtyFlags = 0x2L;
        }
        incLoading.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending rebind in the included layout counts as pending here, because its bindings run
        // from this binding's executeBindings.
        if (incLoading.hasPendingBindings()) {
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
        // Passed on so the included layout observes LiveData with the same owner.
        incLoading.setLifecycleOwner(lifecycleOwner);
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
        // Flags are cleared under the lock first. A change reported while the child binds
        // therefore sets a fresh flag instead of being wiped.
        executeBindingsOn(incLoading);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): incLoading
        flag 1 (0x2L): null
    flag mapping end*/
}
