/*
 * Declares the Room reads and writes for Device rows. Every query except getAllDeviceForMac
 * filters on user_name. List queries return an empty list when nothing matches, and single-row
 * queries return null.
 */
package com.smart.bletimer.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.smart.bletimer.db.entity.Device;

import java.util.List;

@Dao
public interface DeviceDao {

    /**
     * Room's default conflict strategy aborts the insert when a row breaks a table constraint,
     * such as a repeated primary key.
     */
    @Insert
    void insert(Device... device);

    @Insert
    void insertAll(List<Device> device);

    @Delete
    void delete(Device... device);


    @Delete
    void deleteAll(List<Device> device);

    @Update
    void update(Device... device);

    /**
     * Removes every device of one user in one statement, unlike deleteAll, which removes only the
     * given entities by primary key.
     */
    @Query("DELETE FROM Device WHERE user_name=:userName")
    void delAll(String userName);

    @Query("SELECT * FROM Device WHERE user_name=:userName order by id ")
    List<Device> getDeviceList(String userName);

    /**
     * This lookup has no user_name filter, so it can return rows with the same MAC from several
     * users.
     */
    @Query("SELECT * FROM Device WHERE macAddress=:mac")
    List<Device> getAllDeviceForMac(String mac);

    @Query("SELECT * FROM Device WHERE user_name=:userName and macAddress=:mac")
    Device getDeviceForMac(String userName, String mac);

    @Query("SELECT * FROM Device WHERE user_name=:userName and meshID=:meshId")
    Device getDeviceMeshID(String userName, int meshId);

    @Query("SELECT * FROM Device WHERE user_name=:userName and name=:name")
    Device getDeviceForName(String userName, String name);

    @Query("SELECT * FROM Device WHERE user_name=:userName and macAddress=:mac")
    Device getDevice(String userName, String mac);

    @Query("SELECT * FROM Device WHERE user_name=:userName and groupid =:groupid order by id;")
    List<Device> getDeviceForGroupId(String userName, String groupid);

    @Query("SELECT * FROM Device WHERE user_name=:userName and groupid=:groupid order by id")
    List<Device> getDeviceList(String userName, String groupid);

    /**
     * Rows with a NULL groupid fail the != test in SQL, so they are left out along with those
     * equal to the argument.
     */
    @Query("SELECT * FROM Device WHERE user_name=:userName and groupid !=:groupid order by id")
    List<Device> getDeviceNotGroupId(String userName, String groupid);

}
