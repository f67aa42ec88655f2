/*
 * Decides which screen to open when the app is launched, and routes deep-link targets to their
 * screens. The overridden hooks funnel into start, which builds an intent with buildIntent, adds
 * the url target if there is one, starts the activity and finishes the router so it does not stay
 * on the back stack. A user counts as signed in only when an API key is stored. A deep link opened
 * without one is sent to ActivityLogin, carrying the intended activity class in its extras.
 */
package com.lorveto.ui;

import android.content.Intent;
import android.os.Bundle;

import com.lorveto.application.LorveTo;
import com.lorveto.ui.activities.ActivityLogin;
import com.lorveto.ui.activities.ActivityStreamActivity;
import com.lorveto.ui.activities.ChatActivity;
import com.lorveto.ui.activities.EditProfileActivity;
import com.lorveto.ui.activities.FilterActivity;
import com.lorveto.ui.activities.FriendsActivity;
import com.lorveto.ui.activities.GridsActivity;
import com.lorveto.ui.activities.LorveToFragmentActivity;
import com.lorveto.ui.activities.LorveToPlusActivity;
import com.lorveto.ui.activities.HomeActivity;
import com.lorveto.ui.activities.McpActivity;
import com.lorveto.ui.activities.RecentChatsActivity;
import com.lorveto.ui.activities.SettingsActivity;
import com.lorveto.ui.activities.UserProfileActivity;
import com.lorveto.ui.activities.map.LorveToGoogleMapActivity;
import com.lorveto.ui.views.ActivityViewFile;
import com.cytavo.base.Log;
import com.cytavo.base.event.TrackableActionEvent;
import com.cytavo.base.prefs.AppPrefs;
import com.cytavo.base.ui.BaseRouter;

import java.util.Arrays;

import javax.annotation.Nullable;

public class Router extends BaseRouter {
    private static final String TAG = "Router";
    @Override
    public void onCreate(final Bundle instanceState) {
        super.onCreate(instanceState);
        Log.d(TAG, "onCreate");
        // An activation tracking event is posted on the app's bus each time the router is created.
        LorveTo.current.getBusProvider().post(new TrackableActionEvent(TrackableActionEvent.Action.ACTIVATION));
    }

    @Override
    protected boolean hasCurrentUser() {
        // Only the presence of a stored API key is checked, not whether the server still accepts
        // it.
        return AppPrefs.getApiKey(LorveTo.context) != null;
    }

    @Override
    protected boolean isNotificationTarget(Class<?> targetedActivity) {
        // A new list is built on each call. contains compares Class objects by equality, so only
        // these nine exact classes match and their subclasses do not.
        return Arrays.asList(HomeActivity.class, ActivityStreamActivity.class, FriendsActivity.class, ChatActivity.class,
                RecentChatsActivity.class, EditProfileActivity.class, UserProfileActivity.class, McpActivity.class,
                ActivityViewFile.class).contains(targetedActivity);
    }

    @Override
    protected void promptForLogin(boolean isFromUrl, String urlTarget) {
        // ActivityLogin copies the url target into its LoginViewModel when the EXTRA_FROM_URL
        // extra is true.
        start(ActivityLogin.class, isFromUrl, urlTarget);
    }

    @Override
    protected void showMainActivity(boolean isFromUrl, String urlTarget) {
        if (isFromUrl) {
            openUrlTarget(urlTarget);
        } else {
            start(HomeActivity.class, false,null);
        }
    }

    private void openUrlTarget(String urlTarget) {
        // Any target containing "chat" anywhere goes to chat, using the text after the last "=" as
        // the user id; e.g. "chat?id=42" gives "42". With no "=", lastIndexOf is -1 and the whole
        // string is passed on.
        if(urlTarget.contains("chat")){
            showChatWithUser(urlTarget.substring(urlTarget.lastIndexOf("=") + 1));
        }else{
            // Matching is exact and case-sensitive. Unmatched targets reach the default case,
            // which opens HomeActivity as if it were not a link.
            switch (urlTarget) {
                case "buddies":
                    start(FriendsActivity.class, true, urlTarget);
                    break;
                case "dashboard":
                    start(HomeActivity.class, true, urlTarget);
                    break;
                case "profile":
                case "profilephotos":
                    start(EditProfileActivity.class, true, urlTarget);
                    break;
                case "filter":
                    start(FilterActivity.class, true, urlTarget);
                    break;
                case "newguys":
                case "favs":
                case "favedme":
                case "veiwedme":
                    start(GridsActivity.class, true, urlTarget);
                    break;
                case "map":
                    start(LorveToGoogleMapActivity.class, true, urlTarget);
                    break;
                case "settings":
                    start(SettingsActivity.class, true, urlTarget);
                    break;
                case "upgrade":
                    showUpgrade();
                    break;
                default:
                    start(HomeActivity.class, false,null);
                    break;
            }
        }
    }

    private void showChatWithUser(String urlTarget) {
        // Only the part before the first comma is used as the user id; e.g. "42,abc" sends "42".
        // Unlike start, this path does not finish the router.
        String[] targets = urlTarget.split(",");
        Intent chatIntent = new Intent();
        chatIntent.setClass(this, ChatActivity.class);
        chatIntent.putExtra("USER_ID", targets[0]);
        startActivity(chatIntent);
    }

    private void showUpgrade() {
        // Premium users get HomeActivity instead of the upsell screen, flagged as from a link but
        // with no target.
        if(!LorveTo.current.getCurrentUser().getPremium()){
            start(LorveToPlusActivity.class, true, "upgrade");
        }else{
            start(HomeActivity.class, true,null);
        }
    }

    private Intent buildIntent(final Class<? extends LorveToFragmentActivity> anActivity, boolean isFromUrl) {
        Intent intent;
        // Without an API key, a link is redirected to ActivityLogin, with the requested class
        // stored as the "targetedActivity" extra. Both branches carry the EXTRA_FROM_URL flag.
        if (!hasCurrentUser() && isFromUrl) {
            intent = new Intent(this, ActivityLogin.class);
            intent.putExtra("EXTRA_FROM_URL", isFromUrl);
            intent.putExtra("targetedActivity", anActivity);
        } else {
            intent = new Intent(this, anActivity);
            intent.putExtra("EXTRA_FROM_URL", isFromUrl);
        }
        return intent;
    }

    private void start(final Class<? extends LorveToFragmentActivity> anActivity, boolean isFromUrl, @Nullable String urlTarget) {
        Intent intent = buildIntent(anActivity,isFromUrl);
        // A null target adds no "urlTarget" extra at all.
        if(urlTarget!=null)
            intent.putExtra("urlTarget", urlTarget);
        startActivity(intent);
        // Finishing here removes the router, so pressing Back from the opened screen does not
        // return to it.
        finish();
    }

}
