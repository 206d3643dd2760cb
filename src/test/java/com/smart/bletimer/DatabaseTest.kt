/*
 * Robolectric tests of DBUtils over the app database after Phone.prepare, covering users, rooms,
 * devices, timers and scene devices. Rows are written through the insert helpers and read back by
 * user name, room id, device id or scene id. The last test shows a device row must name a stored
 * user, since the insert fails with a constraint error otherwise.
 */
package com.smart.bletimer

import android.database.sqlite.SQLiteConstraintException
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.User
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.db.entity.Group
import com.smart.bletimer.db.entity.SceneDevice
import com.smart.bletimer.db.entity.Timer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    @Before
    fun setUp() = Phone.prepare()

    /**
     * Builds a device row whose did and device_mac are the same address, owned by userName and
     * placed in room.
     */
    private fun device(userName: String, room: String) = Device().apply {
        did = "A4:C1:38:00:00:01"; device_mac = did; name = "Kitchen"; deviceType = "1001"
        this.userName = userName; groupId = room
    }

    @Test
    fun userRoomDeviceAndTimerAreStoredPerUser() {
        val user = User().apply { userName = "13800000000"; pass = "123456" }
        // The user is inserted first because device rows refer to it, as
        // foreignKeysRefuseADeviceOfAnUnknownUser shows.
        DBUtils.insertUser(user)
        MyCache.user = user
        DBUtils.insertRoom(Group().apply { id = "room1"; name = "Bedroom"; userName = user.userName })
        DBUtils.insertDevice(device(user.userName, "room1"))
        DBUtils.insertTimer(Timer().apply {
            id = "3"; did = "A4:C1:38:00:00:01"; time = "07:30"; repeat = "1111100"; enabled = true
            userName = user.userName
        })

        assertEquals("Kitchen", DBUtils.getDeviceListForRoom(user.userName, "room1").single().name)
        assertEquals("07:30", DBUtils.getTimerFromId("A4:C1:38:00:00:01", "3").time)
        // getRoomName is queried with the room's name and returns that room; a phone number never
        // stored gives null.
        assertEquals("Bedroom", DBUtils.getRoomName(user.userName, "Bedroom").name)
        assertNull(DBUtils.getUser("13900000000"))
    }

    @Test
    fun sceneDevicesAreDeletedBySceneId() {
        // Two scene-device rows, one per scene id, both with a null deviceId.
        listOf("s1", "s2").forEach { scene -> DBUtils.insertSceneDevice(SceneDevice().apply { sceneId = scene; deviceId = null }) }
        Phone.app.database.getSceneDeviceDao().delAll("s1")
        // Deleting "s1" through the DAO removes only its row, leaving counts 0 and 1.
        assertEquals(listOf(0, 1), listOf("s1", "s2").map { DBUtils.getSceneDeviceList(it).size })
    }

    @Test(expected = SQLiteConstraintException::class)
    fun foreignKeysRefuseADeviceOfAnUnknownUser() {
        // "nobody" was never stored, so the insert throws SQLiteConstraintException and the
        // expected attribute makes the test pass.
        DBUtils.insertDevice(device("nobody", ""))
    }
}
