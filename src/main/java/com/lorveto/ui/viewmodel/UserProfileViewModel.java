/*
 * Backs a user profile screen by holding the viewed user in a LiveData and deriving display
 * strings, flags and actions from it and from the signed-in user held by LorveTo.current. setUser
 * must run before most methods, because they dereference mAppUser.getValue() without a null check;
 * setUser also observes the repository so fresher data replaces the value. Favourite, block,
 * report, buddy and private-photo actions call AppUserRepository. On success, most of them update
 * the current user's lists or the local user store and re-post mAppUser so observers redraw. Buddy
 * actions pass along a pending friend request, which is fetched whenever the friendship is pending
 * in either direction.
 */
package com.lorveto.ui.viewmodel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.google.common.base.Joiner;
import com.lorveto.apiV2.entities.response.FriendRequestsResponseEntity;
import com.lorveto.apiV2.retrofit.api.ApiResponse;
import com.lorveto.apiV2.retrofit.resource.Resource;
import com.lorveto.application.LorveTo;
import com.lorveto.model.entities.user.AppUser;
import com.lorveto.model.entities.user.CurrentUser;
import com.lorveto.model.entities.user.User;
import com.lorveto.repositories.AppUserRepository;
import com.lorveto.ui.adapters.recycler.photos.PhotosAdapter;
import com.lorveto.ui.fragments.LorveToFriendshipState;
import com.lorveto.ui.fragments.appUser.UserPhotoGalleryActivity;
import com.lorveto.utils.BuddyRequestUtil;
import com.lorveto.utils.Constants;
import com.lorveto.utils.DistanceFormatter;
import com.lorveto.utils.EthnicityUtil;
import com.elnovia.lorveto.R;
import com.cytavo.base.Log;
import com.cytavo.base.api.command.FriendshipState;
import com.cytavo.base.localize.KeyValueResource;
import com.cytavo.base.localize.Translate;
import com.cytavo.base.prefs.AppPrefs;
import com.cytavo.base.utils.UnitsUtil;

import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

public class UserProfileViewModel extends ViewModel {

  private AppUserRepository mUserRepository;

  private BuddyRequestUtil mBuddyRequestUtil;
  private PhotosAdapter mPhotosAdapter;

  /**
   * The viewed user, which stays null until setUser runs.
   */
  private MutableLiveData<AppUser> mAppUser = new MutableLiveData<>();

  /**
   * Pending friend request found for the viewed user and passed to the buddy call; it stays null
   * until one is fetched.
   */
  private FriendRequestsResponseEntity.Request mFriendRequest;

  public UserProfileViewModel() {
    mUserRepository = new AppUserRepository();
  }

  /**
   * Maps a stored option value to its display text using the first entry whose value equals the
   * label. The label comes back unchanged when keys is null or nothing matches, so an unknown code
   * is shown raw.
   */
  private static String translate(String label, Iterable<KeyValueResource<String>> keys) {
    if (keys == null) return label;
    for (KeyValueResource<String> options : keys) {
      if (options.value.equals(label)) {
        label = options.text;
        break;
      }
    }
    return label;
  }

  /**
   * Takes the report reason key at position which in the key array. Any failure, such as an index
   * outside the array, is logged and gives "unknown", as does an empty key.
   */
  private static String getReasonForIndex(int which) {
    String reason = "unknown";
    try {
      String[] reasonsArray =
          LorveTo.context.getResources().getStringArray(R.array.reportuser_reason_array_keys);
      String keyReason = reasonsArray[which];
      if (!TextUtils.isEmpty(keyReason)) reason = keyReason;
    } catch (Throwable t) {
      Log.d(t.getMessage(), t);
    }
    return reason;
  }

  public void refreshUser(LifecycleOwner owner) {
    // Subscribes again to repository updates for the user already shown; requireNonNull throws if
    // no user was ever set.
    setUserObserver(Objects.requireNonNull(mAppUser.getValue()).getUser().userId, owner);
  }

