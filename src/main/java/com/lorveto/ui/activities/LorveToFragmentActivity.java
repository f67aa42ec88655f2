/*
 * Hosts fragments in a shared activity shell. A subclass must start through one of the
 * onCreate(Bundle, ...) helpers, because the plain onCreate throws. Each helper sets the content
 * view, runs initActivity (interstitial, delegate, back-stack listener, banner ad, chat switcher
 * lookup, page-view event) and then calls the subclass's initialize. Notification, menu,
 * navigation and upgrade calls are forwarded to the delegate, which onDestroy clears, so each
 * forwarder checks it for null first. Every load overload ends in the three-argument load, which
 * swaps fragments into frag_content. Touches feed a gesture detector, so a tap on the banner can
 * open the upgrade screen unless the ad reports that it opened.
 */
package com.lorveto.ui.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.MediationAdapter;
import com.lorveto.android.views.GuyTileAdapter;
import com.lorveto.application.LorveTo;
import com.lorveto.cache.Caches;
import com.lorveto.provider.Interstitial;
import com.lorveto.ui.fragments.BaseLorveToFragment;
import com.lorveto.utils.LorveToDebug;
import com.elnovia.lorveto.R;
import com.cytavo.base.Log;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.Command;
import com.cytavo.base.api.CommandHandler;
import com.cytavo.base.api.OneShotCommandExecutor;
import com.cytavo.base.chat.RecentChatUser;
import com.cytavo.base.event.PageViewEvent;
import com.cytavo.base.model.AppUser;
import com.cytavo.base.model.CurrentUser;
import com.cytavo.base.prefs.AppPrefs;

import java.util.List;

/*
 * Base activity for the app's fragment activities.
 */
