/*
 * Wraps the ApiCloud Retrofit interface in a singleton that turns app-level arguments into JSON
 * request bodies and forwards them to the matching endpoint. Fetch and delete methods pass
 * straight through, while write methods build a JsonObject by hand or serialize a model object
 * with Gson, wrap the text with MEDIA_TYPE_JSON and return the Observable without subscribing. The
 * static api proxy is assigned only inside getInstance, which is also the only way to reach the
 * private instance, so the proxy is set before any method runs.
 */
package com.smart.bletimer.giz;

import android.util.Log;

import com.clj.fastble.utils.HexUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.smart.bletimer.db.entity.Scene;
import com.smart.bletimer.db.entity.Timer;
import com.smart.bletimer.giz.model.GizCreatScene;
import com.smart.bletimer.giz.model.GizCreatTimer;
import com.smart.bletimer.giz.model.GizGroup;
import com.smart.bletimer.giz.model.GizGroupDevice;
import com.smart.bletimer.giz.model.GizScheduler;
import com.smart.bletimer.utils.Base64Utils;

import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

public class GizHttpMethod {
    private static final GizHttpMethod ourInstance = new GizHttpMethod();
    /**
     * Static rather than per instance; each getInstance call replaces it with a new proxy from
     * GizCloud.getRetrofit(), so a changed Retrofit instance takes effect on the next getInstance.
     */
    private static ApiCloud api;

    public static GizHttpMethod getInstance() {
        api = GizCloud.getRetrofit().create(ApiCloud.class);
        return ourInstance;
    }

    private GizHttpMethod() {
    }

    //获取用户信息
    public Observable<ResponseBody> getUserInfo() {
        return api.getUserInfo();
    }

