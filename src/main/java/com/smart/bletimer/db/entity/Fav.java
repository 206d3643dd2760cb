/*
 * Mutable record of int and string fields filled by callers. toString prints only name, pos, angle
 * and mac, leaving out id and type.
 */
package com.smart.bletimer.db.entity;

public class Fav {
    public int id;
    public String name;
    public int type;
    public int pos;
    public int angle;
    public int mac;

    public Fav() {
    }

    @Override
    public String toString() {
        return "Fav{" +
                ", name='" + name + '\'' +
                ", pos=" + pos +
                ", angle=" + angle +
                ", mac=" + mac +
                '}';
    }
}
