/*
 * Room data access for MobileSettingsEntity rows keyed by an integer id, with upsert, update,
 * one-shot and LiveData reads, and a full wipe.
 */
package com.lorveto.model.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.lorveto.model.entities.MobileSettingsEntity;

@Dao
public interface MobileSettingsDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(MobileSettingsEntity mobileSettings);

    @Update
    void update(MobileSettingsEntity mobileSettings);

    @Query("SELECT * FROM mobilesettings where id = :id")
    MobileSettingsEntity getMobileSettings(int id);

    @Query("DELETE FROM mobilesettings")
    void deleteAll();

    /**
     * The LiveData re-queries whenever mobilesettings changes and delivers null while no row has
     * this id.
     */
    @Query("SELECT * FROM mobilesettings where id = :id")
    LiveData<MobileSettingsEntity> getLiveMobileSettings(int id);
}
