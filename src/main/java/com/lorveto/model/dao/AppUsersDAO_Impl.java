/*
 * Stores AppUser rows in the Room table appuser, flattening the nested user, profile image,
 * location, resolved location, profile audio, friend and likes objects into 44 columns. Both write
 * adapters share __bind, so the column order in both SQL strings must match the indexes it binds.
 * Every read goes through __readAppUser, which rebuilds each nested object only when at least one
 * of its columns is non-null. Each write runs in its own transaction. The two LiveData queries
 * rerun whenever Room's invalidation tracker reports a change to appuser, while getUser is a
 * one-shot query on the calling thread.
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
import com.lorveto.model.entities.user.AppUser;
import com.lorveto.model.entities.user.User;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room access for the `appuser` table: viewed profiles with their user, friendship and likes flattened into one
 * row keyed by roomId.
 */
public final class AppUsersDAO_Impl implements AppUsersDAO {
  /**
   * The database that every statement and transaction here runs on.
   */
  private final RoomDatabase __db;

  /**
   * Because the insert is INSERT OR REPLACE, saving an AppUser whose roomId already exists
   * replaces that whole row instead of failing.
   */
  private final EntityInsertionAdapter<AppUser> __insertionAdapterOfAppUser;

  /**
   * Matches rows by roomId, binding the 44 column values and then the key as parameter 45.
   */
  private final EntityDeletionOrUpdateAdapter<AppUser> __updateAdapterOfAppUser;

