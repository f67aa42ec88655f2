/*
 * Wraps an AdMob interstitial ad. with() binds a wrapper to an activity, initializes Mobile Ads,
 * and reads the enable flag and the minimum gap between impressions from AppPrefs. preload()
 * builds and starts one ad request. show() displays a loaded ad when ads are enabled for a
 * non-premium user and the gap has passed, then starts the next load. The listener callbacks clear
 * the loading flag and reload after network errors. The ad, the flags and the last-shown time are
 * static, so all wrappers share one ad and one rate limit, while loading is tracked per wrapper.
 */
package com.lorveto.provider;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.mediation.MediationAdapter;
import com.lorveto.application.LorveTo;
import com.lorveto.ui.activities.CruiseActivity;
import com.lorveto.ui.activities.GridsActivity;
import com.lorveto.ui.activities.LorveToFragmentActivity;
import com.cytavo.base.Log;
import com.cytavo.base.model.CurrentUser;
import com.cytavo.base.prefs.AppPrefs;

import java.util.Calendar;

/**
 * Wrapper for {@link com.google.android.gms.ads.InterstitialAd} that applies the
 * app's ad configuration and parameterization.
 */
public class Interstitial extends AdListener implements MediationAdapter {

    private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    private static final String TAG = "provider.Interstitial";
    private final Activity activity;
    /**
     * Static and rewritten by every constructor call, so the newest wrapper's preference read
     * applies to all wrappers.
     */
    private static boolean enabled;
    /**
     * Minimum milliseconds between two shown ads, compared in recentlyShown against the time since
     * lastImpressionShownAt.
     */
    private static long timeBetweenImpressions;
    /**
     * Shared by all wrappers; preload replaces it, and onDestroy clears it only when it belongs to
     * this wrapper's activity.
     */
    private static InterstitialAd interstitial;
    /**
     * Zero until the first show, so the first rate-limit check passes once the current time
     * exceeds the period.
     */
    private static long lastImpressionShownAt;
    /**
     * Per-wrapper guard against starting a second request while one is in flight; onAdLoaded or
     * onAdFailedToLoad clears it.
     */
    private boolean loading;

    private Interstitial(Activity activity) {
        this.activity = activity;
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d(TAG, "init complete");
            }
        });
        enabled = AppPrefs.interstitialsEnabled(activity);
        timeBetweenImpressions = AppPrefs.interstitialsPeriod(activity);
    }

    /**
     * Creates a wrapper bound to the given activity
     */
    public static Interstitial with(Activity context) {
        return new Interstitial(context);
    }

    public static boolean shouldBeDisplayedHere(LorveToFragmentActivity activity) {
        return (activity instanceof GridsActivity)
                || (activity instanceof CruiseActivity);
    }

    /**
     * Start loading of interstitials
     */
    public void preload() {
        if (enabled() && !loading) {
            loading = true;

            // A new ad object per request replaces the shared one, dropping any earlier ad that
            // loaded but was not shown.
            interstitial = new InterstitialAd(activity);
            interstitial.setAdUnitId(AD_UNIT_ID);

            Bundle extra = new Bundle();

            extra.putString("gender", "male");
            extra.putInt("screenWidth", getScreenWidthInDp());
            extra.putInt("screenHeight", getScreenHeightInDp());
            extra.putString("gstb", "N");
            // NLI for free-to-play users, LI otherwise
            extra.putString("gsas", LorveTo.currentUser().isFreeToPlayUser() ? "NLI" : "LI");

            AdRequest.Builder request = new AdRequest.Builder();

            CurrentUser cuser = LorveTo.currentUser();

            if (cuser != null) {
                Calendar cal = Calendar.getInstance();
                // Approximates a birthday by subtracting the user's age in years from the current
                // date; for example, age 30 in year Y gives the same day and month in year Y-30.
                cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - cuser.getLorveToUser().getAge());

                request.setBirthday(cal.getTime());
            }

            request.setGender(AdRequest.GENDER_UNKNOWN);

            request.addNetworkExtrasBundle(AdMobAdapter.class, extra);

            // This wrapper becomes the listener, which lets onDestroy identify which activity owns
            // the ad.
            interstitial.setAdListener(this);
            interstitial.loadAd(request.build());
        }
    }

    /**
     * Shows loaded interstitial if there is one
     */
    public void show() {
        if (enabled() && !recentlyShown()) {
            if (interstitial != null) {
                if (interstitial.isLoaded()) {
                    // Recorded before showing, so the gap is counted from this display.
                    lastImpressionShownAt = System.currentTimeMillis();
                    interstitial.show();
                }
            }

            // Starts the next load after a show, and also when no ad was ready yet, so a request
            // stays in flight for the next call.
            if (!loading) {
                preload();
            }
        }
    }

    @Override
    public void onAdLoaded() {
        log("Interstitial loaded.");

        loading = false;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        log("Failed to load interstitial (%s)", String.valueOf(errorCode));

        loading = false;
        // Only network errors trigger an immediate reload; other failures wait for the next show
        // call.
        if (errorCode == 2 /* ERROR_CODE_NETWORK_ERROR */) {
            preload();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        // The shared ad is cleared only when its listener is a wrapper for this same activity, so
        // destroying one screen leaves another screen's ad in place.
        if (interstitial != null && interstitial.getAdListener() instanceof Interstitial
                && ((Interstitial) interstitial.getAdListener()).activity == activity) {
            interstitial = null;
        }
    }

    private static void log(String message, String... args) {
        Log.d(TAG, String.format(message, args));
    }

    private boolean enabled() {
        // Ads are off for premium users even when the preference enables them.
        return enabled && !LorveTo.current.getCurrentUser().getPremium();
    }

    private boolean recentlyShown() {
        // True while fewer than timeBetweenImpressions milliseconds have passed; for example, with
        // a period of 60000 and a last show 30000 ms ago, display is suppressed.
        return System.currentTimeMillis() - lastImpressionShownAt < timeBetweenImpressions;
    }


    private int getScreenWidthInDp() {
        DisplayMetrics metrics = getDisplayMetrics();
        // Converts pixels to dp; for example, 1080 px at density 3.0 gives 360.
        return (int) (metrics.widthPixels / metrics.density);
    }

    private int getScreenHeightInDp() {
        DisplayMetrics metrics = getDisplayMetrics();
        return (int) (metrics.heightPixels / metrics.density);
    }

    private DisplayMetrics getDisplayMetrics() {
        return activity.getResources().getDisplayMetrics();
    }

}
