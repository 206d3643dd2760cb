/*
 * Plain mutable record holding an id, mac, name and userName.
 */
package com.smart.bletimer.db.entity;

public class Remote {

    public int id;
    public String mac;
    public String name;

    public String userName;

    public Remote() {
    }
}
