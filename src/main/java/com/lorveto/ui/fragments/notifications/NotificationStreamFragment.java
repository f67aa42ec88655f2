/*
 * Shows a paged list of notifications whose adapter lives in an activity-scoped view model, so the
 * loaded list and its paging state outlive this fragment's view. onCreateView hooks
 * swipe-to-refresh, bottom-reached paging, a stream-update callback and item clicks onto that
 * adapter, then requests the first page; onDestroyView removes those hooks again. Each adapter
 * update calls refreshUi, which stops the spinners and switches between the list and the
 * empty-state view. Item clicks are routed by a type string to a profile, a likes screen, a static
 * web page or, for users without Plus, an upgrade prompt.
 */
package com.lorveto.ui.fragments.notifications;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorveto.application.LorveTo;
import com.lorveto.model.entities.notifications.NotificationStreamItem;
import com.lorveto.model.entities.user.User;
import com.lorveto.ui.activities.ActivityUtils;
import com.lorveto.ui.activities.LorveToFragmentActivity;
import com.lorveto.ui.activities.LorveToPlusSource;
import com.lorveto.ui.activities.HomeActivity;
import com.lorveto.ui.activities.McpActivity;
import com.lorveto.ui.activities.UserProfileActivity;
import com.lorveto.ui.activities.ViewLikesActivity;
import com.lorveto.ui.fragments.BaseLorveToFragment;
import com.lorveto.ui.viewmodel.NotificationStreamViewModel;
import com.elnovia.lorveto.R;
import com.elnovia.lorveto.databinding.NotificationStreamFragmentBinding;
import com.cytavo.base.event.PageViewEvent;

/**
 * UI to display a list of events.
 */
public class NotificationStreamFragment extends BaseLorveToFragment {

  private NotificationStreamFragmentBinding mBinding;
  private NotificationStreamViewModel mViewModel;


  @Override
  @SuppressWarnings("ConstantConditions")
  public View onCreateView(
      final LayoutInflater inflater,
      final ViewGroup container,
      final Bundle savedInstanceState
  ) {
    mBinding = DataBindingUtil.bind(inflater.inflate(R.layout.notification_stream_fragment, container, false));
    // Scoped to the activity, so the same adapter and list are reused when this view is rebuilt.
    mViewModel = ViewModelProviders.of(getActivity()).get(NotificationStreamViewModel.class);
    mBinding.rvNotifications.setLayoutManager(new LinearLayoutManager(getActivity()));
    mBinding.rvNotifications.setAdapter(mViewModel.getStreamAdapter());
    // Pull-to-refresh marks the page as not loaded and reloads from offset 0; when hosted by
    // HomeActivity the notification badge is refreshed too.
    mBinding.srlNotifications.setOnRefreshListener(() -> {
      mViewModel.getStreamAdapter().setPageLoaded(false);
      mViewModel.refresh(0, getActivity());
      if (getActivity() instanceof HomeActivity) {
        ((HomeActivity) getActivity()).refreshNotificationBadget();
      }

    });
    // Paging uses the number of notifications already held as the next offset; for example, with
    // 20 loaded the next request starts at 20. Nothing is requested once the adapter reports no
    // more pages.
    mViewModel.getStreamAdapter().setOnBottomReachedListener((position) -> {
      if (mViewModel.getStreamAdapter().isHasMore()) {
        mViewModel.getStreamAdapter().setPageLoaded(false);
        mViewModel.refresh(mViewModel.getStreamAdapter().getNotifications().size(), NotificationStreamFragment.this);
      }
    });
    mViewModel.getStreamAdapter().setStreamUpdate((scrollToTop, oldListSize) ->
        refreshUi(scrollToTop, oldListSize));
    mViewModel.getStreamAdapter().setOnItemClicked((item, type, isPlus) -> parseItemClick(item, type, isPlus));
    mViewModel.setAutomatedNotificationsChecker(NotificationStreamFragment.this);
    // The first page is requested at offset 0 each time the view is created.
    mViewModel.refresh(0, NotificationStreamFragment.this);
    // Runs right after the request is issued, so a list already held from an earlier visit hides
    // the large spinner at once.
    loadingInit();
    return mBinding.getRoot();
  }

  @Override
  public void onDestroyView() {
    // The adapter outlives this view in the activity's view model, so it lets go of the list and
    // of this fragment's callbacks.
    mBinding.rvNotifications.setAdapter(null);
    mViewModel.getStreamAdapter().setOnBottomReachedListener(null);
    mViewModel.getStreamAdapter().setStreamUpdate(null);
    mViewModel.getStreamAdapter().setOnItemClicked(null);
    super.onDestroyView();
  }

  /**
   * The large spinner is hidden when the adapter already has items or the empty-state view is
   * already visible; otherwise it stays until refreshUi runs.
   */
  private void loadingInit() {
    if (mViewModel.getStreamAdapter() != null && mViewModel.getStreamAdapter().getItemCount() > 0) {
      mBinding.loadingLarge.loading.setVisibility(View.GONE);
    } else if (mBinding.noNotifications.getVisibility() == View.VISIBLE) {
      mBinding.loadingLarge.loading.setVisibility(View.GONE);
    }
  }

