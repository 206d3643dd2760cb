/*
 * Declares the Scene store: batch insert, delete and update, plus lookups taking a user name, a
 * mac, or a user name with a mac or name.
 */
package com.smart.bletimer.db.dao;

import com.smart.bletimer.db.entity.Scene;

import java.util.List;

public interface SceneDao {
    void insert(Scene... scenes);

    void insertAll(List<Scene> list);

    void delete(Scene... scenes);

    void deleteAll(List<Scene> list);

    void update(Scene... scenes);

    List<Scene> getSceneList(String user_name);

    List<Scene> getAllSceneFromId(String mac);

    Scene getSceneFromId(String user_name, String mac);

    Scene getSceneFromName(String user_name, String name);
}
