package com.lorveto.ui.adapters.recycler.settings;

import com.lorveto.application.LorveTo;
import com.elnovia.lorveto.R;

import java.util.ArrayList;

/**
 * Builds the flat row list for the settings screen. Rows show in insertion order, and each section
 * is a separator row followed by its item rows.
 */
public class SettingsListModel {
    //position types
    public static final int KEY_ITEM = 0;
    /**
     * Row view types. Separators carry only a title; items carry an id, subtitles and flags.
     */
    public static final int KEY_SEPARATOR = 1;

    //ids
    public static final String ID_LIMIT_DISCOVERY = "limit_discovery";
    public static final String ID_BLOCKED = "blocked";
    public static final String ID_BROWSE_ANONYMOUSLY = "anonymous";
    public static final String ID_EXACT_LOCATION = "exact_location";
    public static final String ID_CEM_NOTIFICATION = "cem_notifications";
    public static final String ID_NOTIF_TONE = "notif_tone";
    public static final String ID_GRANT_PRIVATE_ACCESS_NOTIFICATION = "notif_grant_private_images_access";
    public static final String ID_FAV_NOTIFICATION = "fav_notif";
    public static final String ID_PHOTO_LIKE_NOTIF = "terms_photo_like";
    public static final String ID_BUDDY_ONLINE_NOTIF = "buddy_online_notif";
    public static final String ID_BUDDY_REQUEST_NOTIF = "terms_buddy_request_notif";
    public static final String ID_METRIC_DIST = "metric_distance";
    public static final String ID_METRIC_MEASURE = "metric_measure";
    public static final String ID_CHANGE_PASSWORD = "change_pass";
    public static final String ID_CHANGE_EMAIL = "change_email";
    public static final String ID_LOGOUT = "logout";
    public static final String ID_DEACTIVATE = "deactivate_account";
    public static final String ID_SUPPORT = "support";
    public static final String ID_FEEDBACK = "feedback";
    public static final String ID_RATE_US = "rate_us";
    public static final String ID_TERMS = "terms_conditions";

    /**
     * Filled once by the constructor and never rebuilt. Changes to user settings made later do not
     * show until a new model is created.
     */
    private ArrayList<SettingsItem> mSettingsItems = new ArrayList<>();

    /**
     * With allAdminSettingsEnable true, every admin-gated item is active and the current user's
     * settings are never read. With it false, LorveTo.current must already hold a current user.
     */
    public SettingsListModel(boolean allAdminSettingsEnable) {
        fillSettingsList(allAdminSettingsEnable);
    }