  public String getEthnicity() {
    // Works on a copy, so dropping "mixed" before formatting leaves the user's own list unchanged.
    ArrayList<String> ethnicities = new ArrayList<>(mAppUser.getValue().getUser().userEthnicities);
    ethnicities.remove("mixed");
    return EthnicityUtil.get(ethnicities);
  }

  public String getWeight() {
    String weight;
    int weightIntPounds = mAppUser.getValue().getUser().getWeight();
    // Weight is stored in pounds, and zero or less means unset, which gives an empty string.
    // Kilograms are used only when an API key exists and the current user's settings ask for
    // metric.
    if (weightIntPounds <= 0) return "";
    if (AppPrefs.getApiKey(LorveTo.context) != null
        && LorveTo.current.getCurrentUser().getSettings().getMetricMeasure()) {
      int weightIntKilos = UnitsUtil.poundsToKilos(weightIntPounds);
      weight = LorveTo.context.getString(R.string.format_kg, weightIntKilos);
    } else {
      weight = LorveTo.context.getString(R.string.format_pounds, weightIntPounds);
    }
    return weight;
  }

  public String getHeight() {
    String height;
    int heightIntInches = mAppUser.getValue().getUser().getHeight();
    // Height is stored in inches, and zero or less gives an empty string.
    if (heightIntInches <= 0) return "";
    if (AppPrefs.getApiKey(LorveTo.context) != null
        && LorveTo.current.getCurrentUser().getSettings().getMetricMeasure()) {
      int heightIntCm = UnitsUtil.inchesToCm(heightIntInches);
      height = LorveTo.context.getString(R.string.format_cm, heightIntCm);
    } else {
      // Imperial output splits inches into feet and remainder, so 70 inches becomes 5 feet and 10
      // inches.
      int heightFeets = heightIntInches / 12;
      int heightInches = heightIntInches % 12;
      height = LorveTo.context.getString(R.string.format_feetinches, heightFeets, heightInches);
    }
    return height;
  }

  public String getRole() {
    // A missing role gives null rather than an empty string; otherwise the role code is translated
    // through the position options.
    if (mAppUser.getValue().getUser().getRole() == null) return null;
    return translate(mAppUser.getValue().getUser().getRole(), Constants.getPositions());
  }

  public String getLookingForRole() {
    if (mAppUser.getValue().getUser().getLookingForRole() == null) return null;
    return translate(mAppUser.getValue().getUser().getLookingForRole(), Constants.getPositions());
  }

  public String getLookingForTypes() {
    final Collection<String> lookingForTypes =
        new ArrayList<>(mAppUser.getValue().getUser().lookingForTypes.size());
    // Each value is translated on its own, and skipNulls drops null entries before they are joined
    // with commas.
    for (String lookingForType : mAppUser.getValue().getUser().lookingForTypes) {
      lookingForTypes.add(translate(lookingForType, Constants.getTypeOfRelationships()));
    }
    return Joiner.on(", ").skipNulls().join(lookingForTypes);
  }

  public String getLanguages() {
    final Collection<String> languages =
        new ArrayList<>(mAppUser.getValue().getUser().languages.size());
    for (String language : mAppUser.getValue().getUser().languages) {
      languages.add(translate(language, Constants.getLanguages()));
    }
    return Joiner.on(", ").skipNulls().join(languages);
  }

  public String getOnlineStatus() {
    return Translate.translate(
        LorveTo.context, mAppUser.getValue().getUser().getLastOnline(), R.array.recency_online);
  }

  public Drawable getOnlineStatusDrawable() {
    Drawable drawable;
    String last_online = mAppUser.getValue().getUser().getLastOnline();
    if (last_online != null) {
      // ONLINE and NOW share the online icon and AWAY has its own. OFFLINE, any unrecognised value
      // and null all fall back to the offline icon.
      switch (last_online) {
        case "ONLINE":
        case "NOW":
          drawable = ContextCompat.getDrawable(LorveTo.context, R.drawable.status_online);
          break;
        case "AWAY":
          drawable = ContextCompat.getDrawable(LorveTo.context, R.drawable.status_away);
          break;
        case "OFFLINE":
        default:
          drawable = ContextCompat.getDrawable(LorveTo.context, R.drawable.offline);
          break;
      }
    } else {
      drawable = ContextCompat.getDrawable(LorveTo.context, R.drawable.offline);
    }
    return drawable;
  }

