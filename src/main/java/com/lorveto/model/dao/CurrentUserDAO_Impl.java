/*
 * Persists a single CurrentUser aggregate in the `currentuser` table of a Room database and reads
 * it back, flattening the nested User, UserSettings and UserLikes objects and their sub-objects
 * into one wide row. Writes go through one shared binder that fills 72 parameters in the insert
 * statement's column order, and the update statement reuses that binder and adds the id for its
 * WHERE clause. Reads go through one mapper that rebuilds each nested object only when at least
 * one of its columns is not NULL. This works because the binder writes NULL to every column of an
 * absent object. Every write runs in its own transaction on the RoomDatabase given to the
 * constructor, and the three list updates each replace one column for a given id without touching
 * the rest of the row.
 */
package com.lorveto.model.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorveto.model.converters.Converter;
import com.lorveto.model.entities.user.CurrentUser;
import com.lorveto.model.entities.user.User;
import com.lorveto.model.entities.user.UserLikes;
import com.lorveto.model.entities.user.UserSettings;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Room access for the `currentuser` table. The user, settings and likes are stored flattened into the row, lists
 * and maps as JSON text through Converter. The three list updates set the columns that AppDatabase_Impl creates
 * (blocked, privateAccess, favs); the DAO queries name them blockedUsers, privateAccessesUsers and favsUsers.
 */
public final class CurrentUserDAO_Impl implements CurrentUserDAO {
  /**
   * The database every statement here runs against; the adapters and shared statements are all
   * bound to it, and it also supplies the transactions and the invalidation tracker used by the
   * LiveData query.
   */
  private final RoomDatabase __db;

  /**
   * Reused insert statement; its values come entirely from __bind, so its column list and __bind's
   * parameter numbers must stay in step.
   */
  private final EntityInsertionAdapter<CurrentUser> __insertionAdapterOfCurrentUser;