    private void fillSettingsList(boolean allAdminSettingsEnable) {
        //PRIVACY SETTINGS
        mSettingsItems.add(new SettingsItem(LorveTo.context.getString(R.string.privacy), KEY_SEPARATOR));
        mSettingsItems.add(new SettingsItem(
                ID_LIMIT_DISCOVERY,
                LorveTo.context.getString(R.string.who_can_find_you),
                LorveTo.context.getString(R.string.who_can_find_you_summary),
                KEY_ITEM,
                false)
        );
        mSettingsItems.add(new SettingsItem(
                ID_BLOCKED,
                LorveTo.context.getString(R.string.prefs_blocked),
                LorveTo.context.getString(R.string.edit_your_blocked_user_list),
                KEY_ITEM,
                false)
        );
        // The || short-circuits, so the user's settings are read only when allAdminSettingsEnable
        // is false.
        mSettingsItems.add(new SettingsItem(
                ID_BROWSE_ANONYMOUSLY,
                LorveTo.context.getString(R.string.browse_anonymously),
                LorveTo.context.getString(R.string.browse_anonymously_summary_on),
                LorveTo.context.getString(R.string.browse_anonymously_summary_off),
                true,
                KEY_ITEM,
                false,
                allAdminSettingsEnable ||
                        LorveTo.current.getCurrentUser().getSettings().isAdminBrowseAnonymouslySetting())
        );
        // Both subtitles are the same string, so the text does not change when the checkbox
        // toggles. isLastInGroup true marks the end of the privacy group.
        mSettingsItems.add(new SettingsItem(
                ID_EXACT_LOCATION,
                LorveTo.context.getString(R.string.prefs_exactlocation),
                LorveTo.context.getString(R.string.exact_location_summary_false),
                LorveTo.context.getString(R.string.exact_location_summary_false),
                true,
                KEY_ITEM,
                true)
        );

        //NOTIFICATIONS SETTINGS
        mSettingsItems.add(new SettingsItem(LorveTo.context.getString(R.string.notifications), KEY_SEPARATOR));
        mSettingsItems.add(new SettingsItem(
                ID_CEM_NOTIFICATION,
                LorveTo.context.getString(R.string.commercial_electronic_mail),
                LorveTo.context.getString(R.string.cem_notifications),
                LorveTo.context.getString(R.string.cem_notifications),
                true,
                KEY_ITEM,
                false)
        );
        // This id is a literal with no constant. Code that matches rows by id must use this exact
        // string.
        mSettingsItems.add(new SettingsItem(
                "setting.notifenabled",
                LorveTo.context.getString(R.string.notifications),
                LorveTo.context.getString(R.string.notifications_enabled_true),
                LorveTo.context.getString(R.string.notifications_enabled_false),
                true,
                KEY_ITEM,
                false)
        );
        // Five-argument form: no checkbox, no off subtitle, and always active.
        mSettingsItems.add(new SettingsItem(
                ID_NOTIF_TONE,
                LorveTo.context.getString(R.string.notification_tone),
                LorveTo.context.getString(R.string.notification_tone_summary),
                KEY_ITEM,
                false)
        );
        mSettingsItems.add(new SettingsItem(
                ID_GRANT_PRIVATE_ACCESS_NOTIFICATION,
                LorveTo.context.getString(R.string.notif_grant_private_images_access),
                LorveTo.context.getString(R.string.notif_grant_private_images_access_summary),
                LorveTo.context.getString(R.string.notif_grant_private_images_access_summary),
                true,
                KEY_ITEM,
                false)
        );
        // Active only if admin settings are all enabled or the user's admin online-notification
        // flag is set.
        mSettingsItems.add(new SettingsItem(
                ID_FAV_NOTIFICATION,
                LorveTo.context.getString(R.string.fav_notification),
                LorveTo.context.getString(R.string.fav_notification_summary),
                LorveTo.context.getString(R.string.fav_notification_summary),
                true,
                KEY_ITEM,
                false,
                allAdminSettingsEnable ||
                        LorveTo.current.getCurrentUser().getSettings().isAdminNotifOnline())
        );

        mSettingsItems.add(new SettingsItem(
                ID_PHOTO_LIKE_NOTIF,
                LorveTo.context.getString(R.string.notif_likes_title),
                LorveTo.context.getString(R.string.notif_likes_summary),
                LorveTo.context.getString(R.string.notif_likes_summary),
                true,
                KEY_ITEM,
                false,
                allAdminSettingsEnable ||
                        LorveTo.current.getCurrentUser().getSettings().isAdminNotifSomeoneLikesPhoto())
        );

        mSettingsItems.add(new SettingsItem(
                ID_BUDDY_ONLINE_NOTIF,
                LorveTo.context.getString(R.string.notif_buddy_online_title),
                LorveTo.context.getString(R.string.notif_buddy_online_summary),
                LorveTo.context.getString(R.string.notif_buddy_online_summary),
                true,
                KEY_ITEM,
                false,
                allAdminSettingsEnable ||
                        LorveTo.current.getCurrentUser().getSettings().isAdminNotifBuddyOnline())
        );

        // isLastInGroup true marks the end of the notifications group.
        mSettingsItems.add(new SettingsItem(
                ID_BUDDY_REQUEST_NOTIF,
                LorveTo.context.getString(R.string.notif_buddy_request_title),
                LorveTo.context.getString(R.string.notif_buddy_request_summary),
                LorveTo.context.getString(R.string.notif_buddy_request_summary),
                true,
                KEY_ITEM,
                true,
                allAdminSettingsEnable ||
                        LorveTo.current.getCurrentUser().getSettings().isAdminNotifBuddyRequest())
        );

        //UNITS SETTINGS
        mSettingsItems.add(new SettingsItem(LorveTo.context.getString(R.string.units), KEY_SEPARATOR));
        mSettingsItems.add(new SettingsItem(
                ID_METRIC_DIST,
                LorveTo.context.getString(R.string.metric_distances),
                LorveTo.context.getString(R.string.metric_dist_summary_true),
                LorveTo.context.getString(R.string.metric_dist_summary_false),
                true,
                KEY_ITEM,
                false)
        );
        // isLastInGroup true marks the end of the units group.
        mSettingsItems.add(new SettingsItem(
                ID_METRIC_MEASURE,
                LorveTo.context.getString(R.string.metric_measurements),
                LorveTo.context.getString(R.string.metric_measure_summary_true),
                LorveTo.context.getString(R.string.metric_measure_summary_false),
                true,
                KEY_ITEM,
                true)
        );

        //ACCOUNT SETTINGS
        mSettingsItems.add(new SettingsItem(LorveTo.context.getString(R.string.account_settings), KEY_SEPARATOR));
        // Null subtitle. Account rows are plain actions with no summary text and no checkbox.
        mSettingsItems.add(new SettingsItem(
                ID_CHANGE_PASSWORD,
                LorveTo.context.getString(R.string.password_changepassword),
                null,
                KEY_ITEM,
                false)
        );
        mSettingsItems.add(new SettingsItem(
                ID_CHANGE_EMAIL,
                LorveTo.context.getString(R.string.change_email_address),
                null,
                KEY_ITEM,
                false)
        );
        mSettingsItems.add(new SettingsItem(
                ID_LOGOUT,
                LorveTo.context.getString(R.string.prefsbar_logout),
                null,
                KEY_ITEM,
                false)
        );
        mSettingsItems.add(new SettingsItem(
                ID_DEACTIVATE,
                LorveTo.context.getString(R.string.deactivate_button),
                null,
                KEY_ITEM,
                false)
        );

        //SUPPORT SETTINGS
        mSettingsItems.add(new SettingsItem(
                ID_SUPPORT,
                LorveTo.context.getString(R.string.support),
                null,
                KEY_ITEM,
                false)
        );
        mSettingsItems.add(new SettingsItem(
                ID_FEEDBACK,
                LorveTo.context.getString(R.string.feedback),
                null,
                KEY_ITEM,
                false)
        );
        // isLastInGroup true is set here, after the support and feedback rows.
        mSettingsItems.add(new SettingsItem(
                ID_RATE_US,
                LorveTo.context.getString(R.string.rate_us),
                null,
                KEY_ITEM,
                true)
        );

        //ABOUT SETTINGS
        mSettingsItems.add(new SettingsItem(LorveTo.context.getString(R.string.about), KEY_SEPARATOR));
        // Last row of the list, and the only item under the about separator.
        mSettingsItems.add(new SettingsItem(
                ID_TERMS,
                LorveTo.context.getString(R.string.login_termsandconditions),
                null,
                KEY_ITEM,
                true)
        );
    }

