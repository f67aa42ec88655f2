/*
 * Shows the upgrade screen using the no-ads layout and starts in-app billing setup. On a fresh
 * start, initialize picks the first fragment from the intent action or the EXTRA_FROM_URL extra,
 * and that fragment becomes the root of frag_content. Purchase results with request code 1000 go
 * to the GooglePlayProductsFragment registered through setAttachedFragment. launchDashboard
 * applies the premium flag to both current-user accessors, then either schedules a process restart
 * into HomeActivity or opens the home page. Back and Up from a URL launch go through
 * launchDashboard(false).
 */
package com.lorveto.ui.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.lorveto.application.LorveTo;
import com.lorveto.ui.fragments.GooglePlayProductsFragment;
import com.lorveto.ui.fragments.LorveToPlusFragment;
import com.elnovia.lorveto.R;
import com.cytavo.base.Log;
import com.cytavo.base.billing.util.IabHelper;
import com.cytavo.base.billing.util.IabResult;
import com.cytavo.base.prefs.AppPrefs;

public class LorveToPlusActivity extends LorveToFragmentActivity {

    /**
     * Set and cleared by the products fragment. While it is null, onActivityResult passes nothing
     * on.
     */
    private GooglePlayProductsFragment attachedFragment = null;

    /**
     * The first fragment shown is chosen from these values through the intent action string.
     */
    enum Action {
        SHOW_DETAILS,
        GOOGLE_PLAY;

        /**
         * Matches the full intent action string, e.g. "com.lorveto.intent.action.GOOGLE_PLAY";
         * unknown or null actions yield defaultAction.
         */
        private static Action fromIntentAction(String action, Action defaultAction) {
            Action[] actions = Action.values();
            for (Action candidate : actions) {
                // equals is called on the built string, so a null action matches nothing and the
                // default is returned.
                if (candidate.asIntentAction().equals(action))
                    return candidate;
            }

            return defaultAction;
        }

        String asIntentAction() {
            return "com.lorveto.intent.action." + this.toString();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        LorveTo.currentUser();

        // The layout-id helper calls initialize after the shared setup, so initialize runs inside
        // this call.
        onCreate(savedInstanceState, R.layout.activity_basefragment_noads);

        //  Check if GooglePlay billing support/inApp purchases is supported.
        final IabHelper helper = new IabHelper(this, "");
        helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                result.isSuccess();
            }
        });

    }

    private Action getAction() {
        Intent intent = getIntent();

        //default action is show details
        Action action = Action.SHOW_DETAILS;

        // Starts from SHOW_DETAILS. A recognised action string can change that, and EXTRA_FROM_URL
        // then overrides both with GOOGLE_PLAY.
        if (intent != null && intent.getAction() != null) {
            action = Action.fromIntentAction(intent.getAction(), action);
        }

        if (action == null) {
            action = Action.SHOW_DETAILS;
        }

        //new behavior check if we need to show grid
        if (intent != null && intent.getExtras() != null && intent.getExtras().getBoolean("EXTRA_FROM_URL"))
        {
            action = Action.GOOGLE_PLAY;
        }

        return action;
    }

    @Override
    public void initialize(Bundle savedInstanceState) {

        // Runs only on a fresh start; after recreation the FragmentManager restores the previous
        // fragments.
        if (savedInstanceState == null) {
            Action act = getAction();

            if (act == Action.SHOW_DETAILS) {
                // clearBackStack true makes this fragment the root, so Back leaves the activity.
                LorveToPlusFragment storiesFragment = LorveToPlusFragment.newInstance(LorveToPlusSource.GSPLUS_SCREEN, -1);
                load(storiesFragment, true);
            } else if (act == Action.GOOGLE_PLAY) {
                GooglePlayProductsFragment purchaseFragment = new GooglePlayProductsFragment();
                load(purchaseFragment, true);
            } else {
                throw new UnsupportedOperationException("Not currently supported");
            }
        }

    }

    @Override
    public void showAndroidMarketProducts(LorveToPlusSource source) {
        // The source goes in as its toString form. The load stacks the new fragment when one is
        // already shown, so Back returns to it.
        Bundle arguments = new Bundle();
        arguments.putString("GSPLUS_SOURCE", source.toString());
        GooglePlayProductsFragment fragment = new GooglePlayProductsFragment();
        this.load(fragment, arguments, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.attachedFragment != null) {
            // Results with other request codes, or arriving while no fragment is attached, go
            // nowhere.
            if (requestCode == 1000) {
                attachedFragment.onActivityResult(requestCode, resultCode, data);
                return;
            }
        }
    }

    public void setAttachedFragment(GooglePlayProductsFragment fragment) {
        this.attachedFragment = fragment;
    }

    public void clearAttachedFragment() {
        this.attachedFragment = null;
    }

    public void launchDashboard(boolean isPremium) {
        Log.d("starting dashboard as premium member");
        // Both current-user accessors get the flag, so code reading either one sees the same
        // premium state.
        LorveTo.currentUser().setPremium(isPremium);

        LorveTo.current.getCurrentUser().setPremium(isPremium);

        if (isPremium) {
            // The temporary member flag is stored before the process ends, so it is saved before
            // the restart.
            AppPrefs.setTempLorveToPlusMember(this);
            restartAppToFullVersion();
        }
        else {
            // show home page
            openHomePage();
        }
    }

    private void restartAppToFullVersion() {
        try {
            //Create intent for closing application and restart
            Intent intent = new Intent(this, HomeActivity.class);
            // FLAG_CANCEL_CURRENT replaces any pending intent this code registered earlier with
            // the same request code.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 123456, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager amgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // The restart is delayed 3000 ms on Android 9 and later, and 100 ms on earlier
            // versions, measured from the wall clock.
            int delay = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? 3000 : 100;
            if (amgr != null) {
                amgr.set(AlarmManager.RTC, System.currentTimeMillis() + delay, pendingIntent);
            }
            //close current instance of the app
            System.exit(0);
        } catch (Exception ex) {
            openHomePage();
        }
    }

    private void openHomePage() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startLorveToActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up here behaves like Back, bypassing the base class's parent and back-stack logic.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // A URL launch goes to home through launchDashboard(false) rather than returning to the
        // previous screen.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBoolean("EXTRA_FROM_URL")) {
            launchDashboard(false);
            return;
        }

        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the delegate's menu is never built for this
        // screen.
        return true;
    }

}
