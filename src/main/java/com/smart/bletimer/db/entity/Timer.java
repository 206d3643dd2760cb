/*
 * Room row and JSON model for one schedule entry, tied to a User through the indexed user_name
 * column, which is declared as a foreign key to User.userName. autoId is the local key Room
 * assigns, while id is a separate string field. The list adapter sees every Timer as item type 1.
 * The two string forms split the schedule fields from a dump of every field.
 */
package com.smart.bletimer.db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.smart.bletimer.db.User;

/**
 * One schedule entry, a device timer (did) or a scene timer (scene_id); remark holds a SubTimer
 * as JSON. Also the cloud scheduler JSON, so field names are its keys. As a list row it is a
 * level-1 child of Level0Item.
 */
@Entity(foreignKeys = @ForeignKey(entity = User.class, parentColumns = "userName", childColumns = "user_name"),
        indices = @Index("user_name"))
public class Timer implements MultiItemEntity {
    public String remark;
    public String repeat;
    public String did;
    public String created_at;
    public boolean enabled;
    public String time;
    public String scene_id;
    public String group_id;
    public int pos;
    public int type;
    public String sunTime;
    public int position;
    /**
     * autoGenerate means inserting with autoId 0 lets Room pick the next key, so a placeholder
     * inserted as is becomes a new row rather than overwriting one.
     */
    @PrimaryKey(autoGenerate = true)
    public int autoId;
    public String id;
    @ColumnInfo(name = "user_name")
    public String userName;
    public String raw;

    public Timer() {
    }

    /**
     * Placeholder row of a device (autoId 0).
     */
    @Ignore
    public Timer(String did) {
        this.did = did;
    }

    /**
     * Makes this the placeholder row of a scene (autoId 0).
     */
    public void TimerScene(String sceneId) {
        // Only scene_id is set; did, time and the other fields keep whatever they held, and it can
        // be called on any Timer, not just a new one.
        this.scene_id = sceneId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getScene_id() {
        return scene_id;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    /**
     * The schedule part only: time, type, sun offset, repeat and on/off.
     */
    public String toTimerString() {
        // Leaves out ids, owner, remark and raw, so two timers with the same schedule give equal
        // strings; null fields print as null.
        return "Timer{" +
                "time='" + time + '\'' +
                ", type=" + type +
                ", sunTime='" + sunTime + '\'' +
                ", repeat='" + repeat + '\'' +
                ", enabled=" + enabled +
                '}';
    }

    @Override
    public String toString() {
        return "Timer{" +
                "remark='" + remark + '\'' +
                ", repeat='" + repeat + '\'' +
                ", did='" + did + '\'' +
                ", created_at='" + created_at + '\'' +
                ", enabled=" + enabled +
                ", time='" + time + '\'' +
                ", scene_id='" + scene_id + '\'' +
                ", group_id='" + group_id + '\'' +
                ", pos=" + pos +
                ", type=" + type +
                ", sunTime='" + sunTime + '\'' +
                ", position=" + position +
                ", autoId=" + autoId +
                ", id='" + id + '\'' +
                ", userName='" + userName + '\'' +
                ", raw='" + raw + '\'' +
                '}';
    }
}
