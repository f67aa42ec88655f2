package com.cytavo.base.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavo.base.prefs.AppPrefs;

/**
 * abstract router class, can be extended and used to launch to proper activity when
 * launching from the home screen.
 */
public abstract class BaseRouter extends AppCompatActivity {
    /**
     * method for determining whether the user has a valid current user
     */
    protected abstract boolean hasCurrentUser();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String deepLink = "";
        boolean isFromDeepLink = false;
        boolean hasTargetedActivity = false;
        boolean isUserLoggedIn = AppPrefs.getApiKey(this) != null;
        boolean hasCurrentUser = hasCurrentUser();
        Class<?> targetedActivity = null;
        Intent intent = getIntent();
        if (intent != null) {
            if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
                deepLink = intent.getData().toString().replace("app://sample-app.example/", "");
                isFromDeepLink = true;
            } else {
                targetedActivity = (Class<?>) intent.getSerializableExtra("targetedActivity");
                hasTargetedActivity = !Intent.ACTION_MAIN.equals(intent.getAction()) && targetedActivity != null
                        && isNotificationTarget(targetedActivity);

            }
        }
        if (hasTargetedActivity && isUserLoggedIn && hasCurrentUser) {
            // we have logged in user. Display proper activity.
            startActivity(new Intent(this, targetedActivity).putExtras(intent.getExtras())
                    .putExtra("FROM_ROUTER", true));
            finish();
        } else if (isUserLoggedIn) {
            // we have logged in user. Display proper activity.
            showMainActivity(isFromDeepLink, deepLink);
        } else {
            // we do not have logged in user
            promptForLogin(isFromDeepLink, deepLink);
        }
    }

    /**
     * method used to show the main activity of the application
     */
    protected abstract void showMainActivity(boolean isFromDeepLink, String deepLink);

    /**
     * method for prompting the user for a login
     *
     * @param isFromDeepLink boolean representing whether the router was launched from a deeplink
     * @param deepLink string representing the deeplink value
     */
    protected abstract void promptForLogin(boolean isFromDeepLink, String deepLink);

    /**
     * method for determining whether the activity named in the intent is one that the app's
     * notifications open; any other app may send this launcher activity an intent, so no other
     * activity is started from it
     */
    protected abstract boolean isNotificationTarget(Class<?> targetedActivity);
}
