/*
 * Defines the SQLite schema behind AppDatabase and hands out its data-access objects.
 * createOpenHelper wraps a RoomOpenHelper delegate whose methods create, drop and verify five
 * tables (currentuser, grid, appuser, mobilesettings and notification) plus room_master_table,
 * which records the schema identity. The same five table names recur in the CREATE and DROP
 * statements, in the validation maps, in the invalidation tracker and in clearAllTables. A column
 * or table change must therefore be made in every one of those places, or the check after a
 * migration will throw. Each DAO accessor builds its implementation once, on first call, caches
 * it, and passes this database object to it.
 */
package com.lorveto.model.rooms;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.lorveto.model.dao.AppUsersDAO;
import com.lorveto.model.dao.AppUsersDAO_Impl;
import com.lorveto.model.dao.CurrentUserDAO;
import com.lorveto.model.dao.CurrentUserDAO_Impl;
import com.lorveto.model.dao.GridDAO;
import com.lorveto.model.dao.GridDAO_Impl;
import com.lorveto.model.dao.MobileSettingsDAO;
import com.lorveto.model.dao.MobileSettingsDAO_Impl;
import com.lorveto.model.dao.NotificationStreamDAO;
import com.lorveto.model.dao.NotificationStreamDAO_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete AppDatabase that supplies the open helper, the invalidation tracker, table clearing and
 * the five DAO accessors the abstract class declares.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Cached DAO instance, null until the first accessor call. It is volatile so that the unlocked
   * fast-path read in the accessor sees a fully built object published by another thread; the
   * other four DAO fields follow the same rule.
   */
  private volatile CurrentUserDAO _currentUserDAO;

  private volatile AppUsersDAO _appUsersDAO;

  private volatile GridDAO _gridDAO;

  private volatile MobileSettingsDAO _mobileSettingsDAO;

  private volatile NotificationStreamDAO _notificationStreamDAO;

  /**
   * Builds the helper through which every read and write reaches the file. The
   * DatabaseConfiguration supplies the context, the file name and the factory, and the only thing
   * added here is the callback that creates, opens and verifies the schema.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is built for schema version 14. The two strings passed after it are hashes
    // RoomOpenHelper checks against room_master_table when the file is opened, and a stored
    // identity that differs from the expected one makes the open fail. The first string must stay
    // identical to the value createAllTables writes into room_master_table, or a freshly created
    // file would not pass its own check.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(14) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // 72 columns keyed by id. Only id is NOT NULL, so every other field may be stored as NULL.
        // Names, types, nullability and the primary key must match _columnsCurrentuser exactly,
        // because validateMigration compares the two column by column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `currentuser` (`gaCustomDimensions` TEXT, `premium` INTEGER, `xmppPassword` TEXT, `favs` TEXT, `apiKey` TEXT, `blocked` TEXT, `id` INTEGER NOT NULL, `userId` TEXT, `mIsUserModified` INTEGER, `privatePhotosCount` INTEGER, `privatePhotosLimitReached` INTEGER, `weight` INTEGER, `height` INTEGER, `userEthnicities` TEXT, `status` TEXT, `story` TEXT, `role` TEXT, `lookingForRole` TEXT, `userCity` TEXT, `lookingForTypes` TEXT, `languages` TEXT, `username` TEXT, `lastOnline` TEXT, `lastOnlineTimestamp` INTEGER, `onlineStatus` INTEGER, `dob` TEXT, `gender` TEXT, `age` INTEGER, `hideExactLocation` INTEGER, `images` TEXT, `imageCount` INTEGER, `app` TEXT, `interestedInGenders` TEXT, `privateAccess` TEXT, `distanceMl` REAL, `block` INTEGER, `name` TEXT, `privateImage` INTEGER, `lat` REAL, `lng` REAL, `privacy` INTEGER, `city` TEXT, `state` TEXT, `country` TEXT, `audioName` TEXT, `mIsSettingsModified` INTEGER, `cemNotifications` INTEGER, `notifOnline` INTEGER, `optIn` INTEGER, `metricDistance` INTEGER, `anonymous` INTEGER, `notifGrantPrivateImagesAccess` INTEGER, `userExactLocation` INTEGER, `metricMeasure` INTEGER, `notifSomeoneLikedPhoto` INTEGER, `notifBuddyRequest` INTEGER, `notifBuddyIsOnline` INTEGER, `adminNotifBuddyOnline` INTEGER, `adminNotifBuddyRequest` INTEGER, `adminNotifSomeoneLikesPhoto` INTEGER, `adminSomeoneLikedPhotoCustomization` INTEGER, `adminViewedMeList` INTEGER, `adminFavedMeListCustomization` INTEGER, `adminNotifOnline` INTEGER, `adminBrowseAnonymouslySetting` INTEGER, `ethnicities` TEXT, `maxDistance` INTEGER, `max` INTEGER, `min` INTEGER, `likesImages` TEXT, `likeCount` INTEGER, `likeStatus` INTEGER, PRIMARY KEY(`id`))");
        // A single-column table whose primary key is the type value itself, so each type value can
        // occupy at most one row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `grid` (`type` INTEGER NOT NULL, PRIMARY KEY(`type`))");
        // Keyed by roomId, not by userId. userId is a nullable column with no unique constraint,
        // so two rows may carry the same userId. canFriend is the only other NOT NULL column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `appuser` (`roomId` INTEGER NOT NULL, `canFriend` INTEGER NOT NULL, `userId` TEXT, `mIsUserModified` INTEGER, `privatePhotosCount` INTEGER, `privatePhotosLimitReached` INTEGER, `weight` INTEGER, `height` INTEGER, `userEthnicities` TEXT, `status` TEXT, `story` TEXT, `role` TEXT, `lookingForRole` TEXT, `userCity` TEXT, `lookingForTypes` TEXT, `languages` TEXT, `username` TEXT, `lastOnline` TEXT, `lastOnlineTimestamp` INTEGER, `onlineStatus` INTEGER, `dob` TEXT, `gender` TEXT, `age` INTEGER, `hideExactLocation` INTEGER, `images` TEXT, `imageCount` INTEGER, `app` TEXT, `interestedInGenders` TEXT, `privateAccess` TEXT, `distanceMl` REAL, `block` INTEGER, `name` TEXT, `privateImage` INTEGER, `lat` REAL, `lng` REAL, `privacy` INTEGER, `city` TEXT, `state` TEXT, `country` TEXT, `audioName` TEXT, `friendStatus` TEXT, `appUserImages` TEXT, `likeStatus` INTEGER, `likeCount` INTEGER, PRIMARY KEY(`roomId`))");
        // Twenty columns. id and seven integer limits and flags are NOT NULL, and the twelve
        // public, grace and private columns that follow are nullable. An insert that leaves any
        // NOT NULL column NULL fails with a constraint error.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mobilesettings` (`id` INTEGER NOT NULL, `loadMorePaid` INTEGER NOT NULL, `cruiseLimitPaid` INTEGER NOT NULL, `loadMoreFree` INTEGER NOT NULL, `androidFeedback` INTEGER NOT NULL, `favNotice` INTEGER NOT NULL, `cruiseLimitFree` INTEGER NOT NULL, `userActivePeriodMonth` INTEGER NOT NULL, `publicFree` INTEGER, `publicFeatureName` TEXT, `publicName` TEXT, `publicPaid` INTEGER, `graceFree` INTEGER, `graceFeatureName` TEXT, `graceName` TEXT, `gracePaid` INTEGER, `privateFree` INTEGER, `privateFeatureName` TEXT, `privateName` TEXT, `privatePaid` INTEGER, PRIMARY KEY(`id`))");
        // AUTOINCREMENT makes SQLite assign a new id that is larger than any id used before, so
        // ids of deleted rows are not handed out again. The notification_, notification_data_ and
        // notification_image_ prefixes flatten nested values into the one table. ts is the only
        // NOT NULL column besides id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notification` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT, `ts` INTEGER NOT NULL, `notification_count` INTEGER, `notification_notifImages` TEXT, `notification_reason` INTEGER, `notification_data_userId` TEXT, `notification_data_mIsUserModified` INTEGER, `notification_data_privatePhotosCount` INTEGER, `notification_data_privatePhotosLimitReached` INTEGER, `notification_data_weight` INTEGER, `notification_data_height` INTEGER, `notification_data_userEthnicities` TEXT, `notification_data_status` TEXT, `notification_data_story` TEXT, `notification_data_role` TEXT, `notification_data_lookingForRole` TEXT, `notification_data_userCity` TEXT, `notification_data_lookingForTypes` TEXT, `notification_data_languages` TEXT, `notification_data_username` TEXT, `notification_data_lastOnline` TEXT, `notification_data_lastOnlineTimestamp` INTEGER, `notification_data_onlineStatus` INTEGER, `notification_data_dob` TEXT, `notification_data_gender` TEXT, `notification_data_age` INTEGER, `notification_data_hideExactLocation` INTEGER, `notification_data_images` TEXT, `notification_data_imageCount` INTEGER, `notification_data_app` TEXT, `notification_data_interestedInGenders` TEXT, `notification_data_privateAccess` TEXT, `notification_data_distanceMl` REAL, `notification_data_block` INTEGER, `notification_data_name` TEXT, `notification_data_privateImage` INTEGER, `notification_data_lat` REAL, `notification_data_lng` REAL, `notification_data_privacy` INTEGER, `notification_data_city` TEXT, `notification_data_state` TEXT, `notification_data_country` TEXT, `notification_data_audioName` TEXT, `notification_image_block` INTEGER, `notification_image_name` TEXT, `notification_image_privateImage` INTEGER)");
        // Holds the schema identity that RoomOpenHelper reads back on every open. It is not one of
        // the five entity tables, so the DROP and DELETE statements leave it alone.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed row key keeps the table at one row. A second run, such as
        // a rebuild after dropAllTables, overwrites the stored hash instead of adding a duplicate.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"48ef6f0e1530c4e9d8f0bc43e2a7a4f4\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `currentuser`");
        _db.execSQL("DROP TABLE IF EXISTS `grid`");
        _db.execSQL("DROP TABLE IF EXISTS `appuser`");
        _db.execSQL("DROP TABLE IF EXISTS `mobilesettings`");
        _db.execSQL("DROP TABLE IF EXISTS `notification`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored before the tracker is set up and before any callback runs,
        // so code reached from those steps already has the handle.
        mDatabase = _db;
        // Sets up change tracking on the open connection for the tables listed in
        // createInvalidationTracker. Callbacks therefore run with tracking already in place.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The capacity equals the column count. Each Column carries the name, the SQL type, the
        // not-null flag and the primary-key position: 1 for the one key column, 0 for the rest.
        final HashMap<String, TableInfo.Column> _columnsCurrentuser = new HashMap<String, TableInfo.Column>(72);
        _columnsCurrentuser.put("gaCustomDimensions", new TableInfo.Column("gaCustomDimensions", "TEXT", false, 0));
        _columnsCurrentuser.put("premium", new TableInfo.Column("premium", "INTEGER", false, 0));
        _columnsCurrentuser.put("xmppPassword", new TableInfo.Column("xmppPassword", "TEXT", false, 0));
        _columnsCurrentuser.put("favs", new TableInfo.Column("favs", "TEXT", false, 0));
        _columnsCurrentuser.put("apiKey", new TableInfo.Column("apiKey", "TEXT", false, 0));
        _columnsCurrentuser.put("blocked", new TableInfo.Column("blocked", "TEXT", false, 0));
        // The one entry with notNull true and key position 1, matching NOT NULL and PRIMARY
        // KEY(`id`) in the CREATE statement. If this entry changes without the CREATE statement
        // changing too, every migrated file fails validation.
        _columnsCurrentuser.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCurrentuser.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
        _columnsCurrentuser.put("mIsUserModified", new TableInfo.Column("mIsUserModified", "INTEGER", false, 0));
        _columnsCurrentuser.put("privatePhotosCount", new TableInfo.Column("privatePhotosCount", "INTEGER", false, 0));
        _columnsCurrentuser.put("privatePhotosLimitReached", new TableInfo.Column("privatePhotosLimitReached", "INTEGER", false, 0));
        _columnsCurrentuser.put("weight", new TableInfo.Column("weight", "INTEGER", false, 0));
        _columnsCurrentuser.put("height", new TableInfo.Column("height", "INTEGER", false, 0));
        _columnsCurrentuser.put("userEthnicities", new TableInfo.Column("userEthnicities", "TEXT", false, 0));
        _columnsCurrentuser.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsCurrentuser.put("story", new TableInfo.Column("story", "TEXT", false, 0));
        _columnsCurrentuser.put("role", new TableInfo.Column("role", "TEXT", false, 0));
        _columnsCurrentuser.put("lookingForRole", new TableInfo.Column("lookingForRole", "TEXT", false, 0));
        _columnsCurrentuser.put("userCity", new TableInfo.Column("userCity", "TEXT", false, 0));
        _columnsCurrentuser.put("lookingForTypes", new TableInfo.Column("lookingForTypes", "TEXT", false, 0));
        _columnsCurrentuser.put("languages", new TableInfo.Column("languages", "TEXT", false, 0));
        _columnsCurrentuser.put("username", new TableInfo.Column("username", "TEXT", false, 0));
        _columnsCurrentuser.put("lastOnline", new TableInfo.Column("lastOnline", "TEXT", false, 0));
        _columnsCurrentuser.put("lastOnlineTimestamp", new TableInfo.Column("lastOnlineTimestamp", "INTEGER", false, 0));
        _columnsCurrentuser.put("onlineStatus", new TableInfo.Column("onlineStatus", "INTEGER", false, 0));
        _columnsCurrentuser.put("dob", new TableInfo.Column("dob", "TEXT", false, 0));
        _columnsCurrentuser.put("gender", new TableInfo.Column("gender", "TEXT", false, 0));
        _columnsCurrentuser.put("age", new TableInfo.Column("age", "INTEGER", false, 0));
        _columnsCurrentuser.put("hideExactLocation", new TableInfo.Column("hideExactLocation", "INTEGER", false, 0));
        _columnsCurrentuser.put("images", new TableInfo.Column("images", "TEXT", false, 0));
        _columnsCurrentuser.put("imageCount", new TableInfo.Column("imageCount", "INTEGER", false, 0));
        _columnsCurrentuser.put("app", new TableInfo.Column("app", "TEXT", false, 0));
        _columnsCurrentuser.put("interestedInGenders", new TableInfo.Column("interestedInGenders", "TEXT", false, 0));
        _columnsCurrentuser.put("privateAccess", new TableInfo.Column("privateAccess", "TEXT", false, 0));
        _columnsCurrentuser.put("distanceMl", new TableInfo.Column("distanceMl", "REAL", false, 0));
        _columnsCurrentuser.put("block", new TableInfo.Column("block", "INTEGER", false, 0));
        _columnsCurrentuser.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsCurrentuser.put("privateImage", new TableInfo.Column("privateImage", "INTEGER", false, 0));
        _columnsCurrentuser.put("lat", new TableInfo.Column("lat", "REAL", false, 0));
        _columnsCurrentuser.put("lng", new TableInfo.Column("lng", "REAL", false, 0));
        _columnsCurrentuser.put("privacy", new TableInfo.Column("privacy", "INTEGER", false, 0));
        _columnsCurrentuser.put("city", new TableInfo.Column("city", "TEXT", false, 0));
        _columnsCurrentuser.put("state", new TableInfo.Column("state", "TEXT", false, 0));
        _columnsCurrentuser.put("country", new TableInfo.Column("country", "TEXT", false, 0));
        _columnsCurrentuser.put("audioName", new TableInfo.Column("audioName", "TEXT", false, 0));
        _columnsCurrentuser.put("mIsSettingsModified", new TableInfo.Column("mIsSettingsModified", "INTEGER", false, 0));
        _columnsCurrentuser.put("cemNotifications", new TableInfo.Column("cemNotifications", "INTEGER", false, 0));
        _columnsCurrentuser.put("notifOnline", new TableInfo.Column("notifOnline", "INTEGER", false, 0));
        _columnsCurrentuser.put("optIn", new TableInfo.Column("optIn", "INTEGER", false, 0));
        _columnsCurrentuser.put("metricDistance", new TableInfo.Column("metricDistance", "INTEGER", false, 0));
        _columnsCurrentuser.put("anonymous", new TableInfo.Column("anonymous", "INTEGER", false, 0));
        _columnsCurrentuser.put("notifGrantPrivateImagesAccess", new TableInfo.Column("notifGrantPrivateImagesAccess", "INTEGER", false, 0));
        _columnsCurrentuser.put("userExactLocation", new TableInfo.Column("userExactLocation", "INTEGER", false, 0));
        _columnsCurrentuser.put("metricMeasure", new TableInfo.Column("metricMeasure", "INTEGER", false, 0));
        _columnsCurrentuser.put("notifSomeoneLikedPhoto", new TableInfo.Column("notifSomeoneLikedPhoto", "INTEGER", false, 0));
        _columnsCurrentuser.put("notifBuddyRequest", new TableInfo.Column("notifBuddyRequest", "INTEGER", false, 0));
        _columnsCurrentuser.put("notifBuddyIsOnline", new TableInfo.Column("notifBuddyIsOnline", "INTEGER", false, 0));
        _columnsCurrentuser.put("adminNotifBuddyOnline", new TableInfo.Column("adminNotifBuddyOnline", "INTEGER", false, 0));
        _columnsCurrentuser.put("adminNotifBuddyRequest", new TableInfo.Column("adminNotifBuddyRequest", "INTEGER", false, 0));
        _columnsCurrentuser.put("adminNotifSomeoneLikesPhoto", new TableInfo.Column("adminNotifSomeoneLikesPhoto", "INTEGER", false, 0));
        _columnsCurrentuser.put("adminSomeoneLikedPhotoCustomization", new TableInfo.Column("adminSomeoneLikedPhotoCustomization", "INTEGER", false, 0));
        _columnsCurrentuser.put("adminViewedMeList", new TableInfo.Column("adminViewedMeList", "INTEGER", false, 0));
        _columnsCurrentuser.put("adminFavedMeListCustomization", new TableInfo.Column("adminFavedMeListCustomization", "INTEGER", false, 0));
        _columnsCurrentuser.put("adminNotifOnline", new TableInfo.Column("adminNotifOnline", "INTEGER", false, 0));
        _columnsCurrentuser.put("adminBrowseAnonymouslySetting", new TableInfo.Column("adminBrowseAnonymouslySetting", "INTEGER", false, 0));
        _columnsCurrentuser.put("ethnicities", new TableInfo.Column("ethnicities", "TEXT", false, 0));
        _columnsCurrentuser.put("maxDistance", new TableInfo.Column("maxDistance", "INTEGER", false, 0));
        _columnsCurrentuser.put("max", new TableInfo.Column("max", "INTEGER", false, 0));
        _columnsCurrentuser.put("min", new TableInfo.Column("min", "INTEGER", false, 0));
        _columnsCurrentuser.put("likesImages", new TableInfo.Column("likesImages", "TEXT", false, 0));
        _columnsCurrentuser.put("likeCount", new TableInfo.Column("likeCount", "INTEGER", false, 0));
        _columnsCurrentuser.put("likeStatus", new TableInfo.Column("likeStatus", "INTEGER", false, 0));
        // Both sets are empty, so the table is expected to have no foreign keys and no indices. A
        // future index would have to appear here and in createAllTables.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCurrentuser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCurrentuser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCurrentuser = new TableInfo("currentuser", _columnsCurrentuser, _foreignKeysCurrentuser, _indicesCurrentuser);
        // Reads the schema actually present in the file. If a migration dropped or renamed the
        // table, the result has no matching columns and the comparison below fails.
        final TableInfo _existingCurrentuser = TableInfo.read(_db, "currentuser");
        if (! _infoCurrentuser.equals(_existingCurrentuser)) {
          // The message prints both the expected and the found schema, so the differing column,
          // type or flag can be read straight from the exception.
          throw new IllegalStateException("Migration didn't properly handle currentuser(com.lorveto.model.entities.user.CurrentUser).\n"
                  + " Expected:\n" + _infoCurrentuser + "\n"
                  + " Found:\n" + _existingCurrentuser);
        }
        // One expected column, type, which is also the primary key at position 1.
        final HashMap<String, TableInfo.Column> _columnsGrid = new HashMap<String, TableInfo.Column>(1);
        _columnsGrid.put("type", new TableInfo.Column("type", "INTEGER", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGrid = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGrid = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGrid = new TableInfo("grid", _columnsGrid, _foreignKeysGrid, _indicesGrid);
        final TableInfo _existingGrid = TableInfo.read(_db, "grid");
        if (! _infoGrid.equals(_existingGrid)) {
          throw new IllegalStateException("Migration didn't properly handle grid(com.lorveto.model.entities.user.Grid).\n"
                  + " Expected:\n" + _infoGrid + "\n"
                  + " Found:\n" + _existingGrid);
        }
        // 44 expected columns. roomId is the key, and canFriend is the only other not-null column.
        final HashMap<String, TableInfo.Column> _columnsAppuser = new HashMap<String, TableInfo.Column>(44);
        _columnsAppuser.put("roomId", new TableInfo.Column("roomId", "INTEGER", true, 1));
        // notNull true mirrors the NOT NULL on canFriend in the CREATE statement. Dropping it on
        // one side only would fail validation.
        _columnsAppuser.put("canFriend", new TableInfo.Column("canFriend", "INTEGER", true, 0));
        _columnsAppuser.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
        _columnsAppuser.put("mIsUserModified", new TableInfo.Column("mIsUserModified", "INTEGER", false, 0));
        _columnsAppuser.put("privatePhotosCount", new TableInfo.Column("privatePhotosCount", "INTEGER", false, 0));
        _columnsAppuser.put("privatePhotosLimitReached", new TableInfo.Column("privatePhotosLimitReached", "INTEGER", false, 0));
        _columnsAppuser.put("weight", new TableInfo.Column("weight", "INTEGER", false, 0));
        _columnsAppuser.put("height", new TableInfo.Column("height", "INTEGER", false, 0));
        _columnsAppuser.put("userEthnicities", new TableInfo.Column("userEthnicities", "TEXT", false, 0));
        _columnsAppuser.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsAppuser.put("story", new TableInfo.Column("story", "TEXT", false, 0));
        _columnsAppuser.put("role", new TableInfo.Column("role", "TEXT", false, 0));
        _columnsAppuser.put("lookingForRole", new TableInfo.Column("lookingForRole", "TEXT", false, 0));
        _columnsAppuser.put("userCity", new TableInfo.Column("userCity", "TEXT", false, 0));
        _columnsAppuser.put("lookingForTypes", new TableInfo.Column("lookingForTypes", "TEXT", false, 0));
        _columnsAppuser.put("languages", new TableInfo.Column("languages", "TEXT", false, 0));
        _columnsAppuser.put("username", new TableInfo.Column("username", "TEXT", false, 0));
        _columnsAppuser.put("lastOnline", new TableInfo.Column("lastOnline", "TEXT", false, 0));
        _columnsAppuser.put("lastOnlineTimestamp", new TableInfo.Column("lastOnlineTimestamp", "INTEGER", false, 0));
        _columnsAppuser.put("onlineStatus", new TableInfo.Column("onlineStatus", "INTEGER", false, 0));
        _columnsAppuser.put("dob", new TableInfo.Column("dob", "TEXT", false, 0));
        _columnsAppuser.put("gender", new TableInfo.Column("gender", "TEXT", false, 0));
        _columnsAppuser.put("age", new TableInfo.Column("age", "INTEGER", false, 0));
        _columnsAppuser.put("hideExactLocation", new TableInfo.Column("hideExactLocation", "INTEGER", false, 0));
        _columnsAppuser.put("images", new TableInfo.Column("images", "TEXT", false, 0));
        _columnsAppuser.put("imageCount", new TableInfo.Column("imageCount", "INTEGER", false, 0));
        _columnsAppuser.put("app", new TableInfo.Column("app", "TEXT", false, 0));
        _columnsAppuser.put("interestedInGenders", new TableInfo.Column("interestedInGenders", "TEXT", false, 0));
        _columnsAppuser.put("privateAccess", new TableInfo.Column("privateAccess", "TEXT", false, 0));
        _columnsAppuser.put("distanceMl", new TableInfo.Column("distanceMl", "REAL", false, 0));
        _columnsAppuser.put("block", new TableInfo.Column("block", "INTEGER", false, 0));
        _columnsAppuser.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsAppuser.put("privateImage", new TableInfo.Column("privateImage", "INTEGER", false, 0));
        _columnsAppuser.put("lat", new TableInfo.Column("lat", "REAL", false, 0));
        _columnsAppuser.put("lng", new TableInfo.Column("lng", "REAL", false, 0));
        _columnsAppuser.put("privacy", new TableInfo.Column("privacy", "INTEGER", false, 0));
        _columnsAppuser.put("city", new TableInfo.Column("city", "TEXT", false, 0));
        _columnsAppuser.put("state", new TableInfo.Column("state", "TEXT", false, 0));
        _columnsAppuser.put("country", new TableInfo.Column("country", "TEXT", false, 0));
        _columnsAppuser.put("audioName", new TableInfo.Column("audioName", "TEXT", false, 0));
        _columnsAppuser.put("friendStatus", new TableInfo.Column("friendStatus", "TEXT", false, 0));
        _columnsAppuser.put("appUserImages", new TableInfo.Column("appUserImages", "TEXT", false, 0));
        _columnsAppuser.put("likeStatus", new TableInfo.Column("likeStatus", "INTEGER", false, 0));
        _columnsAppuser.put("likeCount", new TableInfo.Column("likeCount", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppuser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppuser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppuser = new TableInfo("appuser", _columnsAppuser, _foreignKeysAppuser, _indicesAppuser);
        final TableInfo _existingAppuser = TableInfo.read(_db, "appuser");
        if (! _infoAppuser.equals(_existingAppuser)) {
          throw new IllegalStateException("Migration didn't properly handle appuser(com.lorveto.model.entities.user.AppUser).\n"
                  + " Expected:\n" + _infoAppuser + "\n"
                  + " Found:\n" + _existingAppuser);
        }
        // 20 expected columns. The first eight are not-null, and the twelve public, grace and
        // private columns after them are nullable.
        final HashMap<String, TableInfo.Column> _columnsMobilesettings = new HashMap<String, TableInfo.Column>(20);
        _columnsMobilesettings.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsMobilesettings.put("loadMorePaid", new TableInfo.Column("loadMorePaid", "INTEGER", true, 0));
        _columnsMobilesettings.put("cruiseLimitPaid", new TableInfo.Column("cruiseLimitPaid", "INTEGER", true, 0));
        _columnsMobilesettings.put("loadMoreFree", new TableInfo.Column("loadMoreFree", "INTEGER", true, 0));
        _columnsMobilesettings.put("androidFeedback", new TableInfo.Column("androidFeedback", "INTEGER", true, 0));
        _columnsMobilesettings.put("favNotice", new TableInfo.Column("favNotice", "INTEGER", true, 0));
        _columnsMobilesettings.put("cruiseLimitFree", new TableInfo.Column("cruiseLimitFree", "INTEGER", true, 0));
        _columnsMobilesettings.put("userActivePeriodMonth", new TableInfo.Column("userActivePeriodMonth", "INTEGER", true, 0));
        _columnsMobilesettings.put("publicFree", new TableInfo.Column("publicFree", "INTEGER", false, 0));
        _columnsMobilesettings.put("publicFeatureName", new TableInfo.Column("publicFeatureName", "TEXT", false, 0));
        _columnsMobilesettings.put("publicName", new TableInfo.Column("publicName", "TEXT", false, 0));
        _columnsMobilesettings.put("publicPaid", new TableInfo.Column("publicPaid", "INTEGER", false, 0));
        _columnsMobilesettings.put("graceFree", new TableInfo.Column("graceFree", "INTEGER", false, 0));
        _columnsMobilesettings.put("graceFeatureName", new TableInfo.Column("graceFeatureName", "TEXT", false, 0));
        _columnsMobilesettings.put("graceName", new TableInfo.Column("graceName", "TEXT", false, 0));
        _columnsMobilesettings.put("gracePaid", new TableInfo.Column("gracePaid", "INTEGER", false, 0));
        _columnsMobilesettings.put("privateFree", new TableInfo.Column("privateFree", "INTEGER", false, 0));
        _columnsMobilesettings.put("privateFeatureName", new TableInfo.Column("privateFeatureName", "TEXT", false, 0));
        _columnsMobilesettings.put("privateName", new TableInfo.Column("privateName", "TEXT", false, 0));
        _columnsMobilesettings.put("privatePaid", new TableInfo.Column("privatePaid", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMobilesettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMobilesettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMobilesettings = new TableInfo("mobilesettings", _columnsMobilesettings, _foreignKeysMobilesettings, _indicesMobilesettings);
        final TableInfo _existingMobilesettings = TableInfo.read(_db, "mobilesettings");
        if (! _infoMobilesettings.equals(_existingMobilesettings)) {
          throw new IllegalStateException("Migration didn't properly handle mobilesettings(com.lorveto.model.entities.MobileSettingsEntity).\n"
                  + " Expected:\n" + _infoMobilesettings + "\n"
                  + " Found:\n" + _existingMobilesettings);
        }
        // 47 expected columns, covering id, type, ts and the flattened notification_ fields.
        final HashMap<String, TableInfo.Column> _columnsNotification = new HashMap<String, TableInfo.Column>(47);
        // The AUTOINCREMENT id is declared NOT NULL, so it is expected with notNull true and key
        // position 1.
        _columnsNotification.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsNotification.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        // ts is expected to be not-null, matching the only NOT NULL data column in the
        // notification table.
        _columnsNotification.put("ts", new TableInfo.Column("ts", "INTEGER", true, 0));
        _columnsNotification.put("notification_count", new TableInfo.Column("notification_count", "INTEGER", false, 0));
        _columnsNotification.put("notification_notifImages", new TableInfo.Column("notification_notifImages", "TEXT", false, 0));
        _columnsNotification.put("notification_reason", new TableInfo.Column("notification_reason", "INTEGER", false, 0));
        _columnsNotification.put("notification_data_userId", new TableInfo.Column("notification_data_userId", "TEXT", false, 0));
        _columnsNotification.put("notification_data_mIsUserModified", new TableInfo.Column("notification_data_mIsUserModified", "INTEGER", false, 0));
        _columnsNotification.put("notification_data_privatePhotosCount", new TableInfo.Column("notification_data_privatePhotosCount", "INTEGER", false, 0));
        _columnsNotification.put("notification_data_privatePhotosLimitReached", new TableInfo.Column("notification_data_privatePhotosLimitReached", "INTEGER", false, 0));
        _columnsNotification.put("notification_data_weight", new TableInfo.Column("notification_data_weight", "INTEGER", false, 0));
        _columnsNotification.put("notification_data_height", new TableInfo.Column("notification_data_height", "INTEGER", false, 0));
        _columnsNotification.put("notification_data_userEthnicities", new TableInfo.Column("notification_data_userEthnicities", "TEXT", false, 0));
        _columnsNotification.put("notification_data_status", new TableInfo.Column("notification_data_status", "TEXT", false, 0));
        _columnsNotification.put("notification_data_story", new TableInfo.Column("notification_data_story", "TEXT", false, 0));
        _columnsNotification.put("notification_data_role", new TableInfo.Column("notification_data_role", "TEXT", false, 0));
        _columnsNotification.put("notification_data_lookingForRole", new TableInfo.Column("notification_data_lookingForRole", "TEXT", false, 0));
        _columnsNotification.put("notification_data_userCity", new TableInfo.Column("notification_data_userCity", "TEXT", false, 0));
        _columnsNotification.put("notification_data_lookingForTypes", new TableInfo.Column("notification_data_lookingForTypes", "TEXT", false, 0));
        _columnsNotification.put("notification_data_languages", new TableInfo.Column("notification_data_languages", "TEXT", false, 0));
        _columnsNotification.put("notification_data_username", new TableInfo.Column("notification_data_username", "TEXT", false, 0));
        _columnsNotification.put("notification_data_lastOnline", new TableInfo.Column("notification_data_lastOnline", "TEXT", false, 0));
        _columnsNotification.put("notification_data_lastOnlineTimestamp", new TableInfo.Column("notification_data_lastOnlineTimestamp", "INTEGER", false, 0));
        _columnsNotification.put("notification_data_onlineStatus", new TableInfo.Column("notification_data_onlineStatus", "INTEGER", false, 0));
        _columnsNotification.put("notification_data_dob", new TableInfo.Column("notification_data_dob", "TEXT", false, 0));
        _columnsNotification.put("notification_data_gender", new TableInfo.Column("notification_data_gender", "TEXT", false, 0));
        _columnsNotification.put("notification_data_age", new TableInfo.Column("notification_data_age", "INTEGER", false, 0));
        _columnsNotification.put("notification_data_hideExactLocation", new TableInfo.Column("notification_data_hideExactLocation", "INTEGER", false, 0));
        _columnsNotification.put("notification_data_images", new TableInfo.Column("notification_data_images", "TEXT", false, 0));
        _columnsNotification.put("notification_data_imageCount", new TableInfo.Column("notification_data_imageCount", "INTEGER", false, 0));
        _columnsNotification.put("notification_data_app", new TableInfo.Column("notification_data_app", "TEXT", false, 0));
        _columnsNotification.put("notification_data_interestedInGenders", new TableInfo.Column("notification_data_interestedInGenders", "TEXT", false, 0));
        _columnsNotification.put("notification_data_privateAccess", new TableInfo.Column("notification_data_privateAccess", "TEXT", false, 0));
        _columnsNotification.put("notification_data_distanceMl", new TableInfo.Column("notification_data_distanceMl", "REAL", false, 0));
        _columnsNotification.put("notification_data_block", new TableInfo.Column("notification_data_block", "INTEGER", false, 0));
        _columnsNotification.put("notification_data_name", new TableInfo.Column("notification_data_name", "TEXT", false, 0));
        _columnsNotification.put("notification_data_privateImage", new TableInfo.Column("notification_data_privateImage", "INTEGER", false, 0));
        _columnsNotification.put("notification_data_lat", new TableInfo.Column("notification_data_lat", "REAL", false, 0));
        _columnsNotification.put("notification_data_lng", new TableInfo.Column("notification_data_lng", "REAL", false, 0));
        _columnsNotification.put("notification_data_privacy", new TableInfo.Column("notification_data_privacy", "INTEGER", false, 0));
        _columnsNotification.put("notification_data_city", new TableInfo.Column("notification_data_city", "TEXT", false, 0));
        _columnsNotification.put("notification_data_state", new TableInfo.Column("notification_data_state", "TEXT", false, 0));
        _columnsNotification.put("notification_data_country", new TableInfo.Column("notification_data_country", "TEXT", false, 0));
        _columnsNotification.put("notification_data_audioName", new TableInfo.Column("notification_data_audioName", "TEXT", false, 0));
        _columnsNotification.put("notification_image_block", new TableInfo.Column("notification_image_block", "INTEGER", false, 0));
        _columnsNotification.put("notification_image_name", new TableInfo.Column("notification_image_name", "TEXT", false, 0));
        _columnsNotification.put("notification_image_privateImage", new TableInfo.Column("notification_image_privateImage", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotification = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotification = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotification = new TableInfo("notification", _columnsNotification, _foreignKeysNotification, _indicesNotification);
        final TableInfo _existingNotification = TableInfo.read(_db, "notification");
        if (! _infoNotification.equals(_existingNotification)) {
          throw new IllegalStateException("Migration didn't properly handle notification(com.lorveto.model.entities.notifications.NotificationStreamItem).\n"
                  + " Expected:\n" + _infoNotification + "\n"
                  + " Found:\n" + _existingNotification);
        }
      }
    }, "48ef6f0e1530c4e9d8f0bc43e2a7a4f4", "d97280c88f373d8e462878e7730d04d1");
    // Carries the context and file name from the DatabaseConfiguration into the helper
    // configuration. The callback built above is what gets the create, open and validate events.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration decides how the helper is built. The callback methods run
    // later, when the helper actually opens the file.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "currentuser","grid","appuser","mobilesettings","notification");
  }

  @Override
  public void clearAllTables() {
    // Rejects a call from the main thread, because the deletes and the VACUUM below run
    // synchronously.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All five deletes share one transaction. If, for example, the appuser delete throws,
      // setTransactionSuccessful is never reached, endTransaction rolls back the currentuser and
      // grid deletes as well, and the exception propagates after the finally block.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `currentuser`");
      _db.execSQL("DELETE FROM `grid`");
      _db.execSQL("DELETE FROM `appuser`");
      _db.execSQL("DELETE FROM `mobilesettings`");
      _db.execSQL("DELETE FROM `notification`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs on success and on failure alike, so the transaction is never left
      // open.
      super.endTransaction();
      // A full WAL checkpoint writes logged pages back into the main file, and its cursor is
      // closed at once. It runs even when the deletes failed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If clearAllTables was called within an outer
      // transaction, that transaction is still open after endTransaction, and the VACUUM is
      // skipped.
      if (!_db.inTransaction()) {
        // Rebuilds the file so the space freed by the deletes is released.
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CurrentUserDAO mCurrentUserDAO() {
    // Fast path: once the field is set, callers return it without taking the lock.
    if (_currentUserDAO != null) {
      return _currentUserDAO;
    } else {
      // Locks on this database object. If two threads both find the field null, the first creates
      // the DAO and the second, entering after it, finds the field set and returns the same
      // instance.
      synchronized(this) {
        // The second null check inside the lock is what stops a duplicate CurrentUserDAO_Impl from
        // being built when two threads race past the fast path.
        if(_currentUserDAO == null) {
          _currentUserDAO = new CurrentUserDAO_Impl(this);
        }
        return _currentUserDAO;
      }
    }
  }

  @Override
  public AppUsersDAO mAppUsersDAO() {
    if (_appUsersDAO != null) {
      return _appUsersDAO;
    } else {
      synchronized(this) {
        if(_appUsersDAO == null) {
          _appUsersDAO = new AppUsersDAO_Impl(this);
        }
        return _appUsersDAO;
      }
    }
  }

  @Override
  public GridDAO mGridDAO() {
    if (_gridDAO != null) {
      return _gridDAO;
    } else {
      synchronized(this) {
        if(_gridDAO == null) {
          _gridDAO = new GridDAO_Impl(this);
        }
        return _gridDAO;
      }
    }
  }

  @Override
  public MobileSettingsDAO mMobileSettingsDAO() {
    if (_mobileSettingsDAO != null) {
      return _mobileSettingsDAO;
    } else {
      synchronized(this) {
        if(_mobileSettingsDAO == null) {
          _mobileSettingsDAO = new MobileSettingsDAO_Impl(this);
        }
        return _mobileSettingsDAO;
      }
    }
  }

  @Override
  public NotificationStreamDAO mNotificationStreamDAO() {
    if (_notificationStreamDAO != null) {
      return _notificationStreamDAO;
    } else {
      synchronized(this) {
        if(_notificationStreamDAO == null) {
          _notificationStreamDAO = new NotificationStreamDAO_Impl(this);
        }
        return _notificationStreamDAO;
      }
    }
  }
}
