/*
 * The owning activity forwards its lifecycle and menu callbacks to this delegate. Between onResume
 * and onPause it is registered on the app's event bus, which is how unread-count events reach the
 * notification button. The delegate keeps the latest count and a progress flag, and applies them
 * to whatever menu item exists at the time. This lets the state outlive a rebuilt options menu.
 * Screen launches all go through startLorveToActivity or startLorveToActivityForResult, so upgrade
 * requests come back to the activity under REQUEST_GSPLUS_UPGRADE.
 */
package com.lorveto.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;

import com.lorveto.application.LorveTo;
import com.lorveto.ui.viewmodel.SettingsViewModel;
import com.elnovia.lorveto.R;
import com.squareup.otto.Subscribe;
import com.cytavo.base.Log;
import com.cytavo.base.event.AppInForegroundEvent;
import com.cytavo.base.event.UnreadMessageCountEvent;
import com.cytavo.base.prefs.AppPrefs;
import com.cytavo.base.ui.activity.CommonActivityEventListener;

/**
 * Behaviour shared by the LorveTo activities: the common options menu with the chat notification
 * button, starting the app's screens, the upgrade screens, support mails, rating and logout.
 */
class LorveToActivityDelegate implements CurrentUserActivity {

    private static final String TAG = "LorveToActivityDelegate";

    private final LorveToFragmentActivity activity;
    private MenuItem notificationItem;
    private TextView notificationCount;
    /**
     * Last known unread chat count. It is kept even while the spinner is shown, so it can be
     * displayed once the spinner is swapped out.
     */
    private int unreadCount;
    private boolean showingProgress;
    private CommonActivityEventListener activityEventListener;

