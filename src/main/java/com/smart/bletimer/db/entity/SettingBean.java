/*
 * Holds two int values, name and resId, passed to its only constructor.
 */
package com.smart.bletimer.db.entity;

public class SettingBean {

    public int name;
    public int resId;

    public SettingBean(int name, int resId) {
        this.name = name;
        this.resId = resId;
    }
}