  public String distanceTo() {
    String distance = "";
    CurrentUser currentUser = LorveTo.current.getCurrentUser();
    // Without a signed-in user the result is an empty string. Otherwise the straight-line distance
    // in metres is formatted as metric or imperial according to the current user's setting.
    if (currentUser != null) {
      User.Location myLocation = currentUser.getUser().getLocation();
      User.Location userLocation = mAppUser.getValue().getUser().getLocation();
      float distanceMeters =
          myLocation.getAsAndroidLocation().distanceTo(userLocation.getAsAndroidLocation());
      boolean isMetricDistance = currentUser.getSettings().getMetricDistance();
      distance = DistanceFormatter.format(distanceMeters, isMetricDistance, LorveTo.context.getResources());
    }
    return distance;
  }

  public void updateBuddyStatus(
      LifecycleOwner owner, boolean accept, LorveToFriendshipState lorveToState) {
    // Sends the buddy action for the given state and accept flag, together with any pending
    // request captured earlier.
    AppUserRepository.getBuddyRequest(
            lorveToState, mAppUser.getValue().getUser().getId(), accept, mFriendRequest)
        .observe(
            owner,
            response -> {
              // The UI state and toast are updated from every response, whether it succeeded or
              // failed.
              updateUiState(response.isSuccessful(), accept, lorveToState);
              // The request of the new state (a sent one can be cancelled at once)
              if (needToFetchRequest()) {
                getFriendRequests(owner, false);
              }
            });
  }

  public void toggleUserFavorite(LifecycleOwner owner) {
    LiveData favoriteApi;
    String favorableText;
    // The current favourite state decides between removing and adding, and the toast text is fixed
    // here before the call changes that state.
    if (isInFavs()) { // already fav
      favoriteApi = AppUserRepository.removeFromFavorite(mAppUser.getValue().getUser().getId());
      favorableText = mAppUser.getValue().getUser().getUsername() + " "
          + LorveTo.context.getString(R.string.activityviewprofile_removedfromfavourites);
    } else {
      favoriteApi = AppUserRepository.addToFavorite(mAppUser.getValue().getUser().getId());
      favorableText = mAppUser.getValue().getUser().getUsername() + " "
          + LorveTo.context.getString(R.string.activityviewprofile_addedtofavourites);
    }
    favoriteApi.observe(
        owner,
        (Observer<ApiResponse>) response -> {
          if (response.isSuccessful()) {
            // After the list update, isInFavs is read again to decide whether the user is saved to
            // or removed from the local store.
            updateFavs();
            updateUserDb(isInFavs());
            showToast(favorableText);
          } else {
            showToast(R.string.activityviewprofile_addedtofavourites_error);
          }
        });
  }

  public void blockUser(LifecycleOwner owner, Action action) {
    LiveData block =
        AppUserRepository.addToBlock(mAppUser.getValue().getUser().getId());
    block.observe(
        owner,
        (Observer<ApiResponse>) apiResponse -> {
          // On success, the user is dropped from favourites if present and loses any private photo
          // access they were granted, before the blocked state is updated.
          if (apiResponse.isSuccessful()) {
            if (isInFavs()) {
              updateFavs();
            }
            if (hasAccessToYourPrivatePhotos()) {
              removeAccessToPrivatePhotos(owner);
            }
            updateBlockedState(action);
            showToast(
                String.format(
                    "%s %s",
                    mAppUser.getValue().getUser().getUsername(),
                    LorveTo.context.getString(R.string.activityviewprofile_blocked)));
          } else {
            showToast(R.string.activityviewprofile_blocked_error);
          }
        });
  }