  /**
   * Dispatches on the notification type string; types not listed here do nothing.
   */
  private void parseItemClick(NotificationStreamItem item, String content, boolean isPlus) {
    switch (content) {
      case "faved_me":
        // Plus users, or accounts whose settings enable the faved-me customization, open the
        // sender's profile; others get the upgrade dialog plus a page-view event tagged as the
        // faved-you call to action.
        if (isPlus || LorveTo.current.getCurrentUser().getSettings().isAdminFavedMeListCustomization()) {
          viewProfileOf(item.getData().getNotifUser());
        } else {
          ActivityUtils.showUpgradeDialog(
              (LorveToFragmentActivity) getActivity(),
              getString(R.string.guyspyplus),
              getString(R.string.view_who_faved_cta_msg),
              LorveToPlusSource.ACTIVITY_STREAM);
          LorveTo.current.getBusProvider().post(new PageViewEvent(ActivityUtils.UpgradeDialog.class.getSimpleName(),
                LorveToPlusSource.FAVED_YOU_CTA.getEventName()));
        }
        break;
      // Opening the granting user's profile is not gated on Plus.
      case "grant_private_images_access":
        viewProfileOf(item.getData().getNotifUser());
        break;
      case "user_liked_x_imgs":
        // Same gating as faved_me, but with the photo-like customization flag and the photo-like
        // event name.
        if (isPlus || LorveTo.current.getCurrentUser().getSettings().isAdminSomeoneLikedPhotoCustomization()) {
          viewProfileOf(item.getData().getNotifUser());
        } else {
          ActivityUtils.showUpgradeDialog(
              (LorveToFragmentActivity) getActivity(),
              getString(R.string.guyspyplus),
              getString(R.string.view_who_liked_photo_cta_msg),
              LorveToPlusSource.ACTIVITY_STREAM);
          LorveTo.current.getBusProvider()
              .post(new PageViewEvent(
                  ActivityUtils.UpgradeDialog.class.getSimpleName(),
                  LorveToPlusSource.PHOTO_LIKE_NOTIF.getEventName()));
        }
        break;
      case "x_users_liked_img":
        // Only Plus opens the likes screen, passing the image name as REMOTE_IMAGE; there is no
        // settings override here and no page-view event is posted.
        if (isPlus) {
          startLorveToActivity(
              new Intent(getActivity(), ViewLikesActivity.class)
                  .putExtra("REMOTE_IMAGE", item.getData().getNotifImage().getName()));
        } else {
          ActivityUtils.showUpgradeDialog(
              (LorveToFragmentActivity) getActivity(),
              getString(R.string.guyspyplus),
              getString(R.string.view_who_liked_photo_cta_msg),
              LorveToPlusSource.ACTIVITY_STREAM);

        }
        break;
      // Moderation notices open a static page chosen by the suffix passed to showUrl.
      case "mod_photo_blocked":
        showUrl("toohot");
        break;
      case "mod_photo_rejected":
        showUrl("violation");
        break;
      default:
        break;
    }
  }

  /**
   * Runs after every adapter update, so it is where the refresh indicator and large spinner are
   * stopped.
   */
  private void refreshUi(boolean scrollToTop, int oldListSize) {
    mBinding.loadingLarge.loading.setVisibility(View.GONE);
    mBinding.srlNotifications.setRefreshing(false);
    if (mViewModel.getStreamAdapter().getItemCount() == 0) {
      mBinding.noNotifications.setVisibility(View.VISIBLE);
    } else {
      mBinding.noNotifications.setVisibility(View.GONE);
    }
    // determine if we should scroll to the top
    final int position = ((LinearLayoutManager) mBinding.rvNotifications.getLayoutManager())
        .findFirstVisibleItemPosition();
    // Scrolls to the top only when asked and the first visible position minus the old list size is
    // under 2; with oldListSize 10, first visible 11 gives 1 and scrolls, while 12 gives 2 and
    // does not.
    if (scrollToTop && position - oldListSize < 2) {
      mBinding.rvNotifications.smoothScrollToPosition(0);
    }
  }

  /**
   * The user object travels to the profile screen as the USER extra.
   */
  private void viewProfileOf(final User user) {
    Intent intent = new Intent(getActivity(), UserProfileActivity.class);
    intent.putExtra("USER", user);
    startLorveToActivity(intent);
  }

  public void showUrl(final String url) {
    // The page address is a fixed base plus static_ and the suffix, with the app's language
    // resource appended as the lang query parameter; for example, toohot gives
    // .../static_toohot?lang= followed by that value.
    String location = "https://api.datingservice.example/v2/" + "mcp/show/and/static_" + url;
    String params = "?lang=" + getString(R.string.resource_lang);
    Bundle b = new Bundle();
    b.putString("url", location + params);
    // Now we set the intent to get to that activity
    Intent mcpIntent = new Intent(getActivity(), McpActivity.class);
    // Set the parameters
    mcpIntent.putExtra("url", location + params);
    startActivity(mcpIntent);
  }

  @Override
  public void onResume() {
    super.onResume();
    setScreenName(this.getClass().getSimpleName());
  }
}
