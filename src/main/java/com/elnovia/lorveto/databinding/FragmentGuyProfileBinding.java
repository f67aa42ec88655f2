/*
 * Gives typed access to the views of the fragment_guy_profile layout and to three bindable values
 * (a string, an AppUser and a UserProfileViewModel) that the layout's expressions read. An
 * instance comes from an inflate overload, which inflates the layout first, or from bind, which
 * wraps a view that is already inflated. Every route ends in a ViewDataBinding helper given
 * R.layout.fragment_guy_profile, which returns the concrete subclass. The setters are abstract and
 * left to that subclass, while the getters only return the protected fields.
 */
package com.elnovia.lorveto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.lorveto.model.entities.user.AppUser;
import com.lorveto.ui.viewmodel.UserProfileViewModel;
import com.lorveto.ui.views.ProfileTabBar;
import com.elnovia.lorveto.R;

/**
 * Abstract because ViewDataBinding supplies the concrete subclass; client code holds this type,
 * reads the public view fields and sets the three variables.
 */
public abstract class FragmentGuyProfileBinding extends ViewDataBinding {
  @NonNull
  public final TextView aboutMe;

  @NonNull
  public final FrameLayout aboutmeContainer;

  @NonNull
  public final LinearLayout ageContainer;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final View behaviorDependency;

  @NonNull
  public final BottomAppBar bottomAppBar;

  @NonNull
  public final Button btnViewPhotos;

  @NonNull
  public final TextView distanceAway;

  @NonNull
  public final LinearLayout ethnicityContainer;

  @NonNull
  public final LinearLayout heightContainer;

  @NonNull
  public final TextView hometown;

  @NonNull
  public final LinearLayout hometownContainer;

  @NonNull
  public final TextView iAmA;

  @NonNull
  public final TextView iSpeak;

  @NonNull
  public final TextView iWantTo;

  @NonNull
  public final LinearLayout iamContainer;

  @NonNull
  public final ImageView imgArrow;

  @NonNull
  public final ImageView imgGuyProfile;

  @NonNull
  public final LinearLayout ispeakContainer;

  @NonNull
  public final LinearLayout iwantContainer;

  @NonNull
  public final TextView lastOnline;

  @NonNull
  public final LinearLayout llLocation;

  @NonNull
  public final TextView lookingForA;

  @NonNull
  public final LinearLayout lookingforContainer;

  @NonNull
  public final ImageView onlineStatus;

  @NonNull
  public final FrameLayout profileContainer;

  @NonNull
  public final ProfileTabBar profileTabBar;

  @NonNull
  public final TextView status;

  @NonNull
  public final FrameLayout statusBubble;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  @NonNull
  public final TextView txtAge;

  @NonNull
  public final TextView txtEthnicity;

  @NonNull
  public final TextView txtHeight;

  @NonNull
  public final TextView txtWeight;

  @NonNull
  public final TextView userName;

  @NonNull
  public final View viewdivide;

  @NonNull
  public final LinearLayout weightContainer;

  @Bindable
  protected String mEmptyString;

  /**
   * Holds the user shown in the layout's expressions; it stays null until setAppUser stores a
   * value.
   */
  @Bindable
  protected AppUser mAppUser;

  @Bindable
  protected UserProfileViewModel mModel;

