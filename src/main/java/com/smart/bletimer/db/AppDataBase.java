/*
 * Opens one Room database file for the whole process over eight entity tables and offers a DAO
 * getter for each. getInstance creates it lazily with double-checked locking on a volatile field,
 * so concurrent first callers still share one instance.
 */
package com.smart.bletimer.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.smart.bletimer.db.dao.DeviceDao;
import com.smart.bletimer.db.dao.FavDao;
import com.smart.bletimer.db.dao.GroupDao;
import com.smart.bletimer.db.dao.RemoteDao;
import com.smart.bletimer.db.dao.SceneDao;
import com.smart.bletimer.db.dao.SceneDeviceDao;
import com.smart.bletimer.db.dao.TimerDao;
import com.smart.bletimer.db.dao.UserDao;
import com.smart.bletimer.db.entity.Device;
import com.smart.bletimer.db.entity.Fav;
import com.smart.bletimer.db.entity.Group;
import com.smart.bletimer.db.entity.Remote;
import com.smart.bletimer.db.entity.Scene;
import com.smart.bletimer.db.entity.SceneDevice;
import com.smart.bletimer.db.entity.Timer;

/**
 * The app database (schema 9); AppDataBase_Impl is its generated implementation. One instance per
 * process. DBUtils queries it from the main thread.
 */
@Database(entities = {User.class, Device.class, Group.class, Timer.class, Scene.class, Remote.class, Fav.class, SceneDevice.class}, version = 9)
public abstract class AppDataBase extends RoomDatabase {
    private static final String DB_NAME = "bletimer.db";
    // volatile makes the fully built instance visible to threads that skip the lock on the fast
    // path.
    private static volatile AppDataBase INSTANCE;

    public static AppDataBase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (AppDataBase.class) {
                if (INSTANCE == null) {
                    // Built from the application context so the singleton holds no caller
                    // Activity; no migration is added, so raising the version means Room cannot
                    // open an older file without one.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDataBase.class, DB_NAME)
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return INSTANCE;
    }

    public abstract UserDao getUserDao();

    public abstract DeviceDao getDeviceDao();

    // Despite the name, this returns the DAO for Group rows.
    public abstract GroupDao getRoomDao();

    public abstract TimerDao getTimerDao();

    public abstract SceneDao getSceneDao();

    public abstract RemoteDao getRemoteDao();

    public abstract FavDao getFavDao();

    public abstract SceneDeviceDao getSceneDeviceDao();
}
