/*
 * Declares the operations on SceneDevice rows: batch and single writes, lookups by scene id or by
 * device id, and delAll, which takes only a scene id.
 */
package com.smart.bletimer.db.dao;

import com.smart.bletimer.db.entity.SceneDevice;

import java.util.List;

public interface SceneDeviceDao {
    void insertAll(List<SceneDevice> devices);

    void insert(SceneDevice... devices);

    void deleteAll(List<SceneDevice> devices);

    void delete(SceneDevice... devices);

    void delete(List<SceneDevice> devices);

    void update(SceneDevice... devices);

    List<SceneDevice> getSceneDeviceFromSceneId(String scene_id);

    List<SceneDevice> getSceneDeviceFromDeviceId(String device_id);

    void delAll(String scene_id);

}
