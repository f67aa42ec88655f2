/*
 * Hosts the main screen: a toolbar, a drawer menu wired to a Navigation component host, and badge
 * counters for notifications, chat and friend requests. onCreate builds the drawer and its menu.
 * onStart checks the logged-in user and any pending Mcp key. onResume registers with the event bus
 * and observes the notification count, and onPause unregisters from the bus. Counts arrive from
 * the view model's LiveData or from bus events, and each one goes through initializeCountDrawer.
 * Leaving edit profile with unsaved changes, by back or by a toolbar item, is held up by a discard
 * dialog through goOutFromEditProfile.
 */
package com.lorveto.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.navigation.NavigationView;
import com.lorveto.application.LorveTo;
import com.lorveto.model.entities.user.CurrentUser;
import com.lorveto.model.entities.user.User;
import com.lorveto.ui.dialogs.CustomConfirmationDialog;
import com.lorveto.ui.fragments.editprofile.EditProfileDetailsFragment;
import com.lorveto.ui.fragments.editprofile.NewEditProfileFragment;
import com.lorveto.ui.viewmodel.HomeViewModel;
import com.lorveto.ui.viewmodel.SettingsViewModel;
import com.lorveto.utils.BadgeDrawerToggle;
import com.lorveto.utils.IFilterMenu;
import com.lorveto.utils.PermissionsUtil;
import com.elnovia.lorveto.R;
import com.squareup.otto.Subscribe;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.event.FriendRequestCountEvent;
import com.cytavo.base.event.ReadLastInterstitialEvent;
import com.cytavo.base.event.TrackableActionEvent;
import com.cytavo.base.event.UnreadMessageCountEvent;
import com.cytavo.base.prefs.AppPrefs;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.functions.Action;

import java.util.Locale;
import java.util.Objects;

/**
 * Implements the confirmation dialog listener through onClick, IFilterMenu through show, and the
 * edit-profile save guard through goOutFromEditProfile and showSaveChangesDialog.
 */
public class HomeActivity extends LorveToFragmentActivity implements CustomConfirmationDialog.CustomConfirmationDialogListener, IFilterMenu, ISaveChangesEditProfile {

    private HomeViewModel homeViewModel;
    /**
     * Refreshed from LorveTo.current by setupHeaderNavigationView, which runs in onCreate before
     * hideIfPremium reads it in onResume.
     */
    private CurrentUser user;

    /**
     * Action views of three drawer items, looked up by initItemCounter; each holds a tv_counter
     * text used as a badge.
     */
    private RelativeLayout notificationItemCounter;
    private RelativeLayout requestItemCounter;
    private RelativeLayout chatItemCounter;

    private BadgeDrawerToggle badgeToggle;
    private DrawerLayout drawer;
    private NavigationView navigationView;

    NavController navController;
    private AppBarConfiguration mAppBarConfiguration;

    /**
     * Set by the first ReadLastInterstitialEvent that has a user id and never cleared in this
     * class, so ChatActivity opens at most once per activity instance.
     */
    private boolean wasInterstitialShown;

