package com.smart.bletimer.giz.model;

/**
 * Scheduler request body; fields keep the names used as their keys. A timer carries either did
 * (device) or scene_id (scene).
 */
public class GizCreatTimer {

    private String date;
    private boolean enabled;
    private String repeat;
    private String remark;
    private String time;
    private String raw;
    private String scene_id;
    private String did;

    public void setDate(String date) {
        this.date = date;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    public void setScene_id(String scene_id) {
        this.scene_id = scene_id;
    }

    public void setDid(String did) {
        this.did = did;
    }
}
