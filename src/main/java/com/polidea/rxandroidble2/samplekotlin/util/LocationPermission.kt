package com.polidea.rxandroidble2.samplekotlin.util

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import com.polidea.rxandroidble2.RxBleClient

private const val REQUEST_PERMISSION_BLE_SCAN = 101

/**
 * The location permission is required to get the scan results when working with the Bluetooth devices.
 */
internal fun Activity.requestLocationPermission(client: RxBleClient) {
    // Only the first recommended permission is requested, and its result is checked under the same
    // request code.
    ActivityCompat.requestPermissions(
            this,
            arrayOf(client.recommendedScanRuntimePermissions[0]),
            REQUEST_PERMISSION_BLE_SCAN
    )
}

internal fun isLocationPermissionGranted(requestCode: Int, grantResults: IntArray): Boolean {
    // Only the first result is read, and an empty grant array returns false.
    return requestCode == REQUEST_PERMISSION_BLE_SCAN && grantResults.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED
}
