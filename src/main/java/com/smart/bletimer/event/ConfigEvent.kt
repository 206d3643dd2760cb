/*
 * Event wrapping one raw byte array of configuration data.
 */
package com.smart.bletimer.event

class ConfigEvent(var data: ByteArray)
