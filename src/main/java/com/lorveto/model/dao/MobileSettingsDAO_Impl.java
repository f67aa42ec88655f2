/*
 * Stores and loads rows of the `mobilesettings` table through Room, turning a MobileSettingsEntity
 * into twenty positional columns and back. Its nested SiteFeatures holds three four-field groups
 * (public photo, grace period, private photo), which are flattened into twelve columns on write
 * and rebuilt on read. save and update each run their adapter inside a transaction, and deleteAll
 * reuses one shared prepared DELETE. Two readers map the same SELECT by id: one returns once, the
 * other returns LiveData that is recomputed whenever the table changes. The write binding and the
 * read mapping must agree on column order and on the null rule, which is that a null group is
 * written as four NULLs and is rebuilt on read only if at least one of its four columns is
 * non-null.
 */
package com.lorveto.model.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorveto.model.entities.MobileSettingsEntity;
import com.lorveto.model.entities.MobileSettingsEntity.GracePeriod;
import com.lorveto.model.entities.MobileSettingsEntity.PrivatePhoto;
import com.lorveto.model.entities.MobileSettingsEntity.PublicPhoto;
import com.lorveto.model.entities.MobileSettingsEntity.SiteFeatures;

import java.util.Set;

public final class MobileSettingsDAO_Impl implements MobileSettingsDAO {
  /**
   * Database handle shared by every method, supplying transactions, cursor queries, the query
   * executor and the invalidation tracker used by the live reader.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapter used by save. Because its SQL is INSERT OR REPLACE, saving an entity whose id
   * already exists replaces that row instead of failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfMobileSettingsEntity;

  /**
   * Update adapter used by update. It binds 21 parameters: the 20 SET values, plus the id again
   * for the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfMobileSettingsEntity;

  /**
   * Prepared DELETE shared across deleteAll calls. Each use must acquire a statement and later
   * release it so the next call can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Builds the three statement holders once per DAO instance. Each holder pairs an SQL string with
   * the code that binds an entity's values to its placeholders.
   */
  public MobileSettingsDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMobileSettingsEntity = new EntityInsertionAdapter<MobileSettingsEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes placeholders 1 to 20. The bind method below must write
        // values in exactly this order, or values land in the wrong columns.
        return "INSERT OR REPLACE INTO `mobilesettings`(`id`,`loadMorePaid`,`cruiseLimitPaid`,`loadMoreFree`,`androidFeedback`,`favNotice`,`cruiseLimitFree`,`userActivePeriodMonth`,`publicFree`,`publicFeatureName`,`publicName`,`publicPaid`,`graceFree`,`graceFeatureName`,`graceName`,`gracePaid`,`privateFree`,`privateFeatureName`,`privateName`,`privatePaid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MobileSettingsEntity value) {
        // Positions 1 to 8 are the top-level scalar fields. Under OR REPLACE, the id bound here
        // decides which existing row, if any, gets replaced.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getLoadMorePaid());
        stmt.bindLong(3, value.getCruiseLimitPaid());
        stmt.bindLong(4, value.getLoadMoreFree());
        // SQLite has no boolean type, so the flag is stored as 1 or 0. The readers turn it back
        // with != 0, so any non-zero stored value reads as true.
        final int _tmp;
        _tmp = value.isAndroidFeedback() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindLong(6, value.getFavNotice());
        stmt.bindLong(7, value.getCruiseLimitFree());
        stmt.bindLong(8, value.getUserActivePeriodMonth());
        // When SiteFeatures is null, the else branch at the end writes NULL into all twelve nested
        // columns (9 to 20). That lets the readers give back a null SiteFeatures.
        final SiteFeatures _tmpSiteFeatures = value.getSiteFeatures();
        if(_tmpSiteFeatures != null) {
          final PublicPhoto _tmpPublicPhoto = _tmpSiteFeatures.getPublicPhoto();
          // A present group always writes its two int fields as numbers. For example, a
          // PublicPhoto with publicFree 0, both names null and publicPaid 0 is stored as 0, NULL,
          // NULL, 0. On read it comes back as a PublicPhoto rather than null, because publicFree
          // is not NULL.
          if(_tmpPublicPhoto != null) {
            stmt.bindLong(9, _tmpPublicPhoto.getPublicFree());
            // String fields are checked for null and sent through bindNull instead of bindString,
            // so a missing name is stored as SQL NULL.
            if (_tmpPublicPhoto.getPublicFeatureName() == null) {
              stmt.bindNull(10);
            } else {
              stmt.bindString(10, _tmpPublicPhoto.getPublicFeatureName());
            }
            if (_tmpPublicPhoto.getPublicName() == null) {
              stmt.bindNull(11);
            } else {
              stmt.bindString(11, _tmpPublicPhoto.getPublicName());
            }
            stmt.bindLong(12, _tmpPublicPhoto.getPublicPaid());
          } else {
            // A null public group writes four NULLs. This is the only way columns 9 to 12 all
            // become NULL, which is the condition the readers use to restore a null PublicPhoto.
            stmt.bindNull(9);
            stmt.bindNull(10);
            stmt.bindNull(11);
            stmt.bindNull(12);
          }
          // Grace period fills columns 13 to 16 and follows the same rules as the public group:
          // ints bound directly, strings null-checked, and four NULLs when the group is absent.
          final GracePeriod _tmpGracePeriod = _tmpSiteFeatures.getGracePeriod();
          if(_tmpGracePeriod != null) {
            stmt.bindLong(13, _tmpGracePeriod.getGraceFree());
            if (_tmpGracePeriod.getGraceFeatureName() == null) {
              stmt.bindNull(14);
            } else {
              stmt.bindString(14, _tmpGracePeriod.getGraceFeatureName());
            }
            if (_tmpGracePeriod.getGraceName() == null) {
              stmt.bindNull(15);
            } else {
              stmt.bindString(15, _tmpGracePeriod.getGraceName());
            }
            stmt.bindLong(16, _tmpGracePeriod.getGracePaid());
          } else {
            stmt.bindNull(13);
            stmt.bindNull(14);
            stmt.bindNull(15);
            stmt.bindNull(16);
          }
          // Private photo fills columns 17 to 20 under the same rules. Together with the two
          // groups before it, this covers all twelve nested columns in SQL order.
          final PrivatePhoto _tmpPrivatePhoto = _tmpSiteFeatures.getPrivatePhoto();
          if(_tmpPrivatePhoto != null) {
            stmt.bindLong(17, _tmpPrivatePhoto.getPrivateFree());
            if (_tmpPrivatePhoto.getPrivateFeatureName() == null) {
              stmt.bindNull(18);
            } else {
              stmt.bindString(18, _tmpPrivatePhoto.getPrivateFeatureName());
            }
            if (_tmpPrivatePhoto.getPrivateName() == null) {
              stmt.bindNull(19);
            } else {
              stmt.bindString(19, _tmpPrivatePhoto.getPrivateName());
            }
            stmt.bindLong(20, _tmpPrivatePhoto.getPrivatePaid());
          } else {
            stmt.bindNull(17);
            stmt.bindNull(18);
            stmt.bindNull(19);
            stmt.bindNull(20);
          }
        } else {
          // With no SiteFeatures, every nested column is NULL. On read, the twelve-way null check
          // then yields a null SiteFeatures instead of one holding three null groups.
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
          stmt.bindNull(20);
        }
      }
    };
    this.__updateAdapterOfMobileSettingsEntity = new EntityDeletionOrUpdateAdapter<MobileSettingsEntity>(__db) {
      @Override
      public String createQuery() {
        // Both SET id and WHERE id receive the same value, so the key never changes. If no row has
        // that id, the UPDATE matches nothing and no row is inserted.
        return "UPDATE OR REPLACE `mobilesettings` SET `id` = ?,`loadMorePaid` = ?,`cruiseLimitPaid` = ?,`loadMoreFree` = ?,`androidFeedback` = ?,`favNotice` = ?,`cruiseLimitFree` = ?,`userActivePeriodMonth` = ?,`publicFree` = ?,`publicFeatureName` = ?,`publicName` = ?,`publicPaid` = ?,`graceFree` = ?,`graceFeatureName` = ?,`graceName` = ?,`gracePaid` = ?,`privateFree` = ?,`privateFeatureName` = ?,`privateName` = ?,`privatePaid` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MobileSettingsEntity value) {
        // Placeholders 1 to 20 are bound exactly as in the insert adapter. Any change to the
        // column list has to be made in both bind methods and both readers.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getLoadMorePaid());
        stmt.bindLong(3, value.getCruiseLimitPaid());
        stmt.bindLong(4, value.getLoadMoreFree());
        final int _tmp;
        _tmp = value.isAndroidFeedback() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindLong(6, value.getFavNotice());
        stmt.bindLong(7, value.getCruiseLimitFree());
        stmt.bindLong(8, value.getUserActivePeriodMonth());
        final SiteFeatures _tmpSiteFeatures = value.getSiteFeatures();
        if(_tmpSiteFeatures != null) {
          final PublicPhoto _tmpPublicPhoto = _tmpSiteFeatures.getPublicPhoto();
          if(_tmpPublicPhoto != null) {
            stmt.bindLong(9, _tmpPublicPhoto.getPublicFree());
            if (_tmpPublicPhoto.getPublicFeatureName() == null) {
              stmt.bindNull(10);
            } else {
              stmt.bindString(10, _tmpPublicPhoto.getPublicFeatureName());
            }
            if (_tmpPublicPhoto.getPublicName() == null) {
              stmt.bindNull(11);
            } else {
              stmt.bindString(11, _tmpPublicPhoto.getPublicName());
            }
            stmt.bindLong(12, _tmpPublicPhoto.getPublicPaid());
          } else {
            stmt.bindNull(9);
            stmt.bindNull(10);
            stmt.bindNull(11);
            stmt.bindNull(12);
          }
          final GracePeriod _tmpGracePeriod = _tmpSiteFeatures.getGracePeriod();
          if(_tmpGracePeriod != null) {
            stmt.bindLong(13, _tmpGracePeriod.getGraceFree());
            if (_tmpGracePeriod.getGraceFeatureName() == null) {
              stmt.bindNull(14);
            } else {
              stmt.bindString(14, _tmpGracePeriod.getGraceFeatureName());
            }
            if (_tmpGracePeriod.getGraceName() == null) {
              stmt.bindNull(15);
            } else {
              stmt.bindString(15, _tmpGracePeriod.getGraceName());
            }
            stmt.bindLong(16, _tmpGracePeriod.getGracePaid());
          } else {
            stmt.bindNull(13);
            stmt.bindNull(14);
            stmt.bindNull(15);
            stmt.bindNull(16);
          }
          final PrivatePhoto _tmpPrivatePhoto = _tmpSiteFeatures.getPrivatePhoto();
          if(_tmpPrivatePhoto != null) {
            stmt.bindLong(17, _tmpPrivatePhoto.getPrivateFree());
            if (_tmpPrivatePhoto.getPrivateFeatureName() == null) {
              stmt.bindNull(18);
            } else {
              stmt.bindString(18, _tmpPrivatePhoto.getPrivateFeatureName());
            }
            if (_tmpPrivatePhoto.getPrivateName() == null) {
              stmt.bindNull(19);
            } else {
              stmt.bindString(19, _tmpPrivatePhoto.getPrivateName());
            }
            stmt.bindLong(20, _tmpPrivatePhoto.getPrivatePaid());
          } else {
            stmt.bindNull(17);
            stmt.bindNull(18);
            stmt.bindNull(19);
            stmt.bindNull(20);
          }
        } else {
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
          stmt.bindNull(20);
        }
        // Placeholder 21 is the WHERE id. It comes from the same getter as placeholder 1, so the
        // targeted row is the one whose id the entity already carries.
        stmt.bindLong(21, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The statement has no WHERE clause, so it removes every row in the table regardless of
        // id.
        final String _query = "DELETE FROM mobilesettings";
        return _query;
      }
    };
  }

  @Override
  public void save(final MobileSettingsEntity mobileSettings) {
    // If insert throws, setTransactionSuccessful is skipped, and endTransaction in the finally
    // block then rolls the transaction back instead of committing a partial write.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMobileSettingsEntity.insert(mobileSettings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final MobileSettingsEntity mobileSettings) {
    __db.beginTransaction();
    try {
      // handle runs the bound UPDATE for this one entity. Its count of affected rows is not passed
      // back, so callers cannot tell whether a matching row existed.
      __updateAdapterOfMobileSettingsEntity.handle(mobileSettings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is acquired before the transaction starts and released only after
    // endTransaction. The release sits in the finally block so it happens even when the delete
    // throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // One execution clears the table, and the commit follows only if the execution returns
      // normally.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing hands the statement back to the shared holder. Skipping this would keep later
      // deleteAll calls from reusing it.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<MobileSettingsEntity> getLiveMobileSettings(final int id) {
    // The query is acquired and its id bound once, at call time. That same bound statement is
    // reused for every recompute of the returned LiveData, so the id stays fixed for its lifetime.
    final String _sql = "SELECT * FROM mobilesettings WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // ComputableLiveData runs compute on the database's query executor rather than the caller's
    // thread, then publishes the result through the LiveData returned at the end.
    return new ComputableLiveData<MobileSettingsEntity>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected MobileSettingsEntity compute() {
        // The observer is created and registered only on the first compute. The null check stops
        // later recomputes from adding duplicate observers.
        if (_observer == null) {
          // Any invalidation reported for `mobilesettings` calls invalidate(), which schedules a
          // new compute. A save, update or deleteAll on this table therefore pushes a fresh value
          // to observers.
          _observer = new InvalidationTracker.Observer("mobilesettings") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          // The tracker holds this observer weakly. The `_observer` field keeps it reachable for
          // as long as this computable object lives.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Each compute opens a new cursor and closes it in the finally block. The statement is
        // left open here, because later recomputes still need it.
        final Cursor _cursor = __db.query(_statement);
        try {
          // SELECT * gives no fixed column positions, so each index is looked up by name.
          // getColumnIndexOrThrow throws if a column is missing from the result.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfLoadMorePaid = _cursor.getColumnIndexOrThrow("loadMorePaid");
          final int _cursorIndexOfCruiseLimitPaid = _cursor.getColumnIndexOrThrow("cruiseLimitPaid");
          final int _cursorIndexOfLoadMoreFree = _cursor.getColumnIndexOrThrow("loadMoreFree");
          final int _cursorIndexOfAndroidFeedback = _cursor.getColumnIndexOrThrow("androidFeedback");
          final int _cursorIndexOfFavNotice = _cursor.getColumnIndexOrThrow("favNotice");
          final int _cursorIndexOfCruiseLimitFree = _cursor.getColumnIndexOrThrow("cruiseLimitFree");
          final int _cursorIndexOfUserActivePeriodMonth = _cursor.getColumnIndexOrThrow("userActivePeriodMonth");
          final int _cursorIndexOfPublicFree = _cursor.getColumnIndexOrThrow("publicFree");
          final int _cursorIndexOfPublicFeatureName = _cursor.getColumnIndexOrThrow("publicFeatureName");
          final int _cursorIndexOfPublicName = _cursor.getColumnIndexOrThrow("publicName");
          final int _cursorIndexOfPublicPaid = _cursor.getColumnIndexOrThrow("publicPaid");
          final int _cursorIndexOfGraceFree = _cursor.getColumnIndexOrThrow("graceFree");
          final int _cursorIndexOfGraceFeatureName = _cursor.getColumnIndexOrThrow("graceFeatureName");
          final int _cursorIndexOfGraceName = _cursor.getColumnIndexOrThrow("graceName");
          final int _cursorIndexOfGracePaid = _cursor.getColumnIndexOrThrow("gracePaid");
          final int _cursorIndexOfPrivateFree = _cursor.getColumnIndexOrThrow("privateFree");
          final int _cursorIndexOfPrivateFeatureName = _cursor.getColumnIndexOrThrow("privateFeatureName");
          final int _cursorIndexOfPrivateName = _cursor.getColumnIndexOrThrow("privateName");
          final int _cursorIndexOfPrivatePaid = _cursor.getColumnIndexOrThrow("privatePaid");
          final MobileSettingsEntity _result;
          // Only the first row is mapped. If no row matches the id, the result is null, and the
          // LiveData then emits null.
          if(_cursor.moveToFirst()) {
            final SiteFeatures _tmpSiteFeatures;
            // All twelve nested columns NULL means no SiteFeatures was stored. This reverses the
            // writer's else branch.
            if (_cursor.isNull(_cursorIndexOfPublicFree) && _cursor.isNull(_cursorIndexOfPublicFeatureName) && _cursor.isNull(_cursorIndexOfPublicName) && _cursor.isNull(_cursorIndexOfPublicPaid) && _cursor.isNull(_cursorIndexOfGraceFree) && _cursor.isNull(_cursorIndexOfGraceFeatureName) && _cursor.isNull(_cursorIndexOfGraceName) && _cursor.isNull(_cursorIndexOfGracePaid) && _cursor.isNull(_cursorIndexOfPrivateFree) && _cursor.isNull(_cursorIndexOfPrivateFeatureName) && _cursor.isNull(_cursorIndexOfPrivateName) && _cursor.isNull(_cursorIndexOfPrivatePaid)) {
              _tmpSiteFeatures = null;
            } else {
              final PublicPhoto _tmpPublicPhoto;
              // The public group is rebuilt if any one of its four columns is non-null. Only an
              // all-NULL group, as written for a null PublicPhoto, comes back as null.
              if (_cursor.isNull(_cursorIndexOfPublicFree) && _cursor.isNull(_cursorIndexOfPublicFeatureName) && _cursor.isNull(_cursorIndexOfPublicName) && _cursor.isNull(_cursorIndexOfPublicPaid)) {
                _tmpPublicPhoto = null;
              } else {
                _tmpPublicPhoto = new PublicPhoto();
                final int _tmpPublicFree;
                _tmpPublicFree = _cursor.getInt(_cursorIndexOfPublicFree);
                _tmpPublicPhoto.setPublicFree(_tmpPublicFree);
                final String _tmpPublicFeatureName;
                _tmpPublicFeatureName = _cursor.getString(_cursorIndexOfPublicFeatureName);
                _tmpPublicPhoto.setPublicFeatureName(_tmpPublicFeatureName);
                final String _tmpPublicName;
                _tmpPublicName = _cursor.getString(_cursorIndexOfPublicName);
                _tmpPublicPhoto.setPublicName(_tmpPublicName);
                final int _tmpPublicPaid;
                _tmpPublicPaid = _cursor.getInt(_cursorIndexOfPublicPaid);
                _tmpPublicPhoto.setPublicPaid(_tmpPublicPaid);
              }
              final GracePeriod _tmpGracePeriod;
              // Grace period uses the same any-non-null rule over columns graceFree to gracePaid.
              if (_cursor.isNull(_cursorIndexOfGraceFree) && _cursor.isNull(_cursorIndexOfGraceFeatureName) && _cursor.isNull(_cursorIndexOfGraceName) && _cursor.isNull(_cursorIndexOfGracePaid)) {
                _tmpGracePeriod = null;
              } else {
                _tmpGracePeriod = new GracePeriod();
                final int _tmpGraceFree;
                _tmpGraceFree = _cursor.getInt(_cursorIndexOfGraceFree);
                _tmpGracePeriod.setGraceFree(_tmpGraceFree);
                final String _tmpGraceFeatureName;
                _tmpGraceFeatureName = _cursor.getString(_cursorIndexOfGraceFeatureName);
                _tmpGracePeriod.setGraceFeatureName(_tmpGraceFeatureName);
                final String _tmpGraceName;
                _tmpGraceName = _cursor.getString(_cursorIndexOfGraceName);
                _tmpGracePeriod.setGraceName(_tmpGraceName);
                final int _tmpGracePaid;
                _tmpGracePaid = _cursor.getInt(_cursorIndexOfGracePaid);
                _tmpGracePeriod.setGracePaid(_tmpGracePaid);
              }
              final PrivatePhoto _tmpPrivatePhoto;
              // Private photo uses the same any-non-null rule over columns privateFree to
              // privatePaid.
              if (_cursor.isNull(_cursorIndexOfPrivateFree) && _cursor.isNull(_cursorIndexOfPrivateFeatureName) && _cursor.isNull(_cursorIndexOfPrivateName) && _cursor.isNull(_cursorIndexOfPrivatePaid)) {
                _tmpPrivatePhoto = null;
              } else {
                _tmpPrivatePhoto = new PrivatePhoto();
                final int _tmpPrivateFree;
                _tmpPrivateFree = _cursor.getInt(_cursorIndexOfPrivateFree);
                _tmpPrivatePhoto.setPrivateFree(_tmpPrivateFree);
                final String _tmpPrivateFeatureName;
                _tmpPrivateFeatureName = _cursor.getString(_cursorIndexOfPrivateFeatureName);
                _tmpPrivatePhoto.setPrivateFeatureName(_tmpPrivateFeatureName);
                final String _tmpPrivateName;
                _tmpPrivateName = _cursor.getString(_cursorIndexOfPrivateName);
                _tmpPrivatePhoto.setPrivateName(_tmpPrivateName);
                final int _tmpPrivatePaid;
                _tmpPrivatePaid = _cursor.getInt(_cursorIndexOfPrivatePaid);
                _tmpPrivatePhoto.setPrivatePaid(_tmpPrivatePaid);
              }
              // This point is reached only when at least one nested column is non-null. A
              // SiteFeatures is always created here, even if some of its groups are null.
              _tmpSiteFeatures = new SiteFeatures();
              _tmpSiteFeatures.setPublicPhoto(_tmpPublicPhoto);
              _tmpSiteFeatures.setGracePeriod(_tmpGracePeriod);
              _tmpSiteFeatures.setPrivatePhoto(_tmpPrivatePhoto);
            }
            // Top-level fields are copied straight from the row with no null checks.
            _result = new MobileSettingsEntity();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
            final int _tmpLoadMorePaid;
            _tmpLoadMorePaid = _cursor.getInt(_cursorIndexOfLoadMorePaid);
            _result.setLoadMorePaid(_tmpLoadMorePaid);
            final int _tmpCruiseLimitPaid;
            _tmpCruiseLimitPaid = _cursor.getInt(_cursorIndexOfCruiseLimitPaid);
            _result.setCruiseLimitPaid(_tmpCruiseLimitPaid);
            final int _tmpLoadMoreFree;
            _tmpLoadMoreFree = _cursor.getInt(_cursorIndexOfLoadMoreFree);
            _result.setLoadMoreFree(_tmpLoadMoreFree);
            final boolean _tmpAndroidFeedback;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAndroidFeedback);
            // The stored 1 or 0 becomes a boolean. Any non-zero value counts as true, matching the
            // 1/0 encoding used by both adapters.
            _tmpAndroidFeedback = _tmp != 0;
            _result.setAndroidFeedback(_tmpAndroidFeedback);
            final int _tmpFavNotice;
            _tmpFavNotice = _cursor.getInt(_cursorIndexOfFavNotice);
            _result.setFavNotice(_tmpFavNotice);
            final int _tmpCruiseLimitFree;
            _tmpCruiseLimitFree = _cursor.getInt(_cursorIndexOfCruiseLimitFree);
            _result.setCruiseLimitFree(_tmpCruiseLimitFree);
            final int _tmpUserActivePeriodMonth;
            _tmpUserActivePeriodMonth = _cursor.getInt(_cursorIndexOfUserActivePeriodMonth);
            _result.setUserActivePeriodMonth(_tmpUserActivePeriodMonth);
            // Site features are attached last, after all scalar fields are set. The value may be
            // null when all twelve nested columns were NULL.
            _result.setSiteFeatures(_tmpSiteFeatures);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The bound statement outlives each single compute, so it is released only when this
        // computable object is finalized.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public MobileSettingsEntity getMobileSettings(int id) {
    // Synchronous counterpart of getLiveMobileSettings. It runs the same SELECT once on the
    // caller's thread and applies the same mapping.
    final String _sql = "SELECT * FROM mobilesettings WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The query runs immediately. The cursor and statement are both freed in the finally block,
    // whether mapping succeeds or throws.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLoadMorePaid = _cursor.getColumnIndexOrThrow("loadMorePaid");
      final int _cursorIndexOfCruiseLimitPaid = _cursor.getColumnIndexOrThrow("cruiseLimitPaid");
      final int _cursorIndexOfLoadMoreFree = _cursor.getColumnIndexOrThrow("loadMoreFree");
      final int _cursorIndexOfAndroidFeedback = _cursor.getColumnIndexOrThrow("androidFeedback");
      final int _cursorIndexOfFavNotice = _cursor.getColumnIndexOrThrow("favNotice");
      final int _cursorIndexOfCruiseLimitFree = _cursor.getColumnIndexOrThrow("cruiseLimitFree");
      final int _cursorIndexOfUserActivePeriodMonth = _cursor.getColumnIndexOrThrow("userActivePeriodMonth");
      final int _cursorIndexOfPublicFree = _cursor.getColumnIndexOrThrow("publicFree");
      final int _cursorIndexOfPublicFeatureName = _cursor.getColumnIndexOrThrow("publicFeatureName");
      final int _cursorIndexOfPublicName = _cursor.getColumnIndexOrThrow("publicName");
      final int _cursorIndexOfPublicPaid = _cursor.getColumnIndexOrThrow("publicPaid");
      final int _cursorIndexOfGraceFree = _cursor.getColumnIndexOrThrow("graceFree");
      final int _cursorIndexOfGraceFeatureName = _cursor.getColumnIndexOrThrow("graceFeatureName");
      final int _cursorIndexOfGraceName = _cursor.getColumnIndexOrThrow("graceName");
      final int _cursorIndexOfGracePaid = _cursor.getColumnIndexOrThrow("gracePaid");
      final int _cursorIndexOfPrivateFree = _cursor.getColumnIndexOrThrow("privateFree");
      final int _cursorIndexOfPrivateFeatureName = _cursor.getColumnIndexOrThrow("privateFeatureName");
      final int _cursorIndexOfPrivateName = _cursor.getColumnIndexOrThrow("privateName");
      final int _cursorIndexOfPrivatePaid = _cursor.getColumnIndexOrThrow("privatePaid");
      final MobileSettingsEntity _result;
      // Only the first row is used. If no row matches the id, this method returns null rather than
      // throwing.
      if(_cursor.moveToFirst()) {
        final SiteFeatures _tmpSiteFeatures;
        // Same twelve-way null check as the live reader, so both readers turn a stored row into an
        // equal object graph.
        if (_cursor.isNull(_cursorIndexOfPublicFree) && _cursor.isNull(_cursorIndexOfPublicFeatureName) && _cursor.isNull(_cursorIndexOfPublicName) && _cursor.isNull(_cursorIndexOfPublicPaid) && _cursor.isNull(_cursorIndexOfGraceFree) && _cursor.isNull(_cursorIndexOfGraceFeatureName) && _cursor.isNull(_cursorIndexOfGraceName) && _cursor.isNull(_cursorIndexOfGracePaid) && _cursor.isNull(_cursorIndexOfPrivateFree) && _cursor.isNull(_cursorIndexOfPrivateFeatureName) && _cursor.isNull(_cursorIndexOfPrivateName) && _cursor.isNull(_cursorIndexOfPrivatePaid)) {
          _tmpSiteFeatures = null;
        } else {
          final PublicPhoto _tmpPublicPhoto;
          // The public photo group is rebuilt when any of its four columns is non-null.
          if (_cursor.isNull(_cursorIndexOfPublicFree) && _cursor.isNull(_cursorIndexOfPublicFeatureName) && _cursor.isNull(_cursorIndexOfPublicName) && _cursor.isNull(_cursorIndexOfPublicPaid)) {
            _tmpPublicPhoto = null;
          } else {
            _tmpPublicPhoto = new PublicPhoto();
            final int _tmpPublicFree;
            _tmpPublicFree = _cursor.getInt(_cursorIndexOfPublicFree);
            _tmpPublicPhoto.setPublicFree(_tmpPublicFree);
            final String _tmpPublicFeatureName;
            _tmpPublicFeatureName = _cursor.getString(_cursorIndexOfPublicFeatureName);
            _tmpPublicPhoto.setPublicFeatureName(_tmpPublicFeatureName);
            final String _tmpPublicName;
            _tmpPublicName = _cursor.getString(_cursorIndexOfPublicName);
            _tmpPublicPhoto.setPublicName(_tmpPublicName);
            final int _tmpPublicPaid;
            _tmpPublicPaid = _cursor.getInt(_cursorIndexOfPublicPaid);
            _tmpPublicPhoto.setPublicPaid(_tmpPublicPaid);
          }
          final GracePeriod _tmpGracePeriod;
          // The grace period group is rebuilt when any of its four columns is non-null.
          if (_cursor.isNull(_cursorIndexOfGraceFree) && _cursor.isNull(_cursorIndexOfGraceFeatureName) && _cursor.isNull(_cursorIndexOfGraceName) && _cursor.isNull(_cursorIndexOfGracePaid)) {
            _tmpGracePeriod = null;
          } else {
            _tmpGracePeriod = new GracePeriod();
            final int _tmpGraceFree;
            _tmpGraceFree = _cursor.getInt(_cursorIndexOfGraceFree);
            _tmpGracePeriod.setGraceFree(_tmpGraceFree);
            final String _tmpGraceFeatureName;
            _tmpGraceFeatureName = _cursor.getString(_cursorIndexOfGraceFeatureName);
            _tmpGracePeriod.setGraceFeatureName(_tmpGraceFeatureName);
            final String _tmpGraceName;
            _tmpGraceName = _cursor.getString(_cursorIndexOfGraceName);
            _tmpGracePeriod.setGraceName(_tmpGraceName);
            final int _tmpGracePaid;
            _tmpGracePaid = _cursor.getInt(_cursorIndexOfGracePaid);
            _tmpGracePeriod.setGracePaid(_tmpGracePaid);
          }
          final PrivatePhoto _tmpPrivatePhoto;
          // The private photo group is rebuilt when any of its four columns is non-null.
          if (_cursor.isNull(_cursorIndexOfPrivateFree) && _cursor.isNull(_cursorIndexOfPrivateFeatureName) && _cursor.isNull(_cursorIndexOfPrivateName) && _cursor.isNull(_cursorIndexOfPrivatePaid)) {
            _tmpPrivatePhoto = null;
          } else {
            _tmpPrivatePhoto = new PrivatePhoto();
            final int _tmpPrivateFree;
            _tmpPrivateFree = _cursor.getInt(_cursorIndexOfPrivateFree);
            _tmpPrivatePhoto.setPrivateFree(_tmpPrivateFree);
            final String _tmpPrivateFeatureName;
            _tmpPrivateFeatureName = _cursor.getString(_cursorIndexOfPrivateFeatureName);
            _tmpPrivatePhoto.setPrivateFeatureName(_tmpPrivateFeatureName);
            final String _tmpPrivateName;
            _tmpPrivateName = _cursor.getString(_cursorIndexOfPrivateName);
            _tmpPrivatePhoto.setPrivateName(_tmpPrivateName);
            final int _tmpPrivatePaid;
            _tmpPrivatePaid = _cursor.getInt(_cursorIndexOfPrivatePaid);
            _tmpPrivatePhoto.setPrivatePaid(_tmpPrivatePaid);
          }
          // Reached only when some nested column is non-null. The three groups are attached as
          // they are, nulls included.
          _tmpSiteFeatures = new SiteFeatures();
          _tmpSiteFeatures.setPublicPhoto(_tmpPublicPhoto);
          _tmpSiteFeatures.setGracePeriod(_tmpGracePeriod);
          _tmpSiteFeatures.setPrivatePhoto(_tmpPrivatePhoto);
        }
        _result = new MobileSettingsEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpLoadMorePaid;
        _tmpLoadMorePaid = _cursor.getInt(_cursorIndexOfLoadMorePaid);
        _result.setLoadMorePaid(_tmpLoadMorePaid);
        final int _tmpCruiseLimitPaid;
        _tmpCruiseLimitPaid = _cursor.getInt(_cursorIndexOfCruiseLimitPaid);
        _result.setCruiseLimitPaid(_tmpCruiseLimitPaid);
        final int _tmpLoadMoreFree;
        _tmpLoadMoreFree = _cursor.getInt(_cursorIndexOfLoadMoreFree);
        _result.setLoadMoreFree(_tmpLoadMoreFree);
        final boolean _tmpAndroidFeedback;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAndroidFeedback);
        // The stored 1 or 0 becomes a boolean, and any non-zero value counts as true.
        _tmpAndroidFeedback = _tmp != 0;
        _result.setAndroidFeedback(_tmpAndroidFeedback);
        final int _tmpFavNotice;
        _tmpFavNotice = _cursor.getInt(_cursorIndexOfFavNotice);
        _result.setFavNotice(_tmpFavNotice);
        final int _tmpCruiseLimitFree;
        _tmpCruiseLimitFree = _cursor.getInt(_cursorIndexOfCruiseLimitFree);
        _result.setCruiseLimitFree(_tmpCruiseLimitFree);
        final int _tmpUserActivePeriodMonth;
        _tmpUserActivePeriodMonth = _cursor.getInt(_cursorIndexOfUserActivePeriodMonth);
        _result.setUserActivePeriodMonth(_tmpUserActivePeriodMonth);
        _result.setSiteFeatures(_tmpSiteFeatures);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the live reader, this statement is used only once, so it is released right after
      // the cursor closes.
      _statement.release();
    }
  }
}
