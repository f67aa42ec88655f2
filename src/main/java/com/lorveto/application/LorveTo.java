/*
 * Android Application that builds the app-wide service objects at startup and hands them out
 * through static fields and getters. onCreate first stores the application context and this
 * instance in statics, then creates the URL generators, image loader, event bus, user holder,
 * database and repositories. After that, initApplication wires logging, crash reporting,
 * analytics, the API client, caches, chat, notifications and push. Most objects receive the same
 * bus and the shared two-thread scheduler, so the bus must exist before them. The instance
 * registers on the bus to react to foreground events, and several getters build their object
 * lazily when it is still null.
 */
package com.lorveto.application;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.lifecycle.LiveData;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorveto.analytics.LorveToScreenMapping;
import com.lorveto.apiV2.retrofit.resource.Resource;
import com.lorveto.billing.Billing;
import com.lorveto.cache.Caches;
import com.lorveto.cache.Pre4Dot0ImageCacheCleaner;
import com.lorveto.model.rooms.AppDatabase;
import com.lorveto.push.LorveToChatNotificationPublisher;
import com.lorveto.push.onesignal.NotificationOpenedHandler;
import com.lorveto.repositories.CurrentUserRepository;
import com.lorveto.repositories.MobileSettingsRepository;
import com.lorveto.ui.activities.ActivityLogin;
import com.lorveto.utils.CurrentUserInactiveListener;
import com.lorveto.utils.LoggingUtil;
import com.lorveto.utils.PlatformImplementationFactory;
import com.lorveto.utils.image.GlideImageLoader;
import com.lorveto.utils.image.cache.ImageCachingHelper;
import com.kochava.base.Tracker;
import com.onesignal.OneSignal;
import com.elnovia.lorveto.R;
import com.squareup.otto.Subscribe;
import com.cytavo.base.Log;
import com.cytavo.base.UserActivityMonitor;
import com.cytavo.base.analytics.GoogleAnalyticsTracker2;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.Command;
import com.cytavo.base.api.CommandHandler;
import com.cytavo.base.api.DefaultProfileMediaUrlGenerator;
import com.cytavo.base.api.OneShotCommandExecutor;
import com.cytavo.base.api.ProfileMediaUrlGenerator;
import com.cytavo.base.cache.ActivityStreamCache;
import com.cytavo.base.cache.FriendsCache;
import com.cytavo.base.chat.LocalChatHistory;
import com.cytavo.base.chat.PendingMessageSender;
import com.cytavo.base.concurrent.CustomizedModernAsyncTask;
import com.cytavo.base.event.AppInForegroundEvent;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.event.UpdateCurrentUserEvent;
import com.cytavo.base.location.AppLocationProvider;
import com.cytavo.base.model.CurrentUser;
import com.cytavo.base.notification.NotificationService;
import com.cytavo.base.prefs.AppPrefs;
import com.cytavo.base.tapstream.TapstreamListener;
import com.cytavo.base.utils.CurrentUserHolder;
import com.cytavo.base.utils.CurrentUserUpdater;
import com.cytavo.base.utils.SystemOutLoggingHandler;
import com.cytavo.base.xmpp.DefaultXMPP;

import io.fabric.sdk.android.Fabric;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Starts the Android Application
 */

public class LorveTo extends MultiDexApplication {
    private static final String TAG = "LorveTo";
    /**
     * Assigned in onCreate and assigned again in initApplication; currentUser() tolerates it being
     * null before startup.
     */
    public static CurrentUserHolder currentUserHolder;
    public static AppLocationProvider locationProvider;
    /**
     * Set in onCreate; setCurrentUser dereferences it, so calling that before onCreate throws a
     * NullPointerException.
     */
    public static LorveTo current;

    /**
     * Two pooled threads named lorveto-scheduler-0, lorveto-scheduler-1 and so on, shared by the
     * bus, user holder, Tapstream listener and XMPP.
     */
    private final static ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(2,
            new ThreadFactoryBuilder().setNameFormat("lorveto-scheduler-%d").build());

    public static AppPrefs preferences = new AppPrefs();
    public static Context context;
    public static int displayHeight;
    public static int displayWidth;

    static {
        // Runs once when the class loads, before attachBaseContext or onCreate can run.
        CustomizedModernAsyncTask.init();
    }

