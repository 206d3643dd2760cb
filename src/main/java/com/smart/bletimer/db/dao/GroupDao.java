/*
 * Declares Room access for Group rows. The table is written as `Group` in backticks because GROUP
 * is an SQL keyword. Most reads filter by user_name, and getRoomList returns a user's groups
 * sorted by position.
 */
package com.smart.bletimer.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.smart.bletimer.db.entity.Group;

import java.util.ArrayList;
import java.util.List;

@Dao
public interface GroupDao {

    @Insert
    void insert(Group... art);

    @Insert
    void insertAll(ArrayList<Group> list);

    @Delete
    void delete(Group... art);

    @Delete
    void delAll(List<Group> art);

    @Update
    void update(Group... art);


    @Query("Select * FROM `Group` WHERE user_name=:userName order by position")
    List<Group> getRoomList(String userName);

    @Query("Select * FROM `Group` WHERE user_name=:userName and id=:groupId")
    Group getRoomFromGroupId(String userName, String groupId);

    /**
     * Compares the id column with an int argument, whereas getRoomFromGroupId passes a String.
     */
    @Query("Select * FROM `Group` WHERE user_name=:userName and id=:groupId")
    Group getRoomFromId(String userName, int groupId);
    @Query("Select * FROM `Group` WHERE user_name=:userName and name=:groupName")
    Group getRoomFromName(String userName, String groupName);

    /**
     * Matches on id alone, so it can return groups of several users that share an id.
     */
    @Query("Select * FROM `Group` WHERE  id=:groupId")
    List<Group> getAllRoomList(String groupId);


}
