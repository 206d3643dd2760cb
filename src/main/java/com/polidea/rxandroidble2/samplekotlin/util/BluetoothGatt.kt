/*
 * Checks a characteristic's property bitmask; true when any bit of property is set.
 */
package com.polidea.rxandroidble2.samplekotlin.util

import android.bluetooth.BluetoothGattCharacteristic

fun BluetoothGattCharacteristic.hasProperty(property: Int): Boolean {
    return this.properties.and(property) > 0
}