  /**
   * Reused update statement that shares __bind with the insert and adds one more parameter for the
   * id in its WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<CurrentUser> __updateAdapterOfCurrentUser;

  /**
   * Shared statements are acquired before each use and released afterwards so the compiled SQL can
   * be reused across calls; none of the four built here has per-call query text.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * The three list-update statements differ only in the one column they set; each takes the
   * converted list text as parameter 1 and the id as parameter 2.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateBlockedList;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePrivateAccesses;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFavsList;

  /**
   * The anonymous classes only supply SQL text and binding logic; the constructor itself runs
   * nothing against the database.
   */
  public CurrentUserDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCurrentUser = new EntityInsertionAdapter<CurrentUser>(__db) {
      @Override
      public String createQuery() {
        // On a uniqueness or key conflict, OR REPLACE deletes the conflicting row and inserts the
        // new one, so that case never reaches save as a constraint error. Position n in this
        // column list is parameter n in __bind, so adding or moving a column means changing both
        // places.
        return "INSERT OR REPLACE INTO `currentuser` (`gaCustomDimensions`,`premium`,`xmppPassword`,`favs`,`apiKey`,`blocked`,`id`,`userId`,`mIsUserModified`,`privatePhotosCount`,`privatePhotosLimitReached`,`weight`,`height`,`userEthnicities`,`status`,`story`,`role`,`lookingForRole`,`userCity`,`lookingForTypes`,`languages`,`username`,`lastOnline`,`lastOnlineTimestamp`,`onlineStatus`,`dob`,`gender`,`age`,`hideExactLocation`,`images`,`imageCount`,`app`,`interestedInGenders`,`privateAccess`,`distanceMl`,`block`,`name`,`privateImage`,`lat`,`lng`,`privacy`,`city`,`state`,`country`,`audioName`,`mIsSettingsModified`,`cemNotifications`,`notifOnline`,`optIn`,`metricDistance`,`anonymous`,`notifGrantPrivateImagesAccess`,`userExactLocation`,`metricMeasure`,`notifSomeoneLikedPhoto`,`notifBuddyRequest`,`notifBuddyIsOnline`,`adminNotifBuddyOnline`,`adminNotifBuddyRequest`,`adminNotifSomeoneLikesPhoto`,`adminSomeoneLikedPhotoCustomization`,`adminViewedMeList`,`adminFavedMeListCustomization`,`adminNotifOnline`,`adminBrowseAnonymouslySetting`,`ethnicities`,`maxDistance`,`max`,`min`,`likesImages`,`likeCount`,`likeStatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CurrentUser value) {
        // Delegating to the same binder as the update keeps the two statements' parameters 1 to 72
        // identical.
        __bind(stmt, value);
      }
    };
    this.__updateAdapterOfCurrentUser = new EntityDeletionOrUpdateAdapter<CurrentUser>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT undoes just this statement on a constraint violation and raises an error, so
        // update skips setTransactionSuccessful and its endTransaction rolls back. The WHERE id
        // parameter comes after the 72 SET values.
        return "UPDATE OR ABORT `currentuser` SET `gaCustomDimensions` = ?,`premium` = ?,`xmppPassword` = ?,`favs` = ?,`apiKey` = ?,`blocked` = ?,`id` = ?,`userId` = ?,`mIsUserModified` = ?,`privatePhotosCount` = ?,`privatePhotosLimitReached` = ?,`weight` = ?,`height` = ?,`userEthnicities` = ?,`status` = ?,`story` = ?,`role` = ?,`lookingForRole` = ?,`userCity` = ?,`lookingForTypes` = ?,`languages` = ?,`username` = ?,`lastOnline` = ?,`lastOnlineTimestamp` = ?,`onlineStatus` = ?,`dob` = ?,`gender` = ?,`age` = ?,`hideExactLocation` = ?,`images` = ?,`imageCount` = ?,`app` = ?,`interestedInGenders` = ?,`privateAccess` = ?,`distanceMl` = ?,`block` = ?,`name` = ?,`privateImage` = ?,`lat` = ?,`lng` = ?,`privacy` = ?,`city` = ?,`state` = ?,`country` = ?,`audioName` = ?,`mIsSettingsModified` = ?,`cemNotifications` = ?,`notifOnline` = ?,`optIn` = ?,`metricDistance` = ?,`anonymous` = ?,`notifGrantPrivateImagesAccess` = ?,`userExactLocation` = ?,`metricMeasure` = ?,`notifSomeoneLikedPhoto` = ?,`notifBuddyRequest` = ?,`notifBuddyIsOnline` = ?,`adminNotifBuddyOnline` = ?,`adminNotifBuddyRequest` = ?,`adminNotifSomeoneLikesPhoto` = ?,`adminSomeoneLikedPhotoCustomization` = ?,`adminViewedMeList` = ?,`adminFavedMeListCustomization` = ?,`adminNotifOnline` = ?,`adminBrowseAnonymouslySetting` = ?,`ethnicities` = ?,`maxDistance` = ?,`max` = ?,`min` = ?,`likesImages` = ?,`likeCount` = ?,`likeStatus` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CurrentUser value) {
        __bind(stmt, value);
        // Parameter 73 feeds the WHERE clause with the same id that __bind already wrote at
        // parameter 7, so an update rewrites the row's own id and never moves the row to another
        // id.
        stmt.bindLong(73, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it clears the table whatever the ids.
        final String _query = "DELETE FROM currentuser";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateBlockedList = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets only the blocked column, leaving every other column of the matched row as it was.
        final String _query = "UPDATE currentuser SET blocked = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePrivateAccesses = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE currentuser SET privateAccess = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFavsList = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE currentuser SET favs = ? WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void save(final CurrentUser currentUser) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfCurrentUser.insert(currentUser);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final CurrentUser currentUser) {
    __db.beginTransaction();
    try {
      // handle binds and runs the update once; if no row has this id, nothing changes and no error
      // is raised.
      __updateAdapterOfCurrentUser.handle(currentUser);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public CurrentUser getCurrentUser(final int id) {
    final String _sql = "SELECT * FROM currentuser where id = ?";
    // acquire hands out a pooled query object sized for one argument; it goes back to the pool in
    // the finally block, so it must not outlive this call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Only the first row is mapped; any further row with the same id would be ignored.
      return _cursor.moveToFirst() ? __readCurrentUser(_cursor) : null;
    } finally {
      // The cursor is closed before the statement is released, on both the normal and the
      // exception path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<CurrentUser> getLiveCurrentUser(final int id) {
    final String _sql = "SELECT * FROM currentuser where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    // The table array decides which writes trigger a refresh; every write method in this DAO
    // touches currentuser, so each can refresh this LiveData. The false flag means each rerun is
    // not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"currentuser"}, false, new Callable<CurrentUser>() {
      @Override
      public CurrentUser call() {
        final Cursor _cursor = __db.query(_statement);
        try {
          return _cursor.moveToFirst() ? __readCurrentUser(_cursor) : null;
        } finally {
          // Each rerun closes its own cursor but keeps the statement for the next one.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is returned to the pool only when the Callable is collected, because the
        // LiveData may rerun the query at any time before that.
        _statement.release();
      }
    });
  }

  @Override
  public void updateBlockedList(final ArrayList<String> blockedList, final int id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBlockedList.acquire();
    final String _tmpBlockedList = Converter.fromArrayList(blockedList);
    // A null conversion result is stored as SQL NULL, and a later read turns it into whatever
    // Converter.fromStringToArray gives for null.
    if (_tmpBlockedList == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, _tmpBlockedList);
    }
    // The int id is widened to long for binding.
    _stmt.bindLong(2, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateBlockedList.release(_stmt);
    }
  }

