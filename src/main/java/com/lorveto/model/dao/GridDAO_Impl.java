/*
 * Implements GridDAO directly against a RoomDatabase. The constructor prepares an insert adapter
 * and three reusable delete statements, and each write method binds its arguments and runs inside
 * its own transaction. The read method builds a pooled query, maps the first cursor row to a Grid,
 * and returns null when nothing matches. Only the type column is written and read here.
 */
package com.lorveto.model.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorveto.model.entities.user.Grid;

public final class GridDAO_Impl implements GridDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfGrid;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfRemoveUser;

  public GridDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGrid = new EntityInsertionAdapter<Grid>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE removes a conflicting row before inserting, and only type is bound, at
        // placeholder 1.
        return "INSERT OR REPLACE INTO `grid`(`type`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Grid value) {
        stmt.bindLong(1, value.getType());
      }
    };
    // SharedSQLiteStatement compiles its query once and hands the statement to one caller at a
    // time through acquire and release.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM grid WHERE type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM grid";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM currentuser WHERE userId = ?";
        return _query;
      }
    };
  }

  @Override
  public void saveGridOfUsers(Grid grid) {
    // endTransaction commits only if setTransactionSuccessful ran; when insert throws, that call
    // is skipped, so the insert is rolled back and the exception propagates.
    __db.beginTransaction();
    try {
      __insertionAdapterOfGrid.insert(grid);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear(int type) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, type);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release runs after endTransaction in the finally block, so the statement returns for reuse
      // on every path, failures included.
      __preparedStmtOfClear.release(_stmt);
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
  public void removeUser(String userId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveUser.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (userId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, userId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveUser.release(_stmt);
    }
  }

  @Override
  public Grid getGridOfUsers(int type) {
    final String _sql = "SELECT * FROM grid WHERE type = ?";
    // Takes a pooled query sized for one argument; the finally block closes the cursor first and
    // then releases the query back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final Grid _result;
      // Only the first row is read; e.g. if no grid has type 3, moveToFirst is false and the
      // method returns null.
      if(_cursor.moveToFirst()) {
        _result = new Grid();
        _result.setType(_cursor.getInt(_cursorIndexOfType));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
