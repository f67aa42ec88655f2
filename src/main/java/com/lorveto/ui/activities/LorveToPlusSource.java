/*
 * HomeActivity passes these constants when it starts the upgrade screen or shows the
 * expired-subscription dialog; getEventName returns the text tied to each constant.
 */
package com.lorveto.ui.activities;

/**
 * Identifies which screen or prompt led the user to the LorveTo Plus upgrade. Each constant carries
 * the event name reported for that entry point.
 */
public enum LorveToPlusSource {
    /**
     * UNIDENTIFIED, MULTI_FAV_CTA, ACTIVITY_STREAM and PRIVATE_PHOTO carry an empty event name.
     */
    UNIDENTIFIED(""),
    GAYTRIX_CTA("Guys Grid"),
    CRUISE_CTA ("New Photos"),
    MAP_SEARCH_CTA("Map Search"),
    MULTI_FAV_CTA(""),
    FAVED_YOU_CTA("Favorite You Notification"),
    FAV_ONLINE_SETTINGS_CTA("Favorite Online Notification"),
    GSPLUS_SCREEN("GSPlus Screen"),
    EXPIRED_CTA ("Subscription Expired"),
    ACTIVITY_STREAM("") ,
    FRESH_MEAT("New Guys List"),
    VIEWED_ME("Viewed Me List"),
    FAVED_ME("Faved Me List"),
    VIEW_LIKES("View Likes"),
    REVERSE_SEARCH("Reverse Search"),
    BROWSE_ANONYMOUSLY("Browse Anonymously"),
    PRIVATE_PHOTO(""),
    IMAGE_LIMIT("Public Photo Limit"),
    PRIVATE_LIMIT("Private Photo Limit"),
    PHOTO_LIKE_NOTIF("Photo Like Notification"),
    BUDDY_REQUEST_NOTIF ("Buddy Request Notification"),
    BUDDY_ONLINE_NOTIF ("Buddy Online Notifications"),
    ADS_BANNER("Ads banner"),
    FILTER_WEIGHT("Weight filter"),
    FILTER_HEIGHT("Height filter"),
    FILTER_ETHNICITY("Ethnicity filter"),
    FILTER_ROLE("Role filter"),
    MENU("Menu")
    ;

    private String mEvent;

    LorveToPlusSource(String event) {
        mEvent = event;
    }

    /**
     * Set only in the constructor, so it returns the empty string for the four blank constants.
     */
    public String getEventName(){ return mEvent; }
}
