/*
 * Reports whether an RxBleDevice's current connection state is exactly CONNECTED, not connecting
 * or disconnecting.
 */
package com.polidea.rxandroidble2.samplekotlin.util

import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDevice

internal fun RxBleDevice.isConnected(): Boolean = connectionState == RxBleConnection.RxBleConnectionState.CONNECTED
