package com.lorveto.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorveto.ui.views.rangebars.RangeSeekBar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The device's part under Robolectric: starts the launcher activity as a home screen would, follows every activity
 * the app starts (with results handed back), and taps, types, goes back and prints the screen.
 */
public class Device {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private android.widget.Toast lastToast;
    private ShadowActivity.IntentForResult lastExternal;
    private ShadowActivity.PermissionsRequest answered;
    private final java.util.Map<View, String> loaded = new java.util.WeakHashMap<>();
    /** The last request that no activity of the app answers (a picker, the camera, a browser...). */
    public ShadowActivity.IntentForResult external;

    /** Starts the app from its launcher entry, as the home screen does. */
    public static Device launch() {
        freshProcess();
        startProviders();
        playServices();
        apps();
        PlayStore.install();
        MapEngine.install();
        Gps.reset();
        Player.install();
        Device device = new Device();
        Intent main = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        device.start(main, -1);
        device.settle();
        return device;
    }

    /** The activities started, which Robolectric keeps from test to test. */
    private static final List<Activity> started = new ArrayList<>();

    /** Robolectric keeps static fields from test to test; a new process starts without these. */
    private static void freshProcess() {
        // An earlier process is gone: its activities observe nothing any more (their observers of this app's data go)
        for (Activity old : started) {
            if (old instanceof androidx.lifecycle.LifecycleOwner
                    && ((androidx.lifecycle.LifecycleOwner) old).getLifecycle() instanceof androidx.lifecycle.LifecycleRegistry) {
                ((androidx.lifecycle.LifecycleRegistry) ((androidx.lifecycle.LifecycleOwner) old).getLifecycle())
                        .setCurrentState(androidx.lifecycle.Lifecycle.State.DESTROYED);
            }
        }
        started.clear();
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The process lifecycle counts this process's activities only, and has no observers from the last one.
        androidx.lifecycle.LifecycleOwner process = androidx.lifecycle.ProcessLifecycleOwner.get();
        org.robolectric.util.ReflectionHelpers.setField(process, "mStartedCounter", 0);
        org.robolectric.util.ReflectionHelpers.setField(process, "mResumedCounter", 0);
        org.robolectric.util.ReflectionHelpers.setField(process, "mPauseSent", true);
        org.robolectric.util.ReflectionHelpers.setField(process, "mStopSent", true);
        org.robolectric.util.ReflectionHelpers.setField(process, "mRegistry", new androidx.lifecycle.LifecycleRegistry(process));
        // The process-long observer that LorveTo.onCreate put on the old registry observes the new one, as at a start
        org.robolectric.util.ReflectionHelpers.setField(com.lorveto.application.LorveTo.current, "mMobileSettingsRepository",
                new com.lorveto.repositories.MobileSettingsRepository());
        org.robolectric.util.ReflectionHelpers.setStaticField(com.lorveto.utils.location.LocationUpdateUtil.class, "mInstance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.cytavo.base.prefs.AppPrefs.class, "gsplusexpires", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.squareup.picasso.Picasso.class, "singleton", null);
    }

    /** A device creates the manifest's content providers when the process starts; Robolectric only on first use. */
    @SuppressWarnings("unchecked")
    private static void startProviders() {
        try {
            android.content.pm.PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                    RuntimeEnvironment.getApplication().getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS);
            for (android.content.pm.ProviderInfo provider : info.providers) {
                Robolectric.buildContentProvider((Class<android.content.ContentProvider>) Class.forName(provider.name)).create(provider);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Google Play services' part, for Firebase Cloud Messaging's instance ids: the device has the package with the
     * permission firebase-iid checks, and its token-request receiver answers each request with a token.
     */
    private static void playServices() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo gms = new android.content.pm.PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.versionCode = 11000000;
        gms.applicationInfo = new android.content.pm.ApplicationInfo();
        gms.applicationInfo.packageName = gms.packageName;
        gms.applicationInfo.dataDir = new java.io.File(app.getDataDir().getParentFile(), gms.packageName).getPath();
        gms.requestedPermissions = new String[]{"com.google.android.c2dm.permission.SEND"};
        gms.requestedPermissionsFlags = new int[]{android.content.pm.PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(app.getPackageManager()).installPackage(gms);
        android.content.pm.ResolveInfo receiver = new android.content.pm.ResolveInfo();
        receiver.activityInfo = new android.content.pm.ActivityInfo();
        receiver.activityInfo.packageName = gms.packageName;
        receiver.activityInfo.name = "TokenRequestReceiver";
        String action = "com.google.iid.TOKEN_REQUEST";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(action).setPackage(gms.packageName), receiver);
        app.registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent request) {
                android.os.Message reply = android.os.Message.obtain();
                reply.obj = new Intent("com.google.android.c2dm.intent.REGISTRATION")
                        .putExtra("registration_id", request.getStringExtra("kid") + "fcm-" + java.util.UUID.randomUUID());
                try {
                    ((android.os.Messenger) request.getParcelableExtra("google.messenger")).send(reply);
                } catch (android.os.RemoteException e) {
                    throw new IllegalStateException(e);
                }
            }
        }, new android.content.IntentFilter(action), android.content.Context.RECEIVER_EXPORTED);
    }

    /** The phone's camera and microphone, and its other apps that the app asks for: a camera (photos and videos) and Play services' place picker. */
    private static void apps() {
        org.robolectric.shadows.ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        packages.setSystemFeature(android.content.pm.PackageManager.FEATURE_MICROPHONE, true);
        String[][] apps = {{"com.android.camera", "android.media.action.IMAGE_CAPTURE"},
                {"com.android.camera", "android.media.action.VIDEO_CAPTURE"},
                {"com.google.android.gms", "com.google.android.gms.location.places.ui.PICK_PLACE"}};
        for (String[] app : apps) {
            android.content.pm.ResolveInfo activity = new android.content.pm.ResolveInfo();
            activity.activityInfo = new android.content.pm.ActivityInfo();
            activity.activityInfo.packageName = app[0];
            activity.activityInfo.name = app[1];
            packages.addResolveInfoForIntent(new Intent(app[1]), activity);
            packages.addResolveInfoForIntent(new Intent(app[1]).setPackage(app[0]), activity);
        }
    }

    /** Opens a link (e.g. app://sample-app.example/upgrade) as the browser hands it to the app that the manifest names. */
    public Device open(String url) {
        Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        android.content.pm.ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        if (target == null) throw new IllegalArgumentException("no activity opens " + url);
        start(view.setClassName(target.activityInfo.packageName, target.activityInfo.name), -1);
        return settle();
    }

    /** Another app on the phone starts one of the app's activities (an exported one) with an intent of its own. */
    public Device send(Intent intent) {
        start(intent, -1);
        return settle();
    }

    /** The user leaves for the home screen, then comes back to the screen on top. */
    public Device away() {
        stack.get(stack.size() - 1).pause().stop();
        settle().stack.get(stack.size() - 1).restart().resume();
        return settle();
    }

    /** Whether an activity of this class is open (on top or below). */
    public boolean has(Class<? extends Activity> type) {
        for (ActivityController<? extends Activity> controller : stack) {
            if (type.isInstance(controller.get()) && !controller.get().isFinishing()) return true;
        }
        return false;
    }

    public Activity activity() {
        return stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            int launchMode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
            if (launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP && !stack.isEmpty() && activity().getClass() == type
                    && !activity().isFinishing()) {  // singleTop: the activity on top gets the intent, no new copy
                stack.get(stack.size() - 1).newIntent(intent);
                return;
            }
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
                while (!stack.isEmpty()) {
                    stack.remove(stack.size() - 1).destroy();
                    requestCodes.remove(requestCodes.size() - 1);
                }
            }
            if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            started.add(controller.get());
            shadowOf(controller.get()).setIsTaskRoot(stack.isEmpty());  // the first activity of the task
            stack.add(controller.setup());
            requestCodes.add(requestCode);
        } catch (ClassNotFoundException | android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until idle, starting what the app started and closing what it finished. */
    public Device settle() {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!stack.isEmpty()) frames();
            if (!stack.isEmpty()) loadPages(screen());
            ShadowActivity.IntentForResult next = stack.isEmpty() ? null : shadowOf(activity()).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null) {
                start(next.intent, next.requestCode);
            } else if (next != null) {
                external = next;
            } else {
                for (int i = stack.size() - 2; i >= 0; i--) {
                    if (stack.get(i).get().isFinishing()) {
                        stack.remove(i).destroy();
                        requestCodes.remove(i);
                    }
                }
                if (stack.size() < 2 || !activity().isFinishing()) return this;
                ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
                int requestCode = requestCodes.remove(requestCodes.size() - 1);
                done.pause().stop().destroy();
                if (requestCode >= 0) {
                    ShadowActivity finished = shadowOf(done.get());
                    shadowOf(activity()).receiveResult(done.getIntent(), finished.getResultCode(), finished.getResultIntent());
                }
                stack.get(stack.size() - 1).restart().resume();
            }
        }
        return this;
    }

    /**
     * Draws frames while something slides (a drawer, a pager's page): views move in computeScroll, a step of drawing,
     * which Robolectric does not run; each frame is 16 ms later.
     */
    private void frames() {
        View root = activity().getWindow().getDecorView();
        for (int frame = 0, before = positions(root); frame < 120; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            int after = positions(root);
            if (after == before) return;
            before = after;
        }
    }

    /** The phone's WebView loads each page that it is given: the app's WebViewClient hears that it started and finished. */
    private void loadPages(View view) {
        if (view instanceof android.webkit.WebView) {
            org.robolectric.shadows.ShadowWebView page = shadowOf((android.webkit.WebView) view);
            String url = page.getLastLoadedUrl();
            if (url != null && !url.equals(loaded.put(view, url)) && page.getWebViewClient() != null) {
                page.getWebViewClient().onPageStarted((android.webkit.WebView) view, url, null);
                page.getWebViewClient().onPageFinished((android.webkit.WebView) view, url);
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) loadPages(((ViewGroup) view).getChildAt(i));
    }

    /** Runs computeScroll through the tree and answers a sum of where everything is. */
    private static int positions(View view) {
        view.computeScroll();
        int sum = view.getScrollX() * 31 + view.getScrollY() * 17 + view.getLeft() * 7 + view.getTop();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sum = sum * 3 + positions(((ViewGroup) view).getChildAt(i));
        }
        return sum;
    }

    /** Lets time pass (background threads, the main looper's clock) until the condition holds or the time runs out. */
    public boolean await(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            settle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));  // the phone's clock goes on too
        }
    }

    /** The shown dialog, or else the current activity's window. */
    public View screen() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : activity().getWindow().getDecorView();
    }

    /** The top dialog shown over the current activity, if any (not one of a closed screen or an earlier test). */
    @SuppressWarnings("unchecked")
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {  // one that closes uncovers the one below it
            Dialog dialog = shown.get(i);
            android.content.Context owner = dialog.getContext();
            while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
                owner = owner.getClass().getName().equals("com.android.internal.policy.DecorContext")  // a context menu's
                        ? ((java.lang.ref.WeakReference<android.content.Context>) org.robolectric.util.ReflectionHelpers.getField(owner, "mContext")).get()
                        : ((android.content.ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && owner == activity()) return dialog;
        }
        return null;
    }

    /** Finds a shown view by id name (the app's own ids first, then android's) or by its text, scrolling lists to it. */
    public View find(String name) {
        View view = findShown(name);
        View below = view != null ? null : findIn(screen(), name, View::isShown);
        if (below != null) {  // off the screen in a scrolling view: scrolled to, as a finger would
            below.requestRectangleOnScreen(new android.graphics.Rect(0, 0, below.getWidth(), below.getHeight()), true);
            settle();
            view = findShown(name);
        }
        List<View> lists = new ArrayList<>();
        collect(screen(), androidx.recyclerview.widget.RecyclerView.class, lists);
        for (View list : lists) {
            androidx.recyclerview.widget.RecyclerView recycler = (androidx.recyclerview.widget.RecyclerView) list;
            for (int i = 0; view == null && recycler.getAdapter() != null && i < recycler.getAdapter().getItemCount(); i++) {
                recycler.scrollToPosition(i);
                settle();
                view = findShown(name);
            }
        }
        lists.clear();
        collect(screen(), android.widget.AbsListView.class, lists);
        for (View list : lists) {
            android.widget.AbsListView rows = (android.widget.AbsListView) list;
            for (boolean loading = true; view == null && loading; ) {  // rows that come while the list shows a spinner are scrolled to too
                int count = rows.getCount();
                loading = false;
                for (int i = 0; view == null && i < count; i++) {
                    rows.setSelection(i);
                    settle();
                    view = findShown(name);
                    loading |= loading(rows);
                }
                loading = loading && view == null && await(() -> rows.getCount() != count, 30000);
            }
        }
        return view;
    }

    /** A list row with a spinner and no text: the list fetches more rows. */
    private static boolean loading(ViewGroup list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (first(row, v -> v instanceof android.widget.ProgressBar && shown(v)) != null && first(row, v -> v instanceof TextView) == null) return true;
        }
        return false;
    }

    private static void collect(View view, Class<?> type, List<View> out) {
        if (type.isInstance(view) && shown(view)) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, out);
        }
    }

    /** Shown and at least partly on the screen (not a pager's neighbouring page, not a closed drawer). */
    private static boolean shown(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect());
    }

    /** The first view under root, depth first, that the test accepts. */
    private static View first(View view, java.util.function.Predicate<View> test) {
        if (test.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** NAME (an id name, a text or, for a view with neither, its class), NAME#N for the N-th of them, PARENT/NAME for one inside PARENT; an open drawer is on top. */
    private View findShown(String name) {
        View drawer = first(screen(), v -> v.getParent() instanceof androidx.drawerlayout.widget.DrawerLayout
                && ((androidx.drawerlayout.widget.DrawerLayout.LayoutParams) v.getLayoutParams()).gravity != 0
                && ((androidx.drawerlayout.widget.DrawerLayout) v.getParent()).isDrawerOpen(v));
        View found = drawer == null ? null : findShown(drawer, name);
        return found != null ? found : findShown(screen(), name);
    }

    private View findShown(View root, String name) {
        return findIn(root, name, Device::shown);
    }

    private View findIn(View root, String name, java.util.function.Predicate<View> shown) {
        int slash = name.lastIndexOf('/');
        if (slash > 0) {
            root = findIn(root, name.substring(0, slash), shown);
            name = name.substring(slash + 1);
            if (root == null) return null;
        }
        java.util.regex.Matcher numbered = java.util.regex.Pattern.compile("(.+)#(\\d+)").matcher(name);
        String wanted = numbered.matches() ? numbered.group(1) : name;
        int[] skip = {numbered.matches() ? Integer.parseInt(numbered.group(2)) : 0};  // NAME#N: the N-th such view, from 0
        for (String pkg : new String[]{activity().getPackageName(), "android"}) {
            int id = activity().getResources().getIdentifier(wanted, "id", pkg);
            View view = id == 0 ? null : first(root, v -> v.getId() == id && shown.test(v) && skip[0]-- == 0);
            if (view != null) return view;
        }
        return first(root, v -> shown.test(v) && (v instanceof TextView && wanted.contentEquals(((TextView) v).getText())
                || wanted.contentEquals(String.valueOf(v.getContentDescription()))
                || wanted.equals(v.getClass().getSimpleName())) && skip[0]-- == 0);
    }



    /**
     * Taps the view: the clickable view on top of it, or else the nearest clickable view or list row holding it (a list
     * entry, a gallery tile, a menu entry); or else a map marker of that title, or else a notification ("TITLE: TEXT", its title or text).
     */
    public Device tap(String name) {
        View view = find(name);
        if (view == null && MapEngine.tapMarker(name)) return settle();
        if (view == null && openNotification(name)) return settle();
        if (view == null) throw new IllegalArgumentException("no view shown: " + name);
        View top = view.isClickable() ? null : topmost(view);
        if (top != null) view = top;  // the finger lands on what covers the view
        View touched = view;
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return settle();
            }
            view = (View) view.getParent();
        }
        if (!view.isClickable()) return touch(touched);  // nothing clickable: the finger's touch goes to the screen (an ad banner)
        if (view.isEnabled()) view.performClick();  // a disabled button does nothing
        return settle();
    }

    /** A finger's tap at the middle of the view, through the activity's touch dispatch. */
    private Device touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long time = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(time, time, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
            activity().dispatchTouchEvent(event);
            event.recycle();
        }
        return settle();
    }

    /** Presses and holds the view: its own long-press action, or else the context menu of it or of the list row holding it. */
    public Device longtap(String name) {
        View view = find(name);
        if (view == null) throw new IllegalArgumentException("no view shown: " + name);
        while (!view.isLongClickable() && view.getParent() instanceof View && !(view.getParent() instanceof android.widget.AdapterView)) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        return settle();
    }

    /** The clickable view drawn last (on top) inside this one, if any. */
    private static View topmost(View view) {
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View child = ((ViewGroup) view).getChildAt(i);
            View top = shown(child) ? topmost(child) : null;
            if (top != null) return top;
        }
        return view.isClickable() && shown(view) ? view : null;
    }

    /** The phone's notification shade. */
    public static android.app.NotificationManager shade() {
        return (android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
    }

    /** The app's notifications in the phone's notification shade. */
    private static android.service.notification.StatusBarNotification[] notifications() {
        return shade().getActiveNotifications();
    }

    private static String label(android.app.Notification notification) {
        return notification.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + ": "
                + notification.extras.getCharSequence(android.app.Notification.EXTRA_TEXT);
    }

    /** Taps the notification with this title or text, as in the notification shade. */
    private boolean openNotification(String name) {
        for (android.service.notification.StatusBarNotification shown : notifications()) {
            android.app.Notification n = shown.getNotification();
            if (label(n).equals(name) || label(n).startsWith(name + ": ") || label(n).endsWith(": " + name)) {
                try {
                    n.contentIntent.send();
                } catch (android.app.PendingIntent.CanceledException e) {
                    throw new IllegalStateException(e);
                }
                if ((n.flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0) {
                    shade().cancel(shown.getTag(), shown.getId());
                }
                return true;
            }
        }
        return false;
    }

    /** Chooses the entry with this text in a spinner, as picking it from the spinner's list does. */
    public Device select(String name, String text) {
        android.widget.AdapterView<?> spinner = (android.widget.AdapterView<?>) find(name);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            View entry = spinner.getAdapter().getView(i, null, spinner);
            View label = first(entry, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
            if (label != null || text.equals(String.valueOf(spinner.getAdapter().getItem(i)))) {
                spinner.setSelection(i);
                return settle();
            }
        }
        throw new IllegalArgumentException("no entry " + text + " in " + name);
    }

    /** Drags the thumbs of the range bar (in or under the named view) to these values; one value moves the single thumb. */
    public Device range(String name, int... values) {
        RangeSeekBar<?> bar = (RangeSeekBar<?>) first(find(name), v -> v instanceof RangeSeekBar && shown(v));
        int[] target = values.length == 1 ? new int[]{bar.getSelectedMinValue().intValue(), values[0]} : values;
        // the max thumb first when it moves up, so that neither thumb blocks the other
        int[] order = target[1] > bar.getSelectedMaxValue().intValue() ? new int[]{1, 0} : new int[]{0, 1};
        for (int thumb : order) {
            float from = x(bar, (thumb == 0 ? bar.getSelectedMinValue() : bar.getSelectedMaxValue()).intValue());
            float to = x(bar, target[thumb]);
            if (from == to) continue;
            float down = from + Math.signum(to - from);  // a touch beside stacked thumbs takes the one moving that way
            int[] at = new int[2];
            bar.getLocationInWindow(at);
            long time = android.os.SystemClock.uptimeMillis();
            for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}}) {
                MotionEvent event = MotionEvent.obtain(time, time, step[0], at[0] + (step[1] == 0 ? down : to), at[1] + bar.getHeight() / 2f, 0);
                screen().dispatchTouchEvent(event);
                event.recycle();
            }
        }
        return settle();
    }

    private static float x(RangeSeekBar<?> bar, int value) {
        try {
            java.lang.reflect.Method valueToX = RangeSeekBar.class.getDeclaredMethod("valueToX", int.class);
            valueToX.setAccessible(true);
            return (float) valueToX.invoke(bar, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Swipes the pager to the page with this title or index, as swiping through its tabs does. */
    public Device page(String name, String titleOrIndex) {
        androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) first(find(name),
                v -> v instanceof androidx.viewpager.widget.ViewPager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (titleOrIndex.equals(String.valueOf(i)) || titleOrIndex.contentEquals(String.valueOf(pager.getAdapter().getPageTitle(i)))) {
                pager.setCurrentItem(i, false);
                return settle();
            }
        }
        throw new IllegalArgumentException("no page " + titleOrIndex + " in " + name);
    }

    /** Pulls the (named, else first shown) swipe-to-refresh list down until it refreshes. */
    public Device refresh(String name) {
        View view = name == null ? first(screen(), v -> v instanceof SwipeRefreshLayout && shown(v)) : find(name);
        SwipeRefreshLayout layout = (SwipeRefreshLayout) view;
        try {
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return settle();
    }

    /**
     * Submits a query in the system search box that the app opened (Activity.startSearch): the query goes as
     * ACTION_SEARCH to the activity, which the manifest makes searchable.
     */
    public Device search(String query) {
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(android.app.SearchManager.QUERY, query)
                .setClass(activity(), activity().getClass());
        stack.get(stack.size() - 1).newIntent(intent);
        return settle();
    }

    /** Follows the link (a clickable span) with the given text in a shown text view. */
    public Device link(String text) {
        View view = first(screen(), v -> v instanceof TextView && shown(v) && links((TextView) v).contains("{" + text + "}"));
        if (view == null) throw new IllegalArgumentException("no link shown: " + text);
        android.text.Spanned spanned = (android.text.Spanned) ((TextView) view).getText();
        for (android.text.style.ClickableSpan span : spanned.getSpans(0, spanned.length(), android.text.style.ClickableSpan.class)) {
            if (text.contentEquals(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)))) span.onClick(view);
        }
        return settle();
    }


    private static String links(TextView view) {
        StringBuilder out = new StringBuilder();
        if (view.getText() instanceof android.text.Spanned) {
            android.text.Spanned spanned = (android.text.Spanned) view.getText();
            for (android.text.style.ClickableSpan span : spanned.getSpans(0, spanned.length(), android.text.style.ClickableSpan.class)) {
                out.append(" {").append(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span))).append('}');
            }
        }
        return out.toString();
    }

    public Device type(String name, String text) {
        View view = find(name);
        if (!(view instanceof TextView)) throw new IllegalArgumentException("no text field shown: " + name);
        view.requestFocus();
        ((TextView) view).setText(text);
        return settle();
    }

    public Device back() {
        Dialog dialog = dialog();
        View drawer = first(screen(), v -> v instanceof androidx.drawerlayout.widget.DrawerLayout
                && ((androidx.drawerlayout.widget.DrawerLayout) v).isDrawerOpen(androidx.core.view.GravityCompat.START));
        if (dialog != null) dialog.onBackPressed();
        else if (drawer != null) ((androidx.drawerlayout.widget.DrawerLayout) drawer).closeDrawers();  // the open drawer takes the back key
        else activity().onBackPressed();
        return settle();
    }

    /** Opens the screen's navigation drawer, as a swipe from the edge does. */
    public Device drawer() {
        View drawer = first(screen(), v -> v instanceof androidx.drawerlayout.widget.DrawerLayout);
        if (drawer == null) throw new IllegalArgumentException("no drawer shown");
        ((androidx.drawerlayout.widget.DrawerLayout) drawer).openDrawer(androidx.core.view.GravityCompat.START, false);
        return settle();
    }


    public Device date(String name, int year, int month, int day) {
        ((android.widget.DatePicker) find(name)).updateDate(year, month - 1, day);
        return settle();
    }

    /** Answers the last outside request (e.g. the image picker) as that app would. */
    public Device answer(int resultCode, Intent data) {
        shadowOf(activity()).receiveResult(external.intent, resultCode, data);
        external = null;
        return settle();
    }

    /** The camera app answers: the photo or video taken is this file, written where the app asked (EXTRA_OUTPUT). */
    public Device camera(java.io.File file) throws java.io.IOException {
        android.net.Uri output = external.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            try (java.io.OutputStream out = activity().getContentResolver().openOutputStream(output)) {
                out.write(java.nio.file.Files.readAllBytes(file.toPath()));
            }
        }
        return answer(Activity.RESULT_OK, new Intent().setData(output != null ? output : android.net.Uri.fromFile(file)));
    }

    /** Play services' place picker answers with the place the user picked. */
    public Device place(double lat, double lng) {
        return answer(Activity.RESULT_OK, new Intent().putExtra("selected_place", new com.google.android.gms.maps.model.LatLng(lat, lng)));
    }

    /** The user allows the permissions that the app asked for last. */
    public Device allow() {
        return answerPermissions(true);
    }

    /** The user denies the permissions that the app asked for last. */
    public Device deny() {
        return answerPermissions(false);
    }

    /** Answers the permission dialog as the system does: the request is over, then the activity gets the result. */
    private Device answerPermissions(boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity()).getLastRequestedPermission();
        if (request == null || request == answered) throw new IllegalArgumentException("no permission is asked");
        answered = request;
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, allow ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED);
        org.robolectric.util.ReflectionHelpers.setField(activity(), "mHasCurrentPermissionsRequest", false);
        activity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return settle();
    }

    /** The phone gets a position fix (Google Play services' fused location, see Gps). */
    public Device location(double lat, double lng) {
        Gps.set(lat, lng);
        return settle();
    }

    /** Selects a menu item by id name: of a shown toolbar's own menu (its overflow too), or else of the options menu. */
    public Device menu(String name) {
        int id = activity().getResources().getIdentifier(name, "id", activity().getPackageName());
        View toolbar = id == 0 ? null : first(screen(), v -> v instanceof androidx.appcompat.widget.Toolbar && shown(v)
                && ((androidx.appcompat.widget.Toolbar) v).getMenu().findItem(id) != null);
        if (toolbar != null) {
            ((androidx.appcompat.widget.Toolbar) toolbar).getMenu().performIdentifierAction(id, 0);
        } else if (id == 0 || !shadowOf(activity()).clickMenuItem(id)) {
            throw new IllegalArgumentException("no menu item: " + name);
        }
        return settle();
    }

    /**
     * The phone's push services: fetches what the backend sent to this phone's push ids and hands each on as the
     * service does: a Firebase message to the app's messaging service, an opened OneSignal notification to OneSignal's
     * opened handler, a GCM message to the app's GCM service.
     */
    public Device pushes() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        String fcm = com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken();
        String gcm = com.google.android.gcm.GCMRegistrar.getRegistrationId(app);
        com.google.gson.JsonArray ids = new com.google.gson.JsonArray();
        for (String id : new String[]{fcm, gcm, app.getSharedPreferences("OneSignal", 0).getString("GT_PLAYER_ID", null)}) {
            if (id != null && !id.isEmpty()) ids.add(id);
        }
        com.google.gson.JsonObject body = new com.google.gson.JsonObject();
        body.add("ids", ids);
        for (com.google.gson.JsonElement e : Servers.call("POST", "/device/pushes", null, body.toString()).getAsJsonArray("pushes")) {
            String to = e.getAsJsonObject().get("to").getAsString();
            com.google.gson.JsonObject data = e.getAsJsonObject().getAsJsonObject("data");
            java.util.Map<String, String> fields = new java.util.HashMap<>();
            data.entrySet().forEach(f -> fields.put(f.getKey(), f.getValue().getAsString()));
            if (to.equals(fcm)) {
                Robolectric.buildService(com.lorveto.push.firebase.LorveToFirebaseMessagingService.class).create().get()
                        .onMessageReceived(new com.google.firebase.messaging.RemoteMessage.Builder(to).setData(fields).build());
            } else if (to.equals(gcm)) {
                Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
                fields.forEach(message::putExtra);
                Robolectric.buildService(com.elnovia.lorveto.GCMIntentService.class, message).create().startCommand(0, 1);
            } else {
                com.onesignal.OneSignal.opened(new org.json.JSONObject(data.toString()));
            }
        }
        return settle();
    }

    /** Lists each shown view: id name, class and text. */
    public String print() {
        StringBuilder out = new StringBuilder("== " + activity().getClass().getSimpleName() + "\n");
        print(screen(), 0, out);
        for (android.service.notification.StatusBarNotification shown : notifications()) {
            out.append("notification \"").append(label(shown.getNotification())).append("\"\n");
        }
        if (external != null && external != lastExternal) {  // what the app asked of another app
            lastExternal = external;
            Intent asked = Intent.ACTION_CHOOSER.equals(external.intent.getAction())
                    ? external.intent.getParcelableExtra(Intent.EXTRA_INTENT) : external.intent;
            out.append("intent \"").append(asked.getAction()).append(asked.getData() != null ? " " + asked.getData() : "")
                    .append(asked.hasExtra(Intent.EXTRA_SUBJECT) ? " subject " + asked.getStringExtra(Intent.EXTRA_SUBJECT) : "")
                    .append("\"\n");
        }
        if (org.robolectric.shadows.ShadowToast.getLatestToast() != lastToast) {
            lastToast = org.robolectric.shadows.ShadowToast.getLatestToast();
            out.append("toast \"").append(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).append("\"\n");
        }
        return out.toString();
    }

    private void print(View view, int depth, StringBuilder out) {
        if (view instanceof android.webkit.WebView ? !view.isShown() : !shown(view)) return;  // a WebView's page has no size here
        String id = "";
        if (view.getId() > 0) {
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException ignored) {
            }
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if ((text == null || text.length() == 0) && view instanceof TextView && ((TextView) view).getHint() != null) {
            text = "[" + ((TextView) view).getHint() + "]";
        } else if (view instanceof TextView) {
            text = text + links((TextView) view);
        } else if (view instanceof android.webkit.WebView) {
            text = "url " + shadowOf((android.webkit.WebView) view).getLastLoadedUrl();
        }
        if ((text == null || text.length() == 0) && view.getContentDescription() != null) {
            text = "(" + view.getContentDescription() + ")";  // an icon's label
        }
        if (!id.isEmpty() || (text != null && text.length() > 0) || view instanceof android.widget.SeekBar) {
            out.append("  ".repeat(Math.min(depth, 20))).append(id.isEmpty() ? "-" : id).append(' ')
                    .append(view.getClass().getSimpleName());
            if (text != null && text.length() > 0) out.append(" \"").append(text).append('"');
            if (view instanceof android.widget.Checkable) out.append(((android.widget.Checkable) view).isChecked() ? " [x]" : " [ ]");
            if (view instanceof android.widget.SeekBar) {
                out.append(' ').append(((android.widget.SeekBar) view).getProgress()).append('/').append(((android.widget.SeekBar) view).getMax());
            }
            out.append('\n');
        }
        for (String marker : MapEngine.markerTitles(view)) {
            out.append("  ".repeat(Math.min(depth, 20))).append("marker \"").append(marker).append("\"\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), depth + 1, out);
        }
    }

    /** Draws the screen into a PNG file (needs Robolectric's native graphics). */
    public void png(String file) throws Exception {
        View root = screen();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
