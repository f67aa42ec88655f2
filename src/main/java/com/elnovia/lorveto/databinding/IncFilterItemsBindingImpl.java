/*
 * Binds a scrolling filter form to a search filter and a filter view model. The form has three
 * multi-select lists, a photos-only checkbox with a status label, an online spinner and four
 * included range selectors. Setting either variable ORs a bit into mDirtyFlags and requests a
 * rebind; executeBindings takes and clears those bits under the lock, copies the needed filter
 * values into the views, then runs the pending bindings of the included selectors. User input
 * comes back through callback objects that each carry a source id and call this class, which reads
 * the view model at that moment and hands it the new selections or checkbox state.
 */
package com.elnovia.lorveto.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnovia.lorveto.R;

/**
 * Acts as the listener for all five callback objects built in the constructor; the source id each
 * object carries decides which branch of the _internalCallback methods runs.
 */
public class IncFilterItemsBindingImpl extends IncFilterItemsBinding implements com.elnovia.lorveto.generated.callback.OnCheckedChangeListener.Listener, com.elnovia.lorveto.generated.callback.SelectListener.Listener, com.elnovia.lorveto.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 30 slots in all, the same count given to mapBindings; the four range_selector layouts
        // included inside the view at index 1 take slots 9 to 12.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(30);
        sIncludes.setIncludes(1, 
            new String[] {"range_selector", "range_selector", "range_selector", "range_selector"},
            new int[] {9, 10, 11, 12},
            new int[] {com.elnovia.lorveto.R.layout.range_selector,
                com.elnovia.lorveto.R.layout.range_selector,
                com.elnovia.lorveto.R.layout.range_selector,
                com.elnovia.lorveto.R.layout.range_selector});
        // Views found by resource id take slots 13 to 29; the views in slots 0 to 8 are found
        // without this table, and the constructor clears their tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.elnovia.lorveto.R.id.ll_field_username_filter, 13);
        sViewsWithIds.put(com.elnovia.lorveto.R.id.username, 14);
        sViewsWithIds.put(com.elnovia.lorveto.R.id.fl_bg_username_dark_gradient, 15);
        sViewsWithIds.put(com.elnovia.lorveto.R.id.ll_filter_ethnicity, 16);
        sViewsWithIds.put(com.elnovia.lorveto.R.id.tv_filter_ethnicity, 17);
        sViewsWithIds.put(com.elnovia.lorveto.R.id.role_holder, 18);
        sViewsWithIds.put(com.elnovia.lorveto.R.id.tv_filter_role, 19);
        sViewsWithIds.put(com.elnovia.lorveto.R.id.looking_holder, 20);
        sViewsWithIds.put(com.elnovia.lorveto.R.id.tvLookingFor, 21);
        sViewsWithIds.put(com.elnovia.lorveto.R.id.row_withphoto, 22);
        sViewsWithIds.put(com.elnovia.lorveto.R.id.with_photos_only, 23);
        sViewsWithIds.put(com.elnovia.lorveto.R.id.online_label, 24);
        sViewsWithIds.put(com.elnovia.lorveto.R.id.online_anytime, 25);
        sViewsWithIds.put(com.elnovia.lorveto.R.id.location, 26);
        sViewsWithIds.put(com.elnovia.lorveto.R.id.location_name, 27);
        sViewsWithIds.put(com.elnovia.lorveto.R.id.delete_location, 28);
        sViewsWithIds.put(com.elnovia.lorveto.R.id.fl_bg_filtered_fields_dark_gradient, 29);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    /**
     * Row at slot 5 with no public field; its click handler mCallback5 toggles chkItem.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView5;
    // listeners
    @Nullable
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback6;
    /**
     * Source ids: mCallback2 is 1 for ethnicities, mCallback3 is 2 for lookingFor, mCallback4 is 3
     * for iWantTo, mCallback5 is 4 for the row click and mCallback6 is 5 for the checkbox.
     */
    @Nullable
    private final com.lorveto.ui.views.MultiSelectSpinner.SelectListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final com.lorveto.ui.views.MultiSelectSpinner.SelectListener mCallback4;
    @Nullable
    private final com.lorveto.ui.views.MultiSelectSpinner.SelectListener mCallback3;

    /**
     * Bits follow the flag mapping at the end of the class; the initial -1 sets every bit, and the
     * constructor's invalidateAll then replaces it with 0x40.
     */
    private long mDirtyFlags = -1L;
    public IncFilterItemsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and returns the 30-slot array that the private
        // constructor casts into fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    private IncFilterItemsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of observed local fields, which are the included range selectors
        // numbered 0 to 3 in onFieldChange.
        super(bindingComponent, root, 4
            , (com.elnovia.lorveto.databinding.RangeSelectorBinding) bindings[9]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[7]
            , (android.widget.FrameLayout) bindings[28]
            , (com.elnovia.lorveto.databinding.RangeSelectorBinding) bindings[12]
            , (com.lorveto.ui.views.MultiSelectSpinner) bindings[2]
            , (android.widget.FrameLayout) bindings[29]
            , (android.widget.FrameLayout) bindings[15]
            , (com.elnovia.lorveto.databinding.RangeSelectorBinding) bindings[11]
            , (com.lorveto.ui.views.MultiSelectSpinner) bindings[4]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.TextView) bindings[27]
            , (com.lorveto.ui.views.MultiSelectSpinner) bindings[3]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.Spinner) bindings[8]
            , (android.widget.Switch) bindings[25]
            , (android.widget.TextView) bindings[24]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[21]
            , (android.widget.EditText) bindings[14]
            , (com.elnovia.lorveto.databinding.RangeSelectorBinding) bindings[10]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[6]
            );
        // Clearing the tags that let mapBindings locate the bound views leaves those tags free for
        // other code.
        this.chkItem.setTag(null);
        this.ethnicities.setTag(null);
        this.iWantTo.setTag(null);
        this.llFilteredProperties.setTag(null);
        this.lookingFor.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView5 = (android.widget.RelativeLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.online.setTag(null);
        this.withPhotosOnlyStatus.setTag(null);
        // Stores this binding on the root view so the library can return it when asked for the
        // root's binding.
        setRootTag(root);
        // listeners
        mCallback6 = new com.elnovia.lorveto.generated.callback.OnCheckedChangeListener(this, 5);
        mCallback2 = new com.elnovia.lorveto.generated.callback.SelectListener(this, 1);
        mCallback5 = new com.elnovia.lorveto.generated.callback.OnClickListener(this, 4);
        mCallback4 = new com.elnovia.lorveto.generated.callback.SelectListener(this, 3);
        mCallback3 = new com.elnovia.lorveto.generated.callback.SelectListener(this, 2);
        // Runs after the callbacks exist because the full bind it schedules attaches them to the
        // views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x40 alone passes every gate in executeBindings, since
                // 0x40 & 0x70 and 0x40 & 0x50 are both nonzero, so any bits already pending are
                // covered.
                mDirtyFlags = 0x40L;
        }
        // The included selectors are invalidated as well, so each of them rebinds fully in the
        // next pass.
        age.invalidateAll();
        weight.invalidateAll();
        height.invalidateAll();
        distance.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Work counts as pending if this binding or any included selector still has unbound
            // changes; the check on this binding's own flags takes the same lock the setters use.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (age.hasPendingBindings()) {
            return true;
        }
        if (weight.hasPendingBindings()) {
            return true;
        }
        if (height.hasPendingBindings()) {
            return true;
        }
        if (distance.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Handles ids 6 and 8 only and returns false for any other id; the cast is unchecked, so
        // passing an object of another type for those ids throws ClassCastException.
        boolean variableSet = true;
        // 6: searchFilter
        if (6 == variableId) {
            setSearchFilter((com.cytavo.base.prefs.SearchFilter) variable);
        }
        // 8: viewModel
        else if (8 == variableId) {
            setViewModel((com.lorveto.ui.viewmodel.FilterViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSearchFilter(@Nullable com.cytavo.base.prefs.SearchFilter SearchFilter) {
        // null is accepted; executeBindings then falls back to an unchecked box, null selection
        // arrays and spinner position -1.
        this.mSearchFilter = SearchFilter;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        // Notifies observers of this binding's property 6 before the rebind is requested.
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.lorveto.ui.viewmodel.FilterViewModel ViewModel) {
        // Bit 0x20 only reaches the spinner block, which is gated by 0x70; the callbacks do not
        // depend on it because they read mViewModel each time they fire.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        age.setLifecycleOwner(lifecycleOwner);
        weight.setLifecycleOwner(lifecycleOwner);
        height.setLifecycleOwner(lifecycleOwner);
        distance.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId numbers the four observed selectors: 0 height, 1 weight, 2 distance, 3 age;
        // any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeHeight((com.elnovia.lorveto.databinding.RangeSelectorBinding) object, fieldId);
            case 1 :
                return onChangeWeight((com.elnovia.lorveto.databinding.RangeSelectorBinding) object, fieldId);
            case 2 :
                return onChangeDistance((com.elnovia.lorveto.databinding.RangeSelectorBinding) object, fieldId);
            case 3 :
                return onChangeAge((com.elnovia.lorveto.databinding.RangeSelectorBinding) object, fieldId);
        }
        return false;
    }
    // fieldId 0 stands for any property of the included binding
    private boolean onChangeHeight(com.elnovia.lorveto.databinding.RangeSelectorBinding Height, int fieldId) {
        // Only fieldId 0, a change of the whole selector, sets the bit and returns true so the
        // library requests a rebind; other property ids return false. No gate in executeBindings
        // tests bits 0x1 to 0x8, so what follows is that rebind pass, in which the selectors are
        // flushed whatever the flags.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeWeight(com.elnovia.lorveto.databinding.RangeSelectorBinding Weight, int fieldId) {
        // Same rule as onChangeHeight, with bit 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDistance(com.elnovia.lorveto.databinding.RangeSelectorBinding Distance, int fieldId) {
        // Same rule as onChangeHeight, with bit 0x4.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAge(com.elnovia.lorveto.databinding.RangeSelectorBinding Age, int fieldId) {
        // Same rule as onChangeHeight, with bit 0x8.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Because the flags are taken and zeroed under the lock, a setter that runs during this
        // pass sets fresh bits that a later pass picks up, and its change is not wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Local copies keep each value fixed for the whole pass, even if a setter replaces the
        // field meanwhile.
        com.cytavo.base.prefs.SearchFilter searchFilter = mSearchFilter;
        com.lorveto.ui.viewmodel.FilterViewModel viewModel = mViewModel;
        // Stays 0 when no last-online value is available, and the later minus one turns that into
        // position -1.
        int onlineSelection = 0;
        java.lang.String withPhotosOnlyStatusAndroidStringWithPhotosOnlyCheckedWithPhotosOnlyStatusAndroidStringWithPhotosOnlyUncheckedJavaLangObjectNull = null;
        android.widget.ArrayAdapter viewModelOnlineSpinnerAdapter = null;
        java.lang.String[] searchFilterEthnicities = null;
        java.lang.String[] searchFilterLookingFor = null;
        java.lang.String[] searchFilterPositions = null;
        boolean searchFilterIsOnlyWithImages = false;
        com.cytavo.base.prefs.SearchFilter.LastOnline searchFilterLastOnline = null;

        // 0x70 covers searchFilter, viewModel and the all flag, because the spinner needs both the
        // filter's last-online value and the view model's adapter.
        if ((dirtyFlags & 0x70L) != 0) {
            // 0x50 is searchFilter or all, so a change to the view model alone skips re-reading
            // the filter's lists and photo flag.
            if ((dirtyFlags & 0x50L) != 0) {
                if (searchFilter != null) {
                    // read searchFilter.isOnlyWithImages()
                    searchFilterIsOnlyWithImages = searchFilter.isOnlyWithImages();
                    searchFilterPositions = searchFilter.getPositions();
                    searchFilterEthnicities = searchFilter.getEthnicities();
                    searchFilterLookingFor = searchFilter.getLookingFor();
                }
                // Bits 0x100 and 0x80 mark the chosen label branch in the local copy only; nothing
                // later in this method reads them.
                if(searchFilterIsOnlyWithImages) {
                    dirtyFlags |= 0x100L;
                }
                else {
                    dirtyFlags |= 0x80L;
                }
                // read searchFilter.isOnlyWithImages() ? @string/with_photos_only_checked : @string/with_photos_only_unchecked
                withPhotosOnlyStatusAndroidStringWithPhotosOnlyCheckedWithPhotosOnlyStatusAndroidStringWithPhotosOnlyUncheckedJavaLangObjectNull = ((searchFilterIsOnlyWithImages) ? (withPhotosOnlyStatus.getResources().getString(R.string.with_photos_only_checked)) : (withPhotosOnlyStatus.getResources().getString(R.string.with_photos_only_unchecked)));
            }
            // Read even when only the view model changed, because the spinner's position is set
            // together with its adapter in the 0x70 block.
            if (searchFilter != null) {
                // read searchFilter.lastOnline
                searchFilterLastOnline = searchFilter.getLastOnline();
            }
            if (viewModel != null) {
                // read viewModel.getOnlineSpinnerAdapter()
                viewModelOnlineSpinnerAdapter = viewModel.getOnlineSpinnerAdapter();
            }
            // The spinner position is the code minus one: a code of 3 selects position 2, and a
            // null lastOnline gives 0 - 1 = -1.
            if (searchFilterLastOnline != null) {
                // read searchFilter.lastOnline.code()
                onlineSelection = searchFilterLastOnline.code();
            }
            // read searchFilter.lastOnline.code() - 1
            onlineSelection = onlineSelection - 1;
        }
        // Runs only when 0x40 is set, which in this class only invalidateAll does, so titles, item
        // lists and listeners are attached once and not on every variable change.
        if ((dirtyFlags & 0x40L) != 0) {
            this.age.setTitle(getRoot().getResources().getString(R.string.editprofile_age));
            // A null InverseBindingListener attaches just mCallback6, with no two-way binding on
            // the checked state.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.chkItem, (android.widget.CompoundButton.OnCheckedChangeListener)mCallback6, (androidx.databinding.InverseBindingListener)null);
            this.distance.setTitle(getRoot().getResources().getString(R.string.distance));
            // The item lists must be in place before the selections below are applied, and this
            // block runs first in the same pass.
            com.elnovia.lorveto.databinding.IncFilterItemsBindingImpl.this.ethnicities.setItems(com.lorveto.utils.Constants.getEthnicities());
            com.elnovia.lorveto.databinding.IncFilterItemsBindingImpl.this.ethnicities.setSelectedItemsListener(mCallback2);
            this.height.setTitle(getRoot().getResources().getString(R.string.editprofile_height));
            com.elnovia.lorveto.databinding.IncFilterItemsBindingImpl.this.iWantTo.setItems(com.lorveto.utils.Constants.getTypeOfRelationships());
            com.elnovia.lorveto.databinding.IncFilterItemsBindingImpl.this.iWantTo.setSelectedItemsListener(mCallback4);
            com.elnovia.lorveto.databinding.IncFilterItemsBindingImpl.this.lookingFor.setItems(com.lorveto.utils.Constants.getPositions());
            com.elnovia.lorveto.databinding.IncFilterItemsBindingImpl.this.lookingFor.setSelectedItemsListener(mCallback3);
            this.mboundView5.setOnClickListener(mCallback5);
            this.weight.setTitle(getRoot().getResources().getString(R.string.editprofile_weight));
        }
        if ((dirtyFlags & 0x50L) != 0) {
            // If this changes the checked state, the CompoundButton fires mCallback6, so
            // saveOnlyWithPhoto also receives values that come from the filter.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.chkItem, searchFilterIsOnlyWithImages);
            // Pairings: the ethnicities list gets getEthnicities, iWantTo gets getLookingFor, and
            // the lookingFor list gets getPositions.
            com.elnovia.lorveto.databinding.IncFilterItemsBindingImpl.this.ethnicities.setSelection(searchFilterEthnicities);
            com.elnovia.lorveto.databinding.IncFilterItemsBindingImpl.this.iWantTo.setSelection(searchFilterLookingFor);
            com.elnovia.lorveto.databinding.IncFilterItemsBindingImpl.this.lookingFor.setSelection(searchFilterPositions);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.withPhotosOnlyStatus, withPhotosOnlyStatusAndroidStringWithPhotosOnlyCheckedWithPhotosOnlyStatusAndroidStringWithPhotosOnlyUncheckedJavaLangObjectNull);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            // The adapter is installed if it differs from the spinner's current one, then the
            // position is applied; with a null view model the adapter passed is null.
            androidx.databinding.adapters.AdapterViewBindingAdapter.setSelection(this.online, onlineSelection, viewModelOnlineSpinnerAdapter);
        }
        // The included selectors are flushed after this binding's own views on every pass,
        // whatever the flags.
        executeBindingsOn(age);
        executeBindingsOn(weight);
        executeBindingsOn(height);
        executeBindingsOn(distance);
    }
    // callback impls
    @Override
    public final void _internalCallbackSelectedItems(int sourceId , java.util.List<java.lang.String> callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        com.lorveto.ui.viewmodel.FilterViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // tvFilterRole
        android.widget.TextView tvFilterRole = null;
        // tvFilterRole.getText()
        java.lang.CharSequence tvFilterRoleGetText = null;
        // tvFilterEthnicity
        android.widget.TextView tvFilterEthnicity = null;
        // tvFilterEthnicity.getText()
        java.lang.CharSequence tvFilterEthnicityGetText = null;
        // tvLookingFor
        android.widget.TextView tvLookingFor = null;
        // tvLookingFor.getText()
        java.lang.CharSequence tvLookingForGetText = null;



        // Source 1 (ethnicities) pairs the selection with tvFilterEthnicity's text, 2 (lookingFor)
        // with tvFilterRole's and 3 (iWantTo) with tvLookingFor's; without a view model or label
        // the selection is dropped.
        switch(sourceId) {
            case 1: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                // The view model captured at method entry is used throughout, so a concurrent
                // setViewModel cannot swap it mid-call.
                if (viewModelJavaLangObjectNull) {


                    tvFilterEthnicity = IncFilterItemsBindingImpl.this.tvFilterEthnicity;
                    if (tvFilterEthnicity != null) {
                        // read tvFilterEthnicity.getText()
                        tvFilterEthnicityGetText = tvFilterEthnicity.getText();



                        viewModel.saveSpinnerSelections(callbackArg_0, tvFilterEthnicityGetText);
                    }
                }
                break;
            }
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    tvFilterRole = IncFilterItemsBindingImpl.this.tvFilterRole;
                    if (tvFilterRole != null) {
                        // read tvFilterRole.getText()
                        tvFilterRoleGetText = tvFilterRole.getText();



                        viewModel.saveSpinnerSelections(callbackArg_0, tvFilterRoleGetText);
                    }
                }
                break;
            }
            case 3: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    tvLookingFor = IncFilterItemsBindingImpl.this.tvLookingFor;
                    if (tvLookingFor != null) {
                        // read tvLookingFor.getText()
                        tvLookingForGetText = tvLookingFor.getText();



                        viewModel.saveSpinnerSelections(callbackArg_0, tvLookingForGetText);
                    }
                }
                break;
            }
        }
    }
    /**
     * Ignores the source id and the button; only the new checked state reaches the view model, and
     * only when one is set.
     */
    @Override
    public final void _internalCallbackOnCheckedChanged(int sourceId , android.widget.CompoundButton callbackArg_0, boolean callbackArg_1) {
        // localize variables for thread safety
        // viewModel
        com.lorveto.ui.viewmodel.FilterViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // viewModel != null
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.saveOnlyWithPhoto(callbackArg_1);
        }
    }
    /**
     * Clicking the row at slot 5 toggles the checkbox, which then fires mCallback6, so the whole
     * row works as the photos-only control.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // chkItem != null
        boolean chkItemJavaLangObjectNull = false;
        // chkItem
        androidx.appcompat.widget.AppCompatCheckBox chkItem = null;



        chkItem = IncFilterItemsBindingImpl.this.chkItem;
        // chkItem != null
        chkItemJavaLangObjectNull = (chkItem) != (null);
        if (chkItemJavaLangObjectNull) {

            chkItem.toggle();
        }
    }
    /* flag mapping
        flag 0 (0x1L): height
        flag 1 (0x2L): weight
        flag 2 (0x4L): distance
        flag 3 (0x8L): age
        flag 4 (0x10L): searchFilter
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): all
        flag 7 (0x80L): searchFilter.isOnlyWithImages() == false
        flag 8 (0x100L): searchFilter.isOnlyWithImages() == true
    flag mapping end*/
}
