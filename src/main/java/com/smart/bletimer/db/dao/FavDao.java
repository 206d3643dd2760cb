/*
 * Declares Room access for Fav rows: batch insert, delete and update, plus a lookup of every Fav
 * whose device_mac column equals the given integer.
 */
package com.smart.bletimer.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.smart.bletimer.db.entity.Fav;

import java.util.List;

@Dao
public interface FavDao {

    @Insert
    public void insert(Fav... action);

    @Insert
    public void insertAll(List<Fav> action);

    @Delete
    public void delete(Fav... action);


    @Delete
    public void delete(List<Fav> action);

    @Update
    public void update(Fav... action);


    @Query("Select * FROM Fav WHERE device_mac=:mac")
    public List<Fav> getFavList(int mac);

}
