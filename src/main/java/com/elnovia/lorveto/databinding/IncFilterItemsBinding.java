/*
 * Describes the filter form of R.layout.inc_filter_items as typed fields. These cover text inputs,
 * spinners, multi-select spinners, a switch, a checkbox, layout containers, and four nested
 * RangeSelectorBinding rows for age, distance, height and weight. It also holds two bindable
 * inputs, a FilterViewModel and a SearchFilter. Their getters live here, but the setters are
 * abstract, so the concrete subclass decides how a new value schedules a rebind. Static factories
 * inflate the layout or bind an existing view. The short overloads fill in DataBindingUtil's
 * default component and forward to deprecated ones that pass the layout id to ViewDataBinding.
 */
package com.elnovia.lorveto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorveto.ui.viewmodel.FilterViewModel;
import com.lorveto.ui.views.MultiSelectSpinner;
import com.elnovia.lorveto.R;
import com.cytavo.base.prefs.SearchFilter;

public abstract class IncFilterItemsBinding extends ViewDataBinding {
  /**
   * Nested binding for the age range row; the constructor registers it with setContainedBinding.
   */
  @NonNull
  public final RangeSelectorBinding age;

  @NonNull
  public final AppCompatCheckBox chkItem;

  @NonNull
  public final FrameLayout deleteLocation;

  /**
   * Nested binding for the distance range row, registered with this binding in the constructor.
   */
  @NonNull
  public final RangeSelectorBinding distance;

  @NonNull
  public final MultiSelectSpinner ethnicities;

  @NonNull
  public final FrameLayout flBgFilteredFieldsDarkGradient;

  @NonNull
  public final FrameLayout flBgUsernameDarkGradient;

  /**
   * Nested binding for the height range row, registered with this binding in the constructor.
   */
  @NonNull
  public final RangeSelectorBinding height;

  @NonNull
  public final MultiSelectSpinner iWantTo;

  @NonNull
  public final LinearLayout llFieldUsernameFilter;

  @NonNull
  public final LinearLayout llFilterEthnicity;

  @NonNull
  public final LinearLayout llFilteredProperties;

  @NonNull
  public final LinearLayout location;

  @NonNull
  public final TextView locationName;

  @NonNull
  public final MultiSelectSpinner lookingFor;

  @NonNull
  public final LinearLayout lookingHolder;

  @NonNull
  public final Spinner online;

  @NonNull
  public final Switch onlineAnytime;

  @NonNull
  public final TextView onlineLabel;

  @NonNull
  public final LinearLayout roleHolder;

  @NonNull
  public final LinearLayout rowWithphoto;

  @NonNull
  public final TextView tvFilterEthnicity;

  @NonNull
  public final TextView tvFilterRole;

  @NonNull
  public final TextView tvLookingFor;

  @NonNull
  public final EditText username;

  /**
   * Nested binding for the weight range row, registered with this binding in the constructor.
   */
  @NonNull
  public final RangeSelectorBinding weight;

  @NonNull
  public final TextView withPhotosOnly;

  @NonNull
  public final TextView withPhotosOnlyStatus;

  /**
   * Starts out null, and getViewModel returns null until a subclass's setViewModel stores a value.
   */
  @Bindable
  protected FilterViewModel mViewModel;

  @Bindable
  protected SearchFilter mSearchFilter;

  /**
   * The arguments arrive in the same order as the fields, and the subclass supplies the nested
   * range bindings already built. Each included binding is registered right after its field is
   * assigned. Through setContainedBinding, ViewDataBinding links the child to this binding, so the
   * child's rebinds run as part of this binding's passes.
   */
  protected IncFilterItemsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RangeSelectorBinding age, AppCompatCheckBox chkItem, FrameLayout deleteLocation,
      RangeSelectorBinding distance, MultiSelectSpinner ethnicities,
      FrameLayout flBgFilteredFieldsDarkGradient, FrameLayout flBgUsernameDarkGradient,
      RangeSelectorBinding height, MultiSelectSpinner iWantTo, LinearLayout llFieldUsernameFilter,
      LinearLayout llFilterEthnicity, LinearLayout llFilteredProperties, LinearLayout location,
      TextView locationName, MultiSelectSpinner lookingFor, LinearLayout lookingHolder,
      Spinner online, Switch onlineAnytime, TextView onlineLabel, LinearLayout roleHolder,
      LinearLayout rowWithphoto, TextView tvFilterEthnicity, TextView tvFilterRole,
      TextView tvLookingFor, EditText username, RangeSelectorBinding weight,
      TextView withPhotosOnly, TextView withPhotosOnlyStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.age = age;
    // Passing this.age after assignment registers the actual child, since the final field is set
    // on the previous statement.
    setContainedBinding(this.age);
    this.chkItem = chkItem;
    this.deleteLocation = deleteLocation;
    this.distance = distance;
    setContainedBinding(this.distance);
    this.ethnicities = ethnicities;
    this.flBgFilteredFieldsDarkGradient = flBgFilteredFieldsDarkGradient;
    this.flBgUsernameDarkGradient = flBgUsernameDarkGradient;
    this.height = height;
    setContainedBinding(this.height);
    this.iWantTo = iWantTo;
    this.llFieldUsernameFilter = llFieldUsernameFilter;
    this.llFilterEthnicity = llFilterEthnicity;
    this.llFilteredProperties = llFilteredProperties;
    this.location = location;
    this.locationName = locationName;
    this.lookingFor = lookingFor;
    this.lookingHolder = lookingHolder;
    this.online = online;
    this.onlineAnytime = onlineAnytime;
    this.onlineLabel = onlineLabel;
    this.roleHolder = roleHolder;
    this.rowWithphoto = rowWithphoto;
    this.tvFilterEthnicity = tvFilterEthnicity;
    this.tvFilterRole = tvFilterRole;
    this.tvLookingFor = tvLookingFor;
    this.username = username;
    this.weight = weight;
    setContainedBinding(this.weight);
    this.withPhotosOnly = withPhotosOnly;
    this.withPhotosOnlyStatus = withPhotosOnlyStatus;
  }

  /**
   * Takes null to clear the model. The subclass must store the value in mViewModel, or
   * getViewModel will not reflect it.
   */
  public abstract void setViewModel(@Nullable FilterViewModel viewModel);

  @Nullable
  public FilterViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Like setViewModel, this accepts null, and the implementation must write to mSearchFilter for
   * getSearchFilter to return it.
   */
  public abstract void setSearchFilter(@Nullable SearchFilter searchFilter);

  @Nullable
  public SearchFilter getSearchFilter() {
    return mSearchFilter;
  }

  @NonNull
  public static IncFilterItemsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IncFilterItemsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the filter layout, and with it the four nested range rows, into root; attachToRoot
    // decides whether the views are also added to root.
    return ViewDataBinding.<IncFilterItemsBinding>inflateInternal(inflater, R.layout.inc_filter_items, root, attachToRoot, component);
  }

  @NonNull
  public static IncFilterItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IncFilterItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the filter views come back detached for the caller to
    // place.
    return ViewDataBinding.<IncFilterItemsBinding>inflateInternal(inflater, R.layout.inc_filter_items, null, false, component);
  }

  public static IncFilterItemsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IncFilterItemsBinding bind(@NonNull View view, @Nullable Object component) {
    // Reuses or creates the binding attached to this view for the filter layout id, and casts it
    // to this abstract type.
    return (IncFilterItemsBinding)bind(component, view, R.layout.inc_filter_items);
  }
}