  /**
   * Each shared statement is compiled once and reused; callers must acquire it and release it when
   * done.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteUser;

  public AppUsersDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppUser = new EntityInsertionAdapter<AppUser>(__db) {
      @Override
      public String createQuery() {
        // Position 1 is roomId, 2 canFriend, 3 to 40 the user and its nested objects, 41
        // friendStatus, 42 to 44 the likes fields. A new column has to be added here, in the
        // update SQL, in __bind and in __readAppUser.
        return "INSERT OR REPLACE INTO `appuser` (`roomId`,`canFriend`,`userId`,`mIsUserModified`,`privatePhotosCount`,`privatePhotosLimitReached`,`weight`,`height`,`userEthnicities`,`status`,`story`,`role`,`lookingForRole`,`userCity`,`lookingForTypes`,`languages`,`username`,`lastOnline`,`lastOnlineTimestamp`,`onlineStatus`,`dob`,`gender`,`age`,`hideExactLocation`,`images`,`imageCount`,`app`,`interestedInGenders`,`privateAccess`,`distanceMl`,`block`,`name`,`privateImage`,`lat`,`lng`,`privacy`,`city`,`state`,`country`,`audioName`,`friendStatus`,`appUserImages`,`likeStatus`,`likeCount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppUser value) {
        __bind(stmt, value);
      }
    };
    this.__updateAdapterOfAppUser = new EntityDeletionOrUpdateAdapter<AppUser>(__db) {
      @Override
      public String createQuery() {
        // SET roomId = ? gets the same getRoomId value as the WHERE key, so a row keeps its key.
        // OR ABORT makes a constraint violation fail the statement.
        return "UPDATE OR ABORT `appuser` SET `roomId` = ?,`canFriend` = ?,`userId` = ?,`mIsUserModified` = ?,`privatePhotosCount` = ?,`privatePhotosLimitReached` = ?,`weight` = ?,`height` = ?,`userEthnicities` = ?,`status` = ?,`story` = ?,`role` = ?,`lookingForRole` = ?,`userCity` = ?,`lookingForTypes` = ?,`languages` = ?,`username` = ?,`lastOnline` = ?,`lastOnlineTimestamp` = ?,`onlineStatus` = ?,`dob` = ?,`gender` = ?,`age` = ?,`hideExactLocation` = ?,`images` = ?,`imageCount` = ?,`app` = ?,`interestedInGenders` = ?,`privateAccess` = ?,`distanceMl` = ?,`block` = ?,`name` = ?,`privateImage` = ?,`lat` = ?,`lng` = ?,`privacy` = ?,`city` = ?,`state` = ?,`country` = ?,`audioName` = ?,`friendStatus` = ?,`appUserImages` = ?,`likeStatus` = ?,`likeCount` = ? WHERE `roomId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppUser value) {
        __bind(stmt, value);
        // Parameter 45 is the WHERE key; an AppUser whose roomId has no row updates nothing and
        // raises no error.
        stmt.bindLong(45, value.getRoomId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM appuser";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM appuser where userId = ?";
        return _query;
      }
    };
  }

  @Override
  public LiveData<List<AppUser>> getAll() {
    final String _sql = "select * from appuser";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room watches the appuser table and reruns this Callable after each save, update or delete,
    // so observers get a fresh list. The false argument means the query is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"appuser"}, false, new Callable<List<AppUser>>() {
      @Override
      public List<AppUser> call() {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Sized to the row count; an empty table yields an empty list, never null.
          final List<AppUser> _result = new ArrayList<AppUser>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__readAppUser(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The same query object is reused on every rerun, so it is released only when the Callable
      // is garbage-collected, not after each call.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void save(final AppUser appUser) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppUser.insert(appUser);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final AppUser appUser) {
    __db.beginTransaction();
    try {
      // The number of rows updated is ignored; a missing row is not an error.
      __updateAdapterOfAppUser.handle(appUser);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public AppUser getUser(final String userId) {
    final String _sql = "SELECT * FROM appuser where userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null userId binds SQL NULL, and userId = NULL is never true in SQL, so the query then
    // matches no row and returns null.
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Only the first row is read; with no ORDER BY, which row comes first when several share a
      // userId is left to SQLite.
      return _cursor.moveToFirst() ? __readAppUser(_cursor) : null;
    } finally {
      _cursor.close();
      // Released right after its single use, unlike the LiveData queries, which keep their
      // statement for reruns.
      _statement.release();
    }
  }

  @Override
  public LiveData<AppUser> getLiveUser(final String userId) {
    final String _sql = "SELECT * FROM appuser where userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    // Emits null while no row matches, and queries again after any change to appuser, including
    // changes to other users' rows.
    return __db.getInvalidationTracker().createLiveData(new String[]{"appuser"}, false, new Callable<AppUser>() {
      @Override
      public AppUser call() {
        final Cursor _cursor = __db.query(_statement);
        try {
          return _cursor.moveToFirst() ? __readAppUser(_cursor) : null;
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
  public void deleteAll() {
    // Acquired before the transaction and released in finally, so the shared statement is returned
    // even when the delete throws.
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
  public void deleteUser(final String userId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUser.acquire();
    // As in getUser, a null userId matches no row, so nothing is deleted.
    if (userId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, userId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteUser.release(_stmt);
    }
  }

  /**
   * Binds positions 1 to 44 for both adapters. A nested object that is null gets NULL in every one
   * of its columns, which is the signal __readAppUser uses to read it back as null.
   */
  private static void __bind(SupportSQLiteStatement stmt, AppUser value) {
    stmt.bindLong(1, value.getRoomId());
    stmt.bindLong(2, value.canFriend ? 1 : 0);
    final User _tmpUser = value.user;
    if (_tmpUser != null) {
      __bindString(stmt, 3, _tmpUser.userId);
      stmt.bindLong(4, _tmpUser.mIsUserModified ? 1 : 0);
      stmt.bindLong(5, _tmpUser.privatePhotosCount);
      stmt.bindLong(6, _tmpUser.privatePhotosLimitReached ? 1 : 0);
      stmt.bindLong(7, _tmpUser.weight);
      stmt.bindLong(8, _tmpUser.height);
      __bindString(stmt, 9, Converter.fromArrayList(_tmpUser.userEthnicities));
      __bindString(stmt, 10, _tmpUser.status);
      __bindString(stmt, 11, _tmpUser.story);
      __bindString(stmt, 12, _tmpUser.role);
      __bindString(stmt, 13, _tmpUser.lookingForRole);
      __bindString(stmt, 14, _tmpUser.userCity);
      __bindString(stmt, 15, Converter.fromArrayList(_tmpUser.lookingForTypes));
      __bindString(stmt, 16, Converter.fromArrayList(_tmpUser.languages));
      __bindString(stmt, 17, _tmpUser.username);
      __bindString(stmt, 18, _tmpUser.lastOnline);
      stmt.bindLong(19, _tmpUser.lastOnlineTimestamp);
      stmt.bindLong(20, _tmpUser.onlineStatus);
      __bindString(stmt, 21, _tmpUser.dob);
      __bindString(stmt, 22, _tmpUser.gender);
      stmt.bindLong(23, _tmpUser.age);
      stmt.bindLong(24, Converter.fromObjectToBoolean(_tmpUser.hideExactLocation) ? 1 : 0);
      __bindString(stmt, 25, Converter.fromImageArrayList(_tmpUser.images));
      stmt.bindLong(26, _tmpUser.imageCount);
      __bindString(stmt, 27, _tmpUser.app);
      __bindString(stmt, 28, Converter.fromArrayList(_tmpUser.interestedInGenders));
      __bindString(stmt, 29, Converter.fromArrayList(_tmpUser.privateAccess));
      // Stored as a double but read back with getFloat, so a reloaded distance has float
      // precision.
      stmt.bindDouble(30, _tmpUser.getDistanceMl());
      final User.Image _tmpProfileImage = _tmpUser.profileImage;
      if (_tmpProfileImage != null) {
        stmt.bindLong(31, _tmpProfileImage.block ? 1 : 0);
        __bindString(stmt, 32, _tmpProfileImage.name);
        stmt.bindLong(33, _tmpProfileImage.privateImage ? 1 : 0);
      } else {
        // A user without a profile image gets NULL in block, name and privateImage, so it reads
        // back with a null profile image.
        stmt.bindNull(31);
        stmt.bindNull(32);
        stmt.bindNull(33);
      }
      final User.Location _tmpLocation = _tmpUser.location;
      if (_tmpLocation != null) {
        // lat and lng are boxed, so an unknown coordinate is stored as NULL rather than 0.0.
        if (_tmpLocation.lat == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindDouble(34, _tmpLocation.lat);
        }
        if (_tmpLocation.lng == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindDouble(35, _tmpLocation.lng);
        }
        // privacy is always bound as a number while a location exists, which is what makes the
        // location come back as an object on read.
        stmt.bindLong(36, _tmpLocation.privacy);
      } else {
        stmt.bindNull(34);
        stmt.bindNull(35);
        stmt.bindNull(36);
      }
      final User.ResolvedLocation _tmpResolvedLocation = _tmpUser.resolvedLocation;
      if (_tmpResolvedLocation != null) {
        __bindString(stmt, 37, _tmpResolvedLocation.city);
        __bindString(stmt, 38, _tmpResolvedLocation.state);
        __bindString(stmt, 39, _tmpResolvedLocation.country);
      } else {
        stmt.bindNull(37);
        stmt.bindNull(38);
        stmt.bindNull(39);
      }
      final User.ProfileAudio _tmpProfileAudio = _tmpUser.profileAudio;
      if (_tmpProfileAudio != null) {
        __bindString(stmt, 40, _tmpProfileAudio.audioName);
      } else {
        stmt.bindNull(40);
      }
    } else {
      // Covers the 38 columns 3 to 40, the same span the user branch binds.
      for (int _i = 3; _i <= 40; _i++) {
        stmt.bindNull(_i);
      }
    }
    final AppUser.Friend _tmpFriend = value.friend;
    if (_tmpFriend != null) {
      __bindString(stmt, 41, _tmpFriend.friendStatus);
    } else {
      stmt.bindNull(41);
    }
    final AppUser.Likes _tmpLikes = value.likes;
    if (_tmpLikes != null) {
      __bindString(stmt, 42, Converter.fromAppUserImageList(_tmpLikes.appUserImages));
      // Three-valued: null binds NULL, true binds 1, false binds 0, so an unknown status stays
      // distinct from false on read.
      __bindLong(stmt, 43, _tmpLikes.likeStatus == null ? null : _tmpLikes.likeStatus ? 1 : 0);
      // Binds NULL for a null count rather than 0.
      __bindLong(stmt, 44, _tmpLikes.likeCount);
    } else {
      stmt.bindNull(42);
      stmt.bindNull(43);
      stmt.bindNull(44);
    }
  }

