/*
 * Mutable record linking a scene id to one device task. raw, both remarks and deviceId start as
 * non-null strings.
 */
package com.smart.bletimer.db.entity;

public class SceneDevice {

    public int id;

    public String sceneId;
    public String raw = "112";
    public String remark = "1";
    public String remark2 = "1";
    public String task_type;
    public String deviceId = "1";

    public SceneDevice() {
    }

    /**
     * deviceId is printed under the label mac.
     */
    @Override
    public String toString() {
        return "SceneDevice{" +
                "id=" + id +
                ", sceneId='" + sceneId + '\'' +
                ", raw='" + raw + '\'' +
                ", remark='" + remark + '\'' +
                ", remark2='" + remark2 + '\'' +
                ", task_type='" + task_type + '\'' +
                ", mac='" + deviceId + '\'' +
                '}';
    }
}
