/*
 * Holds static UI helpers shared by activities: an upgrade dialog, an external view of the terms
 * page, a sign-in prompt for users without an API key, a chat badge formatter and a recursive view
 * teardown. The dialog is an inner class. Its constructor chooses which buttons to show from
 * whether an upgradable is given and whether market purchasing is enabled in AppPrefs. Its click
 * handler forwards to the upgradable or the activity and then dismisses.
 */
package com.lorveto.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorveto.application.LorveTo;
import com.elnovia.lorveto.R;
import com.cytavo.base.Log;
import com.cytavo.base.prefs.AppPrefs;

public final class ActivityUtils {
    public static final int REQUEST_GSPLUS_UPGRADE = 300;
    private static final int SUSPEND_ACCOUNT = 301;

    private ActivityUtils() {
    }

    /**
     * Shows the Upgrade LorveTo+ dialog with the provided message
     *
     * @param context
     * @param activity
     * @param upgradable
     * @param title
     * @param message
     * @param upsellSource
     */
    public static void showUpgradeDialog(final Activity context,
                                         final CurrentUserActivity activity,
                                         final LorveToPlusUpgradable upgradable,
                                         final String title,
                                         @Nullable final String message,
                                         final LorveToPlusSource upsellSource) {
        Dialog dialog = new UpgradeDialog<>(context, activity, upgradable, title, message, upsellSource);
        dialog.show();
    }

    public static void showUpgradeDialog(LorveToFragmentActivity context,
                                         String title,
                                         String message,
                                         LorveToPlusSource upsellSource) {
        // Because the same activity is passed as the upgradable, the dialog always takes the
        // purchase branch, never the learn-more one.
        showUpgradeDialog(context, context, context, title, message, upsellSource);
    }


    public static void showTermsAndConditions(Context context) {
        String msaStr = "http://www.dating-app.example/user-agreement/";
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(msaStr));
        // NEW_TASK is needed because the caller may pass a non-Activity context, from which
        // Android refuses to start an activity without it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // do nothing
        }
    }

    public static void showLoginDialog(final LorveToFragmentActivity activity) {
        // The prompt appears only when no API key is stored; otherwise the call does nothing.
        if (AppPrefs.getApiKey(LorveTo.context) == null) {
            new AlertDialog.Builder(activity).setIcon(R.drawable.ic_logo_action_full_gs)
                    .setTitle(R.string.login_login)
                    .setMessage(R.string.please_register)
                    .setPositiveButton(R.string.login_login, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.dismiss();
                            activity.logout();
                        }
                    }).show();
        }
    }

    public static String chatCountToString(final int chatCount) {
        // Clamps the badge text to at most three characters; e.g. -3 gives "0", 100 gives "99+"
        // and 42 gives "42".
        if (chatCount < 0) return "0";
        if (chatCount > 99) return "99+";
        return Integer.toString(chatCount);
    }


    /**
     * Unbinds drawable callbacks and removes all child views in the hierarchy
     * so that the views and their Activity can be reclaimed by the GC
     *
     * @param view to make sure to remove all drawables for
     */
    public static void unbindDrawables(final View view) {
        if (view.getBackground() != null) {
            // Clearing the callback drops the background drawable's reference back to the view.
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            final ViewGroup vg = (ViewGroup) view;
            // Children are unbound depth-first before their parent removes them.
            for (int i = 0; i < vg.getChildCount(); i++) {
                unbindDrawables(vg.getChildAt(i));
            }
            try {
                // AdapterView does not support removeAllViews, so its children are unbound but
                // left attached.
                if (!(view instanceof AdapterView)) {
                    ((ViewGroup) view).removeAllViews();
                }
                Log.d("Successfully removed some views");
            } catch (Throwable e) {
                Log.d("Error removing all views", e);
            }
        }
    }

    /**
     * T must be both a CurrentUserActivity and a LorveToPlusUpgradable. The upgradable field is
     * held separately and may be null, which switches the dialog to learn-more mode.
     */
    public static class UpgradeDialog<T extends CurrentUserActivity & LorveToPlusUpgradable> extends Dialog implements View.OnClickListener {
        private final T activity;
        private final LorveToPlusUpgradable upgradable;
        private final LorveToPlusSource source;
        private final Button androidButton;
        private final Button learnMoreButton;

        UpgradeDialog(final Activity context,
                      final T activity,
                      final LorveToPlusUpgradable upgradable,
                      final String title,
                      final String message, final LorveToPlusSource source) {
            super(context);
            this.activity = activity;
            this.upgradable = upgradable;
            this.source = source;
            this.setContentView(R.layout.dialog_paynow);
            this.setTitle(title);

            TextView messageText = findViewById(R.id.txt_message);
            // A null message hides its text view instead of showing an empty line.
            if (message == null) {
                messageText.setVisibility(View.GONE);
            } else {
                messageText.setText(message);
            }

            androidButton = findViewById(R.id.btn_androidmarket);
            androidButton.setOnClickListener(this);
            learnMoreButton = findViewById(R.id.btn_learnmore);
            // With no upgradable, the purchase button is hidden, so its click path can only run
            // when upgradable is set.
            if (upgradable == null) {
                androidButton.setVisibility(View.GONE);
                learnMoreButton.setVisibility(View.VISIBLE);
                learnMoreButton.setOnClickListener(this);
                findViewById(R.id.txt_message2).setVisibility(View.GONE);
            } else {
                learnMoreButton.setVisibility(View.GONE);
                boolean purchasingEnabled = AppPrefs.isAndroidMarketEnabled(context);
                if (!purchasingEnabled) {
                    androidButton.setVisibility(View.GONE);
                }
                // Both checks run when purchasing is disabled, and the later INVISIBLE wins. The
                // button keeps its space while hidden, and the second message explains why.
                if (!purchasingEnabled) {
                    androidButton.setVisibility(View.INVISIBLE);
                    ((TextView) findViewById(R.id.txt_message2)).setText(R.string.purchasing_disabled);
                }
            }
        }

        @Override
        public void onClick(final View v) {
            // Views are compared by identity with the stored buttons, and the dialog is dismissed
            // after any click.
            if (v == androidButton) {
                upgradable.showAndroidMarketProducts(source);
            } else if (v == learnMoreButton) {
                activity.startLorveToPlusActivity(source);
            }
            dismiss();
        }
    }
}
