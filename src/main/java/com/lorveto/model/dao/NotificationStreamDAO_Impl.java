/*
 * Stores and loads notification stream items in the SQLite table notification through Room. Each
 * item is flattened into one 47-column row: its optional Data, the User and image inside that
 * Data, and the user's nested image, location, resolved location and audio. Every write goes
 * through __bind, which fills positional placeholders in a fixed order. Every read sends each
 * cursor row through __readNotificationStreamItem, which rebuilds the nested objects by column
 * name. getAllItems, getOffsetItem and getItem return once, while getItems, getAll and
 * getItemsByTs return LiveData that Room's invalidation tracker re-queries whenever the table
 * changes; each write runs in its own transaction on the shared database handle.
 */
package com.lorveto.model.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorveto.model.converters.Converter;
import com.lorveto.model.entities.notifications.NotificationStreamItem;
import com.lorveto.model.entities.user.User;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room access for the notification stream, kept in the `notification` table that AppDatabase_Impl creates (the
 * DAO queries say notificationstream). An id of 0 is written as NULL, so SQLite assigns the next one.
 */
public final class NotificationStreamDAO_Impl implements NotificationStreamDAO {
  /**
   * Database handle shared by every query, transaction and invalidation-tracker call in this
   * class; all statements here are created against it.
   */
  private final RoomDatabase __db;

  /**
   * Single insert statement reused by both save overloads and by update. Its OR REPLACE clause
   * makes a row that conflicts on a constraint get replaced instead of failing the write.
   */
  private final EntityInsertionAdapter<NotificationStreamItem> __insertionAdapterOfNotificationStreamItem;