public abstract class LorveToFragmentActivity extends AppCompatActivity implements MediationAdapter, FragmentManager.OnBackStackChangedListener, LorveToPlusUpgradable,
        CurrentUserActivity, NotificationButtonAware {

    private static final String TAG = "LorveToActivity";
    /**
     * Created only when a banner is built, so dispatchTouchEvent skips it on premium accounts and
     * on layouts without main_ad.
     */
    private GestureDetector gestureDetector;
    private AdView adMain;
    /**
     * onAdOpened sets this to false, and the delayed tap check reads it 250 ms later. If the ad
     * opened in that time, the check only resets it to true; otherwise it starts the upgrade
     * screen.
     */
    private boolean mHasNoAdUrl = true;
    /**
     * Kept only so onDestroy can pass the destroy call on to the interstitial that initActivity
     * showed.
     */
    private Interstitial interstitial;

    /**
     * Called last by both onCreate(Bundle, ...) helpers, after setContentView and initActivity, so
     * views, the delegate and the banner already exist.
     */
    public abstract void initialize(Bundle savedInstanceState);

    /**
     * Null when the layout has no R.id.chatswitcher; every chat switcher method then returns
     * early.
     */
    View chatSwitcher;
    private GuyTileAdapter chatSwitcherAdapter;
    /**
     * Created once in initActivity and set to null in onDestroy. Forwarding methods do nothing
     * outside that window.
     */
    LorveToActivityDelegate delegate;

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void showNotificationProgress() {
        if (delegate != null) {
            delegate.showNotificationProgress();
        }
    }

    public void showNotificationCount() {
        if (delegate != null) {
            delegate.showNotificationCount();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Subclasses must override this and go through onCreate(Bundle, int), onCreate(Bundle,
        // View) or onCreateFallthru; calling super here fails at once.
        throw new IllegalStateException("LorveToActivity must override this method");
    }

    /**
     * Reaches AppCompatActivity.onCreate directly and skips setContentView, initActivity and
     * initialize, so no delegate, ad or back-stack listener is set up.
     */
    protected void onCreateFallthru(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void addFragmentBackStackChangedListener() {
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    private void removeFragmentBackStackChangedListener() {
        getSupportFragmentManager().removeOnBackStackChangedListener(this);
    }

    /*
     * The following are some convenience methods for subclasses.  They basically
     * just wrap, or shortcut, the entire onCreate method.
     */

    // Subclasses must provide a parent view that contains chat switcher and ad views.
    // This just takes a layout id.
    protected void onCreate(final Bundle savedState, final int contentViewId) {
        super.onCreate(savedState);
        setContentView(contentViewId);
        initActivity();
        initialize(savedState);
    }

    // Subclasses must provide a parent view that contains chat switcher and ad views.
    // This takes an actual view.
    protected void onCreate(final Bundle savedState, final View rootView) {
        super.onCreate(savedState);
        setContentView(rootView);
        initActivity();
        initialize(savedState);
    }

    /**
     * Perform some logic which is applicable to all views.
     */
    private void initActivity() {
        if (Interstitial.shouldBeDisplayedHere(this)) {
            interstitial = Interstitial.with(this);
            interstitial.show();
        }

        if (((LorveTo) getApplication()).isDeveloperMode()) {
            LorveToDebug.logMemory();
        }

        if (delegate == null) {
            delegate = new LorveToActivityDelegate(this);
        }

        // Removed again in onDestroy; the listener only logs the back-stack depth.
        addFragmentBackStackChangedListener();

        // Fire the advertising request
        CurrentUser user = LorveTo.currentUser();
        // The layout's placeholder for the banner. A real AdView is built only when this exists
        // and the current user is not premium.
        View oldAddView = findViewById(R.id.main_ad);
        if (!LorveTo.current.getCurrentUser().getPremium()) {
            if (oldAddView != null) {
                adMain = new AdView(this);
                adMain.setAdSize(AdSize.BANNER);
                adMain.setAdUnitId("YOUR_AD_UNIT_ID");
                // Only onSingleTapUp does work here. The other callbacks do nothing with the
                // event.
                gestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent e) {
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        handleAction(e);
                        return false;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        return false;
                    }
                });
            }

        }
        // shouldShownAd is false for ChatActivity, so chat screens keep the layout placeholder and
        // send no ad request.
        if (adMain != null && shouldShownAd()) {
            final AdRequest.Builder builder = new AdRequest.Builder();
            final Bundle bundle = new Bundle();
            bundle.putString("gender", "male");
            // The extras depend on whether the current user is free-to-play. They are attached
            // only for the AdMob adapter.
            bundle.putString("gsas", user.isFreeToPlayUser() ? "NLI" : "LI");
            bundle.putString("gstb", "Y");

            builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
            // Converts 2 dp to pixels for the top padding; for example, a density of 3.0 gives 6
            // px.
            final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
            adMain.setPadding(0, padding, 0, 0);
            adMain.loadAd(builder.build());
            // onAdOpened is the only callback with an effect: it clears mHasNoAdUrl so a pending
            // tap check does not open the upgrade screen.
            adMain.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    mHasNoAdUrl = false;
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
            // view_root must be a LinearLayout that holds the placeholder, or the cast fails. The
            // new AdView takes the placeholder's id, so later findViewById(R.id.main_ad) calls in
            // handleAction and hideAddBanner find the banner. It is appended at the end of the
            // root.
            final LinearLayout viewRoot = (LinearLayout) findViewById(R.id.view_root);
            viewRoot.removeView(oldAddView);
            adMain.setId(R.id.main_ad);
            viewRoot.addView(adMain);
        }

        chatSwitcher = findViewById(R.id.chatswitcher);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Enables Up for every subclass; onOptionsItemSelected handles the home item.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        this.trackPageView();
    }

    /**
     * Returns false only for ChatActivity and its subclasses.
     */
    private boolean shouldShownAd() {
        return !(this instanceof ChatActivity);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent e) {
        return super.onTouchEvent(e);
    }

    private void handleAction(final MotionEvent e) {
        if (shouldShownAd()) {
            final int[] location = new int[2];
            // location[1] is the banner's top edge on screen. A tap with a greater y counts as a
            // banner tap; for example, a top of 1700 and a tap at 1750.
            adMain.getLocationOnScreen(location);

            if (e.getY() > location[1]) {
                final View addView = findViewById(R.id.main_ad);
                if (addView == null || addView.getVisibility() != View.VISIBLE) {
                    return;
                }
                // The 250 ms delay gives a real ad click time to reach onAdOpened before the flag
                // is read.
                final Handler handler = new Handler();
                handler.postDelayed(() -> {
                    if (mHasNoAdUrl) {
                        final Intent intent = new Intent(LorveToFragmentActivity.this, LorveToPlusActivity.class);
                        intent.putExtra("GSPLUS_SOURCE", LorveToPlusSource.ADS_BANNER.getEventName());
                        startActivity(intent);
                    } else {
                        mHasNoAdUrl = true;
                    }
                }, 250);
            }

        }
    }

    /**
     * After this, handleAction ignores taps because the view is no longer VISIBLE. The banner
     * itself stays loaded.
     */
    protected void hideAddBanner() {
        final View addView = findViewById(R.id.main_ad);
        if (addView != null) {
            // Hide by changing visibility
            addView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: the interstitial, then the delegate is cleared, then the listener is
        // removed. Next the content view's drawables are unbound, with any error logged and sent
        // to the server rather than thrown. Finally the banner is destroyed and the cache monitor
        // cleaned.
        super.onDestroy();
        if (interstitial != null) {
            interstitial.onDestroy();
        }
        delegate = null;
        removeFragmentBackStackChangedListener();

        try {
            final View rootView = findViewById(android.R.id.content);
            if(rootView != null) {
                ActivityUtils.unbindDrawables(rootView);
                System.gc();
                Log.d(TAG, "Successfully cleaned activity");
            } else {
                Log.w(TAG, "Could not find the root view to clean");
            }
        } catch (final Throwable t) {
            Log.d(TAG, "Error cleaning root view", t);
            LorveTo.logExceptionToServer(t);
        }

        // Destroy the add layout
        if (adMain != null) {
            adMain.destroy();
            adMain = null;
        }

        Caches.getCacheMonitor(this).cleanup();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (delegate != null) {
            delegate.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (delegate != null) {
            delegate.onResume();
        }
    }

    public void updateUnreadCount() {
        if (delegate != null) {
            // Reads the total unread count across all chats from the application's chat history.
            // Nothing is read when the delegate is gone.
            final int totalChatsUnreadCount = ((LorveTo) getApplication()).getChatHistory().getUnreadChatCount();
            delegate.onUpdateUnreadCount(totalChatsUnreadCount);
        }
    }

    public void load(Fragment fragment) {
        // The empty Bundle replaces any arguments the fragment already had.
        load(fragment, new Bundle(), false);
    }

    public void load(BaseLorveToFragment fragment, boolean clearBackStack) {
        // Keeps the fragment's own arguments, or starts from an empty Bundle when it has none.
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        load(fragment, bundle, clearBackStack);
    }

    public void load(Fragment fragment, Bundle args) {
        load(fragment, args, false);
    }

    /**
     * With clearBackStack true, the new fragment becomes the root of frag_content and is not added
     * to the back stack, so Back leaves the activity. The tag is Class.toString(), e.g. "class
     * com.lorveto.ui.fragments.LorveToPlusFragment".
     */
    void load(Fragment fragment, Bundle args, boolean clearBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Clear the back stack if requested.
        if (clearBackStack) {
            // popBackStack is asynchronous, so the count does not drop inside the loop. For three
            // entries, three pops are queued before the replace.
            for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
                fragmentManager.popBackStack();
            }
        }

        // The given Bundle replaces any existing arguments; load(Fragment) passes an empty one,
        // while load(BaseLorveToFragment, boolean) keeps the fragment's own.
        fragment.setArguments(args);

        // The tag is used both for the fragment and for its back-stack entry name.
        final String className = fragment.getClass().toString();
        // The same fade is used when entering, leaving and popping.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out,
                android.R.animator.fade_in, android.R.animator.fade_out);

        transaction.replace(R.id.frag_content, fragment, className);


        // Only add this transaction to the backstack if there is currently a fragment in
        // the given view (e.g. not clearing backstack)
        if (!clearBackStack && (getSupportFragmentManager().findFragmentById(R.id.frag_content) != null)) {
            transaction.addToBackStack(className);
        }

        transaction.commit();

    }

    public LorveTo getLorveToApplication() {
        return (LorveTo) getApplication();
    }

    public AppApi getLorveToApi() {
        return getLorveToApplication().getApi();
    }

    /**
     * Any Throwable from building or running the executor is logged locally and to the server and
     * is not rethrown. The handler may then receive no callback.
     */
    public void execute(Command command, CommandHandler handler) {

        try {
            OneShotCommandExecutor executor = new OneShotCommandExecutor(this, command);
            executor.execute(handler);
        } catch (final Throwable t) {
            LorveTo.logExceptionToServer(t);
            Log.w(TAG, "Unhandled exception in executor!", t);
        }
    }

    public void logout() {
        if (delegate != null) {
            delegate.logout();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Without a delegate no menu is shown, because this returns false.
        return delegate != null && delegate.onCreateOptionsMenu(getMenuInflater(), menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The delegate gets the first chance; only items it leaves unhandled reach the home and
        // chat switcher cases.
        boolean handled = delegate != null && delegate.onOptionsItemSelected(item);
        if (!handled) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    Intent upIntent = NavUtils.getParentActivityIntent(this);
                    // Up first pops a fragment if one is stacked. If none is stacked and no parent
                    // is declared, it goes back and finishes. If the parent belongs to another
                    // task, the task stack is rebuilt. Otherwise it clears the activities above
                    // the parent.
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getSupportFragmentManager().popBackStack();
                    } else if (upIntent == null) {
                        // If no parent is specified, just go back and finish.
                        onBackPressed();
                        finish();
                    } else if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                        TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
                    } else {
                        upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(upIntent);
                        finish();
                    }
                    handled = true;
                    break;

                case R.id.menu_chatswitcher2:
                    toggleChatSwitcher();
                    handled = true;
                    break;
            }
        }

        return handled;
    }

    @Override
    public void onNotificationButtonClicked() {
        if (delegate != null) {
            delegate.startRecentChatsActivity();
        }
    }

    @Override
    public void startLorveToActivity(Intent intent) {
        if (delegate != null) {
            delegate.startLorveToActivity(intent);
        }
    }

    @Override
    public void startLorveToActivityForResult(Intent intent, int requestCode) {
        if (delegate != null) {
            delegate.startLorveToActivityForResult(intent, requestCode);
        }
    }

    public void chatWithUser(AppUser user) {
        chatWithUser(user, false);
    }

    void chatWithUser(AppUser user, boolean showChatSwitcher) {
        // Sends the whole AppUser under "USER", plus the flag that decides whether ChatActivity
        // shows the switcher.
        Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
        intent.putExtra("USER", user);
        intent.putExtra("CHAT_SWITCHER_VISIBLE", showChatSwitcher);
        this.startLorveToActivity(intent);
    }

    public void chatWithUser(String userId) {
        chatWithUser(userId, false);
    }

    void chatWithUser(String userId, boolean showChatSwitcher) {
        // On a cache hit, the full user is sent. On a miss, only the id goes under "USER_ID".
        AppUser user = getLorveToApi().getUserCache().loadUser(userId);
        if (user != null) {
            chatWithUser(user, showChatSwitcher);
        } else {
            Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
            intent.putExtra("USER_ID", userId);
            intent.putExtra("CHAT_SWITCHER_VISIBLE", showChatSwitcher);
            this.startLorveToActivity(intent);
        }
    }

    @Override
    public void onBackStackChanged() {
        Log.d(TAG, "onBackStackChanged.  back stack count=" + getSupportFragmentManager().getBackStackEntryCount());
    }

    public void deleteChat(final String cid) {

        // The dialog cannot be dismissed by tapping outside it. Only Yes deletes the conversation
        // through the chat history.
        new AlertDialog.Builder(this)
                .setTitle(getText(R.string.activityrecent_deletechat))
                .setMessage(R.string.deletechat_msg)
                .setPositiveButton(getText(R.string.yes), (dialog, whichButton) -> {
                    final LorveTo application = getLorveToApplication();
                    if (application == null) {
                        return;
                    }
                    Log.d(TAG, "going to delete all messages for cid: " + cid);
                    application.getChatHistory().deleteConversation(cid);
                })
                .setNegativeButton(getText(R.string.cancel_string), (dialog, whichButton) -> dialog.cancel())
                .setCancelable(false)
                .show();
    }

    @Override
    public void showAndroidMarketProducts(LorveToPlusSource source) {
        if (delegate != null) {
            delegate.showAndroidMarketProducts(source);
        }
    }

    @Override
    public void startLorveToPlusActivity(LorveToPlusSource source) {
        if (delegate != null) {
            delegate.startLorveToPlusActivity(source);
        }
    }

    void trackPageView() {
        // Named after the runtime class, so each subclass reports its own simple name, such as
        // "LorveToPlusActivity".
        PageViewEvent event = new PageViewEvent(getClass().getSimpleName());
        getLorveToApplication().getBusProvider().post(event);
    }

    public void trackPageView(BaseLorveToFragment fragment) {
        // Same event, but named after the fragment's class, for fragments tracked within one
        // activity.
        PageViewEvent event = new PageViewEvent(fragment.getClass().getSimpleName());
        getLorveToApplication().getBusProvider().post(event);
    }

    private void hideChatSwitcher() {
        if (chatSwitcher == null) {
            return;
        }

        chatSwitcher.setVisibility(View.GONE);
        // Dropping the adapter stops updateChatSwitcherUnread while the strip is hidden.
        chatSwitcherAdapter = null;
    }

    void updateChatSwitcherUnread() {
        // Updates happen only while the strip is shown, since showChatSwitcher is the only place
        // the adapter is set.
        if (chatSwitcherAdapter != null) {
            List<RecentChatUser> users = getLorveToApplication().getChatHistory().getRecentUsers();
            if (users != null) {
                chatSwitcherAdapter.updateUnreadCounts(users);
            }
        }
    }

    private void showChatSwitcher(String scrollToId) {
        if (chatSwitcher == null) {
            Log.d(TAG, "Chat switcher not available in the view, check the backing layout");
            return;
        }

        Log.d(TAG, "Showing chat switcher");

        // The gallery must be inside the chatSwitcher view; without it the strip stays in its
        // current state.
        Gallery gallery = chatSwitcher.findViewById(R.id.chatswitcher_gallery);
        if (gallery == null) {
            Log.d(TAG, "No chat switcher available, cannot show it!");
            return;
        }

        List<RecentChatUser> users = getLorveToApplication().getChatHistory().getRecentUsers();


        // A null recent-user list leaves the strip hidden and the old adapter in place.
        if (users == null) {
            return;
        }

        chatSwitcher.setVisibility(View.VISIBLE);
        GuyTileAdapter adapter = new GuyTileAdapter(this, users);
        gallery.setAdapter(adapter);
        chatSwitcherAdapter = adapter;

        // scrollToId is matched against username, not userId, and the first match wins. If nothing
        // matches, the default selection stays. toggleChatSwitcher always passes null.
        if (scrollToId != null) {
            int position = -1;
            for (int i = 0; i < users.size(); ++i) {
                if (TextUtils.equals(users.get(i).username, scrollToId)) {
                    position = i;
                    break;
                }
            }

            if (position >= 0) {
                gallery.setSelection(position, true);
            }
        }

        // A tap opens that user's chat with the switcher flag set to true, then hides the strip
        // here.
        gallery.setOnItemClickListener((parent, view, position, id) -> {
            RecentChatUser chatUser = (RecentChatUser) adapter.getItem(position);
            chatWithUser(chatUser.userId, true);
            chatSwitcher.setVisibility(View.GONE);
        });
    }

    private void toggleChatSwitcher() {
        Log.d(TAG, "Toggling chat switcher");
        if (chatSwitcher == null) {
            return;
        }

        // A GONE strip is shown; any other state, including INVISIBLE, is hidden.
        if (chatSwitcher.getVisibility() == View.GONE) {
            showChatSwitcher(null);
            return;
        }
        hideChatSwitcher();
    }

    @Override
    public void onBackPressed() {
        // This is the root activity, launch the HomeActivity
        if (isTaskRoot() && AppPrefs.getApiKey(this) != null) {
            startLorveToActivity(new Intent(this, HomeActivity.class));
            finish();
        } else {
            // By default simply finish the activity
            super.onBackPressed();
        }
    }
}
