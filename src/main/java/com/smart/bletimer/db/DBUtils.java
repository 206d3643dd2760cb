/*
 * Static helpers over the Room database that screens call to read and change users, rooms (held as
 * Group rows), devices, timers, scenes, scene-device links, favourites and remotes. Most methods
 * forward a single call to one DAO. Many of them fill in the user name from MyCache.user, so a
 * logged-in user must be cached before they run. Several delete helpers first query the matching
 * rows and then delete that list. The nested DeviceNotifyData turns a device's timer report bytes
 * into Timer rows, replaces the stored timers for that MAC and posts a TimerEvent on EventBus.
 */
package com.smart.bletimer.db;

import android.util.Log;

import com.clj.fastble.utils.HexUtil;
import com.google.gson.Gson;
import com.smart.bletimer.APP;
import com.smart.bletimer.MyCache;
import com.smart.bletimer.db.entity.Device;
import com.smart.bletimer.db.entity.Fav;
import com.smart.bletimer.db.entity.Group;
import com.smart.bletimer.db.entity.Remote;
import com.smart.bletimer.db.entity.Scene;
import com.smart.bletimer.db.entity.SceneDevice;
import com.smart.bletimer.db.entity.Timer;
import com.smart.bletimer.event.TimerEvent;
import com.smart.bletimer.timer.SubTimer;
import com.smart.bletimer.utils.ArraysUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DBUtils {

    /**
     * Fetched once, when the class is first loaded, so the APP instance must already hold its
     * database by then. Every method shares this one handle and runs its DAO call on the caller's
     * thread.
     */
    private static AppDataBase database = APP.Companion.getApp().getDatabase();

    public static User getUser(String userName) {
        return database.getUserDao().getUser(userName);
    }

    public static void updateUser(User data) {
        database.getUserDao().update(data);
    }

    public static void insertUser(User user) {
        database.getUserDao().insert(user);
    }

    public static void delUser(User user) {
        database.getUserDao().delete(user);
    }

    public static List<Group> getRoomList(String userName) {
        return database.getRoomDao().getRoomList(userName);
    }

    /**
     * Three room lookups for one user: by group id string, by int row id, and by name.
     */
    public static Group getRoomGroupId(String userName, String id) {
        return database.getRoomDao().getRoomFromGroupId(userName, id);
    }

    public static Group getRoomId(String userName, int id) {
        return database.getRoomDao().getRoomFromId(userName, id);
    }

    public static Group getRoomName(String userName, String name) {
        return database.getRoomDao().getRoomFromName(userName, name);
    }

    public static void insertRoom(Group group) {
        database.getRoomDao().insert(group);
    }

    public static List<Device> getDeviceList(String userName) {
        return database.getDeviceDao().getDeviceList(userName);
    }

    public static List<Device> getDeviceList(String userName, String mac) {
        return database.getDeviceDao().getDeviceList(userName, mac);
    }

    /**
     * Varargs, so one call can insert or delete several devices at once.
     */
    public static void insertDevice(Device... device) {
        database.getDeviceDao().insert(device);
    }

    public static void insertAllDevice(List<Device> list) {
        database.getDeviceDao().insertAll(list);
    }

    public static void delDevice(Device... devices) {
        database.getDeviceDao().delete(devices);
    }

    public static void delAllDevice(List<Device> lists) {
        database.getDeviceDao().deleteAll(lists);
    }

    public static Device getDevice(String userName, String mac) {
        return database.getDeviceDao().getDevice(userName, mac);
    }

    /**
     * This int overload goes to the mesh-ID query, not the MAC lookup used by the String overload
     * above.
     */
    public static Device getDevice(String userName, int mac) {
        return database.getDeviceDao().getDeviceMeshID(userName, mac);
    }

    public static void updateDevice(Device device) {
        database.getDeviceDao().update(device);
    }

    /**
     * Loads only this user's rooms and deletes that list, so rooms of other users stay.
     */
    public static void delAllRoom(String userName) {
        List<Group> list = database.getRoomDao().getRoomList(userName);
        database.getRoomDao().delAll(list);
    }

    public static void insertAllRoom(ArrayList<Group> groups) {
        database.getRoomDao().insertAll(groups);
    }

    public static List<Timer> getTimerFromGroupId(String userName, String groupId) {
        return database.getTimerDao().getTimerFromGroupId(userName, groupId);
    }

    public static List<Timer> getTimerFromSceneId(String userId, String sceneId) {
        return database.getTimerDao().getTimerFromSceneId(userId, sceneId);
    }

    /**
     * The user name comes from MyCache.user, which must be non-null here and in every method below
     * that reads it.
     */
    public static List<Timer> getTimerList(String mac) {
        return database.getTimerDao().getTimerListFromDevice(MyCache.user.userName, mac);
    }

    public static List<Timer> getTimerList() {
        return database.getTimerDao().getTimerList(MyCache.user.userName);
    }

    public static List<Timer> getTimerListScene(String id) {
        return database.getTimerDao().getTimerFromSceneId(MyCache.user.userName, id);
    }

    public static Timer getTimerFromId(String did, String timerId) {
        return database.getTimerDao().getTimerFromId(MyCache.user.userName, did, timerId);
    }

    public static Timer getTimerSceneFromId(String id, String sceneId) {
        return database.getTimerDao().getTimerSceneFromId(MyCache.user.userName, id, sceneId);
    }

    public static List<Scene> getSceneList() {
        return database.getSceneDao().getSceneList(MyCache.user.userName);
    }

    public static void updateTimer(Timer timer) {
        database.getTimerDao().update(timer);
    }

    public static void updateGroup(Group group) {
        database.getRoomDao().update(group);
    }

    public static void insertTimer(Timer timer) {
        Log.e("insertTimer", "insertTimer: ");
        database.getTimerDao().insert(timer);
    }

    public static Scene getSceneFromId(String sceneId) {
        return database.getSceneDao().getSceneFromId(MyCache.user.userName, sceneId);
    }

    public static void delSceneList(List<Scene> sceneList) {
        database.getSceneDao().deleteAll(sceneList);
    }

    /**
     * Uses only the cached user's name and passes no device or scene filter.
     */
    public static void delAllTimer() {
        database.getTimerDao().delAll(MyCache.user.userName);
    }

    public static void insertAllTimer(List<Timer> add_list_timer) {
        database.getTimerDao().insertAll(add_list_timer);
    }


    public static void insertAllScene(List<Scene> scenes) {
        database.getSceneDao().insertAll(scenes);
    }

    public static void insertScene(Scene scene) {
        database.getSceneDao().insert(scene);
    }

    public static void updateScene(Scene scene) {
        database.getSceneDao().update(scene);
    }

    public static List<Remote> getRemoteList() {
        return database.getRemoteDao().getRemoteList(MyCache.user.userName);
    }

    /**
     * Builds the Remote row here and tags it with the cached user's name, so callers pass just the
     * MAC and the display name.
     */
    public static void insertRemote(String mac, String mac_name) {
        Remote remote = new Remote();
        remote.mac = mac;
        remote.name = mac_name;
        remote.userName = MyCache.user.userName;
        database.getRemoteDao().insert(remote);
    }

    public static void delRemote(Remote remote) {
        database.getRemoteDao().delete(remote);
    }

    public static void updateRemote(Remote rem) {
        database.getRemoteDao().update(rem);
    }

    public static Device getDeviceForMac(String userName, String mac) {
        return database.getDeviceDao().getDeviceForMac(userName, mac);
    }

    public static List<Device> getDeviceListForRoom(String userName, String id) {
        return database.getDeviceDao().getDeviceForGroupId(userName, id);
    }

    public static void delRoom(Group item) {
        database.getRoomDao().delete(item);
    }

    public static List<Device> getDeviceListNotRoom(String userName, String name) {
        return database.getDeviceDao().getDeviceNotGroupId(userName, "");
    }

    public static void delScene(Scene myscene) {
        database.getSceneDao().delete(myscene);
    }

    public static List<Fav> getFavList(int id) {
        return database.getFavDao().getFavList(id);
    }

    public static void insertFav(Fav fav) {
        database.getFavDao().insert(fav);
    }

    public static void updateFav(Fav fav) {
        database.getFavDao().update(fav);
    }

    public static void delFav(Fav fav) {
        database.getFavDao().delete(fav);
    }

    public static void insertSceneDevice(SceneDevice sceneDevice) {
        database.getSceneDeviceDao().insert(sceneDevice);
    }

    public static List<SceneDevice> getSceneDeviceList(String sceneId) {
        return database.getSceneDeviceDao().getSceneDeviceFromSceneId(sceneId);
    }

    /**
     * Goes through getTimerList, so timers are matched by the device's MAC under the cached user
     * name.
     */
    public static void delTimerForDevice(Device device) {
        List<Timer> timers = getTimerList(device.device_mac);
        database.getTimerDao().delete(timers);
    }


    public static void delSceneDevice(Device improtDevice) {
        // Scene-device links are looked up by the device's numeric id turned into a string, which
        // finds every scene entry that points at this device.
        List<SceneDevice> sceneDeviceFromDeviceId = database.getSceneDeviceDao().getSceneDeviceFromDeviceId("" + improtDevice.id);
        Log.e("delSceneDevice", "delSceneDevice:" + sceneDeviceFromDeviceId.size());
        database.getSceneDeviceDao().delete(sceneDeviceFromDeviceId);
    }

    public static void delTimer(Timer timer) {
        database.getTimerDao().delete(timer);
    }

    public static void delFavList(ArrayList<Fav> favs) {
        database.getFavDao().delete(favs);
    }

    public static void delSceneDeviceList(List<SceneDevice> list) {
        database.getSceneDeviceDao().delete(list);
    }

    public static Scene getSceneFromName(String importData) {
        return database.getSceneDao().getSceneFromName(MyCache.user.userName, importData);
    }

    public static Device getDeviceFromName(String name) {
        return database.getDeviceDao().getDeviceForName(MyCache.user.userName, name);
    }

    /**
     * Removes a device and the rows that depend on it, in this order: its timers, its scene links,
     * its favourites, then the device row itself. A MAC with no device for the cached user changes
     * nothing.
     */
    public static void delAllDevice(String mac_address) {
        Device device = database.getDeviceDao().getDevice(MyCache.user.userName, mac_address);
        if (device != null) {
            delTimerForDevice(device);
            delSceneDevice(device);
            ArrayList<Fav> favs = (ArrayList<Fav>) getFavList(device.id);
            delFavList(favs);
            delDevice(device);
        }
    }

    /**
     * Unlike delAllRoom, the rows to delete are looked up by a group id rather than by a user
     * name.
     */
    public static void delAllGroup(String groupId) {
        List<Group> allRoom = database.getRoomDao().getAllRoomList(groupId);
        database.getRoomDao().delAll(allRoom);
    }

    public static void delAllScene(String sceneId) {
        List<Scene> sceneList = database.getSceneDao().getAllSceneFromId(sceneId);
        database.getSceneDao().deleteAll(sceneList);
    }

    public static void delAllTimer(String id) {
        List<Timer> allTimerFromId = database.getTimerDao().getAllTimerFromId(id);
        database.getTimerDao().delAllTimer(allTimerFromId);
    }

    public static void delAllRemote(String mac) {
        List<Remote> allRemoteList = database.getRemoteDao().getAllRemoteList(mac);
        database.getRemoteDao().deleteAll(allRemoteList);
    }

    public static void delAllRemoteUser(String userName) {
        List<Remote> allRemote = database.getRemoteDao().getAllRemoteListUser(userName);
        database.getRemoteDao().deleteAll(allRemote);
    }

    public static void delAllSceneTimer(String id, String sceneId) {
        List<Timer> list_scene_timer = database.getTimerDao().getTimerFromSceneId(MyCache.user.userName, id, sceneId);
        database.getTimerDao().delete(list_scene_timer);
    }

    /**
     * Goes through getTimerListScene, which reads the cached user name.
     */
    public static void delAllSceneTimer(String sceneId) {
        List<Timer> list_scene_timer = DBUtils.getTimerListScene(sceneId);
        database.getTimerDao().delete(list_scene_timer);
    }

    public static void delAllDeviceTimer(String id, String mac) {
        List<Timer> listTimer = database.getTimerDao().getTimerListFromDevice(MyCache.user.userName, id, mac);
        database.getTimerDao().delete(listTimer);
    }

    /**
     * Goes through getTimerList, so only the cached user's timers for this MAC are removed.
     */
    public static void delAllDeviceTimer(String mac) {
        List<Timer> listTimer = DBUtils.getTimerList(mac);
        database.getTimerDao().delete(listTimer);
    }

    public static void delAllSceneUser() {
        database.getSceneDao().deleteAll(getSceneList());
    }

    public static Remote getRemoteForName(String name) {
        return database.getRemoteDao().getRemoteName(MyCache.user.userName, name);
    }

    /**
     * Matches a stored timer by the device's did, time, repeat and type under the cached user; the
     * overload below matches by did and time only.
     */
    public static Timer getTimerForTime(Device curDevice, String time, String repeat, int type) {
        return database.getTimerDao().getTimerFromTime(MyCache.user.userName, curDevice.did, time, repeat, type);
    }

    public static Timer getTimerForTime(Device curDevice, String time) {
        return database.getTimerDao().getTimerFromTime(MyCache.user.userName, curDevice.did, time);
    }

    /**
     * Handles timer reports from a device: it decodes each timer record, carries over local fields
     * from stored timers whose device timer id matches, and swaps the stored set for the decoded
     * one.
     */
    public static class DeviceNotifyData {

        /**
         * Byte 4 equal to 5 marks a timer list and byte 5 holds the record count. Records start at
         * offset 6 and take 7 bytes each for device types below 3000, and 9 bytes otherwise. For
         * example, 3 records on an older device need 6 + 3 × 7 = 27 bytes. An unknown MAC or an
         * array under 6 bytes returns at once; another command byte stores nothing but still
         * reaches the event post.
         */
        public static void checkData(String mac_address, byte[] bytes) {
            Device device = DBUtils.getDevice(MyCache.user.userName, mac_address);
            if (device == null) return;
            if (bytes == null || bytes.length < 6) return;
            // deviceType is kept as a numeric string; text that is not a number throws
            // NumberFormatException here.
            if (Integer.parseInt(device.deviceType) < 3000) {
                if (bytes[4] == 5) {
                    byte num = bytes[5];
                    if (6 + num * 7 <= bytes.length) {
                        // Loaded before decoding so initTimerData can copy local fields from the
                        // old rows and delete each one it matches.
                        List<Timer> listTimer = DBUtils.getTimerList(mac_address);
                        ArrayList<Timer> timerSet = new ArrayList<>();
                        for (int i = 0; i < num; i++) {
                            timerSet.add(initTimerData(device, ArraysUtils.subBytes(bytes, 6 + i * 7, 7), listTimer));
                        }
                        //补充删除没有取得定时器数据
                        DBUtils.delAllDeviceTimer(mac_address);
                        // Runs after the decode loop, so it also clears timers the device no
                        // longer reports before the decoded set is saved.
                        DBUtils.insertAllTimer(timerSet);
                    }
                }
            } else {
                if (bytes[4] == 5) {
                    byte num = bytes[5];
                    List<Timer> listTimer = DBUtils.getTimerList(mac_address);
                    ArrayList<Timer> timerSet = new ArrayList<>();
                    // Example: a count of 2 needs 6 + 2 × 9 = 24 bytes.
                    if (6 + num * 9 <= bytes.length) {
                        for (int i = 0; i < num; i++) {
                            byte[] subbyte = ArraysUtils.subBytes(bytes, 6 + i * 9, 9);
                            Log.e("checkData", "checkData: " + HexUtil.formatHexString(subbyte));
                            timerSet.add(initTimerData(device, subbyte, listTimer));
                        }
                        //补充删除没有取得定时器数据
                        DBUtils.delAllDeviceTimer(mac_address);
                        // When the count does not fit, the stored timers for this MAC are left
                        // untouched.
                        DBUtils.insertAllTimer(timerSet);
                    }
                }
            }

            // Posted after either branch, so listeners refresh even when no timers were rewritten.
            EventBus.getDefault().post(new TimerEvent());
        }

        /**
         * Record layout: byte 0 is the device timer id, byte 1 is on/off (1 means enabled), byte 2
         * the minute, byte 3 the hour, byte 4 the repeat bitmask, bytes 5–6 the first position
         * and, on types above 3000, bytes 7–8 the second. The time is stored as "hour:minute" with
         * no zero padding, so hour 7 and minute 5 give "7:5".
         */
        private static Timer initTimerData(Device curDevice, byte[] bytes, List<Timer> listTimer) {
            Timer timer = new Timer();
            int timerId = bytes[0] & 0xff;
            int onOff = bytes[1] & 0xff;
            int minute = bytes[2] & 0xff;
            int hour = bytes[3] & 0xff;
            int timerType;
            // Hours from 13 up give type 1 and all other hours give 0; a timer id from 65 to 127
            // adds 2. For example, id 70 at hour 14 gives 3, and id 3 at hour 9 gives 0.
            if (hour < 10) {
                if (timerId > 64 && timerId < 128) {
                    timerType = 2;
                } else {
                    timerType = 0;
                }
            } else {
                if (hour > 12) {
                    if (timerId > 64 && timerId < 128) {
                        timerType = 3;
                    } else {
                        timerType = 1;
                    }
                } else {
                    if (timerId > 64 && timerId < 128) {
                        timerType = 2;
                    } else {
                        timerType = 0;
                    }
                }
            }
            int repeat = bytes[4] & 0xff;
            // Little-endian. The high byte is not masked, so it keeps its sign: a high byte of
            // 0x80 or more makes the result negative.
            int pos1 = (bytes[6] << 8) | (bytes[5] & 0xff);
            int pos2 = 0;
            if (Integer.parseInt(curDevice.deviceType) > 3000) {
                pos2 = (bytes[8] << 8) | (bytes[7] & 0xff);
            }
            Log.e("initTimerData", "同步定时: " + pos1 + "```" + pos2);
            timer.sunTime = "0:0";
            timer.userName = MyCache.user.userName;
            timer.setTime(hour + ":" + minute);
            if (onOff == 1) {
                timer.enabled = true;
            } else {
                timer.enabled = false;
            }
            timer.setRaw("001");
            timer.id = System.currentTimeMillis() + "";
            SubTimer subTimer = new SubTimer();
            // Older devices use a 0–100 scale: a value of 1000 or more becomes 100, and anything
            // else becomes (pos1 − 5) / 10, so 505 gives 50.
            if (pos1 >= 1000) {
                subTimer.pos = 100;
            } else {
                subTimer.pos = (pos1 - 5) / 10;
            }
            // Types above 3000 overwrite the scaled value with the raw one, and any value of 1000
            // or more becomes 1005, for both positions.
            if (Integer.parseInt(curDevice.deviceType) > 3000) {
                if (pos1 >= 1000) {
                    subTimer.pos = 1005;
                } else {
                    subTimer.pos = pos1;
                }
                if (pos2 >= 1000) {
                    subTimer.pos2 = 1005;
                } else {
                    subTimer.pos2 = pos2;
                }
            }
            timer.type = timerType;
            subTimer.timerId = timerId + "";
            // The SubTimer JSON in remark holds the device timer id; the loop below reads it back
            // from the stored timers to find matches.
            String json = new Gson().toJson(subTimer);
            timer.setRemark(json);
            timer.setRepeat(getRepeat(repeat));
            timer.setPos(pos1);
            timer.setDid(curDevice.did);
            int position = 0;
            // Each stored timer with the same device timer id is deleted from the database here.
            // For ids 65–127 or above 192, the old sunTime is copied and the method returns at the
            // first match without setting position. For other ids the scan goes on, and the last
            // match's position is kept, or 0 if nothing matched.
            for (Timer atimer : listTimer) {
                Gson gson = new Gson();
                // Every stored remark must parse to a SubTimer that has a timerId; a null remark
                // or a missing id throws here.
                SubTimer adata = gson.fromJson(atimer.remark, SubTimer.class);
                if (adata.timerId.equals(timerId + "")
                ) {
                    if ((timerId > 64 && timerId < 128) || timerId > 192) {
                        timer.sunTime = atimer.sunTime;
                        DBUtils.delTimer(atimer);
                        return timer;
                    } else {
                        position = atimer.position;
                        DBUtils.delTimer(atimer);
                    }
                }
            }
            timer.position = position;
            return timer;
        }

        /**
         * Bit 0 is Sunday and bits 1 to 6 are Monday to Saturday; bit 7 is ignored. For example,
         * 65 (0x41) gives "Sun,Sat", and 0 gives "none".
         */
        private static String getRepeat(int repeat) {
            ArrayList<String> list = new ArrayList<>();
            int monday = repeat & 2;
            int tuesday = repeat & 4;
            int wednesday = repeat & 8;
            int thursday = repeat & 16;
            int friday = repeat & 32;
            int saturday = repeat & 64;
            if ((repeat & 1) == 1) list.add("Sun");
            if (monday == 2) list.add("Mon");
            if (tuesday == 4) list.add("Tue");
            if (wednesday == 8) list.add("Wed");
            if (thursday == 16) list.add("Thu");
            if (friday == 32) list.add("Fri");
            if (saturday == 64) list.add("Sat");

            if (list.size() == 0) return "none";

            // The app's own form, as the timer screens write it: "Sun,Sat".
            return String.join(",", list);
        }
    }

}
