/*
 * Checks the byte frames DataCommon builds after setType(4): the up, down and pause commands,
 * position commands, and timer add, delete, timer-id and clock commands. Two-byte values come low
 * byte first.
 */
package com.smart.bletimer

import com.smart.bletimer.ble.DataCommon
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The frames the device jobs write to the motor (controlType 4, as on every reachable path). */
@RunWith(RobolectricTestRunner::class)
class DataCommonTest {
    /**
     * Turns int literals into signed bytes, so 0xCF is stored as -49 and the array comparison
     * matches.
     */
    private fun bytes(vararg b: Int) = ByteArray(b.size) { b[it].toByte() }

    @Test
    fun movementFrames() {
        DataCommon.setType(4)
        assertArrayEquals(bytes(0xCF, 3, 1), DataCommon.getUpData())
        assertArrayEquals(bytes(0x1F, 3, 1), DataCommon.getDownData())
        assertArrayEquals(bytes(0x5F, 3, 1), DataCommon.getPauseData())
        // 500 is 0x01F4, written F4 then 01.
        assertArrayEquals(bytes(0xBF, 3, 0xF4, 0x01), DataCommon.getMoreYesPosData(500))
    }

    @Test
    fun positionIsCappedAtOneThousandAndHalfPercentIsZero() {
        DataCommon.setType(4)
        // 1200 is capped to 1000, which is 0x03E8 written E8 03; 5 gives two zero bytes.
        assertArrayEquals(bytes(0xBF, 3, 0xE8, 0x03), DataCommon.getMoreYesPosData(1200))
        assertArrayEquals(bytes(0xBF, 3, 0, 0), DataCommon.getMoreYesPosData(5))
    }

    @Test
    fun timerFrames() {
        // add timer 3 at 07:30 on weekdays, enabled, to 50 % (50 * 10 + 5 per-mille)
        assertArrayEquals(bytes(3, 0, 3, 0xA2, 0, 0x1F, 7, 30, 0, 0xF9, 0x01),
            DataCommon.setRollerTimer(0, 3, 7, 30, 0x1F, 50, true))
        assertArrayEquals(bytes(3, 1, 3), DataCommon.deleteDeviceTimer(3))
        assertArrayEquals(bytes(4), DataCommon.getTimerId())
        // The clock frame depends on the current time, so only its length of 8 and its first byte
        // are checked.
        val clock = DataCommon.updateDeviceTime()
        assertEquals(8, clock.size)
        assertEquals(2, clock[0].toInt())
    }
}
