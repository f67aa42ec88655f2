/*
 * Room data access for Grid rows, grouped by an integer type that the queries filter on.
 */
package com.lorveto.model.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.lorveto.model.entities.user.Grid;

@Dao
public interface GridDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveGridOfUsers(Grid grid);

    @Query("DELETE FROM grid WHERE type = :type")
    void clear(int type);

    @Query("DELETE FROM grid")
    void deleteAll();

    @Query("DELETE FROM currentuser WHERE userId = :userId")
    void removeUser(String userId);

    /**
     * Returns null when no grid has that type; with several matches the first row is returned.
     */
    @Query("SELECT * FROM grid WHERE type = :type")
    Grid getGridOfUsers(int type);
}
