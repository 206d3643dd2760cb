package com.smart.bletimer

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Handler
import android.os.Looper
import curtainmotor.CurtainMotor
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice

/**
 * Joins a stand-in motor (stubs/curtainmotor) to the app through Robolectric's Bluetooth: its advert is in the LE
 * scanner, and each GATT client the app opens to its address finds its service, sends every frame written to it to
 * the motor and gets the motor's replies as notifications of its status characteristic.
 */
object MotorLink {
    fun install(motor: CurtainMotor) {
        val adapter = (Phone.app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        val device = adapter.getRemoteDevice(motor.mac)
        shadowOf(device).setName(motor.name)
        shadowOf(device).setGattConnectionInterceptor { join(it, motor) }
        shadowOf(adapter.bluetoothLeScanner).addScanResult(ScanResult(device, ScanRecord.parseFromBytes(motor.scanRecord), -60, 0))
    }

    /** Takes the motor at [mac] out of reach: each new link attempt ends with status 133, as on a phone. */
    fun outOfReach(mac: String): ShadowBluetoothDevice {
        val device = shadowOf((Phone.app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter.getRemoteDevice(mac))
        device.setGattConnectionInterceptor { shadowOf(it).gattCallback.onConnectionStateChange(it, 133, BluetoothProfile.STATE_DISCONNECTED) }
        return device
    }

    private fun join(gatt: BluetoothGatt, motor: CurtainMotor) {
        val shadow = shadowOf(gatt)
        val app = shadow.gattCallback
        val status = motor.service.getCharacteristic(CurtainMotor.STATUS)
        val main = Handler(Looper.getMainLooper())
        shadow.addDiscoverableService(motor.service)
        shadow.allowCharacteristicNotification(status)
        shadow.gattCallback = object : BluetoothGattCallback() {
            override fun onConnectionStateChange(g: BluetoothGatt, s: Int, state: Int) = app.onConnectionStateChange(g, s, state)
            override fun onServicesDiscovered(g: BluetoothGatt, s: Int) = app.onServicesDiscovered(g, s)
            override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, s: Int) = app.onDescriptorWrite(g, d, s)
            override fun onCharacteristicRead(g: BluetoothGatt, c: BluetoothGattCharacteristic, v: ByteArray, s: Int) =
                app.onCharacteristicRead(g, c, v, s)

            override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, s: Int) {
                val replies = motor.onWrite(c.value)
                app.onCharacteristicWrite(g, c, s)
                replies.forEach { main.post { app.onCharacteristicChanged(g, status, it) } }
            }
        }
        main.post { shadow.notifyConnection(motor.mac) }
    }
}