    //修改昵称
    public Observable<ResponseBody> changeUserInfo(String name) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("name", name);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, jsonObject.toString());
        return api.changeUserInfo(body);
    }

    //删除房间
    public Observable<Response<Void>> delGroup(String setId) {
        return api.delGroup(setId);
    }


    //添加新的房间
    public Observable<ResponseBody> addGroup(String name, String groupId, String gw_did) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("group_name", name);
        jsonObject.addProperty("gw_did", gw_did);
        jsonObject.addProperty("multicast_id", groupId);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, jsonObject.toString());
        Log.e("addGroup", "addGroup: " + jsonObject.toString());
        return api.addGroup(body);
    }

    //修改房间名
    public Observable<Response<Void>> editGroup(String setId, String gw_did, String name) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("group_name", name);
        jsonObject.addProperty("gw_did", gw_did);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, jsonObject.toString());
        return api.editGroup(setId, body);
    }

    //绑定网关
    public Observable<Response<Void>> GroupBindGW(String setId, String gw_did, String name) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("gw_did", gw_did);
        jsonObject.addProperty("group_name", name);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, jsonObject.toString());
        return api.editGroup(setId, body);
    }

    //获取房间内的设备list
    public Observable<List<GizGroupDevice>> getDeviceFromGroup(String setId) {
        return api.getDeviceFromGroup(setId);
    }

    //获取房间list
    public Observable<List<GizGroup>> getGroupList() {
        return api.getGroupList();
    }

    //添加设备
    public Observable<ResponseBody> bindDevice(String productKey, String mac, String timestamp, String signature) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("product_key", productKey);
        // The MAC text is parsed into six raw bytes by getMacBytes and then rendered again by
        // HexUtil.formatHexString, so the form sent depends on that helper and not on how the
        // caller wrote the address.
        jsonObject.addProperty("mac", HexUtil.formatHexString(getMacBytes(mac)));
        Log.e("bindDevice", "bindDevice: " + HexUtil.formatHexString(getMacBytes(mac)));
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, jsonObject.toString());
        Log.e("bindDevice", "bindDevice: " + timestamp + "onClickListener" + signature);
        return api.bindDevice(body, timestamp, signature);
    }

    //获取设备list
    public Observable<ResponseBody> getBodyBindDevice() {
        // Asks for up to 1000 bindings in a single call; this method does no paging.
        return api.getBodyBindDevice(1000);
    }

    //绑定设备到房间
    public Observable<ResponseBody> addDevicetoGroup(String setId, List<String> dids) {
        JsonArray jsonElements = new JsonArray();
        // Each id becomes one string element; an empty list still sends a dids key holding an
        // empty array.
        for (int i = 0; i < dids.size(); i++) {
            jsonElements.add(dids.get(i));
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("dids", jsonElements);
        Log.e("addDevicetoGroup", "addDevicetoGroup: " + jsonObject.toString());
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, jsonObject.toString());
        // show_detail is always 1 here, so the request goes through addDeviceToGroupMain rather
        // than the plain addDeviceToGroup call.
        return api.addDeviceToGroupMain(setId, body, 1);
    }

    //删除设备到房间
    public Observable<ResponseBody> removeDeviceFromGroup(String setId, List<String> dids) {
        JsonArray jsonElements = new JsonArray();
        for (int i = 0; i < dids.size(); i++) {
            jsonElements.add(dids.get(i));
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("dids", jsonElements);
        Log.e("addDevicetoGroup", "addDevicetoGroup: " + jsonObject.toString());
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, jsonObject.toString());
        return api.removeDeviceFromGroup(setId, body);
    }

    //修改设备名称
    public Observable<ResponseBody> updateDeviceName(String did, String name) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("dev_alias", name);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, jsonObject.toString());
        return api.updateDeviceInfo(did, body);
    }

    //修改设备信息
    public Observable<ResponseBody> updateDeviceInfo(String name, String json, String did) {
        JsonObject jsonObject = new JsonObject();
        // The caller's JSON text is turned into bytes with the platform default charset and
        // encoded by Base64Utils, so the remark field carries the whole payload as one string
        // value rather than as nested JSON.
        jsonObject.addProperty("remark", Base64Utils.encode(json.getBytes()));
        jsonObject.addProperty("dev_alias", name);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, jsonObject.toString());
        Log.e("updateDeviceInfo", "updateDeviceInfo: " + jsonObject.toString());
        return api.updateDeviceInfo(did, body);
    }

    //添加场景
    public Observable<ResponseBody> addScene(String name, ArrayList<GizCreatScene.Tasksbean> tasksbeans) {
        GizCreatScene gizCreatScene = new GizCreatScene();
        gizCreatScene.setScene_name(name);
        gizCreatScene.setTasks(tasksbeans);
        String json = new Gson().toJson(gizCreatScene);
        Log.e("editScene", "editScene: " + json);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, json);
        return api.addScene(body);
    }

    //删除场景
    public Observable<Response<Void>> delScene(String id) {
        return api.delScene(id);
    }

    //修改场景
    public Observable<Response<Void>> updateScene(Scene scene) {
        GizCreatScene gizCreatScene = new GizCreatScene();
        gizCreatScene.setScene_name(scene.name);
        // Concatenating with an empty string turns a null remark into the text null, so the field
        // is always sent even though Gson skips null fields by default.
        gizCreatScene.setRemark(scene.remark + "");
        // scene.json holds the task list as JSON text; the anonymous TypeToken subclass keeps the
        // generic element type at runtime so Gson rebuilds Tasksbean objects instead of generic
        // maps.
        List<GizCreatScene.Tasksbean> tasksbeans = new Gson().fromJson(scene.json, new TypeToken<List<GizCreatScene.Tasksbean>>() {
        }.getType());
        gizCreatScene.setTasks(tasksbeans);
        String json = new Gson().toJson(gizCreatScene);
        Log.e("updateScene", "updateScene: " + json);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, json);
        return api.updateScene(scene.id, body);
    }

    //获取场景list
    public Observable<ResponseBody> getSceneList() {
        return api.getSceneList();
    }

    //获取定时器list
    public Observable<List<GizScheduler>> getScheduler(String did) {
        return api.getSchedulerList(did);
    }

    //删除定时器
    public Observable<Response<Void>> delScheduler(String id) {
        // Deletes through the common_scheduler path keyed only by id, the same endpoint family
        // that addScheduler and updateScheduler write to.
        return api.delCommonScheduler(id);
    }

    // 获取场景定时器列表
    public Observable<List<Timer>> getSceneTimerList(String scene_id) {
        return api.getCommonSceneSchedulerList(scene_id);
    }


    // 获取房间定时器列表
    public Observable<List<Timer>> getRoomTimerList(String room_id) {
        // Room and group timer lists both query common_scheduler by group_id, so for the same id
        // the two methods return the same list.
        return api.getCommonGroupSchedulerList(room_id);
    }

    // 获取分组定时器列表
    public Observable<List<Timer>> getGroupTimerList(String group_id) {
        return api.getCommonGroupSchedulerList(group_id);
    }

    // 获取单品定时器列表
    public Observable<List<Timer>> getDeviceTimerList(String did) {
        return api.getCommonDeviceSchedulerList(did);
    }


    // 修改定时器
    public Observable<ResponseBody> updateScheduler(Timer timer) {
        GizCreatTimer timers = new GizCreatTimer();
        // A fixed date string is sent on every update, independent of the Timer passed in.
        String date = "3018-01-01";

        timers.setDate(date);
        timers.setEnabled(timer.isEnabled());
        timers.setRepeat(timer.getRepeat());
        timers.setRemark(timer.getRemark());
        timers.setTime(timer.getTime());
        timers.setRaw(timer.raw);
        // without a device id the timer belongs to a scene
        if (timer.did.isEmpty()) {
            timers.setScene_id(timer.getScene_id());
        } else {
            timers.setDid(timer.did);
        }
        String json = new Gson().toJson(timers);

        Log.e("updateScheduler", "updateScheduler: " + json);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, json);
        // The timer's id selects which common scheduler entry the PUT replaces.
        return api.updateCommonScheduler(timer.id, body);
    }

    //add定时器
    public Observable<ResponseBody> addScheduler(int type, Timer timer) {
        GizCreatTimer timers = new GizCreatTimer();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date d0 = new Date(System.currentTimeMillis());
        // As in updateScheduler, a new timer is sent with the same fixed date string and not with
        // today's date.
        timers.setDate("3018-01-01");

        timers.setRaw(timer.raw);
        timers.setEnabled(timer.isEnabled());
        timers.setRepeat(timer.getRepeat());
        timers.setRemark(timer.getRemark());
        timers.setTime(timer.getTime());
        // type 1 is a device timer, anything else a scene timer
        if (type == 1) {
            timers.setDid(timer.getDid());
        } else {
            timers.setScene_id(timer.getScene_id());
        }
        String json = new Gson().toJson(timers);
        Log.e("addScheduler", "addScheduler: " + json);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, json);
        return api.addCommonScheduler(body);
    }


    /**
     * An instance field, separate from the ApiCloud constant of the same name; it is set when the
     * singleton is constructed during class initialization, before any method can read it.
     */
    MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");

    /**
     * Splits on colons and parses each part as base 16 into one byte; the cast keeps the low eight
     * bits, so FF becomes -1. More than six parts throws ArrayIndexOutOfBoundsException, fewer
     * leaves the trailing bytes zero, and a part that is not hex throws NumberFormatException.
     */
    private byte[] getMacBytes(String macStr) {
        byte[] mac = new byte[6];
        String[] macAddressParts = macStr.split(":");
        for (int i = 0; i < macAddressParts.length; i++) {
            mac[i] = (byte) Integer.parseInt(macAddressParts[i], 16);
        }
        return mac;
    }
}
