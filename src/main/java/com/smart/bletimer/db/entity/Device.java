/*
 * Mutable device record that callers fill field by field after the empty constructor. It is
 * Serializable, so a whole instance can be written out and read back, and toString prints every
 * field for logging.
 */
package com.smart.bletimer.db.entity;

import java.io.Serializable;

public class Device implements Serializable {
    public int id;
    public String did;
    public String name;
    public int meshID;
    public String deviceType;

    public String device_mac;
    /**
     * Starts as an empty string rather than null, so string calls on it work before a group is
     * assigned.
     */
    public String groupId = "";
    /**
     * Defaults to the same numeric string that GroupListConnectEvent uses as its default
     * deviceType.
     */
    public String json = "1048577";
    public String localName;
    public String userName;
    public int sortPos;//设备排序position
    public int sortGroupPos;//设备排序postion

    public Device() {
    }

    @Override
    public String toString() {
        return "Device{" +
                "id=" + id +
                ", did='" + did + '\'' +
                ", name='" + name + '\'' +
                ", meshID=" + meshID +
                ", deviceType='" + deviceType + '\'' +
                ", device_mac='" + device_mac + '\'' +
                ", groupId='" + groupId + '\'' +
                ", json='" + json + '\'' +
                ", localName='" + localName + '\'' +
                ", userName='" + userName + '\'' +
                ", sortPos=" + sortPos +
                ", sortGroupPos=" + sortGroupPos +
                '}';
    }
}