    /**
     * Returns the internal list itself, so callers that modify it change the model's rows.
     */
    public ArrayList<SettingsItem> getSettingsItems() {
        return mSettingsItems;
    }

    //class for holding settings items
    public static class SettingsItem {
        private String mId;
        private String mTitle;
        private String mSubtitleOn;
        private String mSubtitleOff;
        private int mType;
        private boolean mHasCheckBox;
        private boolean mIsLastInGroup; //is this item last in a group(under a separator)
        /**
         * Defaults to true. Only the eight-argument constructor can make an item inactive.
         */
        private boolean mActive = true;

        /**
         * For rows without a checkbox. mSubtitleOff stays null, so only getSubtitleOn has text.
         */
        public SettingsItem(String id, String title, String subTitle, int type, boolean isLastInGroup) {
            mTitle = title;
            mSubtitleOn = subTitle;

            mType = type;
            mIsLastInGroup = isLastInGroup;
            mId = id;
        }

        /**
         * Checkbox-capable row whose active state is left at its default of true.
         */
        public SettingsItem(String id, String title, String subTitleOn, String subTitleOff,
                     boolean hasCheckBox, int type, boolean isLastInGroup) {
            mTitle = title;
            mSubtitleOn = subTitleOn;
            mSubtitleOff = subTitleOff;
            mHasCheckBox = hasCheckBox;
            mType = type;
            mId = id;
            mIsLastInGroup = isLastInGroup;
        }

        public SettingsItem(String id, String title, String subTitleOn, String subTitleOff, boolean hasCheckBox,
                     int type, boolean isLastInGroup, boolean active) {
            mTitle = title;
            mSubtitleOn = subTitleOn;
            mSubtitleOff = subTitleOff;
            mHasCheckBox = hasCheckBox;
            mType = type;
            mId = id;
            mIsLastInGroup = isLastInGroup;
            mActive = active;
        }

        /**
         * Separator row. The id, subtitles and flags stay null or false, so lookups by id must
         * allow a null id.
         */
        public SettingsItem(String title, int type) {
            mTitle = title;
            mType = type;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getSubtitleOn() {
            return mSubtitleOn;
        }

        public String getSubtitleOff() {
            return mSubtitleOff;
        }

        public boolean isHasCheckBox() {
            return mHasCheckBox;
        }

        public int getType() {
            return mType;
        }

        public String getId() {
            return mId;
        }

        public boolean isLastInGroup() {
            return mIsLastInGroup;
        }

        public boolean isActive() {
            return mActive;
        }
    }
}
