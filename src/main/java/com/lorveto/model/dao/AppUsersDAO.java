/*
 * Room data access for cached AppUser rows looked up by userId, with one-shot reads and LiveData
 * reads that re-deliver whenever the appuser table changes.
 */
package com.lorveto.model.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.lorveto.model.entities.user.AppUser;

import java.util.List;

@Dao
public interface AppUsersDAO {

    @Query("select * from appuser")
    LiveData<List<AppUser>> getAll();

    /**
     * REPLACE makes save an upsert: a row with the same primary key is replaced instead of raising
     * a conflict.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(AppUser appUser);

    @Update
    void update(AppUser appUser);

    /**
     * Returns null when no row matches.
     */
    @Query("SELECT * FROM appuser where userId = :userId")
    AppUser getUser(String userId);

    @Query("SELECT * FROM appuser where userId = :userId")
    LiveData<AppUser> getLiveUser(String userId);

    @Query("DELETE FROM appuser")
    void deleteAll();

    @Query("DELETE FROM appuser where userId = :userId")
    void deleteUser(String userId);

}
