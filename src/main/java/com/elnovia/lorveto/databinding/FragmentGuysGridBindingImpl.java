/*
 * Binds a RelativeLayout root that holds four included layouts, each with its own binding, plus a
 * swipe-refresh layout, a RecyclerView and a TextView. mapBindings fills eight slots: slot 0 is
 * the root, slots 1 to 4 are the include bindings described by sIncludes, and slots 5 to 7 are the
 * views in sViewsWithIds. The four includes are also local fields 0 to 3, and flags 0 to 3 of
 * mDirtyFlags follow them, with flag 4 for this binding itself. Invalidation, pending checks, the
 * lifecycle owner and rebinds are each passed to all four includes in the same order.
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

public class FragmentGuysGridBindingImpl extends FragmentGuysGridBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Eight matches the slot count given to mapBindings. setIncludes on index 0 says the four
        // include tags are children of the root and take slots 1 to 4, matched by position with
        // their layout names and layout ids.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, 
            new String[] {"inc_travelmode_gaytrix", "inc_loading_large", "inc_waiting_for_location_large", "inc_error"},
            new int[] {1, 2, 3, 4},
            new int[] {R.layout.inc_travelmode_gaytrix,
                R.layout.inc_loading_large,
                R.layout.inc_waiting_for_location_large,
                R.layout.inc_error});
        sViewsWithIds = new SparseIntArray();
        // These ids take slots 5 to 7, after the includes, so the casts below read bindings[5] to
        // bindings[7].
        sViewsWithIds.put(R.id.srl_gaytrix, 5);
        sViewsWithIds.put(R.id.main_gaytrixlist2, 6);
        sViewsWithIds.put(R.id.inc_deny_location, 7);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FragmentGuysGridBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight covers the root, four includes and three views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentGuysGridBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of local fields, one for each include. The include bindings come from
        // slots 1 to 4 and the plain views from slots 5 to 7.
        super(bindingComponent, root, 4
            , (android.widget.TextView) bindings[7]
            , (com.elnovia.lorveto.databinding.IncErrorBinding) bindings[4]
            , (com.elnovia.lorveto.databinding.IncLoadingLargeBinding) bindings[2]
            , (com.elnovia.lorveto.databinding.IncWaitingForLocationLargeBinding) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[5]
            , (com.elnovia.lorveto.databinding.IncTravelmodeGaytrixBinding) bindings[1]
            );
        // The root has no id entry and always takes slot 0.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after the field initializer, so the all-ones start value becomes 0x10, and each
        // include is invalidated as well.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is flag 4, this binding's own flag. The include flags 0x1 to 0x8 stay clear
                // because each include is invalidated directly below.
                mDirtyFlags = 0x10L;
        }
        travelmode.invalidateAll();
        incLoading.invalidateAll();
        incWaitingForLocation.invalidateAll();
        incError.invalidateAll();
        // requestRebind comes last, so the scheduled pass finds every include already marked
        // dirty.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Own flags are checked first. The includes are then asked one at a time, and the first
        // with pending work ends the check.
        if (travelmode.hasPendingBindings()) {
            return true;
        }
        if (incLoading.hasPendingBindings()) {
            return true;
        }
        if (incWaitingForLocation.hasPendingBindings()) {
            return true;
        }
        if (incError.hasPendingBindings()) {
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
        // The owner is passed on so that each include's bindings follow the same lifecycle as this
        // one.
        super.setLifecycleOwner(lifecycleOwner);
        travelmode.setLifecycleOwner(lifecycleOwner);
        incLoading.setLifecycleOwner(lifecycleOwner);
        incWaitingForLocation.setLifecycleOwner(lifecycleOwner);
        incError.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field N is the N-th include; any change of it (BR._all) sets its flag 1 << N.
        if (fieldId == BR._all) {
            synchronized(this) {
                // For incError, local field 3, this ORs in 1L << 3 = 0x8 and leaves the other
                // flags as they were.
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        // A change to a single property of an include is ignored here, since only BR._all counts.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared under the lock before the includes run, so a change that arrives
            // during their rebind sets a new flag instead of being lost.
            mDirtyFlags = 0;
        }
        // Each include runs its own pending bindings, in flag order from travelmode to incError.
        executeBindingsOn(travelmode);
        executeBindingsOn(incLoading);
        executeBindingsOn(incWaitingForLocation);
        executeBindingsOn(incError);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): travelmode
        flag 1 (0x2L): incLoading
        flag 2 (0x4L): incWaitingForLocation
        flag 3 (0x8L): incError
        flag 4 (0x10L): null
    flag mapping end*/
}