  private static void __bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  /**
   * Takes a boxed Integer so null becomes SQL NULL; other values widen to long.
   */
  private static void __bindLong(SupportSQLiteStatement stmt, int index, Integer value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindLong(index, value);
    }
  }

  /**
   * Reads the row under the cursor; columns are looked up by name on each call, so any column
   * order works, but a missing column makes getColumnIndexOrThrow throw IllegalArgumentException.
   */
  private static AppUser __readAppUser(Cursor _cursor) {
    final int _cursorIndexOfRoomId = _cursor.getColumnIndexOrThrow("roomId");
    final int _cursorIndexOfCanFriend = _cursor.getColumnIndexOrThrow("canFriend");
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
    final int _cursorIndexOfFriendStatus = _cursor.getColumnIndexOrThrow("friendStatus");
    final int _cursorIndexOfAppUserImages = _cursor.getColumnIndexOrThrow("appUserImages");
    final int _cursorIndexOfLikeStatus = _cursor.getColumnIndexOrThrow("likeStatus");
    final int _cursorIndexOfLikeCount = _cursor.getColumnIndexOrThrow("likeCount");
    final AppUser _entity = new AppUser();
    _entity.setRoomId(_cursor.getInt(_cursorIndexOfRoomId));
    _entity.canFriend = _cursor.getInt(_cursorIndexOfCanFriend) != 0;
    User _tmpUser = null;
    // Columns 3 to 40 all NULL means the row was saved with no user. A saved user always binds
    // numbers such as mIsUserModified and weight, so it always reads back as an object.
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
      _tmpUser.hideExactLocation = Converter.fromBooleanToObject(_cursor.getInt(_cursorIndexOfHideExactLocation) != 0);
      _tmpUser.images = Converter.fromStringToImageArray(_cursor.getString(_cursorIndexOfImages));
      _tmpUser.imageCount = _cursor.getInt(_cursorIndexOfImageCount);
      _tmpUser.app = _cursor.getString(_cursorIndexOfApp);
      _tmpUser.interestedInGenders = Converter.fromStringToArray(_cursor.getString(_cursorIndexOfInterestedInGenders));
      _tmpUser.privateAccess = Converter.fromStringToArray(_cursor.getString(_cursorIndexOfPrivateAccess));
      // The value was stored with bindDouble, so here it loses any precision beyond a float.
      _tmpUser.setDistanceMl(_cursor.getFloat(_cursorIndexOfDistanceMl));
      User.Image _tmpProfileImage = null;
      // A saved image always has 0 or 1 in block, so it returns as an object even when its name is
      // null.
      if (!__allNull(_cursor, _cursorIndexOfBlock, _cursorIndexOfName, _cursorIndexOfPrivateImage)) {
        _tmpProfileImage = new User.Image();
        _tmpProfileImage.block = _cursor.getInt(_cursorIndexOfBlock) != 0;
        _tmpProfileImage.name = _cursor.getString(_cursorIndexOfName);
        _tmpProfileImage.privateImage = _cursor.getInt(_cursorIndexOfPrivateImage) != 0;
      }
      _tmpUser.profileImage = _tmpProfileImage;
      User.Location _tmpLocation = null;
      // A saved location always has privacy set, so one with null lat and lng still returns as an
      // object with null coordinates.
      if (!__allNull(_cursor, _cursorIndexOfLat, _cursorIndexOfLng, _cursorIndexOfPrivacy)) {
        _tmpLocation = new User.Location();
        // isNull keeps a NULL coordinate as null instead of letting getDouble return 0.0.
        _tmpLocation.lat = _cursor.isNull(_cursorIndexOfLat) ? null : _cursor.getDouble(_cursorIndexOfLat);
        _tmpLocation.lng = _cursor.isNull(_cursorIndexOfLng) ? null : _cursor.getDouble(_cursorIndexOfLng);
        _tmpLocation.privacy = _cursor.getInt(_cursorIndexOfPrivacy);
      }
      _tmpUser.location = _tmpLocation;
      User.ResolvedLocation _tmpResolvedLocation = null;
      // All three columns are strings, so a resolved location whose city, state and country were
      // all null reads back as null, not as an empty object.
      if (!__allNull(_cursor, _cursorIndexOfCity, _cursorIndexOfState, _cursorIndexOfCountry)) {
        _tmpResolvedLocation = new User.ResolvedLocation();
        _tmpResolvedLocation.city = _cursor.getString(_cursorIndexOfCity);
        _tmpResolvedLocation.state = _cursor.getString(_cursorIndexOfState);
        _tmpResolvedLocation.country = _cursor.getString(_cursorIndexOfCountry);
      }
      _tmpUser.resolvedLocation = _tmpResolvedLocation;
      User.ProfileAudio _tmpProfileAudio = null;
      // A profile audio with a null audioName is stored the same as no audio, so it reads back as
      // null.
      if (!__allNull(_cursor, _cursorIndexOfAudioName)) {
        _tmpProfileAudio = new User.ProfileAudio();
        _tmpProfileAudio.audioName = _cursor.getString(_cursorIndexOfAudioName);
      }
      _tmpUser.profileAudio = _tmpProfileAudio;
    }
    _entity.user = _tmpUser;
    AppUser.Friend _tmpFriend = null;
    // A friend with a null friendStatus is stored the same as no friend, so it reads back as null.
    if (!__allNull(_cursor, _cursorIndexOfFriendStatus)) {
      _tmpFriend = new AppUser.Friend();
      _tmpFriend.friendStatus = _cursor.getString(_cursorIndexOfFriendStatus);
    }
    _entity.friend = _tmpFriend;
    AppUser.Likes _tmpLikes = null;
    // Any one non-null column is enough: images NULL, status NULL and count 3 give a Likes with
    // only likeCount 3, while three NULLs give null likes.
    if (!__allNull(_cursor, _cursorIndexOfAppUserImages, _cursorIndexOfLikeStatus, _cursorIndexOfLikeCount)) {
      _tmpLikes = new AppUser.Likes();
      _tmpLikes.appUserImages = Converter.fromStringToAppUserImageList(_cursor.getString(_cursorIndexOfAppUserImages));
      // Mirrors the three-valued binding in __bind: NULL gives null, 0 gives false, any other
      // value gives true.
      _tmpLikes.likeStatus = _cursor.isNull(_cursorIndexOfLikeStatus) ? null : _cursor.getInt(_cursorIndexOfLikeStatus) != 0;
      _tmpLikes.likeCount = _cursor.isNull(_cursorIndexOfLikeCount) ? null : _cursor.getInt(_cursorIndexOfLikeCount);
    }
    _entity.likes = _tmpLikes;
    return _entity;
  }

  /**
   * An embedded object is read back as null when all of its columns are NULL.
   */
  private static boolean __allNull(Cursor _cursor, int... indexes) {
    // Returns false at the first non-null column; with no indexes it would return true, but every
    // call passes at least one.
    for (int _index : indexes) {
      if (!_cursor.isNull(_index)) {
        return false;
      }
    }
    return true;
  }
}