    LorveToActivityDelegate(LorveToFragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Must be paired with onPause: bus registration and the activity event listener are set up
     * here and torn down there.
     */
    void onResume() {
        LorveTo.current.getBusProvider().register(this);
        // As StandardActivity: the app is in the foreground, and this activity answers the activity monitor's pings
        LorveTo.current.getBusProvider().post(new AppInForegroundEvent());
        // A fresh listener is made on each resume; onPause unregisters the one from the latest
        // resume.
        activityEventListener = new CommonActivityEventListener(activity, LorveTo.current.getBusProvider());
        activityEventListener.register();
        // A stored API key is the logged-in test; without one there is no unread count to fetch.
        if (AppPrefs.getApiKey(activity) != null) {
            activity.updateUnreadCount();
        }
    }

    void onPause() {
        LorveTo.current.getBusProvider().unregister(this);
        if (activityEventListener != null) activityEventListener.unregister();
    }

    /**
     * Delivered by the event bus only while the delegate is registered, that is, between onResume
     * and onPause.
     */
    @Subscribe
    public void onUnreadMessageCount(UnreadMessageCountEvent event) {
        onUpdateUnreadCount(event.count);
    }

    void onUpdateUnreadCount(int count) {
        unreadCount = count;
        // While the spinner is shown, the count is only stored; showNotificationCount displays it
        // later.
        if (!showingProgress) {
            showNotificationCount();
        }
    }

    /**
     * Swaps the chat count in the notification button for a spinner while something syncs.
     */
    void showNotificationProgress() {
        // The flag is set even with no menu item yet, so onCreateOptionsMenu can restore the
        // spinner when the menu is built.
        showingProgress = true;
        if (notificationItem != null) {
            notificationItem.setActionView(new ProgressBar(activity));
        }
    }

    void showNotificationCount() {
        showingProgress = false;
        if (notificationItem != null) {
            notificationItem.setActionView(notificationCount);
            // A count of zero or less leaves the button without text, showing only the chat icon.
            notificationCount.setText(unreadCount > 0 ? ActivityUtils.chatCountToString(unreadCount) : "");
        }
    }

    /**
     * The common menu, with the f2p variant when no user is logged in. Logged-in users also get the
     * notification button that opens the recent chats.
     */
    boolean onCreateOptionsMenu(MenuInflater inflater, Menu menu) {
        boolean loggedIn = AppPrefs.getApiKey(activity) != null;
        inflater.inflate(loggedIn ? R.menu.activity_common : R.menu.activity_common_f2p, menu);

        MenuItem plusItem = menu.findItem(R.id.menu_guyspyplus);
        // Short-circuiting means getCurrentUser is only consulted for logged-in users.
        if (plusItem != null && loggedIn && LorveTo.current.getCurrentUser().getPremium()) {
            plusItem.setVisible(false);
        }

        // Cleared so that a rebuilt menu never updates an item from an earlier menu.
        notificationItem = null;
        if (loggedIn) {
            notificationCount = new TextView(activity);
            notificationCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_notif_chat, 0, 0, 0);
            notificationCount.setContentDescription(activity.getString(R.string.menu_recent_chats));
            notificationCount.setOnClickListener(v -> activity.onNotificationButtonClicked());
            // The item has no id, so onOptionsItemSelected never matches it; taps reach the
            // activity through the action view's click listener instead.
            notificationItem = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.menu_recent_chats);
            notificationItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            // Reapplies whichever state was active before the menu was rebuilt.
            if (showingProgress) {
                showNotificationProgress();
            } else {
                showNotificationCount();
            }
        }
        return true;
    }

    boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_guyspyplus) {
            startLorveToPlusActivity(LorveToPlusSource.MENU);
            return true;
        }
        // False lets the activity or its fragments handle every other item.
        return false;
    }

    void startRecentChatsActivity() {
        startLorveToActivity(new Intent(activity, RecentChatsActivity.class));
    }

    @Override
    public void startLorveToActivity(Intent intent) {
        activity.startActivity(intent);
    }

    @Override
    public void startLorveToActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startLorveToPlusActivity(LorveToPlusSource source) {
        Intent intent = new Intent(activity, LorveToPlusActivity.class);
        intent.putExtra("GSPLUS_SOURCE", source.getEventName());
        startLorveToActivityForResult(intent, ActivityUtils.REQUEST_GSPLUS_UPGRADE);
    }

    /**
     * Opens the LorveTo Plus screen straight on the store's products.
     */
    @Override
    public void showAndroidMarketProducts(LorveToPlusSource source) {
        // Both the action and the explicit class are set, so LorveToPlusActivity opens and can
        // branch on the action.
        Intent intent = new Intent(LorveToPlusActivity.Action.GOOGLE_PLAY.asIntentAction());
        intent.setClass(activity, LorveToPlusActivity.class);
        intent.putExtra("GSPLUS_SOURCE", source.getEventName());
        startLorveToActivityForResult(intent, ActivityUtils.REQUEST_GSPLUS_UPGRADE);
    }

    /**
     * Runs the same logout as the settings screen, ending on the login screen.
     */
    void logout() {
        ViewModelProviders.of(activity).get(SettingsViewModel.class).startLogout(activity);
    }

    void openSupport() {
        sendMail(R.string.support);
    }

    void openFeedback() {
        sendMail(R.string.feedback);
    }

    /**
     * Asks to rate the app and opens its store page on yes: the store app, or its web page when no
     * store app is installed.
     */
    void openRateUsDialog() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_us)
                .setMessage(R.string.rate_us_message)
                .setPositiveButton(R.string.rate_us, (dialog, which) -> {
                    String packageName = activity.getPackageName();
                    try {
                        // Tries the store app's market scheme first. If no app handles it, the web
                        // page is opened, and that call only logs if no browser exists either.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    } catch (ActivityNotFoundException e) {
                        openUrl("https://play.google.com/store/apps/details?id=" + packageName);
                    }
                })
                .setNegativeButton(R.string.cancel_string, null)
                .show();
    }

    private void sendMail(int subject) {
        // ACTION_SENDTO with a mailto URI limits the chooser to mail apps; the subject string
        // doubles as the chooser title.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.support_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(subject));
        try {
            activity.startActivity(Intent.createChooser(intent, activity.getString(subject)));
        } catch (ActivityNotFoundException e) {
            // With no mail app installed, nothing is shown to the user; the failure is only
            // logged.
            Log.d(TAG, "No mail app", e);
        }
    }

    private void openUrl(String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "No browser", e);
        }
    }
}
