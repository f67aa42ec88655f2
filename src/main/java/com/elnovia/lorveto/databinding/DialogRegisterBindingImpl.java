/*
 * Concrete binding for dialog_register. It finds all 21 identified views in an inflated tree,
 * casts each one to its field type, and passes them to the abstract parent. There are no
 * expressions, so the rebind cycle only sets and clears a dirty flag. Construction maps the views,
 * tags the root, and then marks the binding dirty. The flag is always read and written under the
 * instance lock.
 */
package com.elnovia.lorveto.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elnovia.lorveto.R;

public class DialogRegisterBindingImpl extends DialogRegisterBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The slots follow the order of the views in the layout. The two images take slots 1 and
        // 2, the form fields take slots 3 to 14, and the remaining labels, checkboxes and button
        // take slots 15 to 21. Slot 0 is kept for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_profile_image, 1);
        sViewsWithIds.put(R.id.civ_profile_image, 2);
        sViewsWithIds.put(R.id.register_username, 3);
        sViewsWithIds.put(R.id.txt_register_username, 4);
        sViewsWithIds.put(R.id.register_username_wait, 5);
        sViewsWithIds.put(R.id.register_emailaddress, 6);
        sViewsWithIds.put(R.id.txt_register_emailaddress, 7);
        sViewsWithIds.put(R.id.register_email_wait, 8);
        sViewsWithIds.put(R.id.register_confirm_email_address, 9);
        sViewsWithIds.put(R.id.txt_register_confirm_email_address, 10);
        sViewsWithIds.put(R.id.register_password, 11);
        sViewsWithIds.put(R.id.txt_register_password, 12);
        sViewsWithIds.put(R.id.register_confirmpassword, 13);
        sViewsWithIds.put(R.id.txt_register_confirmpassword, 14);
        sViewsWithIds.put(R.id.tv_date, 15);
        sViewsWithIds.put(R.id.cb_age_confirm, 16);
        sViewsWithIds.put(R.id.tv_age_confirm, 17);
        sViewsWithIds.put(R.id.cb_cem_confirm, 18);
        sViewsWithIds.put(R.id.tv_cem_confirm, 19);
        sViewsWithIds.put(R.id.login_termsandconditionslink, 20);
        sViewsWithIds.put(R.id.login_loginbutton, 21);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public DialogRegisterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 22 is one root slot plus the 21 id slots. A new id placed at slot 22 would need
        // this number raised too.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private DialogRegisterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the parent's alphabetical parameter order, so the slot numbers jump
        // around. cbAgeConfirm comes first and reads slot 16, civProfileImage reads slot 2, and
        // txtRegisterUsername comes last and reads slot 4. Each cast must match the view type in
        // the layout, or construction fails with a ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[16]
            , (android.widget.CheckBox) bindings[18]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.Button) bindings[21]
            , (android.widget.TextView) bindings[20]
            , (com.google.android.material.textfield.TextInputLayout) bindings[9]
            , (com.google.android.material.textfield.TextInputLayout) bindings[13]
            , (android.widget.ProgressBar) bindings[8]
            , (com.google.android.material.textfield.TextInputLayout) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[11]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (android.widget.ProgressBar) bindings[5]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[15]
            , (android.widget.EditText) bindings[10]
            , (android.widget.EditText) bindings[14]
            , (android.widget.EditText) bindings[7]
            , (android.widget.EditText) bindings[12]
            , (android.widget.EditText) bindings[4]
            );
        // The root here is a ScrollView in slot 0. Its tag is cleared, and then setRootTag stores
        // this binding on it.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The field initializer has already set mDirtyFlags to all ones, so invalidateAll narrows
        // it to 0x1 and requests a rebind.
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
            // The binding counts as pending while any dirty bit is set, including the initial
            // all-ones value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Returns true for every variableId and stores nothing, because the class declares no
            // variables.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, since the local field count is 0, so a change is
        // never reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // A rebind has nothing to evaluate and only resets the flags.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
