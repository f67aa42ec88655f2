/*
 * Maps Android layout resource ids and root view tags to the data binding classes for this app's
 * layouts. A layout id first passes through INTERNAL_LAYOUT_ID_LOOKUP to become a small local
 * number, and that number selects a switch case. Inside the case, the root view's tag string picks
 * which binding class to construct, so layouts with resource-qualified variants such as land,
 * mdpi, hdpi or v21 each get their own class. getLayoutId runs the reverse path, turning a tag
 * back into a layout resource id, and convertBrIdToString turns a binding variable id into its
 * name. The tables are static and filled once, and collectDependencies names one further mapper
 * from the androidx base adapters library.
 */
package com.elnovia.lorveto;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elnovia.lorveto.databinding.ActivityAgreementBindingImpl;
import com.elnovia.lorveto.databinding.ActivityBuddiePhotosBindingImpl;
import com.elnovia.lorveto.databinding.ActivityCruiseBindingHdpiImpl;
import com.elnovia.lorveto.databinding.ActivityCruiseBindingLandImpl;
import com.elnovia.lorveto.databinding.ActivityCruiseBindingMdpiImpl;
import com.elnovia.lorveto.databinding.AddAPhotoHintBindingImpl;
import com.elnovia.lorveto.databinding.BalloonGsoverlayBindingImpl;
import com.elnovia.lorveto.databinding.DialogChangeEmailBindingImpl;
import com.elnovia.lorveto.databinding.DialogChangepasswordBindingImpl;
import com.elnovia.lorveto.databinding.DialogConfirmBindingImpl;
import com.elnovia.lorveto.databinding.DialogDatePickerBindingImpl;
import com.elnovia.lorveto.databinding.DialogProfilePhotoActionsBindingImpl;
import com.elnovia.lorveto.databinding.DialogRegisterBindingImpl;
import com.elnovia.lorveto.databinding.DialogUploadPhotoBindingImpl;
import com.elnovia.lorveto.databinding.FragmentDeactivateBindingImpl;
import com.elnovia.lorveto.databinding.FragmentDeleteaccountBindingImpl;
import com.elnovia.lorveto.databinding.FragmentEditProfileDetailsBindingImpl;
import com.elnovia.lorveto.databinding.FragmentForgotBindingImpl;
import com.elnovia.lorveto.databinding.FragmentGuyProfileBindingImpl;
import com.elnovia.lorveto.databinding.FragmentGuysGridBindingImpl;
import com.elnovia.lorveto.databinding.FragmentGuyspyplusBindingImpl;
import com.elnovia.lorveto.databinding.FragmentListOfUsersBindingImpl;
import com.elnovia.lorveto.databinding.FragmentLoginImageBindingImpl;
import com.elnovia.lorveto.databinding.FragmentMiscGuysGridBindingImpl;
import com.elnovia.lorveto.databinding.FragmentPagerBindingImpl;
import com.elnovia.lorveto.databinding.FragmentPhotoGalleryBindingImpl;
import com.elnovia.lorveto.databinding.FragmentPhotoGalleryPageBindingImpl;
import com.elnovia.lorveto.databinding.FragmentProfileImagesBindingImpl;
import com.elnovia.lorveto.databinding.FragmentReverseSearchBindingImpl;
import com.elnovia.lorveto.databinding.FragmentSettingsBindingImpl;
import com.elnovia.lorveto.databinding.FragmentUserMapBindingImpl;
import com.elnovia.lorveto.databinding.FragmentUserlistBindingImpl;
import com.elnovia.lorveto.databinding.FragmentViewLikesBindingImpl;
import com.elnovia.lorveto.databinding.FragmentWithPagesBindingImpl;
import com.elnovia.lorveto.databinding.IncCruiseItemBindingImpl;
import com.elnovia.lorveto.databinding.IncCruiseItemBindingLandImpl;
import com.elnovia.lorveto.databinding.IncErrorBindingImpl;
import com.elnovia.lorveto.databinding.IncFilterItemsBindingImpl;
import com.elnovia.lorveto.databinding.IncLoadingLargeBindingImpl;
import com.elnovia.lorveto.databinding.IncLoadingmoreBindingImpl;
import com.elnovia.lorveto.databinding.IncTravelmodeContentBindingImpl;
import com.elnovia.lorveto.databinding.IncTravelmodeGaytrixBindingImpl;
import com.elnovia.lorveto.databinding.IncTravelmodeMapBindingImpl;
import com.elnovia.lorveto.databinding.IncWaitingForLocationLargeBindingImpl;
import com.elnovia.lorveto.databinding.LoginBindingImpl;
import com.elnovia.lorveto.databinding.LoginBindingLandImpl;
import com.elnovia.lorveto.databinding.NotificationBindingImpl;
import com.elnovia.lorveto.databinding.NotificationStreamFragmentBindingImpl;
import com.elnovia.lorveto.databinding.RangeSelectorBindingImpl;
import com.elnovia.lorveto.databinding.SectionHeaderBindingImpl;
import com.elnovia.lorveto.databinding.StartLoginBindingImpl;
import com.elnovia.lorveto.databinding.StartLoginBindingV21Impl;
import com.elnovia.lorveto.databinding.VideoviewBindingImpl;
import com.elnovia.lorveto.databinding.ViewFullscreenInterstitialBindingImpl;
import com.elnovia.lorveto.databinding.ViewGuybannerBindingImpl;
import com.elnovia.lorveto.databinding.ViewGuyitemBindingImpl;
import com.elnovia.lorveto.databinding.ViewLikerUserItemBindingImpl;
import com.elnovia.lorveto.databinding.ViewPhotoItemBindingImpl;
import com.elnovia.lorveto.databinding.ViewSettingsItemBindingImpl;
import com.elnovia.lorveto.databinding.ViewSettingsSeparatorBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every lookup here is keyed by values from R.layout, so a layout that uses data binding has to
 * appear in the constant list, the id table, the switch in getDataBinder and the tag table
 * together. A layout missing from one of them makes the lookup return null or 0, or makes the call
 * throw, depending on which table lacks it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers run from 1 to 55 with no gaps or repeats. 0 is kept free because
   * SparseIntArray.get returns 0 for a missing key, and getDataBinder treats only values above 0
   * as a known layout.
   */
  private static final int LAYOUT_ACTIVITYAGREEMENT = 1;

  private static final int LAYOUT_ACTIVITYBUDDIEPHOTOS = 2;

  /**
   * activity_cruise has three tag variants (mdpi, hdpi and land), and each builds a different
   * binding class in the switch, although all three share this one local number.
   */
  private static final int LAYOUT_ACTIVITYCRUISE = 3;

  private static final int LAYOUT_ADDAPHOTOHINT = 4;

  private static final int LAYOUT_BALLOONGSOVERLAY = 5;

  private static final int LAYOUT_DIALOGCHANGEEMAIL = 6;

  private static final int LAYOUT_DIALOGCHANGEPASSWORD = 7;

  private static final int LAYOUT_DIALOGCONFIRM = 8;

  private static final int LAYOUT_DIALOGDATEPICKER = 9;

  private static final int LAYOUT_DIALOGPROFILEPHOTOACTIONS = 10;

  private static final int LAYOUT_DIALOGREGISTER = 11;

  private static final int LAYOUT_DIALOGUPLOADPHOTO = 12;

  private static final int LAYOUT_FRAGMENTDEACTIVATE = 13;

  private static final int LAYOUT_FRAGMENTDELETEACCOUNT = 14;

  private static final int LAYOUT_FRAGMENTEDITPROFILEDETAILS = 15;

  private static final int LAYOUT_FRAGMENTFORGOT = 16;

  private static final int LAYOUT_FRAGMENTGUYPROFILE = 17;

  private static final int LAYOUT_FRAGMENTGUYSGRID = 18;

  private static final int LAYOUT_FRAGMENTGUYSPYPLUS = 19;

  private static final int LAYOUT_FRAGMENTLISTOFUSERS = 20;

  private static final int LAYOUT_FRAGMENTLOGINIMAGE = 21;

  private static final int LAYOUT_FRAGMENTMISCGUYSGRID = 22;

  private static final int LAYOUT_FRAGMENTPAGER = 23;

  private static final int LAYOUT_FRAGMENTPHOTOGALLERY = 24;

  private static final int LAYOUT_FRAGMENTPHOTOGALLERYPAGE = 25;

  private static final int LAYOUT_FRAGMENTPROFILEIMAGES = 26;

  private static final int LAYOUT_FRAGMENTREVERSESEARCH = 27;

  private static final int LAYOUT_FRAGMENTSETTINGS = 28;

  private static final int LAYOUT_FRAGMENTUSERMAP = 29;

  private static final int LAYOUT_FRAGMENTUSERLIST = 30;

  private static final int LAYOUT_FRAGMENTVIEWLIKES = 31;

  private static final int LAYOUT_FRAGMENTWITHPAGES = 32;

  /**
   * inc_cruise_item has a land variant and a default variant that share this number, and the
   * switch tests the land tag first.
   */
  private static final int LAYOUT_INCCRUISEITEM = 33;

  /**
   * inc_error is one of the two layouts whose binding constructor takes an array of root views, so
   * both getDataBinder overloads handle it.
   */
  private static final int LAYOUT_INCERROR = 34;

  private static final int LAYOUT_INCFILTERITEMS = 35;

  private static final int LAYOUT_INCLOADINGLARGE = 36;

  private static final int LAYOUT_INCLOADINGMORE = 37;

  /**
   * inc_travelmode_content is the other layout built from a View[] of roots, and it too appears in
   * both getDataBinder overloads.
   */
  private static final int LAYOUT_INCTRAVELMODECONTENT = 38;

  private static final int LAYOUT_INCTRAVELMODEGAYTRIX = 39;

  private static final int LAYOUT_INCTRAVELMODEMAP = 40;

  private static final int LAYOUT_INCWAITINGFORLOCATIONLARGE = 41;

  /**
   * login has a land variant and a default variant that share this number.
   */
  private static final int LAYOUT_LOGIN = 42;

  private static final int LAYOUT_NOTIFICATION = 43;

  private static final int LAYOUT_NOTIFICATIONSTREAMFRAGMENT = 44;

  private static final int LAYOUT_RANGESELECTOR = 45;

  private static final int LAYOUT_SECTIONHEADER = 46;

  /**
   * start_login has a v21 variant and a default variant that share this number.
   */
  private static final int LAYOUT_STARTLOGIN = 47;

  private static final int LAYOUT_VIDEOVIEW = 48;

  private static final int LAYOUT_VIEWFULLSCREENINTERSTITIAL = 49;

  private static final int LAYOUT_VIEWGUYBANNER = 50;

  private static final int LAYOUT_VIEWGUYITEM = 51;

  private static final int LAYOUT_VIEWLIKERUSERITEM = 52;

  private static final int LAYOUT_VIEWPHOTOITEM = 53;

  private static final int LAYOUT_VIEWSETTINGSITEM = 54;

  /**
   * The highest constant, 55, equals the number of entries put into INTERNAL_LAYOUT_ID_LOOKUP, so
   * each layout listed there has its own local number and its own switch case.
   */
  private static final int LAYOUT_VIEWSETTINGSSEPARATOR = 55;

  /**
   * Maps each R.layout id to its local number. The initial capacity of 55 matches the 55 put calls
   * below, so the array holds them all without growing. A layout id not in the table yields 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(55);

  static {
    // Runs once, during class initialization, so the table is complete before any getDataBinder
    // call reads it. A layout with several qualified variants still has a single R.layout id, so
    // it is put here only once.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_agreement, LAYOUT_ACTIVITYAGREEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_buddie_photos, LAYOUT_ACTIVITYBUDDIEPHOTOS);
    // This one entry covers all three activity_cruise variants; the tag comparison in
    // getDataBinder tells them apart.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_cruise, LAYOUT_ACTIVITYCRUISE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.add_a_photo_hint, LAYOUT_ADDAPHOTOHINT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.balloon_gsoverlay, LAYOUT_BALLOONGSOVERLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_change_email, LAYOUT_DIALOGCHANGEEMAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_changepassword, LAYOUT_DIALOGCHANGEPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_confirm, LAYOUT_DIALOGCONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_date_picker, LAYOUT_DIALOGDATEPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_profile_photo_actions, LAYOUT_DIALOGPROFILEPHOTOACTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_register, LAYOUT_DIALOGREGISTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_upload_photo, LAYOUT_DIALOGUPLOADPHOTO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_deactivate, LAYOUT_FRAGMENTDEACTIVATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_deleteaccount, LAYOUT_FRAGMENTDELETEACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_profile_details, LAYOUT_FRAGMENTEDITPROFILEDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_forgot, LAYOUT_FRAGMENTFORGOT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_guy_profile, LAYOUT_FRAGMENTGUYPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_guys_grid, LAYOUT_FRAGMENTGUYSGRID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_guyspyplus, LAYOUT_FRAGMENTGUYSPYPLUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_list_of_users, LAYOUT_FRAGMENTLISTOFUSERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_login_image, LAYOUT_FRAGMENTLOGINIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_misc_guys_grid, LAYOUT_FRAGMENTMISCGUYSGRID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pager, LAYOUT_FRAGMENTPAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_photo_gallery, LAYOUT_FRAGMENTPHOTOGALLERY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_photo_gallery_page, LAYOUT_FRAGMENTPHOTOGALLERYPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_profile_images, LAYOUT_FRAGMENTPROFILEIMAGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_reverse_search, LAYOUT_FRAGMENTREVERSESEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_user_map, LAYOUT_FRAGMENTUSERMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_userlist, LAYOUT_FRAGMENTUSERLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_view_likes, LAYOUT_FRAGMENTVIEWLIKES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_with_pages, LAYOUT_FRAGMENTWITHPAGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.inc_cruise_item, LAYOUT_INCCRUISEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.inc_error, LAYOUT_INCERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.inc_filter_items, LAYOUT_INCFILTERITEMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.inc_loading_large, LAYOUT_INCLOADINGLARGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.inc_loadingmore, LAYOUT_INCLOADINGMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.inc_travelmode_content, LAYOUT_INCTRAVELMODECONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.inc_travelmode_gaytrix, LAYOUT_INCTRAVELMODEGAYTRIX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.inc_travelmode_map, LAYOUT_INCTRAVELMODEMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.inc_waiting_for_location_large, LAYOUT_INCWAITINGFORLOCATIONLARGE);
    // Both login variants share this single resource id, so the local number alone cannot choose
    // between the land and default binding classes.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.login, LAYOUT_LOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.notification, LAYOUT_NOTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.notification_stream_fragment, LAYOUT_NOTIFICATIONSTREAMFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.range_selector, LAYOUT_RANGESELECTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.section_header, LAYOUT_SECTIONHEADER);
    // As with login, one entry serves both the v21 and default start_login layouts.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.start_login, LAYOUT_STARTLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.videoview, LAYOUT_VIDEOVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_fullscreen_interstitial, LAYOUT_VIEWFULLSCREENINTERSTITIAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_guybanner, LAYOUT_VIEWGUYBANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_guyitem, LAYOUT_VIEWGUYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_liker_user_item, LAYOUT_VIEWLIKERUSERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_photo_item, LAYOUT_VIEWPHOTOITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_settings_item, LAYOUT_VIEWSETTINGSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_settings_separator, LAYOUT_VIEWSETTINGSSEPARATOR);
  }

  /**
   * Builds the binding for one inflated root view. The layout id goes through
   * INTERNAL_LAYOUT_ID_LOOKUP, and an id not in the table gives 0, so the method returns null
   * instead of throwing. For a known layout, the root view must carry a tag equal to one of the
   * strings listed for that layout, or an exception is thrown. For example, R.layout.login maps to
   * 42, the LAYOUT_LOGIN case: a tag of layout-land/login_0 returns a LoginBindingLandImpl, and
   * layout/login_0 returns a LoginBindingImpl.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A missing key comes back as 0, which the next check reads as not found.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only ids mapped to 1 through 55 get past here; anything else skips to the return of null at
    // the end.
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known, so views of unknown layouts never need a
      // tag.
      final Object tag = view.getTag();
      // A known layout whose root has no tag fails here with a RuntimeException, before any tag
      // text is compared.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case calls equals on the string literal, not on the tag, so the tag may be any
      // object. A tag that is not an equal String never matches and ends in that case's
      // IllegalArgumentException.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYAGREEMENT: {
          // A single-variant layout accepts exactly one tag string; any other tag, even one that
          // belongs to a different layout, throws.
          if ("layout/activity_agreement_0".equals(tag)) {
            return new ActivityAgreementBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_agreement is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBUDDIEPHOTOS: {
          if ("layout/activity_buddie_photos_0".equals(tag)) {
            return new ActivityBuddiePhotosBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_buddie_photos is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCRUISE: {
          // activity_cruise accepts only the mdpi, hdpi and land tags, and each builds a separate
          // binding class; a tag outside these three reaches the throw below.
          if ("layout-mdpi/activity_cruise_0".equals(tag)) {
            return new ActivityCruiseBindingMdpiImpl(component, view);
          }
          if ("layout-hdpi/activity_cruise_0".equals(tag)) {
            return new ActivityCruiseBindingHdpiImpl(component, view);
          }
          if ("layout-land/activity_cruise_0".equals(tag)) {
            return new ActivityCruiseBindingLandImpl(component, view);
          }
          // The message carries the received tag, which shows whether the view came from another
          // layout or from a variant this case does not list.
          throw new IllegalArgumentException("The tag for activity_cruise is invalid. Received: " + tag);
        }
        case  LAYOUT_ADDAPHOTOHINT: {
          if ("layout/add_a_photo_hint_0".equals(tag)) {
            return new AddAPhotoHintBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for add_a_photo_hint is invalid. Received: " + tag);
        }
        case  LAYOUT_BALLOONGSOVERLAY: {
          if ("layout/balloon_gsoverlay_0".equals(tag)) {
            return new BalloonGsoverlayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for balloon_gsoverlay is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCHANGEEMAIL: {
          if ("layout/dialog_change_email_0".equals(tag)) {
            return new DialogChangeEmailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_change_email is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCHANGEPASSWORD: {
          if ("layout/dialog_changepassword_0".equals(tag)) {
            return new DialogChangepasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_changepassword is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCONFIRM: {
          if ("layout/dialog_confirm_0".equals(tag)) {
            return new DialogConfirmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_confirm is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGDATEPICKER: {
          if ("layout/dialog_date_picker_0".equals(tag)) {
            return new DialogDatePickerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_date_picker is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPROFILEPHOTOACTIONS: {
          if ("layout/dialog_profile_photo_actions_0".equals(tag)) {
            return new DialogProfilePhotoActionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_profile_photo_actions is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGREGISTER: {
          if ("layout/dialog_register_0".equals(tag)) {
            return new DialogRegisterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_register is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGUPLOADPHOTO: {
          if ("layout/dialog_upload_photo_0".equals(tag)) {
            return new DialogUploadPhotoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_upload_photo is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDEACTIVATE: {
          if ("layout/fragment_deactivate_0".equals(tag)) {
            return new FragmentDeactivateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_deactivate is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDELETEACCOUNT: {
          if ("layout/fragment_deleteaccount_0".equals(tag)) {
            return new FragmentDeleteaccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_deleteaccount is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEDITPROFILEDETAILS: {
          if ("layout/fragment_edit_profile_details_0".equals(tag)) {
            return new FragmentEditProfileDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_profile_details is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFORGOT: {
          if ("layout/fragment_forgot_0".equals(tag)) {
            return new FragmentForgotBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_forgot is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGUYPROFILE: {
          // Like the other single-variant cases, this needs the exact unqualified layout/ prefix
          // and the _0 suffix in the tag.
          if ("layout/fragment_guy_profile_0".equals(tag)) {
            return new FragmentGuyProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_guy_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGUYSGRID: {
          if ("layout/fragment_guys_grid_0".equals(tag)) {
            return new FragmentGuysGridBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_guys_grid is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGUYSPYPLUS: {
          if ("layout/fragment_guyspyplus_0".equals(tag)) {
            return new FragmentGuyspyplusBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_guyspyplus is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLISTOFUSERS: {
          if ("layout/fragment_list_of_users_0".equals(tag)) {
            return new FragmentListOfUsersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_list_of_users is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOGINIMAGE: {
          if ("layout/fragment_login_image_0".equals(tag)) {
            return new FragmentLoginImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login_image is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMISCGUYSGRID: {
          if ("layout/fragment_misc_guys_grid_0".equals(tag)) {
            return new FragmentMiscGuysGridBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_misc_guys_grid is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPAGER: {
          if ("layout/fragment_pager_0".equals(tag)) {
            return new FragmentPagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pager is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPHOTOGALLERY: {
          if ("layout/fragment_photo_gallery_0".equals(tag)) {
            return new FragmentPhotoGalleryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_photo_gallery is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPHOTOGALLERYPAGE: {
          if ("layout/fragment_photo_gallery_page_0".equals(tag)) {
            return new FragmentPhotoGalleryPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_photo_gallery_page is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPROFILEIMAGES: {
          if ("layout/fragment_profile_images_0".equals(tag)) {
            return new FragmentProfileImagesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_profile_images is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREVERSESEARCH: {
          if ("layout/fragment_reverse_search_0".equals(tag)) {
            return new FragmentReverseSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_reverse_search is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGS: {
          if ("layout/fragment_settings_0".equals(tag)) {
            return new FragmentSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUSERMAP: {
          if ("layout/fragment_user_map_0".equals(tag)) {
            return new FragmentUserMapBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_user_map is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUSERLIST: {
          if ("layout/fragment_userlist_0".equals(tag)) {
            return new FragmentUserlistBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_userlist is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVIEWLIKES: {
          if ("layout/fragment_view_likes_0".equals(tag)) {
            return new FragmentViewLikesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_view_likes is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWITHPAGES: {
          if ("layout/fragment_with_pages_0".equals(tag)) {
            return new FragmentWithPagesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_with_pages is invalid. Received: " + tag);
        }
        case  LAYOUT_INCCRUISEITEM: {
          // The land tag is tested before the default tag. The two strings differ, so this order
          // changes only which comparison runs first, not the result.
          if ("layout-land/inc_cruise_item_0".equals(tag)) {
            return new IncCruiseItemBindingLandImpl(component, view);
          }
          if ("layout/inc_cruise_item_0".equals(tag)) {
            return new IncCruiseItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for inc_cruise_item is invalid. Received: " + tag);
        }
        case  LAYOUT_INCERROR: {
          if ("layout/inc_error_0".equals(tag)) {
            // This binding class takes an array of roots, so the single root is wrapped in a
            // one-element array; the result matches what the View[] overload builds from an array
            // of length 1.
            return new IncErrorBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for inc_error is invalid. Received: " + tag);
        }
        case  LAYOUT_INCFILTERITEMS: {
          if ("layout/inc_filter_items_0".equals(tag)) {
            return new IncFilterItemsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for inc_filter_items is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLOADINGLARGE: {
          if ("layout/inc_loading_large_0".equals(tag)) {
            return new IncLoadingLargeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for inc_loading_large is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLOADINGMORE: {
          if ("layout/inc_loadingmore_0".equals(tag)) {
            return new IncLoadingmoreBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for inc_loadingmore is invalid. Received: " + tag);
        }
        case  LAYOUT_INCTRAVELMODECONTENT: {
          if ("layout/inc_travelmode_content_0".equals(tag)) {
            // Wrapped in a one-element array for the same reason as inc_error above.
            return new IncTravelmodeContentBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for inc_travelmode_content is invalid. Received: " + tag);
        }
        case  LAYOUT_INCTRAVELMODEGAYTRIX: {
          if ("layout/inc_travelmode_gaytrix_0".equals(tag)) {
            return new IncTravelmodeGaytrixBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for inc_travelmode_gaytrix is invalid. Received: " + tag);
        }
        case  LAYOUT_INCTRAVELMODEMAP: {
          if ("layout/inc_travelmode_map_0".equals(tag)) {
            return new IncTravelmodeMapBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for inc_travelmode_map is invalid. Received: " + tag);
        }
        case  LAYOUT_INCWAITINGFORLOCATIONLARGE: {
          if ("layout/inc_waiting_for_location_large_0".equals(tag)) {
            return new IncWaitingForLocationLargeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for inc_waiting_for_location_large is invalid. Received: " + tag);
        }
        case  LAYOUT_LOGIN: {
          // The land tag yields LoginBindingLandImpl, and the default tag layout/login_0 yields
          // LoginBindingImpl.
          if ("layout-land/login_0".equals(tag)) {
            return new LoginBindingLandImpl(component, view);
          }
          if ("layout/login_0".equals(tag)) {
            return new LoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for login is invalid. Received: " + tag);
        }
        case  LAYOUT_NOTIFICATION: {
          if ("layout/notification_0".equals(tag)) {
            return new NotificationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for notification is invalid. Received: " + tag);
        }
        case  LAYOUT_NOTIFICATIONSTREAMFRAGMENT: {
          if ("layout/notification_stream_fragment_0".equals(tag)) {
            return new NotificationStreamFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for notification_stream_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_RANGESELECTOR: {
          if ("layout/range_selector_0".equals(tag)) {
            return new RangeSelectorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for range_selector is invalid. Received: " + tag);
        }
        case  LAYOUT_SECTIONHEADER: {
          if ("layout/section_header_0".equals(tag)) {
            return new SectionHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for section_header is invalid. Received: " + tag);
        }
        case  LAYOUT_STARTLOGIN: {
          // The v21 tag builds StartLoginBindingV21Impl, and the plain tag builds
          // StartLoginBindingImpl.
          if ("layout-v21/start_login_0".equals(tag)) {
            return new StartLoginBindingV21Impl(component, view);
          }
          if ("layout/start_login_0".equals(tag)) {
            return new StartLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for start_login is invalid. Received: " + tag);
        }
        case  LAYOUT_VIDEOVIEW: {
          if ("layout/videoview_0".equals(tag)) {
            return new VideoviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for videoview is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWFULLSCREENINTERSTITIAL: {
          if ("layout/view_fullscreen_interstitial_0".equals(tag)) {
            return new ViewFullscreenInterstitialBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_fullscreen_interstitial is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWGUYBANNER: {
          if ("layout/view_guybanner_0".equals(tag)) {
            return new ViewGuybannerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_guybanner is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWGUYITEM: {
          if ("layout/view_guyitem_0".equals(tag)) {
            return new ViewGuyitemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_guyitem is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWLIKERUSERITEM: {
          if ("layout/view_liker_user_item_0".equals(tag)) {
            return new ViewLikerUserItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_liker_user_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPHOTOITEM: {
          if ("layout/view_photo_item_0".equals(tag)) {
            return new ViewPhotoItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_photo_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSETTINGSITEM: {
          if ("layout/view_settings_item_0".equals(tag)) {
            return new ViewSettingsItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_settings_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSETTINGSSEPARATOR: {
          if ("layout/view_settings_separator_0".equals(tag)) {
            // This is the last case, for local number 55; after it, every constant from 1 to 55
            // has a branch that either returns or throws.
            return new ViewSettingsSeparatorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_settings_separator is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in INTERNAL_LAYOUT_ID_LOOKUP, because each of the 55
    // cases above either returns a binding or throws.
    return null;
  }

  /**
   * Builds a binding from several root views. It returns null for a null or empty array and for
   * any layout id outside the table. Only inc_error and inc_travelmode_content have cases here, so
   * any other known layout falls through the switch and also returns null; those layouts go
   * through the single-View overload instead.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Checked before any lookup so that views[0] below cannot go out of range.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; the remaining views in the array are passed on without
      // their tags being checked.
      final Object tag = views[0].getTag();
      if(tag == null) {
        // A known layout with an untagged first view fails the same way as in the single-View
        // overload.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_INCERROR: {
          if ("layout/inc_error_0".equals(tag)) {
            // The whole array, not just views[0], goes to the constructor.
            return new IncErrorBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for inc_error is invalid. Received: " + tag);
        }
        case  LAYOUT_INCTRAVELMODECONTENT: {
          if ("layout/inc_travelmode_content_0".equals(tag)) {
            // As with inc_error, the full array is passed once the first view's tag matches.
            return new IncTravelmodeContentBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for inc_travelmode_content is invalid. Received: " + tag);
        }
      }
    }
    // Reached for unknown ids and for known layouts that have no case in this switch, such as
    // login or fragment_settings.
    return null;
  }

  /**
   * Turns a root view tag back into its R.layout id, the reverse of the tag check in
   * getDataBinder. A null tag, or one not in the table, gives 0. Several tags can map to one id:
   * layout-mdpi/activity_cruise_0, layout-hdpi/activity_cruise_0 and layout-land/activity_cruise_0
   * all return R.layout.activity_cruise.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returning early matters here, because a HashMap lookup with a null key would otherwise
    // search for the null key instead of signalling no tag.
    if (tag == null) {
      return 0;
    }
    // The first use of InnerLayoutIdLookup triggers its static initializer, so the tag table is
    // built on the first call to this method rather than when the outer class loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The Integer is unboxed only after the null check, since unboxing null would throw
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the variable name for a binding variable id, or null for any id outside 0 to 8,
   * because SparseArray.get returns null for a missing key. For example, id 4 gives loginViewModel
   * and id 9 gives null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // InnerBrLookup is initialized on this first access, not when the outer class loads.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists the other mappers to consult alongside this one. The list holds exactly one entry, a new
   * instance of the androidx base adapters mapper, created fresh on each call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A capacity of 1 fits the single mapper added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds binding variable names by id. The ids are dense from 0 to 8, and the names after _all
   * run in alphabetical order, so inserting a new name anywhere but the end would shift the ids of
   * the names after it.
   */
  private static class InnerBrLookup {
    /**
     * A capacity of 9 matches the nine puts below, so the array never grows.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(9);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "appUser");
      sKeys.put(2, "emptyString");
      sKeys.put(3, "isSwitched");
      sKeys.put(4, "loginViewModel");
      sKeys.put(5, "model");
      sKeys.put(6, "searchFilter");
      sKeys.put(7, "title");
      sKeys.put(8, "viewModel");
    }
  }

  /**
   * Maps tag strings to layout resource ids for getLayoutId. It holds 60 keys: one for each of the
   * 51 single-variant layouts, three for activity_cruise, and two each for inc_cruise_item, login
   * and start_login.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The initial capacity is 60, the number of keys put below.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(60);

    static {
      // Each key is the same string that the matching getDataBinder case compares against, so a
      // tag that resolves here is also accepted there.
      sKeys.put("layout/activity_agreement_0", R.layout.activity_agreement);
      sKeys.put("layout/activity_buddie_photos_0", R.layout.activity_buddie_photos);
      // Three keys with different qualifier prefixes all lead to the one activity_cruise resource
      // id.
      sKeys.put("layout-mdpi/activity_cruise_0", R.layout.activity_cruise);
      sKeys.put("layout-hdpi/activity_cruise_0", R.layout.activity_cruise);
      sKeys.put("layout-land/activity_cruise_0", R.layout.activity_cruise);
      sKeys.put("layout/add_a_photo_hint_0", R.layout.add_a_photo_hint);
      sKeys.put("layout/balloon_gsoverlay_0", R.layout.balloon_gsoverlay);
      sKeys.put("layout/dialog_change_email_0", R.layout.dialog_change_email);
      sKeys.put("layout/dialog_changepassword_0", R.layout.dialog_changepassword);
      sKeys.put("layout/dialog_confirm_0", R.layout.dialog_confirm);
      sKeys.put("layout/dialog_date_picker_0", R.layout.dialog_date_picker);
      sKeys.put("layout/dialog_profile_photo_actions_0", R.layout.dialog_profile_photo_actions);
      sKeys.put("layout/dialog_register_0", R.layout.dialog_register);
      sKeys.put("layout/dialog_upload_photo_0", R.layout.dialog_upload_photo);
      sKeys.put("layout/fragment_deactivate_0", R.layout.fragment_deactivate);
      sKeys.put("layout/fragment_deleteaccount_0", R.layout.fragment_deleteaccount);
      sKeys.put("layout/fragment_edit_profile_details_0", R.layout.fragment_edit_profile_details);
      sKeys.put("layout/fragment_forgot_0", R.layout.fragment_forgot);
      sKeys.put("layout/fragment_guy_profile_0", R.layout.fragment_guy_profile);
      sKeys.put("layout/fragment_guys_grid_0", R.layout.fragment_guys_grid);
      sKeys.put("layout/fragment_guyspyplus_0", R.layout.fragment_guyspyplus);
      sKeys.put("layout/fragment_list_of_users_0", R.layout.fragment_list_of_users);
      sKeys.put("layout/fragment_login_image_0", R.layout.fragment_login_image);
      sKeys.put("layout/fragment_misc_guys_grid_0", R.layout.fragment_misc_guys_grid);
      sKeys.put("layout/fragment_pager_0", R.layout.fragment_pager);
      sKeys.put("layout/fragment_photo_gallery_0", R.layout.fragment_photo_gallery);
      sKeys.put("layout/fragment_photo_gallery_page_0", R.layout.fragment_photo_gallery_page);
      sKeys.put("layout/fragment_profile_images_0", R.layout.fragment_profile_images);
      sKeys.put("layout/fragment_reverse_search_0", R.layout.fragment_reverse_search);
      sKeys.put("layout/fragment_settings_0", R.layout.fragment_settings);
      sKeys.put("layout/fragment_user_map_0", R.layout.fragment_user_map);
      sKeys.put("layout/fragment_userlist_0", R.layout.fragment_userlist);
      sKeys.put("layout/fragment_view_likes_0", R.layout.fragment_view_likes);
      sKeys.put("layout/fragment_with_pages_0", R.layout.fragment_with_pages);
      // Both inc_cruise_item tags map to one resource id; the land prefix matters only when
      // getDataBinder chooses a binding class.
      sKeys.put("layout-land/inc_cruise_item_0", R.layout.inc_cruise_item);
      sKeys.put("layout/inc_cruise_item_0", R.layout.inc_cruise_item);
      sKeys.put("layout/inc_error_0", R.layout.inc_error);
      sKeys.put("layout/inc_filter_items_0", R.layout.inc_filter_items);
      sKeys.put("layout/inc_loading_large_0", R.layout.inc_loading_large);
      sKeys.put("layout/inc_loadingmore_0", R.layout.inc_loadingmore);
      sKeys.put("layout/inc_travelmode_content_0", R.layout.inc_travelmode_content);
      sKeys.put("layout/inc_travelmode_gaytrix_0", R.layout.inc_travelmode_gaytrix);
      sKeys.put("layout/inc_travelmode_map_0", R.layout.inc_travelmode_map);
      sKeys.put("layout/inc_waiting_for_location_large_0", R.layout.inc_waiting_for_location_large);
      // Both login tags give R.layout.login, and getDataBinder turns the land tag into
      // LoginBindingLandImpl.
      sKeys.put("layout-land/login_0", R.layout.login);
      sKeys.put("layout/login_0", R.layout.login);
      sKeys.put("layout/notification_0", R.layout.notification);
      sKeys.put("layout/notification_stream_fragment_0", R.layout.notification_stream_fragment);
      sKeys.put("layout/range_selector_0", R.layout.range_selector);
      sKeys.put("layout/section_header_0", R.layout.section_header);
      // The v21 and default start_login tags both give R.layout.start_login.
      sKeys.put("layout-v21/start_login_0", R.layout.start_login);
      sKeys.put("layout/start_login_0", R.layout.start_login);
      sKeys.put("layout/videoview_0", R.layout.videoview);
      sKeys.put("layout/view_fullscreen_interstitial_0", R.layout.view_fullscreen_interstitial);
      sKeys.put("layout/view_guybanner_0", R.layout.view_guybanner);
      sKeys.put("layout/view_guyitem_0", R.layout.view_guyitem);
      sKeys.put("layout/view_liker_user_item_0", R.layout.view_liker_user_item);
      sKeys.put("layout/view_photo_item_0", R.layout.view_photo_item);
      sKeys.put("layout/view_settings_item_0", R.layout.view_settings_item);
      // The last key, for view_settings_separator, brings the total to 60, matching the capacity
      // given above.
      sKeys.put("layout/view_settings_separator_0", R.layout.view_settings_separator);
    }
  }
}
