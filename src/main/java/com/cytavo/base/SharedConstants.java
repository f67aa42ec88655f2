package com.cytavo.base;

/**
 * Various constants shared between mobile modules
 */
public final class SharedConstants {

    /**
     * Number of users shown on one page of the user grid.
     */
    public static final int GRID_USERS_PER_PAGE = 48;

    private SharedConstants() {
    }

    /**
     * These nested classes are non-static, but their static final Strings are compile-time
     * constants, so they are read as Settings.X without any instance.
     */
    public final class Settings {

        private Settings() {
        } // You really can't instantiate me

        /**
         * The string values are the keys themselves. Renaming a constant is harmless, but changing
         * its value breaks lookups made with the old string.
         */
        public static final String NOTIF_TONE = "setting.notiftone";
        public static final String NOTIF_ENABLED_KEY = "setting.notifenabled";
        public static final String NOTIF_CEM_KEY = "setting.notif_cem";

        /**
         * If the user prefers to receive online notifications for their favorites
         */
        public static final String ONLINE_NOTIF_KEY = "setting.favnotif";

        public static final String EXACT_LOCATION = "setting.hidelocation";
    }

    public final class Extras {

        private Extras() {
        }

        /**
         * Target activity
         */
        public static final String EXTRA_TARGETED_ACTIVITY = "targetedActivity";

        public static final String EXTRA_IMAGE = "IMAGE";

        public static final String EXTRA_FILENAME = "FILENAME";

        public static final String EXTRA_USERS = "USERS";

        public static final String EXTRA_USER = "USER";

        public static final String EXTRA_MESSAGE = "MESSAGE";

        public static final String EXTRA_MESSAGE_ID = "MESSAGE_ID";

        public static final String EXTRA_LOCATION = "LOCATION";

        public static final String EXTRA_CID = "EXTRA_CID";

        public static final String EXTRA_USERNAME = "USERNAME";

        public static final String EXTRA_ZOOM = "ZOOM";

        public static final String EXTRA_USER_ID = "USER_ID";

        public static final String EXTRA_FROM_ROUTER = "FROM_ROUTER";
    }

    /**
     * UserActivityMonitor sends PING and listens for PONG through LocalBroadcastManager, so these
     * actions stay inside the app process.
     */
    public final class Actions {

        private Actions() {
        }

        /**
         * Local broadcast of the internal app ping, used to find out whether anyone is still active
         */
        public static final String ACTION_INTERNAL_PING = "com.cytavo.base.INTERNAL_PING";

        /**
         * Local broadcast answering an ACTION_INTERNAL_PING
         */
        public static final String ACTION_INTERNAL_PONG = "com.cytavo.base.INTERNAL_PONG";
    }
}