    private boolean developerMode;

    private DefaultXMPP xmpp;
    private NotificationService notificationService;
    private CurrentUserInactiveListener currentUserInactiveListener;
    private TapstreamListener tapstreamListener;
    private ProfileMediaUrlGenerator profileMediaUrlGenerator;
    private UserActivityMonitor userActivityMonitor;
    private FriendsCache friendsCache;
    private GlideImageLoader glideImageLoader;
    private ActivityStreamCache activityStreamCache;
    private LocalChatHistory chatHistory;
    private AppApi api;
    private BusProvider busProvider;
    private CurrentUserUpdater currentUserUpdater;
    private ImageCachingHelper mImageCachingHelper;
    private Billing billing;
    private GoogleAnalyticsTracker2 analyticsTracker;
    private Pre4Dot0ImageCacheCleaner legacyImageCleaner = new Pre4Dot0ImageCacheCleaner();
    /**
     * A Handler built without a Looper binds to the constructing thread, here the main thread, and
     * is handed to the bus for main-thread delivery.
     */
    private final Handler mainThreadHandler = new Handler();

    private MobileSettingsRepository mMobileSettingsRepository;
    private CurrentUserRepository mCurrentUserRepository;
    private AppDatabase mAppDatabase;
    private FirebaseAnalytics analytics;

    /**
     * Reads the static context, so it works only after onCreate has set it; it is rerun in full on
     * every subscription change.
     */
    private static void initOneSignal(boolean subscribe) {
        OneSignal.startInit(context)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .setNotificationOpenedHandler(new NotificationOpenedHandler(context))
                .init();
        OneSignal.setSubscription(subscribe);
        // The user id is requested only when none is saved yet; the callback persists whichever id
        // arrives.
        if (AppPrefs.getOneSignalUserId(context) == null) {
            OneSignal.idsAvailable((userId, registrationId) -> {
                AppPrefs.setOneSignalUserId(context, userId);
            });
        }
    }

    public static void subscribeOneSignal(boolean subscribe) {
        initOneSignal(subscribe);
    }

    public static void logExceptionToServer(Throwable ex) {
        try {
            // Any Throwable from logging is swallowed, so reporting an exception can never throw
            // itself.
            Log.d(ex.getMessage(), ex);
        } catch (Throwable e) {
        }
    }

    public static CurrentUser currentUser() {
        CurrentUser currentUser = currentUserHolder != null ? currentUserHolder.getCurrentUser() : null;
        // Falls back to FREE_TO_PLAY_USER when either the holder or its current user is null.
        return currentUser == null ? CurrentUser.FREE_TO_PLAY_USER : currentUser;
    }

    public static ScheduledExecutorService getScheduledExecutorService() {
        return scheduledExecutorService;
    }

    public DefaultXMPP getXmpp() {
        return xmpp;
    }

    public void setGlideImageLoader() {
        this.glideImageLoader = new GlideImageLoader(this);
    }

    public GlideImageLoader glideImageLoader() {
        // Builds a loader from the static context when none exists; onCreate normally sets one
        // first through setGlideImageLoader.
        if (glideImageLoader == null) {
            glideImageLoader = new GlideImageLoader(context);
        }
        return glideImageLoader;
    }

    /**
     * Called for each AppInForegroundEvent once initApplication has registered this on the bus;
     * billing is created only on the first event, while the legacy image caches are cleared every
     * time.
     */
    @Subscribe
    public void onAppInForeground(AppInForegroundEvent event) {
        if (null == billing) {
            billing = new Billing(getBusProvider());
            // Init billing client
            billing.initialize(this);
        }
        legacyImageCleaner.nukeCaches();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, before onCreate, so classes in secondary dex files can
        // load during startup.
        MultiDex.install(this);
    }

    public void executeSilently(Command command, CommandHandler handler) {
        // Anything thrown while starting the command is logged as a warning and not rethrown to
        // the caller.
        try {
            new OneShotCommandExecutor(this, command).execute(handler);
        } catch (Throwable t) {
            Log.w("Error executing command", t);
        }
    }

