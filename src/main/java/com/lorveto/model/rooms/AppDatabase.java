/*
 * Gives the app one shared Room database, built lazily on the first request, and exposes one DAO
 * per table for five tables; deleteAll empties all five through those DAOs.
 */
package com.lorveto.model.rooms;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.lorveto.model.dao.AppUsersDAO;
import com.lorveto.model.dao.CurrentUserDAO;
import com.lorveto.model.dao.GridDAO;
import com.lorveto.model.dao.MobileSettingsDAO;
import com.lorveto.model.dao.NotificationStreamDAO;

public abstract class AppDatabase extends RoomDatabase {

    /**
     * Holds the single database built by getAppDatabase; it stays null until the first call.
     */
    private static AppDatabase INSTANCE;

    public static AppDatabase getAppDatabase(Context context) {
        if(INSTANCE == null) {
            // Built from the application context, so the database does not keep a reference to
            // whichever activity or service asked for it first.
            INSTANCE = buildDataBase(context);
        }

        return INSTANCE;
    }

    /**
     * Empties each of the five tables in turn through its DAO; no single transaction wraps these
     * calls here.
     */
    public void deleteAll(){
        mCurrentUserDAO().deleteAll();
        mGridDAO().deleteAll();
        mAppUsersDAO().deleteAll();
        mMobileSettingsDAO().deleteAll();
        mNotificationStreamDAO().deleteAll();
    }

    private static AppDatabase buildDataBase(Context context) {
        return Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class,
                "guyspuy-database")
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build();
    }

    public abstract GridDAO mGridDAO();
    public abstract CurrentUserDAO mCurrentUserDAO();
    public abstract AppUsersDAO mAppUsersDAO();
    public abstract MobileSettingsDAO mMobileSettingsDAO();
    public abstract NotificationStreamDAO mNotificationStreamDAO();
}
