/*
 * Declares Room access for Remote rows: batch writes by entity, and reads that filter by
 * user_name, by macAddress or by both.
 */
package com.smart.bletimer.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.smart.bletimer.db.entity.Remote;

import java.util.List;

@Dao
public interface RemoteDao {

    @Insert
    void insert(Remote... remotes);

    @Insert
    void insertAll(List<Remote> remotes);

    @Delete
    void delete(Remote... remotes);


    @Delete
    void deleteAll(List<Remote> remotes);

    @Update
    void update(Remote... remotes);

    /**
     * Whatever the parameter name, the argument is compared with macAddress, not user_name.
     */
    @Query("SELECT * FROM Remote WHERE macAddress=:user")
    List<Remote> getAllRemoteList(String user);

    /**
     * getAllRemoteListUser and getRemoteList run the same query: the user's remotes ordered by id.
     */
    @Query("SELECT * FROM Remote WHERE user_name=:user order by id ")
    List<Remote> getAllRemoteListUser(String user);


    @Query("SELECT * FROM Remote WHERE user_name=:user order by id ")
    List<Remote> getRemoteList(String user);

    @Query("SELECT * FROM Remote WHERE user_name=:user AND macAddress=:macAddress  ")
    Remote getRemote(String user, String macAddress);


    /**
     * Returns the first remote matching the user and remoteName, or null when none matches.
     */
    @Query("SELECT * FROM Remote WHERE user_name=:user AND remoteName=:name  ")
    Remote getRemoteName(String user, String name);


}
