package com.smart.bletimer.ble

import java.util.UUID

/**
 * GATT profile of the motor: same values as the UUIDs in RxBleManager.
 */
object BLEAgreement {
    // service
    val CHARA_SERVERS_CUR: UUID = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d1910")

    // notify (status) and write (command) characteristics
    val CHARA_STATUS_CUR: UUID = UUID.fromString("00010304-0405-0607-0809-0a0b0c0d1910")
    val CHARA_COMMAND_CUR: UUID = UUID.fromString("00010405-0405-0607-0809-0a0b0c0d1910")
}
