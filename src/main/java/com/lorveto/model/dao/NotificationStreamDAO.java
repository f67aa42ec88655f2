/*
 * Room data-access interface over the notificationstream table. Reads come back newest-first or
 * oldest-first, either as LiveData that Room re-emits whenever the table changes or as plain lists
 * and single rows. All three insert methods use REPLACE, so writing a row whose key already exists
 * overwrites it.
 */
package com.lorveto.model.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.lorveto.model.entities.notifications.NotificationStreamItem;

import java.util.List;

@Dao
public interface NotificationStreamDAO {
    @Query("SELECT * from notificationstream order by ts desc LIMIT :limit")
    LiveData<List<NotificationStreamItem>> getItems(int limit);

    @Query("SELECT * from notificationstream  order by ts desc")
    LiveData<List<NotificationStreamItem>> getAll();

    @Query("SELECT * from notificationstream  order by ts desc")
    List<NotificationStreamItem> getAllItems();

    /**
     * Sorted by ts ascending, unlike getItems, so this yields the oldest limit rows rather than
     * the newest.
     */
    @Query("SELECT * from notificationstream order by ts LIMIT :limit")
    LiveData<List<NotificationStreamItem>> getItemsByTs(int limit);

    /**
     * Returns the row at position offset in ascending ts order, where offset 0 is the oldest. Room
     * returns null when offset is at or past the row count.
     */
    @Query("SELECT * from notificationstream order by ts LIMIT 1 OFFSET :offset")
    NotificationStreamItem getOffsetItem(int offset);

    @Query("SELECT * from notificationstream where id=:id")
    NotificationStreamItem getItem(long id);

    @Query("DELETE FROM notificationstream where id=:id")
    void delete(long id);

    @Query("DELETE FROM notificationstream")
    void deleteAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(NotificationStreamItem item);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(List<NotificationStreamItem> item);

    /**
     * Same REPLACE insert as save, so update also inserts a row when no row has this key yet.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void update(NotificationStreamItem item);

}
