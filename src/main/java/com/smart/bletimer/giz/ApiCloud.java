/*
 * Declares the cloud REST calls as a Retrofit interface: each method maps to one HTTP verb and a
 * relative path, and Retrofit turns a call into an Observable that sends the request when
 * subscribed. Callers build the JSON RequestBody themselves with MEDIA_TYPE_JSON, and path or
 * query arguments fill the placeholders. Results come back in three shapes: Response<Void> when
 * only the status matters, a raw ResponseBody when the caller parses the JSON itself, and typed
 * lists decoded by the converter configured on the Retrofit instance.
 */
package com.smart.bletimer.giz;

import com.smart.bletimer.db.entity.Timer;
import com.smart.bletimer.giz.model.GizGroup;
import com.smart.bletimer.giz.model.GizGroupDevice;
import com.smart.bletimer.giz.model.GizScheduler;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiCloud {
    /**
     * Interface fields are implicitly public static final, so this one media type is shared by
     * every caller that builds a request body.
     */
    MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");

    @PUT("users")
    Observable<ResponseBody> changeUserInfo(@Body RequestBody requestBody);

    @DELETE
    Observable<Response<Void>> getaucode(@Body RequestBody requestBody);

    @GET("users")
    Observable<ResponseBody> getUserInfo();

    @POST("group")
    Observable<ResponseBody> addGroup(@Body RequestBody requestBody);

    @DELETE("group/{setId}")
    Observable<Response<Void>> delGroup(@Path(value = "setId") String setId);

    @GET("group")
    Observable<List<GizGroup>> getGroupList();

    @POST("group/{setId}/devices")
    Observable<ResponseBody> addDeviceToGroup(@Path(value = "setId") String setId, @Body RequestBody requestBody);

    /**
     * Same endpoint as addDeviceToGroup with a show_detail query parameter added, e.g.
     * show_detail=1 makes the request path end in devices?show_detail=1.
     */
    @POST("group/{setId}/devices")
    Observable<ResponseBody> addDeviceToGroupMain(@Path(value = "setId") String setId, @Body RequestBody requestBody, @Query(value = "show_detail") int show_detail);

    @HTTP(method = "DELETE", path = "group/{setId}/devices", hasBody = true)
    Observable<ResponseBody> removeDeviceFromGroup(@Path(value = "setId") String setId, @Body RequestBody requestBody);

    @GET("group/{setId}/devices")
    Observable<List<GizGroupDevice>> getDeviceFromGroup(@Path(value = "setId") String setId);

    @PUT("group/{setId}")
    Observable<Response<Void>> editGroup(@Path(value = "setId") String setId, @Body RequestBody requestBody);

    /**
     * limit is sent as a query parameter that bounds how many bindings one call asks for.
     */
    @GET("bindings")
    Observable<ResponseBody> getBodyBindDevice(@Query(value = "limit") int limit);

    @PUT("bindings/{did}")
    Observable<ResponseBody> updateDeviceInfo(@Path(value = "did") String did, @Body RequestBody requestBody);

    @POST("scene")
    Observable<ResponseBody> addScene(@Body RequestBody requestBody);

    @DELETE("scene/{setId}")
    Observable<Response<Void>> delScene(@Path(value = "setId") String setId);

    @PUT("scene/{setId}")
    Observable<Response<Void>> updateScene(@Path(value = "setId") String setId, @Body RequestBody requestBody);

    @GET("scene/{setId}/task")
    Observable<ResponseBody> checkScene(@Path(value = "setId") String setId);

    @GET("scene")
    Observable<ResponseBody> getSceneList();

    @GET("devices/{did}/scheduler")
    Observable<List<GizScheduler>> getSchedulerList(@Path(value = "did") String did);

    @DELETE("devices/{did}/scheduler/{setId}")
    Observable<Response<Void>> delScheduler(@Path(value = "setId") String setId);

    @PUT("devices/{did}/scheduler/{setId}")
    Observable<ResponseBody> updateScheduler(@Path(value = "did") String did, @Path(value = "setId") String setId, @Body RequestBody requestBody);

    @POST("devices/{did}/scheduler")
    Observable<ResponseBody> addScheduler(@Path(value = "did") String did, @Body RequestBody requestBody);

    /**
     * The three common_scheduler GETs share one path and differ only in which query key filters
     * the list: did, group_id or scene_id.
     */
    @GET("common_scheduler")
    Observable<List<Timer>> getCommonDeviceSchedulerList(@Query(value = "did") String did);

    @GET("common_scheduler")
    Observable<List<Timer>> getCommonGroupSchedulerList(@Query(value = "group_id") String group_id);

    @GET("common_scheduler")
    Observable<List<Timer>> getCommonSceneSchedulerList(@Query(value = "scene_id") String scene_id);

    @POST("common_scheduler")
    Observable<ResponseBody> addCommonScheduler(@Body RequestBody requestBody);

    @PUT("common_scheduler/{setId}")
    Observable<ResponseBody> updateCommonScheduler(@Path("setId") String setId,@Body RequestBody requestBody);

    @DELETE("common_scheduler/{setId}")
    Observable<Response<Void>> delCommonScheduler(@Path("setId") String setId);

    @POST("scene/{setId}/task")
    Observable<Response<Void>> startScene(@Path(value = "setId") String setId);

    /**
     * Timestamp and signature travel as per-request headers, so the caller must compute a fresh
     * pair for every bind call.
     */
    @POST("bind_mac")
    Observable<ResponseBody> bindDevice(@Body RequestBody requestBody,@Header("X-Gizwits-Timestamp") String timestamp, @Header("X-Gizwits-Signature") String signature);
}
