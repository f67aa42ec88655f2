/*
 * Binds a user profile screen to three variables: an AppUser whose nested User supplies the name,
 * age, status, city, story, images and attribute rows; a UserProfileViewModel that supplies
 * formatted attribute text, distance and online status; and a fallback string shown when a value
 * is missing. Each setter stores its variable, sets one bit in mDirtyFlags and requests a rebind.
 * executeBindings later snapshots and clears those bits, derives text and visibility from the
 * variables, and writes only the view groups whose input bits are set. The user name field is
 * two-way: an inverse listener, attached on a full invalidation, copies edited text back into the
 * AppUser's User. Access to mDirtyFlags is synchronized on the binding object, while the variable
 * fields are written outside the lock.
 */
package com.elnovia.lorveto.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lorveto.model.entities.user.AppUser;
import com.lorveto.model.entities.user.User;
import com.lorveto.ui.viewmodel.UserProfileViewModel;
import com.elnovia.lorveto.R;

import java.util.ArrayList;

public class FragmentGuyProfileBindingImpl extends FragmentGuyProfileBinding  {

    /**
     * Null because this binding maps no included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots 27 to 38 of the bindings array so mapBindings can place these
        // views by id; the constructor passes them to the superclass, but no data is ever bound to
        // them.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 27);
        sViewsWithIds.put(R.id.toolbar_layout, 28);
        sViewsWithIds.put(R.id.toolbar, 29);
        sViewsWithIds.put(R.id.img_guy_profile, 30);
        sViewsWithIds.put(R.id.profile_tab_bar, 31);
        sViewsWithIds.put(R.id.bottom_app_bar, 32);
        sViewsWithIds.put(R.id.imgArrow, 33);
        sViewsWithIds.put(R.id.ll_location, 34);
        sViewsWithIds.put(R.id.profile_container, 35);
        sViewsWithIds.put(R.id.age_container, 36);
        sViewsWithIds.put(R.id.viewdivide, 37);
        sViewsWithIds.put(R.id.behavior_dependency, 38);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    // listeners
    private InverseBindingListener userNameTextListener = new InverseBindingListener() {
        // Runs when the user name text changes: it reads the field's current text and stores it as
        // the username of the User inside mAppUser.
        @Override
        public void onChange() {
            // Writes the edited user name back to appUser.user.username
            String userNameGet = TextViewBindingAdapter.getTextString(userName);
            // appUser
            com.lorveto.model.entities.user.AppUser userModel = mAppUser;
            // appUser != null
            boolean userModelGetJavaLangObjectNull = false;
            // appUser.getUser()
            com.lorveto.model.entities.user.User userModelGetUser = null;

            // With no AppUser set, or with an AppUser whose getUser returns null, the edit is
            // dropped and nothing is stored.
            userModelGetJavaLangObjectNull = (userModel) != (null);
            if (userModelGetJavaLangObjectNull) {

                userModelGetUser = userModel.getUser();

                boolean userModelGetUserJavaLangObjectNull = false;

                userModelGetUserJavaLangObjectNull = (userModelGetUser) != (null);
                if (userModelGetUserJavaLangObjectNull) {

                    // No dirty bit is set here, so storing the edit does not start another binding
                    // pass.
                    userModelGetUser.setUsername((java.lang.String) (userNameGet));
                }
            }
        }
    };
    /**
     * Bits 0x1, 0x2 and 0x4 mark appUser, model and emptyString as changed, and 0x8 marks a full
     * rebind. The masks therefore read as: 0x9 is appUser or full, 0xa is model or full, 0xd is
     * appUser, emptyString or full, and 0xf is anything. Higher bits are set only on the local
     * copy inside executeBindings, to record which side of a null or empty test was taken. The
     * constructor's invalidateAll replaces this initial value with 0x8.
     */
    private long mDirtyFlags = -1L;
    /**
     * Lets mapBindings collect the layout's 39 views into an array indexed by slot, then hands
     * that array to the private constructor.
     */
    public FragmentGuyProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 39, sIncludes, sViewsWithIds));
    }

    /**
     * Passes each view to the superclass in the order its constructor expects, casting by slot;
     * the 0 is the count of observed fields, which is consistent with onFieldChange never reacting
     * to anything.
     */
    private FragmentGuyProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[25]
            , (android.widget.FrameLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[36]
            , (com.google.android.material.appbar.AppBarLayout) bindings[27]
            , (android.view.View) bindings[38]
            , (com.google.android.material.bottomappbar.BottomAppBar) bindings[32]
            , (android.widget.Button) bindings[26]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[23]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[19]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[34]
            , (android.widget.TextView) bindings[17]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.FrameLayout) bindings[35]
            , (com.lorveto.ui.views.ProfileTabBar) bindings[31]
            , (android.widget.TextView) bindings[6]
            , (android.widget.FrameLayout) bindings[5]
            , (androidx.appcompat.widget.Toolbar) bindings[29]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[28]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[37]
            , (android.widget.LinearLayout) bindings[12]
            );
        // Clears the layout tags on the bound views now that mapBindings has placed them in the
        // array.
        this.aboutMe.setTag(null);
        this.aboutmeContainer.setTag(null);
        this.btnViewPhotos.setTag(null);
        this.distanceAway.setTag(null);
        this.ethnicityContainer.setTag(null);
        this.heightContainer.setTag(null);
        this.hometown.setTag(null);
        this.hometownContainer.setTag(null);
        this.iAmA.setTag(null);
        this.iSpeak.setTag(null);
        this.iWantTo.setTag(null);
        this.iamContainer.setTag(null);
        this.ispeakContainer.setTag(null);
        this.iwantContainer.setTag(null);
        this.lastOnline.setTag(null);
        this.lookingForA.setTag(null);
        this.lookingforContainer.setTag(null);
        // Slot 0 is the root CoordinatorLayout; it is kept here and is not passed to the
        // superclass.
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.onlineStatus.setTag(null);
        this.status.setTag(null);
        this.statusBubble.setTag(null);
        this.txtAge.setTag(null);
        this.txtEthnicity.setTag(null);
        this.txtHeight.setTag(null);
        this.txtWeight.setTag(null);
        this.userName.setTag(null);
        this.weightContainer.setTag(null);
        // Marks the root as belonging to this binding; invalidateAll then schedules the first
        // pass, which binds every view and attaches the user name watcher.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Replaces all pending bits with 0x8 instead of OR-ing into them. 0x8 alone passes every mask
     * test in executeBindings (0x9, 0xa, 0xd, 0xf and 0x8), so every view group is rebound.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * Reports true while any bit is set, that is, after a setter or invalidateAll has run and
     * before executeBindings clears the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a numeric variable id to its typed setter and returns false for any other id, so the
     * caller learns that this layout has no such variable. A non-null value of the wrong type
     * fails the cast with a ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setAppUser((com.lorveto.model.entities.user.AppUser) variable);
        }
        else if (5 == variableId) {
            setModel((com.lorveto.ui.viewmodel.UserProfileViewModel) variable);
        }
        else if (2 == variableId) {
            setEmptyString((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the AppUser and sets bit 0x1, which drives the 0x9, 0xd and 0xf groups: the name and
     * age, the status, city and story texts, every container visibility, and the attribute rows.
     */
    @Override
    public void setAppUser(@Nullable com.lorveto.model.entities.user.AppUser appUser) {
        this.mAppUser = appUser;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    /**
     * Sets bit 0x2. The model feeds the distance and online-status views through the 0xa group and
     * the attribute row texts through the 0xf group.
     */
    @Override
    public void setModel(@Nullable com.lorveto.ui.viewmodel.UserProfileViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    /**
     * Sets bit 0x4. This string is the fallback text for missing values, so changing it rewrites
     * the status, city and story texts (0xd) and the attribute rows (0xf) without touching any
     * visibility.
     */
    @Override
    public void setEmptyString(@Nullable java.lang.String emptyString) {
        this.mEmptyString = emptyString;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * Returns false for every field because no fields are observed. Edits made inside an AppUser
     * or view model after it is set reach the views only when a setter or invalidateAll runs
     * again.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Reads and derives every value first and writes the views last. Each view write is guarded by
     * the same mask as the values it uses, so a local left at its default is never written to a
     * view.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the flags under the lock, so a setter that runs during this pass
        // sets fresh bits that the next pass picks up instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AppUser appUser = mAppUser;
        UserProfileViewModel model = mModel;
        String emptyString = mEmptyString;
        // Starts true so that a null ethnicity list hides its row; only a non-null list can change
        // this value, further down.
        boolean hideEthnicity = true;
        String appUserUserStatus;
        String appUserUserUserCity;
        String appUserUserStory;
        boolean statusIsNull;
        boolean userCityIsNull;
        boolean storyIsNull;
        ArrayList<User.Image> appUserUserImages;
        boolean imagesNotNull;
        boolean roleIsNull;
        boolean lookingForRoleIsNull;
        boolean heightNotPositive;
        boolean weightNotPositive;
        boolean ethnicitiesEmpty;
        boolean languagesEmpty;
        boolean lookingForTypesEmpty;
        boolean ethnicitiesIsNull;
        int statusBubbleVisibility;
        int hometownContainerVisibility;
        int aboutmeContainerVisibility;
        String appUserUserAgeString;
        String appUserUserUsername;
        int distanceAwayVisibility;
        int iamContainerVisibility;
        int lookingforContainerVisibility;
        int heightContainerVisibility;
        int weightContainerVisibility;
        int ispeakContainerVisibility;
        int iwantContainerVisibility;
        // The User is read only when some bit is set; otherwise each local takes a neutral default
        // that none of the guarded writes below uses.
        if ((dirtyFlags & 0xfL) != 0) {
            // read appUser.user
            User appUserUser = (appUser != null) ? appUser.getUser() : null;

            // Status, city and story are read for the 0xd group because their text also depends on
            // emptyString; with no User they count as null.
            if ((dirtyFlags & 0xdL) != 0) {
                if (appUserUser != null) {
                    appUserUserStatus = appUserUser.getStatus();
                    appUserUserUserCity = appUserUser.getUserCity();
                    appUserUserStory = appUserUser.getStory();
                } else {
                    appUserUserStatus = null;
                    appUserUserUserCity = null;
                    appUserUserStory = null;
                }
                statusIsNull = appUserUserStatus == null;
                userCityIsNull = appUserUserUserCity == null;
                storyIsNull = appUserUserStory == null;
                // Each null or empty test records its outcome as one of two bits, the larger bit
                // when the test is true and the smaller when it is false.
                if ((dirtyFlags & 0x9L) != 0) {
                    dirtyFlags |= statusIsNull ? 0x8000L : 0x4000L;
                }
                if ((dirtyFlags & 0xdL) != 0) {
                    dirtyFlags |= statusIsNull ? 0x2000000000000L : 0x1000000000000L;
                }
                if ((dirtyFlags & 0x9L) != 0) {
                    dirtyFlags |= userCityIsNull ? 0x20000000L : 0x10000000L;
                }
                if ((dirtyFlags & 0xdL) != 0) {
                    dirtyFlags |= userCityIsNull ? 0x800000000000L : 0x400000000000L;
                }
                if ((dirtyFlags & 0x9L) != 0) {
                    dirtyFlags |= storyIsNull ? 0x200000L : 0x100000L;
                }
                if ((dirtyFlags & 0xdL) != 0) {
                    dirtyFlags |= storyIsNull ? 0x200000000L : 0x100000000L;
                }
                // A missing status, city or story hides its whole container; for example, a User
                // with a null status and a set city gives statusBubble GONE and hometownContainer
                // VISIBLE.
                if ((dirtyFlags & 0x9L) != 0) {
                    statusBubbleVisibility = statusIsNull ? View.GONE : View.VISIBLE;
                    hometownContainerVisibility = userCityIsNull ? View.GONE : View.VISIBLE;
                    aboutmeContainerVisibility = storyIsNull ? View.GONE : View.VISIBLE;
                } else {
                    statusBubbleVisibility = 0;
                    hometownContainerVisibility = 0;
                    aboutmeContainerVisibility = 0;
                }
            } else {
                appUserUserStatus = null;
                appUserUserUserCity = null;
                appUserUserStory = null;
                statusIsNull = false;
                userCityIsNull = false;
                storyIsNull = false;
                statusBubbleVisibility = 0;
                hometownContainerVisibility = 0;
                aboutmeContainerVisibility = 0;
            }

            // These fields are used only by the appUser group. With no User the name is null, the
            // age text becomes "0" because the age defaults to 0, and images count as absent.
            if ((dirtyFlags & 0x9L) != 0) {
                int appUserUserAge;
                boolean hideExactLocation;
                if (appUserUser != null) {
                    appUserUserUsername = appUserUser.getUsername();
                    appUserUserAge = appUserUser.getAge();
                    appUserUserImages = appUserUser.getImages();
                    hideExactLocation = appUserUser.getHideExactLocation();
                } else {
                    appUserUserUsername = null;
                    appUserUserImages = null;
                    appUserUserAge = 0;
                    hideExactLocation = false;
                }
                // When the User hides the exact location the distance view is hidden; its text
                // still comes from the model.
                dirtyFlags |= hideExactLocation ? 0x800L : 0x400L;
                appUserUserAgeString = Integer.toString(appUserUserAge);
                imagesNotNull = appUserUserImages != null;
                distanceAwayVisibility = hideExactLocation ? View.GONE : View.VISIBLE;
                // Bit 0x2000000 records a non-null image list; the photo button test below reads
                // this bit instead of checking the list again.
                if ((dirtyFlags & 0x9L) != 0) {
                    dirtyFlags |= imagesNotNull ? 0x2000000L : 0x1000000L;
                }
            } else {
                appUserUserAgeString = null;
                appUserUserUsername = null;
                appUserUserImages = null;
                imagesNotNull = false;
                distanceAwayVisibility = 0;
            }

            String appUserUserRole;
            String appUserUserLookingForRole;
            ArrayList<String> appUserUserUserEthnicities;
            ArrayList<String> appUserUserLanguages;
            int appUserUserHeight;
            ArrayList<String> appUserUserLookingForTypes;
            int appUserUserWeight;
            // The attribute fields are read on any change, not only on appUser changes, because
            // their null or empty results choose between emptyString and model text in the 0xf
            // group.
            if (appUserUser != null) {
                appUserUserRole = appUserUser.getRole();
                appUserUserLookingForRole = appUserUser.getLookingForRole();
                appUserUserUserEthnicities = appUserUser.getUserEthnicities();
                appUserUserLanguages = appUserUser.getLanguages();
                appUserUserHeight = appUserUser.getHeight();
                appUserUserLookingForTypes = appUserUser.getLookingForTypes();
                appUserUserWeight = appUserUser.getWeight();
            } else {
                appUserUserRole = null;
                appUserUserLookingForRole = null;
                appUserUserUserEthnicities = null;
                appUserUserLanguages = null;
                appUserUserLookingForTypes = null;
                appUserUserWeight = 0;
                appUserUserHeight = 0;
            }
            roleIsNull = appUserUserRole == null;
            lookingForRoleIsNull = appUserUserLookingForRole == null;
            // A height or weight of 0 or less counts as missing: a height of 180 shows the row,
            // while 0 hides it and uses emptyString as its text.
            heightNotPositive = appUserUserHeight <= 0;
            weightNotPositive = appUserUserWeight <= 0;
            // The bits in the 0xf range set here, for example 0x40000000000 for a non-null role,
            // later decide whether the matching model getter is called at all.
            if ((dirtyFlags & 0x9L) != 0) {
                dirtyFlags |= roleIsNull ? 0x20000L : 0x10000L;
            }
            if ((dirtyFlags & 0xfL) != 0) {
                dirtyFlags |= roleIsNull ? 0x80000000000L : 0x40000000000L;
            }
            if ((dirtyFlags & 0x9L) != 0) {
                dirtyFlags |= lookingForRoleIsNull ? 0x800000L : 0x400000L;
            }
            if ((dirtyFlags & 0xfL) != 0) {
                dirtyFlags |= lookingForRoleIsNull ? 0x80000000L : 0x40000000L;
            }
            if ((dirtyFlags & 0x9L) != 0) {
                dirtyFlags |= heightNotPositive ? 0x20L : 0x10L;
            }
            if ((dirtyFlags & 0xfL) != 0) {
                dirtyFlags |= heightNotPositive ? 0x8000000000000L : 0x4000000000000L;
            }
            if ((dirtyFlags & 0x9L) != 0) {
                dirtyFlags |= weightNotPositive ? 0x200L : 0x100L;
            }
            if ((dirtyFlags & 0xfL) != 0) {
                dirtyFlags |= weightNotPositive ? 0x20000000000L : 0x10000000000L;
            }
            ethnicitiesEmpty = appUserUserUserEthnicities != null ? appUserUserUserEthnicities.isEmpty() : false;
            if ((dirtyFlags & 0xfL) != 0) {
                dirtyFlags |= ethnicitiesEmpty ? 0x8000000000L : 0x4000000000L;
            }
            // A null list counts as not empty, so a User with null languages or null looking-for
            // types still shows those rows and takes their text from the model.
            languagesEmpty = appUserUserLanguages != null ? appUserUserLanguages.isEmpty() : false;
            if ((dirtyFlags & 0xfL) != 0) {
                dirtyFlags |= languagesEmpty ? 0x8000000L : 0x4000000L;
            }
            if ((dirtyFlags & 0x9L) != 0) {
                dirtyFlags |= languagesEmpty ? 0x200000000000L : 0x100000000000L;
            }
            lookingForTypesEmpty = appUserUserLookingForTypes != null ? appUserUserLookingForTypes.isEmpty() : false;
            if ((dirtyFlags & 0xfL) != 0) {
                dirtyFlags |= lookingForTypesEmpty ? 0x2000L : 0x1000L;
            }
            if ((dirtyFlags & 0x9L) != 0) {
                dirtyFlags |= lookingForTypesEmpty ? 0x2000000000L : 0x1000000000L;
            }

            // Role and looking-for role are tested for null, height and weight for being positive,
            // and languages and types for emptiness; each container is GONE when its test is true.
            if ((dirtyFlags & 0x9L) != 0) {
                // rows without a value are hidden
                iamContainerVisibility = roleIsNull ? View.GONE : View.VISIBLE;
                lookingforContainerVisibility = lookingForRoleIsNull ? View.GONE : View.VISIBLE;
                heightContainerVisibility = heightNotPositive ? View.GONE : View.VISIBLE;
                weightContainerVisibility = weightNotPositive ? View.GONE : View.VISIBLE;
                ispeakContainerVisibility = languagesEmpty ? View.GONE : View.VISIBLE;
                iwantContainerVisibility = lookingForTypesEmpty ? View.GONE : View.VISIBLE;
            } else {
                iamContainerVisibility = 0;
                lookingforContainerVisibility = 0;
                heightContainerVisibility = 0;
                weightContainerVisibility = 0;
                ispeakContainerVisibility = 0;
                iwantContainerVisibility = 0;
            }
            // Ethnicities also get a separate null test because their row is hidden both when the
            // list is null and when it is empty, unlike the languages row.
            if ((dirtyFlags & 0x9L) != 0) {
                ethnicitiesIsNull = appUserUserUserEthnicities == null;
                dirtyFlags |= ethnicitiesIsNull ? 0x80000L : 0x40000L;
            } else {
                ethnicitiesIsNull = false;
            }
        } else {
            appUserUserStatus = null;
            appUserUserUserCity = null;
            appUserUserStory = null;
            appUserUserImages = null;
            appUserUserAgeString = null;
            appUserUserUsername = null;
            weightNotPositive = false;
            statusIsNull = false;
            userCityIsNull = false;
            storyIsNull = false;
            imagesNotNull = false;
            roleIsNull = false;
            lookingForRoleIsNull = false;
            ethnicitiesIsNull = false;
            languagesEmpty = false;
            heightNotPositive = false;
            lookingForTypesEmpty = false;
            ethnicitiesEmpty = false;
            statusBubbleVisibility = 0;
            hometownContainerVisibility = 0;
            aboutmeContainerVisibility = 0;
            distanceAwayVisibility = 0;
            iamContainerVisibility = 0;
            lookingforContainerVisibility = 0;
            heightContainerVisibility = 0;
            weightContainerVisibility = 0;
            ispeakContainerVisibility = 0;
            iwantContainerVisibility = 0;
        }

        Drawable modelOnlineStatusDrawable = null;
        String modelDistanceAway = null;
        String modelOnlineStatus = null;
        // Distance, online-status text and the status icon come only from the model; with no model
        // they stay null and those views are given null text and no drawable.
        if ((dirtyFlags & 0xaL) != 0 && model != null) {
            modelOnlineStatusDrawable = model.getOnlineStatusDrawable();
            modelDistanceAway = model.distanceTo();
            modelOnlineStatus = model.getOnlineStatus();
        }

        // read appUser.user.images.size() > 0
        boolean hasImages = (dirtyFlags & 0x2000000L) != 0
                && (appUserUserImages != null ? appUserUserImages.size() : 0) > 0;

        int ethnicityContainerVisibility = 0;
        // For a non-null list the row is hidden only when the list is empty; a null list leaves
        // hideEthnicity true and the row hidden.
        if ((dirtyFlags & 0x9L) != 0) {
            if (!ethnicitiesIsNull) {
                hideEthnicity = ethnicitiesEmpty;
            }
            dirtyFlags |= hideEthnicity ? 0x800000000L : 0x400000000L;
            ethnicityContainerVisibility = hideEthnicity ? View.GONE : View.VISIBLE;
        }

        String modelWeight = null;
        String modelRole = null;
        String modelHeight = null;
        String modelLanguages = null;
        String modelLookingForTypes = null;
        String modelEthnicity = null;
        String modelLookingForRole = null;
        // The combined mask holds the seven "value present" bits, so the model is asked for a
        // row's text only when that row will show model text rather than emptyString. For example,
        // a role of "x" with a height of 0 calls getRole but not getHeight, and heightText becomes
        // emptyString.
        if ((dirtyFlags & 0x4054044001000L) != 0) {
            modelWeight = ((dirtyFlags & 0x10000000000L) != 0 && model != null) ? model.getWeight() : null;
            modelRole = ((dirtyFlags & 0x40000000000L) != 0 && model != null) ? model.getRole() : null;
            modelHeight = ((dirtyFlags & 0x4000000000000L) != 0 && model != null) ? model.getHeight() : null;
            modelLanguages = ((dirtyFlags & 0x4000000L) != 0 && model != null) ? model.getLanguages() : null;
            modelLookingForTypes = ((dirtyFlags & 0x1000L) != 0 && model != null) ? model.getLookingForTypes() : null;
            modelEthnicity = ((dirtyFlags & 0x4000000000L) != 0 && model != null) ? model.getEthnicity() : null;
            modelLookingForRole = ((dirtyFlags & 0x40000000L) != 0 && model != null) ? model.getLookingForRole() : null;
        }

        // missing values fall back to the empty string
        String iWantToText = null;
        String iSpeakText = null;
        String lookingForAText = null;
        String ethnicityText = null;
        String heightText = null;
        String iAmAText = null;
        String weightText = null;
        // Each attribute row shows emptyString when its value is missing and the model's text
        // otherwise, so a value that is present while no model is set yields null text.
        if ((dirtyFlags & 0xfL) != 0) {
            iWantToText = lookingForTypesEmpty ? emptyString : modelLookingForTypes;
            iSpeakText = languagesEmpty ? emptyString : modelLanguages;
            lookingForAText = lookingForRoleIsNull ? emptyString : modelLookingForRole;
            ethnicityText = ethnicitiesEmpty ? emptyString : modelEthnicity;
            heightText = heightNotPositive ? emptyString : modelHeight;
            iAmAText = roleIsNull ? emptyString : modelRole;
            weightText = weightNotPositive ? emptyString : modelWeight;
        }

        int btnViewPhotosVisibility = 0;
        // The button shows only for a non-null list with at least one element: a list of 3 images
        // sets bit 0x2000000, and since 3 > 0 the button is VISIBLE; an empty list gives GONE.
        if ((dirtyFlags & 0x9L) != 0) {
            if (!imagesNotNull) {
                hasImages = false;
            }
            dirtyFlags |= hasImages ? 0x80L : 0x40L;
            btnViewPhotosVisibility = hasImages ? View.VISIBLE : View.GONE;
        }

        String aboutMeText = null;
        String hometownText = null;
        String statusText = null;
        // Status, city and story show the User's own values, not the model's, with emptyString as
        // the fallback for null.
        if ((dirtyFlags & 0xdL) != 0) {
            aboutMeText = storyIsNull ? emptyString : appUserUserStory;
            hometownText = userCityIsNull ? emptyString : appUserUserUserCity;
            statusText = statusIsNull ? emptyString : appUserUserStatus;
        }

        // batch finished
        if ((dirtyFlags & 0xdL) != 0) {
            TextViewBindingAdapter.setText(this.aboutMe, aboutMeText);
            TextViewBindingAdapter.setText(this.hometown, hometownText);
            TextViewBindingAdapter.setText(this.status, statusText);
        }
        // Writes every container visibility plus the name and age texts, only when the AppUser
        // changed or all views were invalidated.
        if ((dirtyFlags & 0x9L) != 0) {
            this.aboutmeContainer.setVisibility(aboutmeContainerVisibility);
            this.btnViewPhotos.setVisibility(btnViewPhotosVisibility);
            this.distanceAway.setVisibility(distanceAwayVisibility);
            this.ethnicityContainer.setVisibility(ethnicityContainerVisibility);
            this.heightContainer.setVisibility(heightContainerVisibility);
            this.hometownContainer.setVisibility(hometownContainerVisibility);
            this.iamContainer.setVisibility(iamContainerVisibility);
            this.ispeakContainer.setVisibility(ispeakContainerVisibility);
            this.iwantContainer.setVisibility(iwantContainerVisibility);
            this.lookingforContainer.setVisibility(lookingforContainerVisibility);
            this.statusBubble.setVisibility(statusBubbleVisibility);
            TextViewBindingAdapter.setText(this.txtAge, appUserUserAgeString);
            TextViewBindingAdapter.setText(this.userName, appUserUserUsername);
            this.weightContainer.setVisibility(weightContainerVisibility);
        }
        // The model-driven views refresh when the model changes or on a full rebind.
        if ((dirtyFlags & 0xaL) != 0) {
            TextViewBindingAdapter.setText(this.distanceAway, modelDistanceAway);
            TextViewBindingAdapter.setText(this.lastOnline, modelOnlineStatus);
            ImageViewBindingAdapter.setImageDrawable(this.onlineStatus, modelOnlineStatusDrawable);
        }
        // The attribute texts refresh on any change because they combine emptyString, tests on the
        // AppUser and model values.
        if ((dirtyFlags & 0xfL) != 0) {
            TextViewBindingAdapter.setText(this.iAmA, iAmAText);
            TextViewBindingAdapter.setText(this.iSpeak, iSpeakText);
            TextViewBindingAdapter.setText(this.iWantTo, iWantToText);
            TextViewBindingAdapter.setText(this.lookingForA, lookingForAText);
            TextViewBindingAdapter.setText(this.txtEthnicity, ethnicityText);
            TextViewBindingAdapter.setText(this.txtHeight, heightText);
            TextViewBindingAdapter.setText(this.txtWeight, weightText);
        }
        // Only a full invalidation attaches the watcher, so it is set on the first pass and again
        // after each invalidateAll, never after a single setter. The null callbacks leave only the
        // after-change path, which calls userNameTextListener.
        if ((dirtyFlags & 0x8L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.userName, (TextViewBindingAdapter.BeforeTextChanged) null,
                    (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null,
                    userNameTextListener);
        }
    }
}