  /**
   * Protected so that only the subclass built by ViewDataBinding can call it. Each view argument
   * is stored as given, so swapping two arguments of the same type, such as two TextViews, would
   * go unnoticed by the compiler but bind the wrong widget.
   */
  protected FragmentGuyProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView aboutMe, FrameLayout aboutmeContainer, LinearLayout ageContainer,
      AppBarLayout appBar, View behaviorDependency, BottomAppBar bottomAppBar, Button btnViewPhotos,
      TextView distanceAway, LinearLayout ethnicityContainer, LinearLayout heightContainer,
      TextView hometown, LinearLayout hometownContainer, TextView iAmA, TextView iSpeak,
      TextView iWantTo, LinearLayout iamContainer, ImageView imgArrow, ImageView imgGuyProfile,
      LinearLayout ispeakContainer, LinearLayout iwantContainer, TextView lastOnline,
      LinearLayout llLocation, TextView lookingForA, LinearLayout lookingforContainer,
      ImageView onlineStatus, FrameLayout profileContainer, ProfileTabBar profileTabBar,
      TextView status, FrameLayout statusBubble, Toolbar toolbar,
      CollapsingToolbarLayout toolbarLayout, TextView txtAge, TextView txtEthnicity,
      TextView txtHeight, TextView txtWeight, TextView userName, View viewdivide,
      LinearLayout weightContainer) {
    // _localFieldCount passes straight to ViewDataBinding, which uses it to size its tracking of
    // observable values the layout watches.
    super(_bindingComponent, _root, _localFieldCount);
    this.aboutMe = aboutMe;
    this.aboutmeContainer = aboutmeContainer;
    this.ageContainer = ageContainer;
    this.appBar = appBar;
    this.behaviorDependency = behaviorDependency;
    this.bottomAppBar = bottomAppBar;
    this.btnViewPhotos = btnViewPhotos;
    this.distanceAway = distanceAway;
    this.ethnicityContainer = ethnicityContainer;
    this.heightContainer = heightContainer;
    this.hometown = hometown;
    this.hometownContainer = hometownContainer;
    this.iAmA = iAmA;
    this.iSpeak = iSpeak;
    this.iWantTo = iWantTo;
    this.iamContainer = iamContainer;
    this.imgArrow = imgArrow;
    this.imgGuyProfile = imgGuyProfile;
    this.ispeakContainer = ispeakContainer;
    this.iwantContainer = iwantContainer;
    this.lastOnline = lastOnline;
    this.llLocation = llLocation;
    this.lookingForA = lookingForA;
    this.lookingforContainer = lookingforContainer;
    this.onlineStatus = onlineStatus;
    this.profileContainer = profileContainer;
    this.profileTabBar = profileTabBar;
    this.status = status;
    this.statusBubble = statusBubble;
    this.toolbar = toolbar;
    this.toolbarLayout = toolbarLayout;
    this.txtAge = txtAge;
    this.txtEthnicity = txtEthnicity;
    this.txtHeight = txtHeight;
    this.txtWeight = txtWeight;
    this.userName = userName;
    this.viewdivide = viewdivide;
    this.weightContainer = weightContainer;
  }

  /**
   * Abstract, so the stored value and any rebinding of views depend on the subclass; null is
   * accepted.
   */
  public abstract void setEmptyString(@Nullable String emptyString);

  @Nullable
  public String getEmptyString() {
    return mEmptyString;
  }

  public abstract void setAppUser(@Nullable AppUser appUser);

  @Nullable
  public AppUser getAppUser() {
    return mAppUser;
  }

  /**
   * Same contract as the other setters: null is allowed, and getModel reports only what the
   * subclass has put into mModel.
   */
  public abstract void setModel(@Nullable UserProfileViewModel model);

  @Nullable
  public UserProfileViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static FragmentGuyProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in DataBindingUtil's default component, which is null unless one was registered, and
    // delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object
   */
  @Deprecated
  @NonNull
  public static FragmentGuyProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated layout is added to root as a child. When it is
    // false, root, if non-null, only supplies layout parameters for the new root view.
    return ViewDataBinding.<FragmentGuyProfileBinding>inflateInternal(inflater, R.layout.fragment_guy_profile, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentGuyProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and falls through to the overload that inflates with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object
   */
  @Deprecated
  @NonNull
  public static FragmentGuyProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent and false, so the returned root view is detached and has no parent layout
    // parameters until the caller adds it somewhere.
    return ViewDataBinding.<FragmentGuyProfileBinding>inflateInternal(inflater, R.layout.fragment_guy_profile, null, false, component);
  }

  public static FragmentGuyProfileBinding bind(@NonNull View view) {
    // Reuses the default component, as the inflate overloads do, so every route treats the
    // component the same way.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object
   */
  @Deprecated
  public static FragmentGuyProfileBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells ViewDataBinding which binding to create. The view must be the root of an
    // inflated fragment_guy_profile layout for the cast to this type to hold.
    return (FragmentGuyProfileBinding)bind(component, view, R.layout.fragment_guy_profile);
  }
}
