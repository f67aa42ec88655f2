/*
 * Binds the notification stream layout, whose only observed member is the included loading-layout
 * binding. mapBindings fills a five-slot array: slot 0 holds the root, slot 1 the included
 * binding, and slots 2 to 4 the refresh layout, the list and the empty text. Bit 0x2 stands for a
 * full refresh, and bit 0x1 for a change that the included binding reports through onFieldChange.
 * executeBindings clears both bits and then runs the child's work, and invalidateAll,
 * hasPendingBindings and setLifecycleOwner each forward to the child as well.
 */
package com.elnovia.lorveto.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elnovia.lorveto.R;

public class NotificationStreamFragmentBindingImpl extends NotificationStreamFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Five is the array size. setIncludes says the root at index 0 holds the include tagged
        // inc_loading_large, which mapBindings turns into a child binding stored at slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"inc_loading_large"},
            new int[] {1},
            new int[] {R.layout.inc_loading_large});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.srl_notifications, 2);
        sViewsWithIds.put(R.id.rv_notifications, 3);
        sViewsWithIds.put(R.id.no_notifications, 4);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public NotificationStreamFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private NotificationStreamFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves observer slot 0 for the included binding, which
        // matches case 0 in onFieldChange.
        super(bindingComponent, root, 1
            , (com.elnovia.lorveto.databinding.IncLoadingLargeBinding) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // The child is invalidated as well, so a full refresh also redraws the loading layout.
        loadingLarge.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child counts as pending here, so anyone waiting on this binding also
        // waits for the included layout.
        if (loadingLarge.hasPendingBindings()) {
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
        // Passing the same owner down lets the included layout observe lifecycle-aware data
        // alongside this one.
        loadingLarge.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLoadingLarge((com.elnovia.lorveto.databinding.IncLoadingLargeBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoadingLarge(com.elnovia.lorveto.databinding.IncLoadingLargeBinding LoadingLarge, int fieldId) {
        // Field id 0 is ViewDataBinding's id for a change of the whole object. It sets bit 0x1,
        // and returning true tells the base class to rebind.
        switch (fieldId) {
            // any change of the included binding
            case 0: {
                synchronized (this) {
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
            mDirtyFlags = 0;
        }
        // Runs the included binding's pending work inside this pass, because its rebind requests
        // are routed through this binding.
        executeBindingsOn(loadingLarge);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): loadingLarge
        flag 1 (0x2L): null
    flag mapping end*/
}
