/*
 * Plain mutable record of four public fields, built empty and filled in by callers.
 */
package com.smart.bletimer.db.entity;

public class Collect {

    public int a;
    public String n;
    public int p;
    public int t;

    public Collect() {
    }
}
