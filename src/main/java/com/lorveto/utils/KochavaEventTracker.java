/*
 * Sends analytics events through the Kochava Tracker, each tagged with the user id and user name.
 * Each method builds one Tracker.Event and sends it at once. The methods differ only in event type
 * and extra data.
 */
package com.lorveto.utils;

import com.kochava.base.Tracker;

public class KochavaEventTracker {

    public static void trackKochavaRegistrationEvent(String userId, String userName) {
        // This event is built from a numeric type code. The other methods use custom name strings.
        Tracker.sendEvent(new Tracker.Event(8)
                .setUserId(userId).setUserName(userName));
    }

    public static void trackKochavaSubscriptionPageEvent(String userId, String userName) {
        Tracker.sendEvent(new Tracker.Event("Subscription page")
                .setUserId(userId).setUserName(userName));
    }

    public static void trackKochavaEventClickOnThePackageWithName(String userId, String userName, String packageName) {
        // The chosen package name goes in a custom field with the key "packageName".
        Tracker.sendEvent(new Tracker.Event("Specific package")
                .setUserId(userId).setUserName(userName).addCustom("packageName", packageName));
    }

    public static void trackKochavaUpgradePageEvent(String userId, String userName) {
        Tracker.sendEvent(new Tracker.Event("Upgrade page")
                .setUserId(userId).setUserName(userName));
    }

    public static void trackKochavaSubscribeEvent(String userId, String userName) {
        Tracker.sendEvent(new Tracker.Event("Subscribe")
                .setUserId(userId).setUserName(userName));
    }

    public static void trackKochavaLastLoginEvent(String userId, String userName, String lastLoginTime) {
        // The login time string is passed as the event date unchanged, with no parsing here.
        Tracker.sendEvent(new Tracker.Event("Login Date")
                .setUserId(userId).setUserName(userName).setDate(lastLoginTime));
    }
}
