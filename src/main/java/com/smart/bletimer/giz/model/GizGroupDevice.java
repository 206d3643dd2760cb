package com.smart.bletimer.giz.model;

/**
 * Element of a group's device list (group/{id}/devices); no field is read.
 */
public class GizGroupDevice {
}
