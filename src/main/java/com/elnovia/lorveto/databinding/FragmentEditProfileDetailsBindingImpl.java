/*
 * Fills the edit-profile binding's 21 view fields from a FrameLayout root. mapBindings scans the
 * tree once into 22 slots: slot 0 is the root, and slots 1 to 21 follow the ids in sViewsWithIds.
 * The private constructor reads the slots in the parent's alphabetical parameter order and casts
 * each one to its field's type, and then marks the binding dirty. The layout has no variables or
 * observed fields, so a rebind only clears the flag.
 */
package com.elnovia.lorveto.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elnovia.lorveto.R;

public class FragmentEditProfileDetailsBindingImpl extends FragmentEditProfileDetailsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Each number is the slot its view takes, and the casts below read those same indices. A
        // new id needs both an unused number here and a matching cast.
        sViewsWithIds.put(R.id.image, 1);
        sViewsWithIds.put(R.id.scrollView2, 2);
        sViewsWithIds.put(R.id.editprofile_username, 3);
        sViewsWithIds.put(R.id.status, 4);
        sViewsWithIds.put(R.id.location, 5);
        sViewsWithIds.put(R.id.editprofile_story, 6);
        sViewsWithIds.put(R.id.btn_open_audio, 7);
        sViewsWithIds.put(R.id.age, 8);
        sViewsWithIds.put(R.id.height_label, 9);
        sViewsWithIds.put(R.id.height, 10);
        sViewsWithIds.put(R.id.weight_label, 11);
        sViewsWithIds.put(R.id.weight, 12);
        sViewsWithIds.put(R.id.ethnicity_label, 13);
        sViewsWithIds.put(R.id.ethnicity, 14);
        sViewsWithIds.put(R.id.i_am_a_label, 15);
        sViewsWithIds.put(R.id.i_am_a, 16);
        sViewsWithIds.put(R.id.looking_for_a, 17);
        sViewsWithIds.put(R.id.i_want_to_label, 18);
        sViewsWithIds.put(R.id.i_want_to, 19);
        sViewsWithIds.put(R.id.i_speak, 20);
        sViewsWithIds.put(R.id.btn_save, 21);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FragmentEditProfileDetailsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 is the root plus the 21 ids above, so the highest index, btn_save at 21, still fits.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private FragmentEditProfileDetailsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order follows the parent's parameters, not the slots. For example, age is put at 8,
        // so bindings[8] is cast to Spinner and passed first. btn_save at 21 comes third, as the
        // second Button after btn_open_audio at 7.
        super(bindingComponent, root, 0
            , (android.widget.Spinner) bindings[8]
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[21]
            , (android.widget.EditText) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (com.lorveto.ui.views.MultiSelectSpinner) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.Spinner) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.Spinner) bindings[16]
            , (android.widget.TextView) bindings[15]
            , (com.lorveto.ui.views.MultiSelectSpinner) bindings[20]
            , (com.lorveto.ui.views.MultiSelectSpinner) bindings[19]
            , (android.widget.TextView) bindings[18]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.EditText) bindings[5]
            , (android.widget.Spinner) bindings[17]
            , (android.widget.ScrollView) bindings[2]
            , (android.widget.EditText) bindings[4]
            , (android.widget.Spinner) bindings[12]
            , (android.widget.TextView) bindings[11]
            );
        // The root has no id entry and always takes slot 0.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // setRootTag stores this binding on the root view so it can be found from that view.
        setRootTag(root);
        // Runs after the field initializer, so it replaces the all-ones start value with 0x1 and
        // schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 0 is the only flag and stands for the whole binding.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true between invalidateAll and the next executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist, so every id is reported as accepted and nothing is kept.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is bound, so no change triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole rebind; the views keep what the layout set.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