  @Override
  public void updatePrivateAccesses(final ArrayList<String> privateAccessesList, final int id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePrivateAccesses.acquire();
    final String _tmpPrivateAccessesList = Converter.fromArrayList(privateAccessesList);
    if (_tmpPrivateAccessesList == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, _tmpPrivateAccessesList);
    }
    _stmt.bindLong(2, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePrivateAccesses.release(_stmt);
    }
  }

  @Override
  public void updateFavsList(final ArrayList<String> favsList, final int id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFavsList.acquire();
    final String _tmpFavsList = Converter.fromArrayList(favsList);
    if (_tmpFavsList == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, _tmpFavsList);
    }
    _stmt.bindLong(2, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFavsList.release(_stmt);
    }
  }

  /**
   * Fills parameters 1 to 72 in the insert's column order: top-level fields 1 to 7, User 8 to 45,
   * UserSettings 46 to 69, UserLikes 70 to 72. An absent nested object writes NULL to every column
   * it owns. A present one writes its primitives as numbers. __readCurrentUser tells the two cases
   * apart by checking whether a group's columns are all NULL.
   */
  private static void __bind(SupportSQLiteStatement stmt, CurrentUser value) {
    __bindString(stmt, 1, Converter.fromHashMap(value.gaCustomDimensions));
    // A nullable Boolean becomes NULL, 1 or 0. Because false becomes 0 rather than NULL, all three
    // states survive the round trip through __readCurrentUser.
    __bindLong(stmt, 2, value.premium == null ? null : value.premium ? 1 : 0);
    __bindString(stmt, 3, value.xmppPassword);
    __bindString(stmt, 4, Converter.fromArrayList(value.favs));
    __bindString(stmt, 5, value.apiKey);
    __bindString(stmt, 6, Converter.fromArrayList(value.blocked));
    // The id is bound as a plain number whether or not any nested object is present.
    stmt.bindLong(7, value.getId());
    final User _tmpUser = value.user;
    if (_tmpUser != null) {
      __bindString(stmt, 8, _tmpUser.userId);
      // Primitive booleans become 1 or 0 and primitive ints are bound directly. A present User
      // therefore always leaves non-NULL columns even when all its strings and lists are null, so
      // it is read back as a User, never as null.
      stmt.bindLong(9, _tmpUser.mIsUserModified ? 1 : 0);
      stmt.bindLong(10, _tmpUser.privatePhotosCount);
      stmt.bindLong(11, _tmpUser.privatePhotosLimitReached ? 1 : 0);
      stmt.bindLong(12, _tmpUser.weight);
      stmt.bindLong(13, _tmpUser.height);
      __bindString(stmt, 14, Converter.fromArrayList(_tmpUser.userEthnicities));
      __bindString(stmt, 15, _tmpUser.status);
      __bindString(stmt, 16, _tmpUser.story);
      __bindString(stmt, 17, _tmpUser.role);
      __bindString(stmt, 18, _tmpUser.lookingForRole);
      __bindString(stmt, 19, _tmpUser.userCity);
      __bindString(stmt, 20, Converter.fromArrayList(_tmpUser.lookingForTypes));
      __bindString(stmt, 21, Converter.fromArrayList(_tmpUser.languages));
      __bindString(stmt, 22, _tmpUser.username);
      __bindString(stmt, 23, _tmpUser.lastOnline);
      stmt.bindLong(24, _tmpUser.lastOnlineTimestamp);
      stmt.bindLong(25, _tmpUser.onlineStatus);
      __bindString(stmt, 26, _tmpUser.dob);
      __bindString(stmt, 27, _tmpUser.gender);
      stmt.bindLong(28, _tmpUser.age);
      // Only a 0/1 flag is stored, taken from Converter.fromObjectToBoolean. The read rebuilds an
      // object from that flag with Converter.fromBooleanToObject, so nothing beyond its truth
      // value is kept.
      stmt.bindLong(29, Converter.fromObjectToBoolean(_tmpUser.hideExactLocation) ? 1 : 0);
      __bindString(stmt, 30, Converter.fromImageArrayList(_tmpUser.images));
      stmt.bindLong(31, _tmpUser.imageCount);
      __bindString(stmt, 32, _tmpUser.app);
      __bindString(stmt, 33, Converter.fromArrayList(_tmpUser.interestedInGenders));
      __bindString(stmt, 34, Converter.fromArrayList(_tmpUser.privateAccess));
      // Bound as a double, but __readCurrentUser reads this column with getFloat, so the value
      // that comes back has float precision.
      stmt.bindDouble(35, _tmpUser.getDistanceMl());
      final User.Image _tmpProfileImage = _tmpUser.profileImage;
      // A present profile image binds two 0/1 flags, so its three columns are never all NULL and
      // it is always rebuilt; an absent one leaves all three NULL and reads back as null.
      if (_tmpProfileImage != null) {
        stmt.bindLong(36, _tmpProfileImage.block ? 1 : 0);
        __bindString(stmt, 37, _tmpProfileImage.name);
        stmt.bindLong(38, _tmpProfileImage.privateImage ? 1 : 0);
      } else {
        stmt.bindNull(36);
        stmt.bindNull(37);
        stmt.bindNull(38);
      }
      final User.Location _tmpLocation = _tmpUser.location;
      if (_tmpLocation != null) {
        // lat and lng are nullable and each gets its own NULL check, but privacy is a primitive. A
        // present Location with neither coordinate still stores a non-NULL privacy and comes back
        // as a Location with null lat and lng.
        if (_tmpLocation.lat == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindDouble(39, _tmpLocation.lat);
        }
        if (_tmpLocation.lng == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindDouble(40, _tmpLocation.lng);
        }
        stmt.bindLong(41, _tmpLocation.privacy);
      } else {
        stmt.bindNull(39);
        stmt.bindNull(40);
        stmt.bindNull(41);
      }
      final User.ResolvedLocation _tmpResolvedLocation = _tmpUser.resolvedLocation;
      // This group holds strings only, so a present ResolvedLocation whose city, state and country
      // are all null binds three NULLs and reads back as null, the same as an absent one.
      if (_tmpResolvedLocation != null) {
        __bindString(stmt, 42, _tmpResolvedLocation.city);
        __bindString(stmt, 43, _tmpResolvedLocation.state);
        __bindString(stmt, 44, _tmpResolvedLocation.country);
      } else {
        stmt.bindNull(42);
        stmt.bindNull(43);
        stmt.bindNull(44);
      }
      final User.ProfileAudio _tmpProfileAudio = _tmpUser.profileAudio;
      // Likewise, a present ProfileAudio with a null audioName stores NULL and reads back as null.
      if (_tmpProfileAudio != null) {
        __bindString(stmt, 45, _tmpProfileAudio.audioName);
      } else {
        stmt.bindNull(45);
      }
    } else {
      // The loop spans exactly parameters 8 to 45, which is every User column including the image,
      // location, resolved location and audio sub-groups.
      for (int _i = 8; _i <= 45; _i++) {
        stmt.bindNull(_i);
      }
    }
    final UserSettings _tmpSettings = value.settings;
    if (_tmpSettings != null) {
      stmt.bindLong(46, _tmpSettings.mIsSettingsModified ? 1 : 0);
      // cemNotifications is a nullable Boolean read through its getter; null becomes NULL,
      // otherwise 1 or 0.
      __bindLong(stmt, 47, _tmpSettings.getCemNotifications() == null ? null : _tmpSettings.getCemNotifications() ? 1 : 0);
      stmt.bindLong(48, _tmpSettings.notifOnline ? 1 : 0);
      stmt.bindLong(49, _tmpSettings.optIn ? 1 : 0);
      stmt.bindLong(50, _tmpSettings.metricDistance ? 1 : 0);
      stmt.bindLong(51, _tmpSettings.anonymous ? 1 : 0);
      stmt.bindLong(52, _tmpSettings.notifGrantPrivateImagesAccess ? 1 : 0);
      // The same 0/1 reduction as hideExactLocation: only the truth value of this object is
      // stored.
      stmt.bindLong(53, Converter.fromObjectToBoolean(_tmpSettings.userExactLocation) ? 1 : 0);
      stmt.bindLong(54, _tmpSettings.metricMeasure ? 1 : 0);
      stmt.bindLong(55, _tmpSettings.notifSomeoneLikedPhoto ? 1 : 0);
      stmt.bindLong(56, _tmpSettings.notifBuddyRequest ? 1 : 0);
      stmt.bindLong(57, _tmpSettings.notifBuddyIsOnline ? 1 : 0);
      // The admin flags are read through accessors instead of fields; each is stored as 1 or 0 and
      // so always keeps the settings group non-NULL.
      stmt.bindLong(58, _tmpSettings.isAdminNotifBuddyOnline() ? 1 : 0);
      stmt.bindLong(59, _tmpSettings.isAdminNotifBuddyRequest() ? 1 : 0);
      stmt.bindLong(60, _tmpSettings.isAdminNotifSomeoneLikesPhoto() ? 1 : 0);
      stmt.bindLong(61, _tmpSettings.isAdminSomeoneLikedPhotoCustomization() ? 1 : 0);
      stmt.bindLong(62, _tmpSettings.isAdminViewedMeList() ? 1 : 0);
      stmt.bindLong(63, _tmpSettings.isAdminFavedMeListCustomization() ? 1 : 0);
      stmt.bindLong(64, _tmpSettings.isAdminNotifOnline() ? 1 : 0);
      stmt.bindLong(65, _tmpSettings.isAdminBrowseAnonymouslySetting() ? 1 : 0);
      final UserSettings.LimitDiscovery _tmpLimitDiscovery = _tmpSettings.limitDiscovery;
      // Every LimitDiscovery field is nullable, so unlike User a present LimitDiscovery can store
      // four NULLs and read back as null. For example, maxDistance 50 with an Age whose max and
      // min are both null binds 50, NULL, NULL; the read gives a LimitDiscovery with maxDistance
      // 50 and a null age.
      if (_tmpLimitDiscovery != null) {
        __bindString(stmt, 66, Converter.fromArrayList(_tmpLimitDiscovery.ethnicities));
        __bindLong(stmt, 67, _tmpLimitDiscovery.maxDistance);
        final UserSettings.LimitDiscovery.Age _tmpAge = _tmpLimitDiscovery.age;
        if (_tmpAge != null) {
          __bindLong(stmt, 68, _tmpAge.max);
          __bindLong(stmt, 69, _tmpAge.min);
        } else {
          stmt.bindNull(68);
          stmt.bindNull(69);
        }
      } else {
        // Only the four limit columns, 66 to 69, are nulled here; the other settings columns were
        // already bound above.
        for (int _i = 66; _i <= 69; _i++) {
          stmt.bindNull(_i);
        }
      }
    } else {
      // The loop spans all settings columns 46 to 69, limit columns included.
      for (int _i = 46; _i <= 69; _i++) {
        stmt.bindNull(_i);
      }
    }
    final UserLikes _tmpUserLikes = value.userLikes;
    if (_tmpUserLikes != null) {
      // likesImages is stored as text from Converter; when that text is null and the profile
      // stores no values, all three likes columns are NULL and the read returns no UserLikes.
      __bindString(stmt, 70, Converter.fromLikesImageArrayList(_tmpUserLikes.likesImages));
      final UserLikes.Profile _tmpProfile = _tmpUserLikes.profile;
      if (_tmpProfile != null) {
        // likeCount and likeStatus are both nullable, so a Profile with neither value stores two
        // NULLs and reads back as null, as Age does.
        __bindLong(stmt, 71, _tmpProfile.likeCount);
        __bindLong(stmt, 72, _tmpProfile.likeStatus == null ? null : _tmpProfile.likeStatus ? 1 : 0);
      } else {
        stmt.bindNull(71);
        stmt.bindNull(72);
      }
    } else {
      stmt.bindNull(70);
      stmt.bindNull(71);
      stmt.bindNull(72);
    }
  }

  /**
   * Routes a null string to bindNull instead of bindString, which is the path every nullable text
   * column takes.
   */
  private static void __bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  /**
   * Unboxing a null Integer would throw a NullPointerException, so null is sent to bindNull before
   * the value is widened to long.
   */
  private static void __bindLong(SupportSQLiteStatement stmt, int index, Integer value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindLong(index, value);
    }
  }

  /**
   * Maps the cursor's current row to a new CurrentUser, so the caller must already have moved the
   * cursor onto a row. Columns are looked up by name, so the order of SELECT * does not matter,
   * but a missing column makes getColumnIndexOrThrow throw IllegalArgumentException. Nested
   * objects are built from the outside in, each guarded by __allNull over the same columns __bind
   * writes for it.
   */
  private static CurrentUser __readCurrentUser(Cursor _cursor) {
    final int _cursorIndexOfGaCustomDimensions = _cursor.getColumnIndexOrThrow("gaCustomDimensions");
    final int _cursorIndexOfPremium = _cursor.getColumnIndexOrThrow("premium");
    final int _cursorIndexOfXmppPassword = _cursor.getColumnIndexOrThrow("xmppPassword");
    final int _cursorIndexOfFavs = _cursor.getColumnIndexOrThrow("favs");
    final int _cursorIndexOfApiKey = _cursor.getColumnIndexOrThrow("apiKey");
    final int _cursorIndexOfBlocked = _cursor.getColumnIndexOrThrow("blocked");
    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
    final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
    final int _cursorIndexOfMIsUserModified = _cursor.getColumnIndexOrThrow("mIsUserModified");
    final int _cursorIndexOfPrivatePhotosCount = _cursor.getColumnIndexOrThrow("privatePhotosCount");
    final int _cursorIndexOfPrivatePhotosLimitReached = _cursor.getColumnIndexOrThrow("privatePhotosLimitReached");
    final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("weight");
    final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
    final int _cursorIndexOfUserEthnicities = _cursor.getColumnIndexOrThrow("userEthnicities");
    final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
    final int _cursorIndexOfStory = _cursor.getColumnIndexOrThrow("story");
    final int _cursorIndexOfRole = _cursor.getColumnIndexOrThrow("role");
    final int _cursorIndexOfLookingForRole = _cursor.getColumnIndexOrThrow("lookingForRole");
    final int _cursorIndexOfUserCity = _cursor.getColumnIndexOrThrow("userCity");
    final int _cursorIndexOfLookingForTypes = _cursor.getColumnIndexOrThrow("lookingForTypes");
    final int _cursorIndexOfLanguages = _cursor.getColumnIndexOrThrow("languages");
    final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
    final int _cursorIndexOfLastOnline = _cursor.getColumnIndexOrThrow("lastOnline");
    final int _cursorIndexOfLastOnlineTimestamp = _cursor.getColumnIndexOrThrow("lastOnlineTimestamp");
    final int _cursorIndexOfOnlineStatus = _cursor.getColumnIndexOrThrow("onlineStatus");
    final int _cursorIndexOfDob = _cursor.getColumnIndexOrThrow("dob");
    final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
    final int _cursorIndexOfAge = _cursor.getColumnIndexOrThrow("age");
    final int _cursorIndexOfHideExactLocation = _cursor.getColumnIndexOrThrow("hideExactLocation");
    final int _cursorIndexOfImages = _cursor.getColumnIndexOrThrow("images");
    final int _cursorIndexOfImageCount = _cursor.getColumnIndexOrThrow("imageCount");
    final int _cursorIndexOfApp = _cursor.getColumnIndexOrThrow("app");
    final int _cursorIndexOfInterestedInGenders = _cursor.getColumnIndexOrThrow("interestedInGenders");
    final int _cursorIndexOfPrivateAccess = _cursor.getColumnIndexOrThrow("privateAccess");
    final int _cursorIndexOfDistanceMl = _cursor.getColumnIndexOrThrow("distanceMl");
    final int _cursorIndexOfBlock = _cursor.getColumnIndexOrThrow("block");
    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
    final int _cursorIndexOfPrivateImage = _cursor.getColumnIndexOrThrow("privateImage");
    final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
    final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
    final int _cursorIndexOfPrivacy = _cursor.getColumnIndexOrThrow("privacy");
    final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
    final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
    final int _cursorIndexOfCountry = _cursor.getColumnIndexOrThrow("country");
    final int _cursorIndexOfAudioName = _cursor.getColumnIndexOrThrow("audioName");
    final int _cursorIndexOfMIsSettingsModified = _cursor.getColumnIndexOrThrow("mIsSettingsModified");
    final int _cursorIndexOfCemNotifications = _cursor.getColumnIndexOrThrow("cemNotifications");
    final int _cursorIndexOfNotifOnline = _cursor.getColumnIndexOrThrow("notifOnline");
    final int _cursorIndexOfOptIn = _cursor.getColumnIndexOrThrow("optIn");
    final int _cursorIndexOfMetricDistance = _cursor.getColumnIndexOrThrow("metricDistance");
    final int _cursorIndexOfAnonymous = _cursor.getColumnIndexOrThrow("anonymous");
    final int _cursorIndexOfNotifGrantPrivateImagesAccess = _cursor.getColumnIndexOrThrow("notifGrantPrivateImagesAccess");
    final int _cursorIndexOfUserExactLocation = _cursor.getColumnIndexOrThrow("userExactLocation");
    final int _cursorIndexOfMetricMeasure = _cursor.getColumnIndexOrThrow("metricMeasure");
    final int _cursorIndexOfNotifSomeoneLikedPhoto = _cursor.getColumnIndexOrThrow("notifSomeoneLikedPhoto");
    final int _cursorIndexOfNotifBuddyRequest = _cursor.getColumnIndexOrThrow("notifBuddyRequest");
    final int _cursorIndexOfNotifBuddyIsOnline = _cursor.getColumnIndexOrThrow("notifBuddyIsOnline");
    final int _cursorIndexOfAdminNotifBuddyOnline = _cursor.getColumnIndexOrThrow("adminNotifBuddyOnline");
    final int _cursorIndexOfAdminNotifBuddyRequest = _cursor.getColumnIndexOrThrow("adminNotifBuddyRequest");
    final int _cursorIndexOfAdminNotifSomeoneLikesPhoto = _cursor.getColumnIndexOrThrow("adminNotifSomeoneLikesPhoto");
    final int _cursorIndexOfAdminSomeoneLikedPhotoCustomization = _cursor.getColumnIndexOrThrow("adminSomeoneLikedPhotoCustomization");
    final int _cursorIndexOfAdminViewedMeList = _cursor.getColumnIndexOrThrow("adminViewedMeList");
    final int _cursorIndexOfAdminFavedMeListCustomization = _cursor.getColumnIndexOrThrow("adminFavedMeListCustomization");
    final int _cursorIndexOfAdminNotifOnline = _cursor.getColumnIndexOrThrow("adminNotifOnline");
    final int _cursorIndexOfAdminBrowseAnonymouslySetting = _cursor.getColumnIndexOrThrow("adminBrowseAnonymouslySetting");
    final int _cursorIndexOfEthnicities = _cursor.getColumnIndexOrThrow("ethnicities");
    final int _cursorIndexOfMaxDistance = _cursor.getColumnIndexOrThrow("maxDistance");
    final int _cursorIndexOfMax = _cursor.getColumnIndexOrThrow("max");
    final int _cursorIndexOfMin = _cursor.getColumnIndexOrThrow("min");
    final int _cursorIndexOfLikesImages = _cursor.getColumnIndexOrThrow("likesImages");
    final int _cursorIndexOfLikeCount = _cursor.getColumnIndexOrThrow("likeCount");
    final int _cursorIndexOfLikeStatus = _cursor.getColumnIndexOrThrow("likeStatus");
    // Top-level fields are always assigned; only the nested groups can come back null.
    final CurrentUser _entity = new CurrentUser();
    _entity.gaCustomDimensions = Converter.fromStringToHashMap(_cursor.getString(_cursorIndexOfGaCustomDimensions));
    // NULL gives null, 0 gives false and any other number gives true, which mirrors how __bind
    // stored the Boolean.
    _entity.premium = _cursor.isNull(_cursorIndexOfPremium) ? null : _cursor.getInt(_cursorIndexOfPremium) != 0;
    _entity.xmppPassword = _cursor.getString(_cursorIndexOfXmppPassword);
    // blocked and favs pass through Converter.fromStringToArray, the inverse of the conversion the
    // list-update methods apply.
    _entity.favs = Converter.fromStringToArray(_cursor.getString(_cursorIndexOfFavs));
    _entity.apiKey = _cursor.getString(_cursorIndexOfApiKey);
    _entity.blocked = Converter.fromStringToArray(_cursor.getString(_cursorIndexOfBlocked));
    _entity.setId(_cursor.getInt(_cursorIndexOfId));
    User _tmpUser = null;
    // The guard spans every User column, nested sub-groups included. A row where only, say,
    // audioName is set still produces a User whose primitive fields are read from NULL columns.
    if (!__allNull(_cursor, _cursorIndexOfUserId, _cursorIndexOfMIsUserModified, _cursorIndexOfPrivatePhotosCount, _cursorIndexOfPrivatePhotosLimitReached, _cursorIndexOfWeight, _cursorIndexOfHeight, _cursorIndexOfUserEthnicities, _cursorIndexOfStatus, _cursorIndexOfStory, _cursorIndexOfRole, _cursorIndexOfLookingForRole, _cursorIndexOfUserCity, _cursorIndexOfLookingForTypes, _cursorIndexOfLanguages, _cursorIndexOfUsername, _cursorIndexOfLastOnline, _cursorIndexOfLastOnlineTimestamp, _cursorIndexOfOnlineStatus, _cursorIndexOfDob, _cursorIndexOfGender, _cursorIndexOfAge, _cursorIndexOfHideExactLocation, _cursorIndexOfImages, _cursorIndexOfImageCount, _cursorIndexOfApp, _cursorIndexOfInterestedInGenders, _cursorIndexOfPrivateAccess, _cursorIndexOfDistanceMl, _cursorIndexOfBlock, _cursorIndexOfName, _cursorIndexOfPrivateImage, _cursorIndexOfLat, _cursorIndexOfLng, _cursorIndexOfPrivacy, _cursorIndexOfCity, _cursorIndexOfState, _cursorIndexOfCountry, _cursorIndexOfAudioName)) {
      _tmpUser = new User();
      _tmpUser.userId = _cursor.getString(_cursorIndexOfUserId);
      _tmpUser.mIsUserModified = _cursor.getInt(_cursorIndexOfMIsUserModified) != 0;
      _tmpUser.privatePhotosCount = _cursor.getInt(_cursorIndexOfPrivatePhotosCount);
      _tmpUser.privatePhotosLimitReached = _cursor.getInt(_cursorIndexOfPrivatePhotosLimitReached) != 0;
      _tmpUser.weight = _cursor.getInt(_cursorIndexOfWeight);
      _tmpUser.height = _cursor.getInt(_cursorIndexOfHeight);
      _tmpUser.userEthnicities = Converter.fromStringToArray(_cursor.getString(_cursorIndexOfUserEthnicities));
      _tmpUser.status = _cursor.getString(_cursorIndexOfStatus);
      _tmpUser.story = _cursor.getString(_cursorIndexOfStory);
      _tmpUser.role = _cursor.getString(_cursorIndexOfRole);
      _tmpUser.lookingForRole = _cursor.getString(_cursorIndexOfLookingForRole);
      _tmpUser.userCity = _cursor.getString(_cursorIndexOfUserCity);
      _tmpUser.lookingForTypes = Converter.fromStringToArray(_cursor.getString(_cursorIndexOfLookingForTypes));
      _tmpUser.languages = Converter.fromStringToArray(_cursor.getString(_cursorIndexOfLanguages));
      _tmpUser.username = _cursor.getString(_cursorIndexOfUsername);
      _tmpUser.lastOnline = _cursor.getString(_cursorIndexOfLastOnline);
      _tmpUser.lastOnlineTimestamp = _cursor.getInt(_cursorIndexOfLastOnlineTimestamp);
      _tmpUser.onlineStatus = _cursor.getInt(_cursorIndexOfOnlineStatus);
      _tmpUser.dob = _cursor.getString(_cursorIndexOfDob);
      _tmpUser.gender = _cursor.getString(_cursorIndexOfGender);
      _tmpUser.age = _cursor.getInt(_cursorIndexOfAge);
      // The stored 0/1 flag is rebuilt into an object by Converter, matching the reduction made by
      // __bind.
      _tmpUser.hideExactLocation = Converter.fromBooleanToObject(_cursor.getInt(_cursorIndexOfHideExactLocation) != 0);
      _tmpUser.images = Converter.fromStringToImageArray(_cursor.getString(_cursorIndexOfImages));
      _tmpUser.imageCount = _cursor.getInt(_cursorIndexOfImageCount);
      _tmpUser.app = _cursor.getString(_cursorIndexOfApp);
      _tmpUser.interestedInGenders = Converter.fromStringToArray(_cursor.getString(_cursorIndexOfInterestedInGenders));
      _tmpUser.privateAccess = Converter.fromStringToArray(_cursor.getString(_cursorIndexOfPrivateAccess));
      // getFloat narrows the double stored by __bind before it reaches setDistanceMl.
      _tmpUser.setDistanceMl(_cursor.getFloat(_cursorIndexOfDistanceMl));
      User.Image _tmpProfileImage = null;
      // Each sub-group gets its own guard inside the User block, so a User can come back with some
      // sub-objects null and others present.
      if (!__allNull(_cursor, _cursorIndexOfBlock, _cursorIndexOfName, _cursorIndexOfPrivateImage)) {
        _tmpProfileImage = new User.Image();
        _tmpProfileImage.block = _cursor.getInt(_cursorIndexOfBlock) != 0;
        _tmpProfileImage.name = _cursor.getString(_cursorIndexOfName);
        _tmpProfileImage.privateImage = _cursor.getInt(_cursorIndexOfPrivateImage) != 0;
      }
      _tmpUser.profileImage = _tmpProfileImage;
      User.Location _tmpLocation = null;
      if (!__allNull(_cursor, _cursorIndexOfLat, _cursorIndexOfLng, _cursorIndexOfPrivacy)) {
        _tmpLocation = new User.Location();
        // Each coordinate is checked with isNull so a NULL stays null. privacy is read with getInt
        // because the field is primitive.
        _tmpLocation.lat = _cursor.isNull(_cursorIndexOfLat) ? null : _cursor.getDouble(_cursorIndexOfLat);
        _tmpLocation.lng = _cursor.isNull(_cursorIndexOfLng) ? null : _cursor.getDouble(_cursorIndexOfLng);
        _tmpLocation.privacy = _cursor.getInt(_cursorIndexOfPrivacy);
      }
      _tmpUser.location = _tmpLocation;
      User.ResolvedLocation _tmpResolvedLocation = null;
      if (!__allNull(_cursor, _cursorIndexOfCity, _cursorIndexOfState, _cursorIndexOfCountry)) {
        _tmpResolvedLocation = new User.ResolvedLocation();
        _tmpResolvedLocation.city = _cursor.getString(_cursorIndexOfCity);
        _tmpResolvedLocation.state = _cursor.getString(_cursorIndexOfState);
        _tmpResolvedLocation.country = _cursor.getString(_cursorIndexOfCountry);
      }
      _tmpUser.resolvedLocation = _tmpResolvedLocation;
      User.ProfileAudio _tmpProfileAudio = null;
      if (!__allNull(_cursor, _cursorIndexOfAudioName)) {
        _tmpProfileAudio = new User.ProfileAudio();
        _tmpProfileAudio.audioName = _cursor.getString(_cursorIndexOfAudioName);
      }
      _tmpUser.profileAudio = _tmpProfileAudio;
    }
    _entity.user = _tmpUser;
    UserSettings _tmpSettings = null;
    // The settings guard spans columns 46 to 69, limit columns included, so a row with only limit
    // values set still produces a UserSettings.
    if (!__allNull(_cursor, _cursorIndexOfMIsSettingsModified, _cursorIndexOfCemNotifications, _cursorIndexOfNotifOnline, _cursorIndexOfOptIn, _cursorIndexOfMetricDistance, _cursorIndexOfAnonymous, _cursorIndexOfNotifGrantPrivateImagesAccess, _cursorIndexOfUserExactLocation, _cursorIndexOfMetricMeasure, _cursorIndexOfNotifSomeoneLikedPhoto, _cursorIndexOfNotifBuddyRequest, _cursorIndexOfNotifBuddyIsOnline, _cursorIndexOfAdminNotifBuddyOnline, _cursorIndexOfAdminNotifBuddyRequest, _cursorIndexOfAdminNotifSomeoneLikesPhoto, _cursorIndexOfAdminSomeoneLikedPhotoCustomization, _cursorIndexOfAdminViewedMeList, _cursorIndexOfAdminFavedMeListCustomization, _cursorIndexOfAdminNotifOnline, _cursorIndexOfAdminBrowseAnonymouslySetting, _cursorIndexOfEthnicities, _cursorIndexOfMaxDistance, _cursorIndexOfMax, _cursorIndexOfMin)) {
      _tmpSettings = new UserSettings();
      _tmpSettings.mIsSettingsModified = _cursor.getInt(_cursorIndexOfMIsSettingsModified) != 0;
      _tmpSettings.setCemNotifications(_cursor.isNull(_cursorIndexOfCemNotifications) ? null : _cursor.getInt(_cursorIndexOfCemNotifications) != 0);
      _tmpSettings.notifOnline = _cursor.getInt(_cursorIndexOfNotifOnline) != 0;
      _tmpSettings.optIn = _cursor.getInt(_cursorIndexOfOptIn) != 0;
      _tmpSettings.metricDistance = _cursor.getInt(_cursorIndexOfMetricDistance) != 0;
      _tmpSettings.anonymous = _cursor.getInt(_cursorIndexOfAnonymous) != 0;
      _tmpSettings.notifGrantPrivateImagesAccess = _cursor.getInt(_cursorIndexOfNotifGrantPrivateImagesAccess) != 0;
      _tmpSettings.userExactLocation = Converter.fromBooleanToObject(_cursor.getInt(_cursorIndexOfUserExactLocation) != 0);
      _tmpSettings.metricMeasure = _cursor.getInt(_cursorIndexOfMetricMeasure) != 0;
      _tmpSettings.notifSomeoneLikedPhoto = _cursor.getInt(_cursorIndexOfNotifSomeoneLikedPhoto) != 0;
      _tmpSettings.notifBuddyRequest = _cursor.getInt(_cursorIndexOfNotifBuddyRequest) != 0;
      _tmpSettings.notifBuddyIsOnline = _cursor.getInt(_cursorIndexOfNotifBuddyIsOnline) != 0;
      _tmpSettings.setAdminNotifBuddyOnline(_cursor.getInt(_cursorIndexOfAdminNotifBuddyOnline) != 0);
      _tmpSettings.setAdminNotifBuddyRequest(_cursor.getInt(_cursorIndexOfAdminNotifBuddyRequest) != 0);
      _tmpSettings.setAdminNotifSomeoneLikesPhoto(_cursor.getInt(_cursorIndexOfAdminNotifSomeoneLikesPhoto) != 0);
      _tmpSettings.setAdminSomeoneLikedPhotoCustomization(_cursor.getInt(_cursorIndexOfAdminSomeoneLikedPhotoCustomization) != 0);
      _tmpSettings.setAdminViewedMeList(_cursor.getInt(_cursorIndexOfAdminViewedMeList) != 0);
      _tmpSettings.setAdminFavedMeListCustomization(_cursor.getInt(_cursorIndexOfAdminFavedMeListCustomization) != 0);
      _tmpSettings.setAdminNotifOnline(_cursor.getInt(_cursorIndexOfAdminNotifOnline) != 0);
      _tmpSettings.setAdminBrowseAnonymouslySetting(_cursor.getInt(_cursorIndexOfAdminBrowseAnonymouslySetting) != 0);
      UserSettings.LimitDiscovery _tmpLimitDiscovery = null;
      if (!__allNull(_cursor, _cursorIndexOfEthnicities, _cursorIndexOfMaxDistance, _cursorIndexOfMax, _cursorIndexOfMin)) {
        _tmpLimitDiscovery = new UserSettings.LimitDiscovery();
        _tmpLimitDiscovery.ethnicities = Converter.fromStringToArray(_cursor.getString(_cursorIndexOfEthnicities));
        // maxDistance keeps NULL as null through isNull, because the field is an Integer rather
        // than a primitive.
        _tmpLimitDiscovery.maxDistance = _cursor.isNull(_cursorIndexOfMaxDistance) ? null : _cursor.getInt(_cursorIndexOfMaxDistance);
        UserSettings.LimitDiscovery.Age _tmpAge = null;
        // The Age guard checks only max and min, so a LimitDiscovery can come back with a null age
        // while ethnicities or maxDistance are set.
        if (!__allNull(_cursor, _cursorIndexOfMax, _cursorIndexOfMin)) {
          _tmpAge = new UserSettings.LimitDiscovery.Age();
          _tmpAge.max = _cursor.isNull(_cursorIndexOfMax) ? null : _cursor.getInt(_cursorIndexOfMax);
          _tmpAge.min = _cursor.isNull(_cursorIndexOfMin) ? null : _cursor.getInt(_cursorIndexOfMin);
        }
        _tmpLimitDiscovery.age = _tmpAge;
      }
      _tmpSettings.limitDiscovery = _tmpLimitDiscovery;
    }
    _entity.settings = _tmpSettings;
    UserLikes _tmpUserLikes = null;
    // The likes guard includes the profile columns, so a likeCount alone is enough to rebuild both
    // UserLikes and its Profile.
    if (!__allNull(_cursor, _cursorIndexOfLikesImages, _cursorIndexOfLikeCount, _cursorIndexOfLikeStatus)) {
      _tmpUserLikes = new UserLikes();
      _tmpUserLikes.likesImages = Converter.fromStringToLikesImageArray(_cursor.getString(_cursorIndexOfLikesImages));
      UserLikes.Profile _tmpProfile = null;
      if (!__allNull(_cursor, _cursorIndexOfLikeCount, _cursorIndexOfLikeStatus)) {
        _tmpProfile = new UserLikes.Profile();
        _tmpProfile.likeCount = _cursor.isNull(_cursorIndexOfLikeCount) ? null : _cursor.getInt(_cursorIndexOfLikeCount);
        // NULL gives null and any non-zero number gives true, matching the three-state binding
        // used for likeStatus.
        _tmpProfile.likeStatus = _cursor.isNull(_cursorIndexOfLikeStatus) ? null : _cursor.getInt(_cursorIndexOfLikeStatus) != 0;
      }
      _tmpUserLikes.profile = _tmpProfile;
    }
    _entity.userLikes = _tmpUserLikes;
    return _entity;
  }

  /**
   * An embedded object is read back as null when all of its columns are NULL.
   */
  private static boolean __allNull(Cursor _cursor, int... indexes) {
    // Returns false at the first non-NULL column, so the cost depends on where the first set
    // column falls; an empty index list would return true.
    for (int _index : indexes) {
      if (!_cursor.isNull(_index)) {
        return false;
      }
    }
    return true;
  }
}
