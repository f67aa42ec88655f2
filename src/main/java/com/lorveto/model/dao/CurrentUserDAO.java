/*
 * Room data access for the CurrentUser row chosen by an integer id. It offers full-row saves and
 * reads, plus targeted updates that rewrite a single list column and leave the rest of the row
 * untouched.
 */
package com.lorveto.model.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.lorveto.model.entities.user.CurrentUser;

import java.util.ArrayList;

@Dao
public interface CurrentUserDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(CurrentUser currentUser);

    @Update
    void update(CurrentUser currentUser);

    @Query("SELECT * FROM currentuser where id = :id")
    CurrentUser getCurrentUser(int id);

    @Query("DELETE FROM currentuser")
    void deleteAll();

    @Query("SELECT * FROM currentuser where id = :id")
    LiveData<CurrentUser> getLiveCurrentUser(int id);

    /**
     * Binding an ArrayList parameter needs a Room type converter such as Converter.fromArrayList,
     * which turns the whole list into one JSON array string that overwrites the stored column; an
     * unknown id changes nothing.
     */
    @Query("UPDATE currentuser SET blockedUsers = :blockedList WHERE id = :id")
    void updateBlockedList(ArrayList<String> blockedList, int id);

    @Query("UPDATE currentuser SET privateAccessesUsers = :privateAccessesList WHERE id = :id")
    void updatePrivateAccesses(ArrayList<String> privateAccessesList, int id);

    @Query("UPDATE currentuser SET favsUsers = :favsList WHERE id = :id")
    void updateFavsList(ArrayList<String> favsList, int id);


}
