/*
 * Binds the range selector layout. The isSwitched variable drives both the switch's checked state
 * and whether the seek bar is enabled, the title variable fills the title text, and moving the
 * seek bar writes formatted range text into the range view. Each setter stores its value, sets a
 * dirty bit and requests a rebind. executeBindings later copies and clears the bits under the lock
 * and updates only the views whose bits are set. A single listener object routes seek bar changes
 * back into _internalCallbackOnRangeSeekBarValuesChanged.
 */
package com.elnovia.lorveto.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elnovia.lorveto.R;

public class RangeSelectorBindingImpl extends RangeSelectorBinding implements com.elnovia.lorveto.generated.callback.OnRangeSeekBarChangeListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the range TextView is found by id; the other views are found through tagged slots.
        // That makes five slots in all, with the root LinearLayout at slot 0.
        sViewsWithIds.put(R.id.range, 4);
    }
    // listeners
    private final com.lorveto.ui.views.rangebars.RangeSeekBar.OnRangeSeekBarChangeListener mCallback1;

    public RangeSelectorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private RangeSelectorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are watched, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.Switch) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[4]
            , (com.lorveto.ui.views.rangebars.RangeSeekBar) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.enable.setTag(null);
        this.llRangeHolder.setTag(null);
        this.rangeBar.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.elnovia.lorveto.generated.callback.OnRangeSeekBarChangeListener(this, 1);
        // The listener is created before invalidateAll, so the first pass, which has bit 0x4 set,
        // attaches a non-null callback to the seek bar.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 means a full refresh. Since 0x4 & 0x5 and 0x4 & 0x6 are both non-zero, every
                // view updates on that pass.
                mDirtyFlags = 0x4L;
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
        // Ids 3 and 7 are the binding ids of isSwitched and title. Any other id yields false,
        // which tells the caller that the variable does not belong to this layout.
        boolean variableSet = true;
        // 3: isSwitched
        if (3 == variableId) {
            setIsSwitched((Boolean) variable);
        }
        // 7: title
        else if (7 == variableId) {
            setTitle((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsSwitched(@Nullable Boolean IsSwitched) {
        this.mIsSwitched = IsSwitched;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // The notification lets observers of this binding see the change. requestRebind then
        // schedules executeBindings rather than updating the views at once.
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and then zeroing the flags under the lock means a setter called during this
            // pass sets fresh bits and triggers another pass, instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isSwitched = mIsSwitched;
        java.lang.String title = mTitle;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsSwitched = false;

        // Mask 0x5 covers isSwitched plus a full refresh. For example, after only setTitle the
        // flags are 0x2, and 0x2 & 0x5 is 0, so the switch and seek bar are left untouched.
        if ((dirtyFlags & 0x5L) != 0) {
            // read ViewDataBinding.safeUnbox(isSwitched)
            androidxDatabindingViewDataBindingSafeUnboxIsSwitched = androidx.databinding.ViewDataBinding.safeUnbox(isSwitched);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.enable, androidxDatabindingViewDataBindingSafeUnboxIsSwitched);
            this.rangeBar.enabled(androidxDatabindingViewDataBindingSafeUnboxIsSwitched);
        }
        // The listener is attached only on a full refresh, because it never changes after
        // construction.
        if ((dirtyFlags & 0x4L) != 0) {
            this.rangeBar.setOnRangeSeekBarChangeListener(mCallback1);
        }
        // Mask 0x6 covers title plus a full refresh. After only setIsSwitched the flags are 0x1,
        // and 0x1 & 0x6 is 0, so the title is skipped.
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, title);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnRangeSeekBarValuesChanged(int sourceId , com.lorveto.ui.views.rangebars.RangeSeekBar bar, java.lang.Number minValue, java.lang.Number maxValue) {
        // Nothing is written unless both the range view and the reporting seek bar are present.
        // The seek bar itself formats the text from the two bounds.
        if (this.range != null && bar != null) {
            bar.getFormattedRangeText(minValue, maxValue);
            this.range.setText(bar.getFormattedRangeText(minValue, maxValue));
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isSwitched
        flag 1 (0x2L): title
        flag 2 (0x4L): null
    flag mapping end*/
}