    private LinearLayout llFilterMenu;
    /**
     * Kept so showSaveChangesDialog can tell whether a discard dialog is already on screen.
     */
    AlertDialog alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, R.layout.activity_home);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setLogo(R.drawable.lorveto_app_horizontal);

        drawer = findViewById(R.id.drawer_layout);
        // Locked closed, the drawer can't be swiped open; it opens only through openDrawer calls
        // from the toolbar home item or openMenu.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // refresh the header every time the drawer is opened
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // post defers the refresh to the view's message queue, so it runs after the open
                // callback has returned.
                drawerView.post(() -> setupHeaderNavigationView());
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
            }

            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        navigationView = findViewById(R.id.nav_view);

        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        llFilterMenu = toolbar.findViewById(R.id.ll_filter_menu);

        // Only a logged-in user, meaning one with a stored API key, sends the uid tracking event
        // on the app's bus.
        if (AppPrefs.getApiKey(this) != null) {
            TrackableActionEvent event = new TrackableActionEvent(TrackableActionEvent.Action.ONE_TIME_UID_TRACKER);
            event.addParam("uid", AppPrefs.getUid(this));

            getLorveToApplication().getBusProvider().post(event);
        }

        if (getIntent() != null && getIntent().getExtras() != null) {
            getIntent().getExtras().getBoolean("EXTRA_FROM_URL");
        }

        // A launch with the Mcp notification action opens McpActivity right away for the key
        // carried in the extras.
        if (getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equals("com.lorveto.ACTION_MCP_NOTIF")) {
            showMcpActivity(getIntent().getExtras().getString("EXTRA_MCP_KEY"));
        }

        // Needs drawer and navigationView, which are assigned above.
        initNavigationView();
    }

    private void initNavigationView() {

        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.btn_edit_profile,
                R.id.nav_guys_,
                R.id.nav_notification,
                R.id.nav_chat,
                R.id.nav_guys,
                R.id.nav_favorites,
                R.id.nav_new_guys,
                R.id.nav_viewed_me,
                R.id.nav_faved_me,
                R.id.nav_buddies,
                R.id.nav_received_request,
                R.id.nav_new_sent_request,
                R.id.nav_new_photos,
                R.id.nav_account_settings)
                .setDrawerLayout(drawer)
                .build();
         navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);
        // Replaces the item listener that setupWithNavController installed, so every tap goes
        // through this lambda: the drawer closes, the notification badge is cleared, the filter
        // menu shows only for the two guys items, and the Plus item starts the upgrade screen
        // instead of navigating.
        navigationView.setNavigationItemSelectedListener(item -> {
            drawer.closeDrawer(GravityCompat.START);

            if (item.getItemId() == R.id.nav_notification) {
                refreshNotificationBadget();
            }
            show(item.getItemId() == R.id.nav_guys || item.getItemId() == R.id.nav_guys_);

            if (item.getItemId() == R.id.nav_guyspyplus) {
                startLorveToPlusActivity(LorveToPlusSource.UNIDENTIFIED);
            } else {
                navController.navigate(item.getItemId());
            }
            // Returning false leaves the tapped item unchecked in the drawer.
            return false;
        });

        badgeToggle = new BadgeDrawerToggle(this, drawer, R.string.s1, R.string.s2);
        // Must run after the menu exists, because the counters are the menu items' action views.
        initItemCounter();

        makeItemBoldText(navigationView.getMenu()); // Make it bold, set style
        makeItemGreyTextColor(navigationView.getMenu(), new int[]{
                R.id.nav_favorites,
                R.id.nav_new_guys,
                R.id.nav_faved_me,
                R.id.nav_viewed_me,
                R.id.nav_received_request,
                R.id.nav_new_sent_request
        }); // Make it grey, set style
        badgeToggle.setBadgeEnabled(false);
        setupHeaderNavigationView();
    }

    /**
     * Wraps each listed item's whole title in a light grey color span; every id is expected to be
     * present in the menu.
     */
    private void makeItemGreyTextColor(@NonNull Menu menu, int[] idArray) {
        for (int id : idArray) {
            MenuItem item = menu.findItem(id);
            SpannableString greyTextWithLine = new SpannableString(item.getTitle().toString());
            greyTextWithLine.setSpan(new ForegroundColorSpan(Color.LTGRAY), 0, greyTextWithLine.length(), 0);
            item.setTitle(greyTextWithLine);
        }
    }

    /**
     * Passing zero sets the notification badge to GONE.
     */
    public void refreshNotificationBadget() {
        initializeCountDrawer(notificationItemCounter, 0);
    }

    /**
     * Bolds the whole title of the Plus item.
     */
    private void makeItemBoldText(@NonNull Menu menu) {
        MenuItem item = menu.findItem(R.id.nav_guyspyplus);
        SpannableString spannableString = new SpannableString(item.getTitle().toString());
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        item.setTitle(spannableString);
    }

    /**
     * Reads the user again from LorveTo.current each time. A private profile image shows the
     * private placeholder instead of being loaded, and a missing image shows the default
     * thumbnail.
     */
    private void setupHeaderNavigationView() {
        user = LorveTo.current.getCurrentUser();
        User userModel = user.getUser();
        View headerView = navigationView.getHeaderView(0);
        final CircleImageView imgView = headerView.findViewById(R.id.img_user);
        TextView txtUsername = headerView.findViewById(R.id.tv_username);
        if (userModel.getProfileImage() != null) {
            if (userModel.getProfileImage().isPrivateImage())
                imgView.setImageDrawable(getResources().getDrawable(R.drawable.ic_private_photo));
            else {
                LorveTo.current.glideImageLoader().loadImage(this, true, true, userModel.getProfileImage(), AppApi.Size.THUMBNAIL, imgView, false);
            }
        } else {
            imgView.setImageDrawable(getResources().getDrawable(R.drawable.ic_default_thumb));
        }
        txtUsername.setText(userModel.getUsername());

        // The listener is set again on every header refresh, replacing the previous one. When
        // logged out it asks for login; when logged in it hides the filter menu, navigates to edit
        // profile and closes the drawer.
        headerView.findViewById(R.id.btn_edit_profile).setOnClickListener(v -> {
            if (AppPrefs.getApiKey(HomeActivity.this) == null) {
                promptForLogin();
            } else {
                show(false);
                navController.navigate(R.id.action_home_to_edit_pprofile);
                drawer.closeDrawer(GravityCompat.START);
            }
        });
    }

    /**
     * The view model turns the key into the url extra that McpActivity receives.
     */
    public void showMcpActivity(String key) {
        Intent i = new Intent(this, McpActivity.class);
        i.putExtra("url", homeViewModel.buildMcpUrl(key));
        startActivity(i);
    }

    /**
     * Only hides the Plus item, and only for a premium user; otherwise its visibility is left as
     * it is.
     */
    private void hideIfPremium() {
        MenuItem item = navigationView.getMenu().findItem(R.id.nav_guyspyplus);
        if (item == null)
            return;

        if (user != null && user.getPremium())
            item.setVisible(false);
    }

    @Override
    public void onBackPressed() {
        // With unsaved edit-profile changes the dialog takes over, and its Yes reruns
        // onBackPressed after setmProfileRequestEntity has been called.
        if (goOutFromEditProfile(() -> onBackPressed(), null)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onStart() {
        // Runs each time the activity becomes visible, so both checks repeat after every return to
        // this screen; both are skipped when logged out.
        super.onStart();

        if (AppPrefs.getApiKey(this) != null) {
            checkUser();
            checkLatestMcp();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means the @Subscribe handlers below
        // receive events only while the activity is resumed.
        getLorveToApplication().getBusProvider().register(this);
        hideIfPremium();

        homeViewModel.init();

        if (AppPrefs.getApiKey(this) != null) {
            //subscribe to change of notification count
            homeViewModel.setAutomatedNotificationsChecker(this);

            // Null and non-positive counts both hide the badge: 3 shows "3", while 0 or null hides
            // it.
            homeViewModel.getNotificationsCounter().observe(this, count -> {
                if (count != null && count > 0)
                    initializeCountDrawer(notificationItemCounter, count);
                else
                    initializeCountDrawer(notificationItemCounter, 0);
            });
        }
    }

    void initItemCounter() {
        notificationItemCounter = (RelativeLayout) navigationView.getMenu().findItem(R.id.nav_notification).getActionView();
        requestItemCounter = (RelativeLayout) navigationView.getMenu().findItem(R.id.nav_received_request).getActionView();
        chatItemCounter = (RelativeLayout) navigationView.getMenu().findItem(R.id.nav_chat).getActionView();
    }

    /**
     * Shows the badge unless count is exactly zero and caps the text: 42 shows "42", 150 shows
     * "99+". Locale.US keeps the digits ASCII whatever the device locale is.
     */
    private void initializeCountDrawer(RelativeLayout context, int count) {
        context.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        ((TextView) context.findViewById(R.id.tv_counter)).setText(count > 99 ? "99+" : String.format(Locale.US, "%d", count));
    }

    /**
     * The chat badge follows the unread message count posted on the bus.
     */
    @Subscribe
    public void onUpdateUnreadCount(UnreadMessageCountEvent unreadMessageCountEvent) {
        int unreadCount = unreadMessageCountEvent.count;
        initializeCountDrawer(chatItemCounter, unreadCount);
    }

    /**
     * Opens ChatActivity for the first event that carries a user id, forwarding its video url and
     * html; later events are only logged.
     */
    @Subscribe
    public void onUpdateReadInterstitial(ReadLastInterstitialEvent readLastInterstitialEvent) {
        if (readLastInterstitialEvent.userId != null && !wasInterstitialShown) {
            wasInterstitialShown = true;
            startActivity(new Intent(this, ChatActivity.class).putExtra("USER_ID", readLastInterstitialEvent.userId).putExtra("video_url", readLastInterstitialEvent.videoUrl).putExtra("html", readLastInterstitialEvent.html));
        }
        Log.d("onUpdateReadInterstitia", "onUpdateReadInterstitial: " + readLastInterstitialEvent.userId);
    }

    /**
     * The received-request item's badge follows the friend request count posted on the bus.
     */
    @Subscribe
    public void onUpdateFriendRequestCount(FriendRequestCountEvent friendRequestCountEvent) {
        int requestCount = friendRequestCountEvent.count;
        initializeCountDrawer(requestItemCounter, requestCount);
    }

    /**
     * Shows the dialog only when the view model reports no Cem and no CustomConfirmationDialog is
     * already showing. The nav host fragment becomes its target with request code 1, and without
     * that fragment nothing is shown. The user's choice comes back through onClick.
     */
    private void displayCemIfExists() {
        if (!homeViewModel.isCemExist() && !CustomConfirmationDialog.isShowing) {
            CustomConfirmationDialog dialog = CustomConfirmationDialog.newInstance();
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
            if (fragment == null) return;
            dialog.setTargetFragment(fragment, 1);
            dialog.show(getSupportFragmentManager(), null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getLorveToApplication().getBusProvider().unregister(this);
    }

    private void promptForLogin() {
        ActivityUtils.showLoginDialog(this);
    }

    /**
     * Being logged in means an API key is stored in AppPrefs; several methods here repeat the same
     * check inline.
     */
    private boolean loggedIn() {
        return AppPrefs.getApiKey(this) != null;
    }

    private void start(Class<? extends LorveToFragmentActivity> clazz) {
        startLorveToActivity(new Intent(this, clazz));
    }

    /**
     * Starts the activity through startLorveToActivity when logged in, and shows the login dialog
     * otherwise.
     */
    private void startIfLoggedIn(Class<? extends LorveToFragmentActivity> activityClass) {
        if (loggedIn()) {
            start(activityClass);
        } else {
            promptForLogin();
        }
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        // Asks for location permissions only on a fresh start; a recreated activity, which has
        // saved state, doesn't ask again.
        if (savedInstanceState == null) {
            String[] permissions = PermissionsUtil.getLocationPermissionsArray();
            PermissionsUtil.requestPermissions(this, permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The results are also handed to PermissionsUtil.
        PermissionsUtil.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // NavigationUI handles Up against the top-level set built in initNavigationView, and the
        // superclass handles it only when NavigationUI does not.
        return NavigationUI.navigateUp(Navigation.findNavController(this, R.id.nav_host_fragment), mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Any toolbar item, not only home, is held back while edit profile has unsaved changes;
        // Yes then opens the drawer.
        if (goOutFromEditProfile(() -> openMenu(), null)) {
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            drawer.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(boolean isEnabled) {
        homeViewModel.updateSettingsForCem(isEnabled);
    }

    private void checkLatestMcp() {
        if (AppPrefs.getApiKey(this) != null) {
            // The observer is tied to this activity's lifecycle. A successful response with a
            // null body or an empty key opens nothing.
            LorveTo.current.getCurrentUserRepository().getLatestMcp().observe(this, response -> {
                if (response.isSuccessful() && response.body != null && !TextUtils.isEmpty(response.body.getKey()))
                    showMcpActivity(response.body.getKey());
            });
        }
    }

    /**
     * Fetches the user from the server. On success, while the stored user still lacks mandatory
     * fields, it stores the new user and opens EditProfileActivity if that user lacks them too,
     * forwarding showAlertScroll only when the launching intent set it to true. displayCemIfExists
     * runs in either case.
     */
    private void updateUser(LifecycleOwner context) {
        LorveTo.current.getCurrentUserRepository().requestCurrentUser().observe(context, currentUserResponse -> {
            // An answer held while Home was stopped is dropped once the profile has been completed meanwhile.
            if (currentUserResponse.isSuccessful() && !homeViewModel.isMandatoryFieldsFilled(LorveTo.current.getCurrentUser())) {
                LorveTo.current.getCurrentUserRepository().updateCurrentUser(currentUserResponse.body);

                if (!homeViewModel.isMandatoryFieldsFilled(currentUserResponse.body)) {
                    Intent intent = new Intent(this, EditProfileActivity.class);
                    if (getIntent().getExtras() != null){
                        if (getIntent().getExtras().getBoolean("showAlertScroll", false)){
                            intent.putExtra("showAlertScroll",true);
                        }
                    }
                    startLorveToActivity(intent);
                }
                displayCemIfExists();

            }
        });

    }

    /**
     * Drops observers left from an earlier onStart before observing again, so a single observer
     * reacts to user changes. Each update refreshes the login state, fetches the user when
     * mandatory fields are missing, and shows the expired dialog when the user isn't premium but
     * the last dashboard was. With no API key the settings view model starts logout instead.
     */
    private void checkUser() {
        if (AppPrefs.getApiKey(this) != null) {
            LorveTo.current.getLiveCurrentUser().removeObservers(this);
            LorveTo.current.getLiveCurrentUser().observe(this, resource -> {
                if (resource != null && resource.data != null) {
                    CurrentUser user = resource.data;
                    homeViewModel.updateLoggedInState(user);

                    if (!homeViewModel.isMandatoryFieldsFilled(user)) {
                        updateUser(this);
                    }
                    if (!user.getPremium() && AppPrefs.isLastDashboardPremium(this))
                        ActivityUtils.showUpgradeDialog(this, getString(R.string.sub_expired_title), getString(R.string.sub_expired_msg), LorveToPlusSource.EXPIRED_CTA);
                }
            });
        } else ViewModelProviders.of(this).get(SettingsViewModel.class).startLogout(this);
    }

    @Override
    public void show(boolean isShow) {
        llFilterMenu.setVisibility(isShow ? View.VISIBLE : View.GONE);
        View viewFilter = llFilterMenu.findViewById(R.id.menu_filter_honey);
        viewFilter.setBackground(AppCompatResources.getDrawable(this,
                AppPrefs.hasSavedFilter(this) ? R.drawable.ic_filter_selected : R.drawable.ic_filter_white_24px));
    }

    @Override
    public boolean goOutFromEditProfile(Action onClickYes, Action onClickNo) {
        Fragment navHostFragment = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        if (navHostFragment instanceof NavHostFragment && ((NavHostFragment) navHostFragment).getChildFragmentManager().getPrimaryNavigationFragment() instanceof NewEditProfileFragment) {
            if (EditProfileDetailsFragment.getViewModel() != null && EditProfileDetailsFragment.getViewModel().isUserChanged()) {
                showSaveChangesDialog(onClickYes, onClickNo);
                return true;
            }
        }
        return false;
    }

    void openMenu() {
        drawer.openDrawer(GravityCompat.START);
    }

    @Override
    public void showSaveChangesDialog(Action onClickYes, Action onClickNo) {
        // A dialog already on screen is kept, so repeated presses don't stack dialogs.
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        alertDialog = new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.are_you_sure_discard_changes))
                .setPositiveButton(R.string.ok_string, (dialog, which) -> {
                    dialog.dismiss();

                    if (EditProfileDetailsFragment.getViewModel() != null) {
                        // Yes calls setmProfileRequestEntity on the edit view model before the
                        // caller's action runs.
                        EditProfileDetailsFragment.getViewModel().setmProfileRequestEntity();
                    }

                    if (onClickYes != null) {
                        // Action.run declares throws Exception, so a failure is caught and printed
                        // instead of escaping the click handler.
                        try {
                            onClickYes.run();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton(R.string.cancel_string, (dialog, which) -> {
                    dialog.dismiss();

                    if (onClickNo != null) {
                        try {
                            onClickNo.run();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }
}