  /**
   * Updates the blocked list, then saves or removes the local user according to isBlocked read
   * afterwards, and finally runs the caller's action. An exception from that action is only
   * printed.
   */
  public void updateBlockedState(Action action) {
    updateBlocked();
    updateUserDb(!isBlocked());
    try {
      action.run();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void reportUser(LifecycleOwner owner, int which) {
    AppUserRepository.reportUser(mAppUser.getValue().getUser().getId(), getReasonForIndex(which))
        .observe(
            owner,
            apiResponse -> {
              // Only a successful report shows a toast; a failure gives no feedback.
              if (apiResponse.isSuccessful()) {
                showToast(R.string.userreported);
              }
            });
  }

  public boolean hasAudio() {
    // This check and the ones below return false when no API key is stored, so the current user is
    // never read while signed out.
    return AppPrefs.getApiKey(LorveTo.context) != null
        && mAppUser.getValue().getUser().getProfileAudio() != null;
  }

  public boolean isBlocked() {
    return AppPrefs.getApiKey(LorveTo.context) != null
        && LorveTo.current
            .getCurrentUser()
            .getBlocked()
            .contains(mAppUser.getValue().getUser().getId());
  }

  public boolean isInFavs() {
    return AppPrefs.getApiKey(LorveTo.context) != null
        && LorveTo.current
            .getCurrentUser()
            .getFavs()
            .contains(mAppUser.getValue().getUser().getId());
  }

  public boolean itsMe(String viewedId) {
    return AppPrefs.getApiKey(LorveTo.context) != null
        && LorveTo.current.getCurrentUser().getUser().getId().equals(viewedId);
  }

  /**
   * The friendship state comes from the friend record's status name, as resolved by fromCode.
   */
  public LorveToFriendshipState getFriendshipState() {
    return LorveToFriendshipState.from(fromCode());
  }

  public PhotosAdapter createPhotosAdapter(FragmentActivity activity) {
    // The adapter shows 3 columns in portrait and 4 otherwise. The last two flags tell it whether
    // the current user may see private photos and whether the profile is their own. The adapter is
    // kept so the repository observer can push likes into it later.
    mPhotosAdapter =
        new PhotosAdapter(
                mAppUser.getValue().getUser().getImages(),
                activity,
                getItemsInRow(LorveTo.context.getResources().getConfiguration().orientation),
                false,
                mAppUser.getValue().getUser().getPrivateAccess().contains(AppPrefs.getUid(LorveTo.context)),
                mAppUser.getValue().getUser().getId().equals(AppPrefs.getUid(LorveTo.context)));
    // Tapping an image opens the full-screen gallery at that image's position.
    mPhotosAdapter.setOnItemClick((image, position) -> openFullImage(position, activity));
    return mPhotosAdapter;
  }

  public MutableLiveData<AppUser> getAppUser() {
    return mAppUser;
  }

  public void setUser(User user, LifecycleOwner owner) {
    // Wraps a bare User in an AppUser so it can be shown at once, then observes the repository for
    // the full record.
    AppUser appUser = new AppUser();
    appUser.setUser(user);
    mAppUser.setValue(appUser);
    setUserObserver(user.getUserId(), owner);
  }

  public void setUser(AppUser appUser, LifecycleOwner owner) {
    mAppUser.setValue(appUser);
    setUserObserver(appUser.getUser().getUserId(), owner);
  }

  public void openFullImage(int pos, Activity activity) {
    // The gallery receives the user, their likes and images, and whether the current user has
    // private access, and it opens at pos.
    final Intent i =
        new Intent(activity, UserPhotoGalleryActivity.class)
            .putExtra(
                "PRIVATE_ACCESS",
                mAppUser.getValue().getUser().getPrivateAccess().contains(AppPrefs.getUid(LorveTo.context)))
            .putExtra("USER", mAppUser.getValue().getUser())
            .putExtra("likes", mAppUser.getValue().getLikes())
            .putParcelableArrayListExtra(
                "images", mAppUser.getValue().getUser().getImages());
    i.putExtra("startAt", pos);
    activity.startActivity(i);
  }

  public boolean hasAccessToYourPrivatePhotos() {
    // True when the current user has granted the viewed user access to their private photos, which
    // is the reverse direction of youHaveAccessToPrivatePhotos.
    return LorveTo.current
        .getCurrentUser()
        .getUser()
        .getPrivateAccess()
        .contains(mAppUser.getValue().getUser().userId);
  }

  public LiveData<Resource<AppUser>> getUser(String userId) {
    return mUserRepository.getLiveUser(userId);
  }

  private FriendshipState fromCode() {
    // Matches the friend status string against FriendshipState names. A missing friend record or
    // an unknown status gives NOT_FRIEND.
    if (mAppUser.getValue().getFriend() != null) {
      String status = mAppUser.getValue().getFriend().getFriendStatus();
      for (FriendshipState state : FriendshipState.values()) {
        if (state.name().equals(status)) return state;
      }
    }
    return FriendshipState.NOT_FRIEND;
  }

  private boolean needToFetchRequest() {
    // A request needs fetching only when a friend record exists and its state is pending, whether
    // received or sent.
    return mAppUser.getValue().getFriend() != null
        && (getFriendshipState().state() == FriendshipState.PENDING_RECEIVED
            || getFriendshipState().state() == FriendshipState.PENDING_SENT);
  }

  private void getFriendRequests(LifecycleOwner owner, boolean clear) {
    // When clear is false, as in every call here, a new helper is built and requests are fetched
    // each time. When clear is true, this happens only if no helper exists yet.
    if (mBuddyRequestUtil == null || !clear) {
      mBuddyRequestUtil = new BuddyRequestUtil(getFriendshipState());
      LorveTo.current
          .getCurrentUserRepository()
          .getFriendRequests(0, null)
          .observe(
              owner,
              response -> {
                if (response.isSuccessful()) {
                  watchPendingRequest(
                      owner, response.body);
                }
              });
    }
  }

  private void watchPendingRequest(
      LifecycleOwner owner, FriendRequestsResponseEntity requestsResponseEntity) {
    mBuddyRequestUtil
        .getPendingRequest(requestsResponseEntity, mAppUser.getValue().getUser().userId)
        .observe(
            owner,
            request -> {
              // Keeps the latest non-null pending request for the viewed user, so a null result
              // leaves an earlier request in place.
              if (request != null) {
                mFriendRequest = request;
              }
            });
  }

  private void updateFavs() {
    LorveTo.current
        .getCurrentUserRepository()
        .updateFavList(mAppUser.getValue().getUser().getId(), isInFavs());
  }

  private void updateBlocked() {
    LorveTo.current
        .getCurrentUserRepository()
        .updateBlockedList(mAppUser.getValue().getUser().getId(), isBlocked());
  }

  /**
   * Saves or removes the viewed user in the local store, then re-posts the value so observers
   * redraw.
   */
  private void updateUserDb(boolean save) {
    if (save) {
      mUserRepository.saveUser(mAppUser.getValue());
    } else {
      mUserRepository.removeUser(mAppUser.getValue());
    }
    triggerUiUpdate();
  }

  private void triggerUiUpdate() {
    // Setting the same object again still notifies LiveData observers, which is enough to refresh
    // views after in-place changes.
    mAppUser.setValue(mAppUser.getValue());
  }

  private void showToast(int text) {
    // R.string.none means no message, so nothing is shown for it.
    if (text != R.string.none) Toast.makeText(LorveTo.context, text, Toast.LENGTH_LONG).show();
  }

  private void showToast(String text) {
    Toast.makeText(LorveTo.context, text, Toast.LENGTH_LONG).show();
  }

  public int getItemsInRow(int orientation) {
    return (orientation == Configuration.ORIENTATION_PORTRAIT) ? 3 : 4;
  }

  public void grantAccessToPrivatePhotos(LifecycleOwner owner) {
    AppUserRepository.giveAccessToPrivatePhotos(mAppUser.getValue().getUser().userId)
        .observe(
            owner,
            apiResponse -> {
              // Only a successful response records the change in the current user's private-access
              // ids, shows a toast and redraws. Failures give no feedback, and the same holds for
              // removal below.
              if (apiResponse.isSuccessful()) {
                LorveTo.current
                    .getCurrentUserRepository()
                    .updatePrivateAccessIds(mAppUser.getValue().getUser().getId(), false);
                showToast(R.string.image_private_access_granted);
                triggerUiUpdate();
              }
            });
  }

  public void removeAccessToPrivatePhotos(LifecycleOwner owner) {
    AppUserRepository.removeAccessToPrivatePhotos(mAppUser.getValue().getUser().userId)
        .observe(
            owner,
            apiResponse -> {
              if (apiResponse.isSuccessful()) {
                LorveTo.current
                    .getCurrentUserRepository()
                    .updatePrivateAccessIds(mAppUser.getValue().getUser().getId(), true);
                showToast(R.string.image_private_access_removed);
                triggerUiUpdate();
              }
            });
  }

  public boolean youHaveAccessToPrivatePhotos() {
    // Compares against the stored uid rather than LorveTo.current, so this does not depend on the
    // API key check used elsewhere.
    return mAppUser
        .getValue()
        .getUser()
        .getPrivateAccess()
        .contains(AppPrefs.getUid(LorveTo.context)); // true if the viewed user granted the current user access
  }

  private void setUserObserver(String viewedUserId, LifecycleOwner owner) {
    // Each call adds another observer on the repository's live user. Every non-null result
    // replaces mAppUser, pushes likes to an adapter if one exists and fetches the pending buddy
    // request when needed.
    mUserRepository
        .getLiveUser(viewedUserId)
        .observe(
            owner,
            appUserResource -> {
              if (appUserResource != null && appUserResource.data != null) {
                mAppUser.setValue(appUserResource.data);
                if (appUserResource.data.getLikes() != null && mPhotosAdapter != null) {
                  mPhotosAdapter.setAppUserLikes(mAppUser.getValue().getLikes().getAppUserImages());
                }
                if (needToFetchRequest()) {
                  getFriendRequests(owner, false);
                }
              }
            });
  }

  private void updateUiState(
      boolean apiSuccess, boolean accept, LorveToFriendshipState lorveToFriendshipState) {
    // The value 0 means no dedicated message. A cancelled sent request or a removed friend gets
    // its own text here, which replaces the new state's usual toast.
    int informRequestState = 0;
    int currentToast;
    if (lorveToFriendshipState == LorveToFriendshipState.PENDING_SENT
        && lorveToFriendshipState.state().stateAfter(accept) == FriendshipState.NOT_FRIEND) {
      informRequestState = R.string.buddy_request_has_been_canceled;
    }
    if (lorveToFriendshipState == LorveToFriendshipState.FRIEND
        && lorveToFriendshipState.state().stateAfter(accept) == FriendshipState.NOT_FRIEND) {
      informRequestState = R.string.buddy_has_been_removed_from_friend;
    }

    // The new state is derived from the old state and the accept flag, whatever the response, so
    // the toast can be chosen even on failure.
    LorveToFriendshipState newFriendState = LorveToFriendshipState.from(lorveToFriendshipState.state().stateAfter(accept));

    if (apiSuccess) {
      AppUser appUser = mAppUser.getValue();
      // On success the friend status is overwritten with the new state's name in place, then
      // re-posted so observers see it.
      if (appUser.getFriend() != null) {
        appUser.getFriend().friendStatus = newFriendState.name();
      }
      mAppUser.setValue(appUser);
      currentToast = informRequestState;
      if (currentToast != 0) {
        showToast(currentToast);
      } else {
        showToast(newFriendState.toastMessage());
      }
      // The user is kept in the local store only when the new state is FRIEND or PENDING_SENT; any
      // other state removes them.
      boolean addToDb =
          newFriendState.state() == FriendshipState.FRIEND
              || newFriendState.state() == FriendshipState.PENDING_SENT;
      updateUserDb(addToDb);
    } else {
      // On failure the stored state is left untouched and only the new state's error toast is
      // shown.
      currentToast = newFriendState.toastError();
      showToast(currentToast);
    }
  }
}
