/*
 * Declares Room reads and writes on the timer table, filtered mostly by device_mac, raw, uuid,
 * remark and task_type. Parameter names do not follow the columns they bind: in several queries
 * sceneId is compared with device_mac and deviceId with raw. Methods that return a single Timer
 * give one matching row, or null when nothing matches; list methods return an empty list.
 */
package com.smart.bletimer.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.smart.bletimer.db.entity.Timer;

import java.util.List;

@Dao
public interface TimerDao {
    /**
     * A constraint conflict throws instead of replacing the existing row.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insert(Timer... scenes);

    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insertAll(List<Timer> scenes);

    @Delete
    void delete(Timer... timers);

    @Delete
    void delete(List<Timer> timers);

    @Update
    void update(Timer... timers);

    @Query("DELETE  FROM timer WHERE device_mac=:deviceId")
    void delAll(String deviceId);

    @Query("Select * FROM timer  WHERE device_mac=:deviceId")
    List<Timer> getTimerList(String deviceId);

    /**
     * Runs the same query as getTimerList.
     */
    @Query("Select * FROM timer  WHERE device_mac=:deviceId")
    List<Timer> getDeviceList(String deviceId);

    @Query("Select * FROM timer  WHERE time=:time AND device_mac=:scene AND remark=:cmd")
    Timer getTimerFromTime(String time, String scene, String cmd);

    /**
     * group is compared with remark and week with remark2.
     */
    @Query("Select * FROM timer WHERE time=:time AND device_mac=:sceneId AND remark=:group AND remark2=:week")
    Timer getTimerFromTime(String time, String sceneId, String group, String type, int week);

    @Query("Select * FROM timer WHERE remark=:groupId  AND device_mac=:id")
    List<Timer> getTimerFromGroupId(String groupId, String id);


    @Query("Select * FROM timer  WHERE device_mac=:sceneId AND raw=:deviceId")
    List<Timer> getTimerFromSceneId(String sceneId, String deviceId);


    /**
     * task_type is fixed at 0 here; getDevice below uses 1.
     */
    @Query("Select * FROM timer  WHERE device_mac=:sceneId AND raw=:deviceId AND task_type=0")
    List<Timer> getTimerListFromDevice(String sceneId, String deviceId);

    @Query("Select * FROM timer  WHERE device_mac=:sceneId AND raw=:deviceId AND task_type=:type")
    List<Timer> getTimerFromSceneId(String sceneId, String deviceId, String type);

    /**
     * Runs the same query as the three-argument getTimerFromSceneId.
     */
    @Query("Select * FROM timer  WHERE device_mac=:sceneId AND raw=:deviceId AND task_type=:type")
    List<Timer> getTimerListFromDevice(String sceneId, String deviceId, String type);

    @Query("Select * FROM timer WHERE uuid=:id AND device_mac=:sceneId AND raw=:deviceId")
    Timer getTimerFromId(String id, String sceneId, String deviceId);

    @Query("Select * FROM timer WHERE raw=:id")
    List<Timer> getAllTimerFromId(String id);

    /**
     * Runs the same query as getTimerFromId.
     */
    @Query("Select * FROM timer WHERE uuid=:id AND device_mac=:sceneId AND raw=:deviceId")
    Timer getTimerSceneFromId(String id, String sceneId, String deviceId);

    /**
     * Deletes each listed timer by primary key, the same as delete(List).
     */
    @Delete
    void delAllTimer(List<Timer> timerList);

    @Query("Select * FROM timer WHERE device_mac=:sceneId AND raw=:deviceId AND task_type=1")
    Timer getDevice(String sceneId, String deviceId);

}
