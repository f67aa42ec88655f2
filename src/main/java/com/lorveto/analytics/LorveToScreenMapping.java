/*
 * Maps the screen names carried by page-view events to the names sent to analytics. Each constant
 * pairs an internal screen name with a tracking name. fromInternalName scans the constants for an
 * exact match, and the nested mapper applies that lookup to an event's name. Several internal
 * names share one tracking name, so the mapping is many-to-one, and names that are not listed map
 * to null.
 */
package com.lorveto.analytics;

import com.cytavo.base.analytics.PageViewMapper;
import com.cytavo.base.event.PageViewEvent;

public enum LorveToScreenMapping {
    HOME("HomeActivity", "HomeActivity"),
    CHAT_INDEX("RecentChatsActivity", "ChatIndex"),
    CHAT("ChatActivity", "Chat"),
    VIEW_PROFILE("ViewProfileActivity", "ViewProfile"),
    /**
     * Shares the tracking name of VIEW_PROFILE, so both profile screens are reported as the same
     * page; the same holds for the two photo gallery entries.
     */
    VIEW_NEW_PROFILE("UserProfileActivity","ViewProfile"),
    USER_PHOTOS("PhotoGalleryActivity","UserPhotos"),
    USER_NEW_PHOTOS("UserPhotoGalleryActivity","UserPhotos"),
    CRUISE("CruiseActivity", "Cruise"),
    EDIT_PROFILE("NewEditProfileFragment", "EditProfile"),
    FRIENDS("FriendsActivity", "Friends"),
    ACTIVITY_STREAM("ActivityStreamActivity", "Notifications"),
    BUZZ("BuzzActivity", "Buzz"),
    BUZZ_ARTICLE("BuzzArticleFragment", "BuzzArticle"),
    GUYS("GridsActivity", "Guys"),
    FILTER("FilterActivity", "Filter"),
    SETTINGS("SettingsActivity", "Settings"),
    MAP("LorveToGoogleMapActivity", "Map"),
    PREMIUM_PRODUCTS("LorveToPlusActivity", "PremiumProducts"),
    CHANGE_PASSWORD("ChangePasswordFragment", "ChangePassword"),
    CHANGE_EMAIL("ChangeEmailFragment", "ChangeEmail"),
    LOGIN("ActivityLogin", "Login"),
    REGISTER("RegisterFragment", "Register"),
    FORGOT("ForgotFragment", "Forgot"),
    BLOCKED("BlockedUsersActivity", "Blocked"),
    DELETE("DeleteAccountFragment", "DeleteAccount"),
    DEACTIVATE("DeactivateAccountFragment", "DeactivateAccount"),
    MCP("McpActivity", "MCP"),
    /**
     * These two tracking names contain a space, unlike the others.
     */
    UPGRADE_DIALOG("UpgradeDialog","Upgrade Dialog"),
    BENEFITS_PAGE("LorveToPlusFragment","Benefits Page")
    ;

    private final String internalName;
    private final String trackingName;

    LorveToScreenMapping(String internalName, String trackingName) {
        this.internalName = internalName;
        this.trackingName = trackingName;
    }

    public String getInternalName() {
        return internalName;
    }

    public String getTrackingName() {
        return trackingName;
    }

    /**
     * Scans values() in declaration order and returns the first exact, case-sensitive match. It
     * returns null when nothing matches, including for a null argument, because String.equals
     * returns false for null.
     */
    public static LorveToScreenMapping fromInternalName(String internalName) {
        for (LorveToScreenMapping k : values()) {
            if (k.internalName.equals(internalName)) return k;
        }
        return null;
    }

    /**
     * Adapter that plugs the enum lookup into PageViewMapper; for example, an event named
     * "ChatActivity" maps to "Chat", and an unlisted name yields null.
     */
    public static class LorveToPageViewMapper implements PageViewMapper {
        @Override
        public String map(PageViewEvent event) {
            LorveToScreenMapping screenMapping = LorveToScreenMapping.fromInternalName(event.name);
            if (screenMapping == null) {
                return null;
            } else {
                return screenMapping.getTrackingName();
            }
        }
    }
}
