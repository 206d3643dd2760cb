/*
 * Declares Room access to the User table: an insert that aborts on conflict, delete and update by
 * primary key, and a lookup by userName that returns one User or null.
 */
package com.smart.bletimer.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.smart.bletimer.db.User;

@Dao
public interface UserDao {
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insert(User... users);

    @Delete
    void delete(User... users);

    @Update
    void update(User... users);

    @Query("Select * FROM USER WHERE userName=:userName")
    User getUser(String userName);
}