  /**
   * Cached DELETE by id. Each acquire must be paired with a release so the next caller can reuse
   * it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Cached DELETE of every row, used only by deleteAll and paired with a release there the same
   * way.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only builds the statement holders around the given database; each statement's SQL comes from
   * its createQuery when a method first acquires it.
   */
  public NotificationStreamDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotificationStreamItem = new EntityInsertionAdapter<NotificationStreamItem>(__db) {
      @Override
      public String createQuery() {
        // Columns and placeholders are positional: placeholder n receives whatever __bind binds at
        // index n. Adding, removing or reordering a column here needs the same change in __bind,
        // including its NULL-fill loops over 4..47 and 7..44, and a matching lookup in
        // __readNotificationStreamItem.
        return "INSERT OR REPLACE INTO `notification` (`id`,`type`,`ts`,`notification_count`,`notification_notifImages`,`notification_reason`,`notification_data_userId`,`notification_data_mIsUserModified`,`notification_data_privatePhotosCount`,`notification_data_privatePhotosLimitReached`,`notification_data_weight`,`notification_data_height`,`notification_data_userEthnicities`,`notification_data_status`,`notification_data_story`,`notification_data_role`,`notification_data_lookingForRole`,`notification_data_userCity`,`notification_data_lookingForTypes`,`notification_data_languages`,`notification_data_username`,`notification_data_lastOnline`,`notification_data_lastOnlineTimestamp`,`notification_data_onlineStatus`,`notification_data_dob`,`notification_data_gender`,`notification_data_age`,`notification_data_hideExactLocation`,`notification_data_images`,`notification_data_imageCount`,`notification_data_app`,`notification_data_interestedInGenders`,`notification_data_privateAccess`,`notification_data_distanceMl`,`notification_data_block`,`notification_data_name`,`notification_data_privateImage`,`notification_data_lat`,`notification_data_lng`,`notification_data_privacy`,`notification_data_city`,`notification_data_state`,`notification_data_country`,`notification_data_audioName`,`notification_image_block`,`notification_image_name`,`notification_image_privateImage`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationStreamItem value) {
        // The adapter calls this once per entity on its reused statement; for a list it calls it
        // once per element.
        __bind(stmt, value);
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM notification where id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM notification";
        return _query;
      }
    };
  }

  @Override
  public LiveData<List<NotificationStreamItem>> getItems(final int limit) {
    // Newest first: ts desc with LIMIT keeps the limit highest timestamps. For example, limit 20
    // over 50 rows yields the 20 latest, and limit 0 yields an empty list; in SQLite a negative
    // LIMIT removes the bound.
    final String _sql = "SELECT * from notification order by ts desc LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The limit is bound once, before the LiveData exists, and every re-run of the callable reuses
    // this bound statement. The returned LiveData therefore stays tied to this limit for its whole
    // life; a different limit needs a new call.
    _statement.bindLong(1, limit);
    // Room runs call() on its query executor whenever the notification table is invalidated, and
    // the LiveData then emits the fresh list. The false flag means the query is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"notification"}, false, new Callable<List<NotificationStreamItem>>() {
      @Override
      public List<NotificationStreamItem> call() {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Presized from the cursor's row count so the list does not grow while rows are
          // appended.
          final List<NotificationStreamItem> _result = new ArrayList<NotificationStreamItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__readNotificationStreamItem(_cursor));
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when mapping a row throws, for example when a
          // column lookup fails.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement stays acquired across all re-runs and goes back to Room's query pool only
        // when this callable is garbage-collected.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<NotificationStreamItem>> getAll() {
    // Same ordering as getItems but with no LIMIT, so every row is listed newest first. An empty
    // table emits an empty list, never null.
    final String _sql = "SELECT * from notification  order by ts desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"notification"}, false, new Callable<List<NotificationStreamItem>>() {
      @Override
      public List<NotificationStreamItem> call() {
        final Cursor _cursor = __db.query(_statement);
        try {
          final List<NotificationStreamItem> _result = new ArrayList<NotificationStreamItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__readNotificationStreamItem(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<NotificationStreamItem> getAllItems() {
    // Synchronous counterpart of getAll: it runs once on the calling thread and returns a snapshot
    // that does not follow later changes to the table.
    final String _sql = "SELECT * from notification  order by ts desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<NotificationStreamItem> _result = new ArrayList<NotificationStreamItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNotificationStreamItem(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      // Released in finally rather than in a finalizer because nothing holds the statement once
      // this method returns.
      _statement.release();
    }
  }

  @Override
  public LiveData<List<NotificationStreamItem>> getItemsByTs(final int limit) {
    // Ascending ts, so this observes the limit oldest items, the opposite end from getItems. With
    // 50 rows and limit 10 it returns the 10 earliest timestamps, oldest first.
    final String _sql = "SELECT * from notification order by ts LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, limit);
    return __db.getInvalidationTracker().createLiveData(new String[]{"notification"}, false, new Callable<List<NotificationStreamItem>>() {
      @Override
      public List<NotificationStreamItem> call() {
        final Cursor _cursor = __db.query(_statement);
        try {
          final List<NotificationStreamItem> _result = new ArrayList<NotificationStreamItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__readNotificationStreamItem(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public NotificationStreamItem getOffsetItem(final int offset) {
    // Picks the single row at position offset in oldest-first order. Offset 0 is the oldest; with
    // three rows, offset 2 is the newest, while offset 3 finds no row and the method returns null.
    final String _sql = "SELECT * from notification order by ts LIMIT 1 OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, offset);
    final Cursor _cursor = __db.query(_statement);
    try {
      // moveToFirst is false on an empty result, which turns a missing row into null instead of a
      // read at an invalid cursor position.
      return _cursor.moveToFirst() ? __readNotificationStreamItem(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public NotificationStreamItem getItem(final long id) {
    // Exact id lookup; only the first matching row is mapped, and no match returns null.
    final String _sql = "SELECT * from notification where id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      return _cursor.moveToFirst() ? __readNotificationStreamItem(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete(final long id) {
    // The shared statement is bound with the id before the transaction opens. An id with no row
    // deletes nothing and raises no error.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    _stmt.bindLong(1, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // Marking success before endTransaction is what commits. If executeUpdateDelete throws, this
      // line is skipped and endTransaction rolls the change back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally so a failed delete does not leave the shared statement marked as in
      // use.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    // Empties the table. Observers of getItems, getAll and getItemsByTs are invalidated and
    // re-query to empty lists.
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
  public void save(final NotificationStreamItem item) {
    // Writes one item through the shared insert adapter inside a transaction, so the row is either
    // fully written or not written at all.
    __db.beginTransaction();
    try {
      __insertionAdapterOfNotificationStreamItem.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void save(final List<NotificationStreamItem> item) {
    // The whole list is written in one transaction: if binding or inserting any element throws, no
    // row from this call is kept. An empty list commits without changing anything.
    __db.beginTransaction();
    try {
      __insertionAdapterOfNotificationStreamItem.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final NotificationStreamItem item) {
    // Not an UPDATE statement: the item goes through the same INSERT OR REPLACE as save. A
    // conflicting row is replaced with every column rebound, and an item with no conflicting row
    // is inserted rather than ignored.
    __db.beginTransaction();
    try {
      __insertionAdapterOfNotificationStreamItem.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Fills the 47 placeholders in column-list order. Each optional nested object either binds its
   * fields or binds NULL over its whole column range, so __allNull can recognise an absent object
   * on read.
   */
  private static void __bind(SupportSQLiteStatement stmt, NotificationStreamItem value) {
    stmt.bindLong(1, value.getId());
    __bindString(stmt, 2, value.getType());
    stmt.bindLong(3, value.getTs());
    final NotificationStreamItem.Data _tmpData = value.getData();
    // With Data present, count and reason are always bound as numbers. A stored Data group is
    // therefore never all NULL and always reads back as a non-null Data, even when its user and
    // image are null.
    if (_tmpData != null) {
      stmt.bindLong(4, _tmpData.getCount());
      // Image lists are stored as one text column through Converter, and the reader parses that
      // text back with fromStringToImageArray; a null string from the converter is stored as NULL.
      __bindString(stmt, 5, Converter.fromImageArrayList(_tmpData.getNotifImages()));
      stmt.bindLong(6, _tmpData.getReason());
      final User _tmpNotifUser = _tmpData.getNotifUser();
      // A present user always binds numeric columns such as 8 and 9, so a stored user always reads
      // back as a non-null User.
      if (_tmpNotifUser != null) {
        __bindString(stmt, 7, _tmpNotifUser.userId);
        // Booleans are stored as 1 or 0, and the reader turns them back by comparing with 0.
        stmt.bindLong(8, _tmpNotifUser.mIsUserModified ? 1 : 0);
        stmt.bindLong(9, _tmpNotifUser.privatePhotosCount);
        stmt.bindLong(10, _tmpNotifUser.privatePhotosLimitReached ? 1 : 0);
        stmt.bindLong(11, _tmpNotifUser.weight);
        stmt.bindLong(12, _tmpNotifUser.height);
        // String lists go through Converter.fromArrayList into one text column and come back
        // through fromStringToArray.
        __bindString(stmt, 13, Converter.fromArrayList(_tmpNotifUser.userEthnicities));
        __bindString(stmt, 14, _tmpNotifUser.status);
        __bindString(stmt, 15, _tmpNotifUser.story);
        __bindString(stmt, 16, _tmpNotifUser.role);
        __bindString(stmt, 17, _tmpNotifUser.lookingForRole);
        __bindString(stmt, 18, _tmpNotifUser.userCity);
        __bindString(stmt, 19, Converter.fromArrayList(_tmpNotifUser.lookingForTypes));
        __bindString(stmt, 20, Converter.fromArrayList(_tmpNotifUser.languages));
        __bindString(stmt, 21, _tmpNotifUser.username);
        __bindString(stmt, 22, _tmpNotifUser.lastOnline);
        stmt.bindLong(23, _tmpNotifUser.lastOnlineTimestamp);
        stmt.bindLong(24, _tmpNotifUser.onlineStatus);
        __bindString(stmt, 25, _tmpNotifUser.dob);
        __bindString(stmt, 26, _tmpNotifUser.gender);
        stmt.bindLong(27, _tmpNotifUser.age);
        // hideExactLocation passes through Converter to a primitive boolean first, and the reader
        // converts back with fromBooleanToObject, so only its true or false value survives the
        // round trip.
        stmt.bindLong(28, Converter.fromObjectToBoolean(_tmpNotifUser.hideExactLocation) ? 1 : 0);
        __bindString(stmt, 29, Converter.fromImageArrayList(_tmpNotifUser.images));
        stmt.bindLong(30, _tmpNotifUser.imageCount);
        __bindString(stmt, 31, _tmpNotifUser.app);
        __bindString(stmt, 32, Converter.fromArrayList(_tmpNotifUser.interestedInGenders));
        __bindString(stmt, 33, Converter.fromArrayList(_tmpNotifUser.privateAccess));
        // Written with bindDouble and read back with getFloat in __readNotificationStreamItem.
        stmt.bindDouble(34, _tmpNotifUser.getDistanceMl());
        final User.Image _tmpProfileImage = _tmpNotifUser.profileImage;
        // The profile image uses columns 35..37. Its block and privateImage are always bound, so a
        // present image reads back non-null.
        if (_tmpProfileImage != null) {
          stmt.bindLong(35, _tmpProfileImage.block ? 1 : 0);
          __bindString(stmt, 36, _tmpProfileImage.name);
          stmt.bindLong(37, _tmpProfileImage.privateImage ? 1 : 0);
        } else {
          stmt.bindNull(35);
          stmt.bindNull(36);
          stmt.bindNull(37);
        }
        final User.Location _tmpLocation = _tmpNotifUser.location;
        if (_tmpLocation != null) {
          // lat and lng are boxed values that bind NULL one by one. privacy on 40 is always a
          // number, so a Location with both coordinates null still reads back as a Location whose
          // lat and lng are null.
          if (_tmpLocation.lat == null) {
            stmt.bindNull(38);
          } else {
            stmt.bindDouble(38, _tmpLocation.lat);
          }
          if (_tmpLocation.lng == null) {
            stmt.bindNull(39);
          } else {
            stmt.bindDouble(39, _tmpLocation.lng);
          }
          stmt.bindLong(40, _tmpLocation.privacy);
        } else {
          stmt.bindNull(38);
          stmt.bindNull(39);
          stmt.bindNull(40);
        }
        final User.ResolvedLocation _tmpResolvedLocation = _tmpNotifUser.resolvedLocation;
        // The resolved location binds only strings. One whose city, state and country are all null
        // is stored as three NULLs and reads back as null, not as an empty object.
        if (_tmpResolvedLocation != null) {
          __bindString(stmt, 41, _tmpResolvedLocation.city);
          __bindString(stmt, 42, _tmpResolvedLocation.state);
          __bindString(stmt, 43, _tmpResolvedLocation.country);
        } else {
          stmt.bindNull(41);
          stmt.bindNull(42);
          stmt.bindNull(43);
        }
        final User.ProfileAudio _tmpProfileAudio = _tmpNotifUser.profileAudio;
        // The same applies to profile audio: a null audioName makes the whole object read back as
        // null.
        if (_tmpProfileAudio != null) {
          __bindString(stmt, 44, _tmpProfileAudio.audioName);
        } else {
          stmt.bindNull(44);
        }
      } else {
        // No user: the 38 columns from 7 to 44 hold the user and its nested objects, and all
        // become NULL so the reader builds no user.
        for (int _i = 7; _i <= 44; _i++) {
          stmt.bindNull(_i);
        }
      }
      final User.Image _tmpNotifImage = _tmpData.getNotifImage();
      // The notification's own image follows the user's columns at 45..47. It is checked apart
      // from the user, so either can be present without the other.
      if (_tmpNotifImage != null) {
        stmt.bindLong(45, _tmpNotifImage.block ? 1 : 0);
        __bindString(stmt, 46, _tmpNotifImage.name);
        stmt.bindLong(47, _tmpNotifImage.privateImage ? 1 : 0);
      } else {
        stmt.bindNull(45);
        stmt.bindNull(46);
        stmt.bindNull(47);
      }
    } else {
      // No Data: all 44 columns from 4 to 47 become NULL. On read the whole Data comes back null,
      // while id, type and ts are still filled.
      for (int _i = 4; _i <= 47; _i++) {
        stmt.bindNull(_i);
      }
    }
  }

  /**
   * Maps a null string to SQL NULL instead of passing it to bindString; the string-typed columns
   * bound through __bind all use this.
   */
  private static void __bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  private static void __bindLong(SupportSQLiteStatement stmt, int index, Integer value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindLong(index, value);
    }
  }

  /**
   * Maps the cursor's current row to a new item without moving the cursor, so callers position it
   * first. Columns are found by name, which makes the SELECT * column order irrelevant, but a
   * missing column makes getColumnIndexOrThrow throw. The indexes are looked up again for every
   * row.
   */
  private static NotificationStreamItem __readNotificationStreamItem(Cursor _cursor) {
    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
    final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
    final int _cursorIndexOfTs = _cursor.getColumnIndexOrThrow("ts");
    final int _cursorIndexOfNotification_count = _cursor.getColumnIndexOrThrow("notification_count");
    final int _cursorIndexOfNotification_notifImages = _cursor.getColumnIndexOrThrow("notification_notifImages");
    final int _cursorIndexOfNotification_reason = _cursor.getColumnIndexOrThrow("notification_reason");
    final int _cursorIndexOfNotification_data_userId = _cursor.getColumnIndexOrThrow("notification_data_userId");
    final int _cursorIndexOfNotification_data_mIsUserModified = _cursor.getColumnIndexOrThrow("notification_data_mIsUserModified");
    final int _cursorIndexOfNotification_data_privatePhotosCount = _cursor.getColumnIndexOrThrow("notification_data_privatePhotosCount");
    final int _cursorIndexOfNotification_data_privatePhotosLimitReached = _cursor.getColumnIndexOrThrow("notification_data_privatePhotosLimitReached");
    final int _cursorIndexOfNotification_data_weight = _cursor.getColumnIndexOrThrow("notification_data_weight");
    final int _cursorIndexOfNotification_data_height = _cursor.getColumnIndexOrThrow("notification_data_height");
    final int _cursorIndexOfNotification_data_userEthnicities = _cursor.getColumnIndexOrThrow("notification_data_userEthnicities");
    final int _cursorIndexOfNotification_data_status = _cursor.getColumnIndexOrThrow("notification_data_status");
    final int _cursorIndexOfNotification_data_story = _cursor.getColumnIndexOrThrow("notification_data_story");
    final int _cursorIndexOfNotification_data_role = _cursor.getColumnIndexOrThrow("notification_data_role");
    final int _cursorIndexOfNotification_data_lookingForRole = _cursor.getColumnIndexOrThrow("notification_data_lookingForRole");
    final int _cursorIndexOfNotification_data_userCity = _cursor.getColumnIndexOrThrow("notification_data_userCity");
    final int _cursorIndexOfNotification_data_lookingForTypes = _cursor.getColumnIndexOrThrow("notification_data_lookingForTypes");
    final int _cursorIndexOfNotification_data_languages = _cursor.getColumnIndexOrThrow("notification_data_languages");
    final int _cursorIndexOfNotification_data_username = _cursor.getColumnIndexOrThrow("notification_data_username");
    final int _cursorIndexOfNotification_data_lastOnline = _cursor.getColumnIndexOrThrow("notification_data_lastOnline");
    final int _cursorIndexOfNotification_data_lastOnlineTimestamp = _cursor.getColumnIndexOrThrow("notification_data_lastOnlineTimestamp");
    final int _cursorIndexOfNotification_data_onlineStatus = _cursor.getColumnIndexOrThrow("notification_data_onlineStatus");
    final int _cursorIndexOfNotification_data_dob = _cursor.getColumnIndexOrThrow("notification_data_dob");
    final int _cursorIndexOfNotification_data_gender = _cursor.getColumnIndexOrThrow("notification_data_gender");
    final int _cursorIndexOfNotification_data_age = _cursor.getColumnIndexOrThrow("notification_data_age");
    final int _cursorIndexOfNotification_data_hideExactLocation = _cursor.getColumnIndexOrThrow("notification_data_hideExactLocation");
    final int _cursorIndexOfNotification_data_images = _cursor.getColumnIndexOrThrow("notification_data_images");
    final int _cursorIndexOfNotification_data_imageCount = _cursor.getColumnIndexOrThrow("notification_data_imageCount");
    final int _cursorIndexOfNotification_data_app = _cursor.getColumnIndexOrThrow("notification_data_app");
    final int _cursorIndexOfNotification_data_interestedInGenders = _cursor.getColumnIndexOrThrow("notification_data_interestedInGenders");
    final int _cursorIndexOfNotification_data_privateAccess = _cursor.getColumnIndexOrThrow("notification_data_privateAccess");
    final int _cursorIndexOfNotification_data_distanceMl = _cursor.getColumnIndexOrThrow("notification_data_distanceMl");
    final int _cursorIndexOfNotification_data_block = _cursor.getColumnIndexOrThrow("notification_data_block");
    final int _cursorIndexOfNotification_data_name = _cursor.getColumnIndexOrThrow("notification_data_name");
    final int _cursorIndexOfNotification_data_privateImage = _cursor.getColumnIndexOrThrow("notification_data_privateImage");
    final int _cursorIndexOfNotification_data_lat = _cursor.getColumnIndexOrThrow("notification_data_lat");
    final int _cursorIndexOfNotification_data_lng = _cursor.getColumnIndexOrThrow("notification_data_lng");
    final int _cursorIndexOfNotification_data_privacy = _cursor.getColumnIndexOrThrow("notification_data_privacy");
    final int _cursorIndexOfNotification_data_city = _cursor.getColumnIndexOrThrow("notification_data_city");
    final int _cursorIndexOfNotification_data_state = _cursor.getColumnIndexOrThrow("notification_data_state");
    final int _cursorIndexOfNotification_data_country = _cursor.getColumnIndexOrThrow("notification_data_country");
    final int _cursorIndexOfNotification_data_audioName = _cursor.getColumnIndexOrThrow("notification_data_audioName");
    final int _cursorIndexOfNotification_image_block = _cursor.getColumnIndexOrThrow("notification_image_block");
    final int _cursorIndexOfNotification_image_name = _cursor.getColumnIndexOrThrow("notification_image_name");
    final int _cursorIndexOfNotification_image_privateImage = _cursor.getColumnIndexOrThrow("notification_image_privateImage");
    final NotificationStreamItem _entity = new NotificationStreamItem();
    // id, type and ts are top-level and set unconditionally; only the embedded objects below may
    // come back null.
    _entity.setId(_cursor.getInt(_cursorIndexOfId));
    _entity.setType(_cursor.getString(_cursorIndexOfType));
    _entity.setTs(_cursor.getLong(_cursorIndexOfTs));
    NotificationStreamItem.Data _tmpData = null;
    // Data is built only if at least one of its 44 columns is non-NULL, mirroring the NULL fill in
    // __bind. A row saved with null Data therefore gives getData() null.
    if (!__allNull(_cursor, _cursorIndexOfNotification_count, _cursorIndexOfNotification_notifImages, _cursorIndexOfNotification_reason, _cursorIndexOfNotification_data_userId, _cursorIndexOfNotification_data_mIsUserModified, _cursorIndexOfNotification_data_privatePhotosCount, _cursorIndexOfNotification_data_privatePhotosLimitReached, _cursorIndexOfNotification_data_weight, _cursorIndexOfNotification_data_height, _cursorIndexOfNotification_data_userEthnicities, _cursorIndexOfNotification_data_status, _cursorIndexOfNotification_data_story, _cursorIndexOfNotification_data_role, _cursorIndexOfNotification_data_lookingForRole, _cursorIndexOfNotification_data_userCity, _cursorIndexOfNotification_data_lookingForTypes, _cursorIndexOfNotification_data_languages, _cursorIndexOfNotification_data_username, _cursorIndexOfNotification_data_lastOnline, _cursorIndexOfNotification_data_lastOnlineTimestamp, _cursorIndexOfNotification_data_onlineStatus, _cursorIndexOfNotification_data_dob, _cursorIndexOfNotification_data_gender, _cursorIndexOfNotification_data_age, _cursorIndexOfNotification_data_hideExactLocation, _cursorIndexOfNotification_data_images, _cursorIndexOfNotification_data_imageCount, _cursorIndexOfNotification_data_app, _cursorIndexOfNotification_data_interestedInGenders, _cursorIndexOfNotification_data_privateAccess, _cursorIndexOfNotification_data_distanceMl, _cursorIndexOfNotification_data_block, _cursorIndexOfNotification_data_name, _cursorIndexOfNotification_data_privateImage, _cursorIndexOfNotification_data_lat, _cursorIndexOfNotification_data_lng, _cursorIndexOfNotification_data_privacy, _cursorIndexOfNotification_data_city, _cursorIndexOfNotification_data_state, _cursorIndexOfNotification_data_country, _cursorIndexOfNotification_data_audioName, _cursorIndexOfNotification_image_block, _cursorIndexOfNotification_image_name, _cursorIndexOfNotification_image_privateImage)) {
      _tmpData = new NotificationStreamItem.Data();
      _tmpData.setCount(_cursor.getInt(_cursorIndexOfNotification_count));
      _tmpData.setNotifImages(Converter.fromStringToImageArray(_cursor.getString(_cursorIndexOfNotification_notifImages)));
      _tmpData.setReason(_cursor.getInt(_cursorIndexOfNotification_reason));
      User _tmpNotifUser = null;
      // This check covers the user and its nested image, location, resolved location and audio,
      // but not the notification image. A row with only a notification image yields a Data whose
      // user is null.
      if (!__allNull(_cursor, _cursorIndexOfNotification_data_userId, _cursorIndexOfNotification_data_mIsUserModified, _cursorIndexOfNotification_data_privatePhotosCount, _cursorIndexOfNotification_data_privatePhotosLimitReached, _cursorIndexOfNotification_data_weight, _cursorIndexOfNotification_data_height, _cursorIndexOfNotification_data_userEthnicities, _cursorIndexOfNotification_data_status, _cursorIndexOfNotification_data_story, _cursorIndexOfNotification_data_role, _cursorIndexOfNotification_data_lookingForRole, _cursorIndexOfNotification_data_userCity, _cursorIndexOfNotification_data_lookingForTypes, _cursorIndexOfNotification_data_languages, _cursorIndexOfNotification_data_username, _cursorIndexOfNotification_data_lastOnline, _cursorIndexOfNotification_data_lastOnlineTimestamp, _cursorIndexOfNotification_data_onlineStatus, _cursorIndexOfNotification_data_dob, _cursorIndexOfNotification_data_gender, _cursorIndexOfNotification_data_age, _cursorIndexOfNotification_data_hideExactLocation, _cursorIndexOfNotification_data_images, _cursorIndexOfNotification_data_imageCount, _cursorIndexOfNotification_data_app, _cursorIndexOfNotification_data_interestedInGenders, _cursorIndexOfNotification_data_privateAccess, _cursorIndexOfNotification_data_distanceMl, _cursorIndexOfNotification_data_block, _cursorIndexOfNotification_data_name, _cursorIndexOfNotification_data_privateImage, _cursorIndexOfNotification_data_lat, _cursorIndexOfNotification_data_lng, _cursorIndexOfNotification_data_privacy, _cursorIndexOfNotification_data_city, _cursorIndexOfNotification_data_state, _cursorIndexOfNotification_data_country, _cursorIndexOfNotification_data_audioName)) {
        _tmpNotifUser = new User();
        _tmpNotifUser.userId = _cursor.getString(_cursorIndexOfNotification_data_userId);
        _tmpNotifUser.mIsUserModified = _cursor.getInt(_cursorIndexOfNotification_data_mIsUserModified) != 0;
        _tmpNotifUser.privatePhotosCount = _cursor.getInt(_cursorIndexOfNotification_data_privatePhotosCount);
        _tmpNotifUser.privatePhotosLimitReached = _cursor.getInt(_cursorIndexOfNotification_data_privatePhotosLimitReached) != 0;
        _tmpNotifUser.weight = _cursor.getInt(_cursorIndexOfNotification_data_weight);
        _tmpNotifUser.height = _cursor.getInt(_cursorIndexOfNotification_data_height);
        _tmpNotifUser.userEthnicities = Converter.fromStringToArray(_cursor.getString(_cursorIndexOfNotification_data_userEthnicities));
        _tmpNotifUser.status = _cursor.getString(_cursorIndexOfNotification_data_status);
        _tmpNotifUser.story = _cursor.getString(_cursorIndexOfNotification_data_story);
        _tmpNotifUser.role = _cursor.getString(_cursorIndexOfNotification_data_role);
        _tmpNotifUser.lookingForRole = _cursor.getString(_cursorIndexOfNotification_data_lookingForRole);
        _tmpNotifUser.userCity = _cursor.getString(_cursorIndexOfNotification_data_userCity);
        _tmpNotifUser.lookingForTypes = Converter.fromStringToArray(_cursor.getString(_cursorIndexOfNotification_data_lookingForTypes));
        _tmpNotifUser.languages = Converter.fromStringToArray(_cursor.getString(_cursorIndexOfNotification_data_languages));
        _tmpNotifUser.username = _cursor.getString(_cursorIndexOfNotification_data_username);
        _tmpNotifUser.lastOnline = _cursor.getString(_cursorIndexOfNotification_data_lastOnline);
        _tmpNotifUser.lastOnlineTimestamp = _cursor.getInt(_cursorIndexOfNotification_data_lastOnlineTimestamp);
        _tmpNotifUser.onlineStatus = _cursor.getInt(_cursorIndexOfNotification_data_onlineStatus);
        _tmpNotifUser.dob = _cursor.getString(_cursorIndexOfNotification_data_dob);
        _tmpNotifUser.gender = _cursor.getString(_cursorIndexOfNotification_data_gender);
        _tmpNotifUser.age = _cursor.getInt(_cursorIndexOfNotification_data_age);
        _tmpNotifUser.hideExactLocation = Converter.fromBooleanToObject(_cursor.getInt(_cursorIndexOfNotification_data_hideExactLocation) != 0);
        _tmpNotifUser.images = Converter.fromStringToImageArray(_cursor.getString(_cursorIndexOfNotification_data_images));
        _tmpNotifUser.imageCount = _cursor.getInt(_cursorIndexOfNotification_data_imageCount);
        _tmpNotifUser.app = _cursor.getString(_cursorIndexOfNotification_data_app);
        _tmpNotifUser.interestedInGenders = Converter.fromStringToArray(_cursor.getString(_cursorIndexOfNotification_data_interestedInGenders));
        _tmpNotifUser.privateAccess = Converter.fromStringToArray(_cursor.getString(_cursorIndexOfNotification_data_privateAccess));
        _tmpNotifUser.setDistanceMl(_cursor.getFloat(_cursorIndexOfNotification_data_distanceMl));
        User.Image _tmpProfileImage = null;
        // Each nested object is rebuilt only when its own columns are not all NULL. For example, a
        // user saved without a profile image gets a null profileImage while its other fields load
        // normally.
        if (!__allNull(_cursor, _cursorIndexOfNotification_data_block, _cursorIndexOfNotification_data_name, _cursorIndexOfNotification_data_privateImage)) {
          _tmpProfileImage = new User.Image();
          _tmpProfileImage.block = _cursor.getInt(_cursorIndexOfNotification_data_block) != 0;
          _tmpProfileImage.name = _cursor.getString(_cursorIndexOfNotification_data_name);
          _tmpProfileImage.privateImage = _cursor.getInt(_cursorIndexOfNotification_data_privateImage) != 0;
        }
        _tmpNotifUser.profileImage = _tmpProfileImage;
        User.Location _tmpLocation = null;
        if (!__allNull(_cursor, _cursorIndexOfNotification_data_lat, _cursorIndexOfNotification_data_lng, _cursorIndexOfNotification_data_privacy)) {
          _tmpLocation = new User.Location();
          // Checked with isNull so a NULL coordinate stays null instead of becoming a number.
          _tmpLocation.lat = _cursor.isNull(_cursorIndexOfNotification_data_lat) ? null : _cursor.getDouble(_cursorIndexOfNotification_data_lat);
          _tmpLocation.lng = _cursor.isNull(_cursorIndexOfNotification_data_lng) ? null : _cursor.getDouble(_cursorIndexOfNotification_data_lng);
          _tmpLocation.privacy = _cursor.getInt(_cursorIndexOfNotification_data_privacy);
        }
        _tmpNotifUser.location = _tmpLocation;
        User.ResolvedLocation _tmpResolvedLocation = null;
        if (!__allNull(_cursor, _cursorIndexOfNotification_data_city, _cursorIndexOfNotification_data_state, _cursorIndexOfNotification_data_country)) {
          _tmpResolvedLocation = new User.ResolvedLocation();
          _tmpResolvedLocation.city = _cursor.getString(_cursorIndexOfNotification_data_city);
          _tmpResolvedLocation.state = _cursor.getString(_cursorIndexOfNotification_data_state);
          _tmpResolvedLocation.country = _cursor.getString(_cursorIndexOfNotification_data_country);
        }
        _tmpNotifUser.resolvedLocation = _tmpResolvedLocation;
        User.ProfileAudio _tmpProfileAudio = null;
        if (!__allNull(_cursor, _cursorIndexOfNotification_data_audioName)) {
          _tmpProfileAudio = new User.ProfileAudio();
          _tmpProfileAudio.audioName = _cursor.getString(_cursorIndexOfNotification_data_audioName);
        }
        _tmpNotifUser.profileAudio = _tmpProfileAudio;
      }
      _tmpData.setNotifUser(_tmpNotifUser);
      User.Image _tmpNotifImage = null;
      // Same rule for the notification image in columns 45..47: it is built only if one of them
      // holds a value.
      if (!__allNull(_cursor, _cursorIndexOfNotification_image_block, _cursorIndexOfNotification_image_name, _cursorIndexOfNotification_image_privateImage)) {
        _tmpNotifImage = new User.Image();
        _tmpNotifImage.block = _cursor.getInt(_cursorIndexOfNotification_image_block) != 0;
        _tmpNotifImage.name = _cursor.getString(_cursorIndexOfNotification_image_name);
        _tmpNotifImage.privateImage = _cursor.getInt(_cursorIndexOfNotification_image_privateImage) != 0;
      }
      _tmpData.setNotifImage(_tmpNotifImage);
    }
    // Data is still null here when the check above found every Data column NULL.
    _entity.setData(_tmpData);
    return _entity;
  }

  /**
   * An embedded object is read back as null when all of its columns are NULL.
   */
  private static boolean __allNull(Cursor _cursor, int... indexes) {
    // Returns at the first non-NULL column, so true comes only from an all-NULL group or from an
    // empty index list.
    for (int _index : indexes) {
      if (!_cursor.isNull(_index)) {
        return false;
      }
    }
    return true;
  }
}
