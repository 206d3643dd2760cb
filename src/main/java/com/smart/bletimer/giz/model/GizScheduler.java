package com.smart.bletimer.giz.model;

/**
 * Element of a device's scheduler list (devices/{did}/scheduler); no field is read.
 */
public class GizScheduler {
}