    /**
     * Determine the device screen size.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void calculateDisplaySize() {
        int width, height;
        // Pixel size of the default display, recorded only from onCreate, so the values reflect
        // the orientation at startup.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
        LorveTo.displayHeight = height;
        LorveTo.displayWidth = width;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Context and instance are stored first because initURL, initOneSignal and the lazy
        // getters read these statics.
        LorveTo.context = getApplicationContext();
        LorveTo.current = this;
        // Until this runs, both LorveToConstants getters return null.
        LorveToConstants.initURL(this);
        setGlideImageLoader();
        AppPrefs.removeFilterField(LorveTo.context);
        // The bus must exist before the monitor, the user holder and everything built in
        // initApplication, since all of them take it.
        busProvider = new BusProvider(mainThreadHandler, scheduledExecutorService);
        userActivityMonitor = new UserActivityMonitor(LorveTo.current, busProvider);
        currentUserHolder = new CurrentUserHolder(this, scheduledExecutorService, getVersionName(), busProvider);
        mAppDatabase = AppDatabase.getAppDatabase(this);
        mCurrentUserRepository = new CurrentUserRepository();
        mMobileSettingsRepository = new MobileSettingsRepository();
        analytics = FirebaseAnalytics.getInstance(this);
        initApplication();
        calculateDisplaySize();
    }

    private void initApplication() {
        // Read first because the flag gates logging, StrictMode and the crash handler, and is
        // passed to the Tapstream listener and XMPP.
        setDeveloperMode();
        Log.setEnabled(developerMode);
        Log.setTag(getString(R.string.log_tag));
        TapstreamListener.setAppName(getString(R.string.tapstream_app_name));
        Fabric.with(this, new Crashlytics());
        FlurryAgent.Builder builder = new FlurryAgent.Builder();
        builder.withLogEnabled(true).build(this, "FLURRY_API_KEY");
        Log.d(TAG, String.format("Starting LorveTo in %s mode", (developerMode ? "dev" : "prod")));

        if (developerMode) {
            enableStrictModeIfDev();
            // In developer mode, every uncaught exception prints its trace and ends the process
            // with exit status 2.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
                e.printStackTrace();
                System.exit(2);
            });
        }

        Log.d(TAG, "LorveTo starting up..");
        tapstreamListener = new TapstreamListener(this, busProvider, getString(R.string.tapstream_account), getString(R.string.tapstream_key), scheduledExecutorService, isDeveloperMode());
        currentUserHolder = new CurrentUserHolder(this, scheduledExecutorService, getVersionName(), busProvider);
        locationProvider = new AppLocationProvider(this, busProvider, currentUserHolder);
        // The API client takes the user cache, and the next lines give the cache the client back,
        // so both ends are linked.
        api = new AppApi(this, busProvider, Caches.getUserCache(this), getVersionName(), getString(R.string.gs_api), getString(R.string.gs_media), getString(R.string.ssl_protocol));
        api.setLoginActivity(ActivityLogin.class);
        Caches.getUserCache(this).setApi(api);

        currentUserInactiveListener = new CurrentUserInactiveListener(this, busProvider);
        friendsCache = new FriendsCache(this, api, busProvider);
        // 60 * 1000L is 60000 milliseconds, passed to the activity stream cache.
        activityStreamCache = new ActivityStreamCache(this, api, busProvider, 60 * 1000L);


        // Chat history is built before XMPP, which takes it as an argument.
        chatHistory = new LocalChatHistory(this, api, busProvider, currentUserHolder, new PendingMessageSender(this, api, busProvider));
        xmpp = new DefaultXMPP(this, chatHistory, api, busProvider, currentUserHolder, scheduledExecutorService, getVersionName(), getString(R.string.gs_xmpp), "chat-service.example", developerMode);
        profileMediaUrlGenerator = new DefaultProfileMediaUrlGenerator(this, getString(R.string.gs_media));

        notificationService = new NotificationService(this, busProvider, preferences);
        notificationService.setChatHandler(new LorveToChatNotificationPublisher());
        analyticsTracker = new GoogleAnalyticsTracker2(this, busProvider, new LorveToScreenMapping.LorveToPageViewMapper(), currentUserHolder);


        // Registered only after all fields are set, so onAppInForeground can use getBusProvider.
        busProvider.register(this);
        // Push subscription starts from the saved preference.
        initOneSignal(AppPrefs.isOneSignalSubscribed(this));
        mImageCachingHelper = ImageCachingHelper.getInstance();
        // Kochava Attribution
        Tracker.configure(new Tracker.Configuration(this)
                .setAppGuid("KOCHAVA_APP_GUID")
                .setLogLevel(3));
    }

    public String getVersionName() {
        // Returned unchanged when the package manager is null or the lookup fails.
        String versionName = "0.0.0";

        try {
            PackageManager packageManager = this.getPackageManager();
            if (packageManager != null) {
                PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
                versionName = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("Should never happen, we are asking for our own package", e);
        }
        return versionName;
    }

    private void setDeveloperMode() {
        try {
            // Boolean.valueOf yields true only for "true" in any case; any other string, or a
            // failure, leaves the field at false.
            developerMode = Boolean.valueOf(getString(R.string.developermode));
        } catch (Throwable t) {
        }
    }

    public boolean isDeveloperMode() {
        return this.developerMode;
    }

    private void enableStrictModeIfDev() {
        getApplicationInfo();
        android.util.Log.d(TAG, "Enabling StrictMode if available");

        // Routes java.util.logging output to standard out and opens the org.jivesoftware logger to
        // every level.
        PlatformImplementationFactory.getStrictMode().enable();

        LoggingUtil.resetRootHandler(new SystemOutLoggingHandler());
        Logger logger = Logger.getLogger("org.jivesoftware");
        logger.setLevel(Level.ALL);
    }

    public LocalChatHistory getChatHistory() {
        // Built on demand if requested before initApplication has assigned it.
        if (chatHistory == null) {
            chatHistory = new LocalChatHistory(this, api, busProvider, currentUserHolder, new PendingMessageSender(this, api, busProvider));
        }
        return chatHistory;
    }

    public AppApi getApi() {
        if (api == null) {
            // Same on-demand build as in initApplication, including the login activity.
            api = new AppApi(this, busProvider, Caches.getUserCache(this), getVersionName(), getString(R.string.gs_api), getString(R.string.gs_media), getString(R.string.ssl_protocol));
            api.setLoginActivity(ActivityLogin.class);
        }
        return api;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        try {
            // Failures while trimming caches on low memory are ignored.
            Caches.getCacheMonitor(this).cleanup();
        } catch (Throwable t) {
        }

    }

    public Billing getBilling() {
        if (null == billing) {
            billing = new Billing(getBusProvider());
            // Init billing client
            billing.initialize(this);
        }
        return billing;
    }

    public LiveData<Resource<com.lorveto.model.entities.user.CurrentUser>> getLiveCurrentUser() {
        return mCurrentUserRepository.liveCurrentUser();
    }

    public com.lorveto.model.entities.user.CurrentUser getCurrentUser() {
        // When the repository holds no user, the compatibility user from the repository is
        // returned instead.
        if (mCurrentUserRepository.getCurrentUser() == null) {
            return mCurrentUserRepository.userCompatibility();
        }
        return mCurrentUserRepository.getCurrentUser();
    }

    public static void setCurrentUser(CurrentUser user) {
        // Posts the update on the bus, then reapplies the push subscription from preferences;
        // current must already be set.
        current.getBusProvider().post(new UpdateCurrentUserEvent(user));
        subscribeOneSignal(AppPrefs.isOneSignalSubscribed(LorveTo.context));
    }


    public CurrentUserRepository getCurrentUserRepository() {
        return mCurrentUserRepository;
    }

    public AppDatabase getAppDatabase() {
        return mAppDatabase;
    }

    public BusProvider getBusProvider() {
        return busProvider;
    }

    public FriendsCache getFriendsCache() {
        return friendsCache;
    }

    public ActivityStreamCache getActivityStreamCache() {
        return activityStreamCache;
    }

    public NotificationService getNotificationService() {
        return notificationService;
    }

    public ProfileMediaUrlGenerator getProfileMediaUrlGenerator() {
        return profileMediaUrlGenerator;
    }

    public AppLocationProvider locationProvider() {
        return locationProvider;
    }

    public MobileSettingsRepository getMobileSettingsRepository() {
        return mMobileSettingsRepository;
    }

    public ImageCachingHelper getImageCachingHelper() {
        return mImageCachingHelper;
    }

    public FirebaseAnalytics getAnalytics() {
        return analytics;
    }
}
