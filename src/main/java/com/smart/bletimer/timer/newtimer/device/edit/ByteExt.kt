package com.smart.bletimer.timer.newtimer.device.edit

/**
 * Unsigned value of a frame byte (0..255).
 */
fun Byte.toReadInt(): Int = toInt() and 0xff
