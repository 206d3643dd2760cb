/*
 * Mutable scene record with a nested AutoBean. Callers either use the empty constructor and set
 * fields, or use the five-argument constructor.
 */
package com.smart.bletimer.db.entity;

public class Scene {
    public String url;
    public String auto;
    public String id;
    public String userName;
    public String name;
    public String remark;
    public String json;
    public String lastUpdateTime;
    public int position;
    public int sortPosition;
    public AutoBean autoBean;

    public Scene() {

    }

    /**
     * Sets only userName, id, name and remark. json, url, auto and the int fields stay null or 0.
     */
    public Scene(String userName, String id, String name, int sceneId, String remark) {
        this.userName = userName;
        this.id = id;
        this.name = name;
        this.remark = remark;
    }

    @Override
    public String toString() {
        return "Scene{" +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", json='" + json + '\'' +
                ", lastUpdateTime='" + lastUpdateTime + '\'' +
                ", sortPosition='" + sortPosition + '\'' +
                '}';
    }


    /**
     * A non-static inner class, so each AutoBean is tied to an enclosing Scene instance and can
     * only be created through one.
     */
    class AutoBean {
        public String repeat;
        public String time;
        public int enable;

    }
}
