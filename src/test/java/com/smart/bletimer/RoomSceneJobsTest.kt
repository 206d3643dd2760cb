/*
 * Runs the app's room and scene screens end to end under Robolectric and checks the results in
 * three places: the rows DBUtils reads back, the positions and timer lists of the curtain motors,
 * and what the screens show. Each test seeds rooms, device rows and motors first, then calls tab,
 * which logs the stored user in, opens the index screen and takes over RxJava's computation
 * scheduler with clock. From there, Phone starts and finishes screens, and pass moves the app's
 * looper and RxJava time forward together so timers and GATT round trips can complete. tearDown
 * undoes the scheduler hook and releases the BLE manager.
 */
package com.smart.bletimer

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.clj.fastble.utils.HexUtil
import com.google.gson.Gson
import com.smart.bletimer.add.ChooseDeviceActivity
import com.smart.bletimer.ble.BFBleManager
import com.smart.bletimer.ble.DataCommon
import com.smart.bletimer.control.ControlActivity
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.db.entity.Group
import com.smart.bletimer.db.entity.Scene
import com.smart.bletimer.db.entity.SceneDevice
import com.smart.bletimer.db.entity.Timer
import com.smart.bletimer.fragment.ViewCur01Fragment
import com.smart.bletimer.group.add.AddGroupActivity
import com.smart.bletimer.group.device.GroupDeviceActivity
import com.smart.bletimer.group.showConnectView.ShowConnectManager
import com.smart.bletimer.group.showConnectView.ShowConnectManager.ConnectModel
import com.smart.bletimer.index.IndexActivity
import com.smart.bletimer.scene.DeviceSettingDialog
import com.smart.bletimer.scene.add.AddNewSceneActivity
import com.smart.bletimer.scene.edit.EditNewSceneActivity
import com.smart.bletimer.timer.SubTimer
import com.smart.bletimer.utils.MacUtils
import com.smart.bletimer.utils.SPUtil
import curtainmotor.CurtainMotor
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** J23-J29: rooms and scenes, from the app's tabs to the database and the curtain motors. */
@RunWith(RobolectricTestRunner::class)
class RoomSceneJobsTest {
    private val user = "13800000000"
    /** The app's RxJava clock (countdowns, timeouts), moved on with the main looper's by [pass]. */
    private val clock = TestScheduler()
    /**
     * The connection state the tests expect on a motor's row in the connection sheet once its
     * command has gone through.
     */
    private val done = ConnectModel.SHOWCONNECT_Finsh

    /**
     * Phone.prepare clears the database, EventBus and the cancel flag left by earlier tests, so
     * the user must be stored after it.
     */
    @Before
    fun setUp() {
        Phone.prepare()
        // Auto-login stays off here; tab switches it on just before launching.
        Phone.storeUser(user, autoLogin = false)
    }

    /**
     * Clearing the handler makes Schedulers.computation() real again for later tests; otherwise
     * they would keep a clock that nothing advances.
     */
    @After
    fun tearDown() {
        RxJavaPlugins.setComputationSchedulerHandler(null)
        BFBleManager.release()
    }

    /**
     * The room takes the icon at row 4 of the icon list, and the assertion reads that number back
     * as groupType.
     */
    @Test
    fun roomIsCreatedFromTheRoomsTab() {
        val index = tab(R.id.index_group_rb)
        index.findViewById<View>(R.id.addGroup).performClick()
        val add = Phone.next(index)
        add.findViewById<EditText>(R.id.GroupNameEdit).setText("Kitchen")
        row(add, R.id.list_add_group, 4).performClick()
        add.findViewById<View>(R.id.addGroupBtn).performClick()
        assertEquals(4, DBUtils.getRoomName(user, "Kitchen").groupType)
        // Going back lets the rooms tab resume and show the new room as its first row.
        Phone.back(add)
        assertEquals("Kitchen", row(index, R.id.list_group, 0).findViewById<TextView>(R.id.group_name).text.toString())
    }

    /**
     * Motor 2 is a per-cent curtain: its device row gets meshID 52810 rather than the 52832 given
     * to per-mille rollers, so both kinds must reach the same target.
     */
    @Test
    fun roomMovesAllItsMotors() {
        room("r1", "Hall")
        val motors = listOf(motor(1, "r1"), motor(2, "r1", "CURTAIN01", 0x100005, false, "2001"), motor(3, "r1"))
        val index = tab(R.id.index_group_rb)
        row(index, R.id.list_group, 0).findViewById<View>(R.id.upImg).performClick()
        pass(2000)
        assertEquals(listOf(100, 100, 100), motors.map { it.position })
        // the rollers' rows read done; the curtain's percent report is taken there for per mille
        assertEquals(listOf(done, done), ShowConnectManager.getInstance().connetLists.filter { it.device.meshID == 52832 }.map { it.showConnectType })
        // The slider is dropped at 40%, and every motor in the room must end at 40, whatever unit
        // it reports in.
        slide(row(index, R.id.list_group, 0).findViewById(R.id.seekBar), 40)
        pass(2000)
        assertEquals(listOf(40, 40, 40), motors.map { it.position })
    }

    /**
     * Motor 3 sits in another room, so it stays at 0 while Hall's run moves motors 1 and 2.
     */
    @Test
    fun roomRunRetriesAMotorOutOfReachAndCancels() {
        room("r1", "Hall")
        room("r2", "Attic")
        val motors = listOf(motor(1, "r1"), motor(2, "r1"), motor(3, "r2"))
        MotorLink.outOfReach(motors[1].mac)
        val index = tab(R.id.index_group_rb)
        row(index, R.id.list_group, 0).findViewById<View>(R.id.upImg).performClick()
        // 17 s of app time lets the link attempts on the unreachable motor end in status 133, so
        // its row shows ConnectField while motor 1's row shows done.
        pass(17000)
        assertEquals(listOf(done, ConnectModel.SHOWCONNECT_ConnectField), ShowConnectManager.getInstance().connetLists.map { it.showConnectType })
        val sheet = ShadowDialog.getLatestDialog()
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.btn_Retry).visibility)
        // Installing again replaces the failing connection interceptor, so the retry can connect.
        MotorLink.install(motors[1])
        sheet.findViewById<View>(R.id.btn_Retry).performClick()
        pass(2000)
        assertEquals(listOf(100, 100, 0), motors.map { it.position })
        row(index, R.id.list_group, 1).findViewById<View>(R.id.upImg).performClick()
        // Cancelling the Attic run right after it starts must leave motor 3 where it was, even
        // after 17 s more.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_back).performClick()
        pass(17000)
        assertEquals(0, motors[2].position)
    }

    /**
     * "Far" has a device row but no motor answers at its address, so the Loft run hangs on it
     * until it is cancelled.
     */
    @Test
    fun roomRunCancelledWhileAMotorIsOutOfReachEndsQuietlyAndTheNextRunMoves() {
        room("r1", "Loft")
        room("r2", "Living room")
        device("Far", "C0:00:00:00:00:09", "r1")
        val motors = listOf(motor(1, "r2"), motor(2, "r2"), motor(3, "r2"))
        val index = tab(R.id.index_group_rb)
        row(index, R.id.list_group, 0).findViewById<View>(R.id.upImg).performClick()
        pass(500)
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<View>(R.id.tv_back).performClick()
        pass(17000)
        // After the cancel and the wait, the sheet must be gone, and the next run in another room
        // must still move all three motors.
        assertFalse(sheet.isShowing)
        row(index, R.id.list_group, 1).findViewById<View>(R.id.upImg).performClick()
        pass(2000)
        assertEquals(listOf(100, 100, 100), motors.map { it.position })
    }

    /**
     * Six devices, three already in r1; the room may hold at most five.
     */
    @Test
    fun roomDevicesAreAddedUpToFiveReorderedAndOpened() {
        room("r1", "Hall")
        (1..6).forEach { device("Shade$it", "AA:BB:CC:DD:EE:0$it", if (it <= 3) "r1" else "") }
        val index = tab(R.id.index_group_rb)
        row(index, R.id.list_group, 0).findViewById<View>(R.id.control).performClick()
        val room = Phone.next(index)
        // Row 3 is the tile after the room's three devices, which opens the menu for adding
        // devices.
        row(room, R.id.group_device_list, 3).performClick()
        menu(0)
        val pick = Phone.next(room)
        (0..2).forEach { row(pick, R.id.list_add_device, it).performClick() }
        pick.findViewById<View>(R.id.base_tx_setting).performClick()
        // Picking three more would give six devices, so confirming is refused with this toast and
        // the picker stays open.
        assertEquals(Phone.app.getString(R.string.room_device_no_five), ShadowToast.getTextOfLatestToast())
        // Clicking a picked row again unpicks it, which leaves five, so confirming now finishes
        // the picker.
        row(pick, R.id.list_add_device, 2).performClick()
        pick.findViewById<View>(R.id.base_tx_setting).performClick()
        assertTrue(pick.isFinishing)
        Phone.back(pick)
        assertEquals(listOf("Shade1", "Shade2", "Shade3", "Shade4", "Shade5"), names(room))
        // Dragging the first tile past the middle of the second swaps them; the new order must be
        // saved to the database as well as shown.
        drag(room.findViewById(R.id.group_device_list), 0, 1)
        assertEquals(listOf("Shade2", "Shade1", "Shade3", "Shade4", "Shade5"), DBUtils.getDeviceListForRoom(user, "r1").map { it.name })
        assertEquals(listOf("Shade2", "Shade1", "Shade3", "Shade4", "Shade5"), names(room))
        // After the swap, Shade2 is first; a motor is put at its MAC so that opening the tile can
        // connect and go on to ControlActivity.
        MotorLink.install(CurtainMotor("ROLLER25", "AA:BB:CC:DD:EE:02", 0x122501, true))
        row(room, R.id.group_device_list, 0).performClick()
        pass(1500)
        assertEquals(ControlActivity::class.java.name, shadowOf(room).nextStartedActivity.component!!.className)
    }

    /**
     * Rename, icon, photo, device removal and room deletion all happen on one settings screen,
     * each checked against the stored room row.
     */
    @Test
    fun roomSettingsRenameReiconRemoveAndDelete() {
        room("r1", "Hall")
        room("r2", "Attic")
        device("Shade1", "AA:BB:CC:DD:EE:01", "r1")
        device("Shade2", "AA:BB:CC:DD:EE:02", "r1")
        val index = tab(R.id.index_group_rb)
        GroupDeviceActivity.start(index, "r1")
        val room = Phone.next(index)
        room.findViewById<View>(R.id.setting).performClick()
        val settings = Phone.next(room)
        settings.findViewById<View>(R.id.rl_name).performClick()
        // Attic is r2's name, so renaming r1 to it is refused with this toast.
        input("Attic")
        assertEquals(Phone.app.getString(R.string.room_name_exist), ShadowToast.getTextOfLatestToast())
        settings.findViewById<View>(R.id.rl_name).performClick()
        input("Lounge")
        assertEquals("Lounge", DBUtils.getRoomGroupId(user, "r1").name)
        settings.findViewById<View>(R.id.rl_img).performClick()
        val icons = Phone.next(settings)
        row(icons, R.id.list_room_icon, 7).performClick()
        icons.findViewById<View>(R.id.base_tx_setting).performClick()
        assertEquals(7, DBUtils.getRoomGroupId(user, "r1").groupType)
        Phone.back(icons)
        settings.findViewById<View>(R.id.rl_img).performClick()
        val photo = Phone.next(settings)
        photo.findViewById<View>(R.id.takePhoto).performClick()
        menu(0)
        val picture = pick(photo)
        // A photo from the gallery marks the room with groupType 1000 and stores the picture's
        // file path as its url.
        assertEquals(1000 to picture, DBUtils.getRoomGroupId(user, "r1").let { it.groupType to it.url })
        Phone.back(photo)
        row(settings, R.id.list_group_device, 0).findViewById<View>(R.id.delDevice).performClick()
        ok()
        assertEquals(listOf("Shade2"), DBUtils.getDeviceListForRoom(user, "r1").map { it.name })
        settings.findViewById<View>(R.id.delRoomBtn).performClick()
        ok()
        assertNull(DBUtils.getRoomGroupId(user, "r1"))
        // Deleting the room keeps its remaining device but clears its room id to an empty string.
        assertEquals("", DBUtils.getDeviceForMac(user, "AA:BB:CC:DD:EE:02").groupId)
        val home = shadowOf(settings).nextStartedActivity
        assertEquals(IndexActivity::class.java.name, home.component!!.className)
        // Masking with the flag checks that CLEAR_TOP is set, whatever other flags the intent
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }

    @Test
    fun roomMadeWhilePairingIsTheOneChosen() {
        room("r1", "Hall")
        room("r2", "Attic")
        // Fixed positions 0 and 1 put Hall and Attic first and second in the room list, so row 2
        // is the entry that creates a new room.
        DBUtils.getRoomList(user).forEachIndexed { i, it -> it.position = i; DBUtils.updateGroup(it) }
        val index = tab(R.id.index_device_rb)
        ChooseDeviceActivity.start(index, "C0:00:00:00:00:01", "ROLLER25", "", true, 0x122501)
        val choose = Phone.next(index)
        row(choose, R.id.list_choose_room, 2).performClick()
        val add = Phone.next(choose)
        add.findViewById<EditText>(R.id.GroupNameEdit).setText("Kitchen")
        add.findViewById<View>(R.id.addGroupBtn).performClick()
        Phone.back(add)
        choose.findViewById<View>(R.id.next_btn).performClick()
        // The room made on the add screen must be the one passed on when pairing continues.
        assertEquals(DBUtils.getRoomName(user, "Kitchen").id, shadowOf(choose).nextStartedActivity.getStringExtra("groupId"))
    }

    /**
     * Motor 1 is a roller; motor 2 is a per-cent curtain with its own picker fragment.
     */
    @Test
    fun sceneIsCreatedWithEachMotorsPosition() {
        val roller = motor(1)
        motor(2, "", "CURTAIN01", 0x100005, false, "2001")
        val index = tab(R.id.index_scene_rb)
        index.findViewById<View>(R.id.addScene).performClick()
        val add = Phone.next(index)
        add.findViewById<EditText>(R.id.SceneNameEdit).setText("Evening")
        add.findViewById<View>(R.id.scene_img).performClick()
        val images = Phone.next(add)
        // Image row 5 becomes scene.position 5 with url "drawable", as asserted at the end.
        row(images, R.id.list_scene_img, 5).performClick()
        images.findViewById<View>(R.id.base_tx_setting).performClick()
        Phone.back(images)
        // With no devices chosen yet, row 0 opens the device picker; afterwards rows 0 and 1 are
        // the two chosen motors.
        row(add, R.id.scene_group_list, 0).performClick()
        val pick = Phone.next(add)
        (0..1).forEach { row(pick, R.id.list_add_device, it).performClick() }
        pick.findViewById<View>(R.id.base_tx_setting).performClick()
        Phone.back(pick)
        row(add, R.id.scene_group_list, 1).performClick()
        pass(1500)
        // Sliding in this row's picker moves the roller live, so its position is already 30 before
        // the picker is confirmed.
        slide(picker(add).requireView().findViewById(R.id.curPos), 30)
        pass(1000)
        assertEquals(30, roller.position)
        pickerOk(add)
        row(add, R.id.scene_group_list, 0).performClick()
        pass(500)
        assertTrue(picker(add) is ViewCur01Fragment)
        // The curtain's bar is set directly rather than dragged, so only the value saved for the
        // scene changes.
        picker(add).requireView().findViewById<SeekBar>(R.id.curPos).progress = 60
        pickerOk(add)
        add.findViewById<View>(R.id.scene_add_ok).performClick()
        val scene = DBUtils.getSceneFromName("Evening")
        assertEquals("drawable" to 5, scene.url to scene.position)
        // Each member row's remark holds the percent chosen for that motor, and its deviceId is
        // the device row's id.
        assertEquals(setOf("Scene1" to "30", "Scene2" to "60"),
            DBUtils.getSceneDeviceList(scene.id).map { DBUtils.getDevice(user, it.deviceId.toInt()).name to it.remark }.toSet())
    }

    @Test
    fun sceneRunMovesEachMotorToItsPosition() {
        val motors = listOf(motor(1), motor(2, "", "CURTAIN01", 0x100005, false, "2001"), motor(3, "", "B50", 0x100008), motor(4))
        scene("s1", "Evening", motors.zip(listOf(30, 60, 80, 90)))
        // a dimming blind (pid 0x100008) is left out of the run; the motors after it still get their own positions
        val index = tab(R.id.index_scene_rb)
        row(index, R.id.scene_list_view, 0).findViewById<View>(R.id.executeScene).performClick()
        pass(2000)
        // 0x100008 is the pid given to motor 3; with the dimming blind skipped, it stays at 0.
        assertEquals(listOf(30, 60, 0, 90), motors.map { it.position })
    }

    /**
     * Motors 1 and 2 start with timer 129 on them and a scene timer whose remark maps each one's
     * MAC hex to 129.
     */
    @Test
    fun sceneIsEditedOnItsMotorsTimersThenDeleted() {
        val motors = (1..3).map { motor(it) }
        scene("s1", "Evening", motors.take(2).map { it to 20 })
        val timer = Timer()
        timer.userName = user; timer.id = "t1"; timer.scene_id = "s1"; timer.time = "07:30"; timer.repeat = "Mon,Tue"; timer.enabled = true
        timer.remark = Gson().toJson(SubTimer().apply { timerId = Gson().toJson(motors.take(2).associate { hex(it.mac) to 129 }) })
        DBUtils.insertTimer(timer)
        motors.take(2).forEach { it.onWrite(DataCommon.setRollerTimer(0, 129, 7, 30, 6, 20, true)) }
        val index = tab(R.id.index_scene_rb)
        row(index, R.id.scene_list_view, 0).performClick()
        val edit = Phone.next(index)
        // motor 2 leaves the scene, motor 1 moves to 50, motor 3 joins
        row(edit, R.id.scene_group_list, 1).findViewById<View>(R.id.imageView3).performClick()
        ok()
        row(edit, R.id.scene_group_list, 0).performClick()
        pass(1500)
        slide(picker(edit).requireView().findViewById(R.id.curPos), 50)
        pass(500)
        pickerOk(edit)
        row(edit, R.id.scene_group_list, 1).performClick()
        val pick = Phone.next(edit)
        row(pick, R.id.list_add_device, 1).performClick()
        pick.findViewById<View>(R.id.base_tx_setting).performClick()
        Phone.back(pick)
        edit.findViewById<View>(R.id.base_tx_setting).performClick()
        pass(8000)
        // After saving, motor 1's timer is rewritten with its new position (read back as 505 per
        // mille), motor 2's is removed, and motor 3 gets timer 129 at 0.
        assertEquals(listOf(listOf(129 to 505), listOf(), listOf(129 to 0)), motors.map { timers(it) })
        val ids = Gson().fromJson(DBUtils.getTimerListScene("s1").single().remark, SubTimer::class.java).timerId
        // Gson parses JSON numbers inside a raw Map as Double, so the ids compare as 129.0.
        assertEquals(mapOf(hex(motors[0].mac) to 129.0, hex(motors[2].mac) to 129.0), Gson().fromJson(ids, Map::class.java))
        assertEquals(setOf("Scene1" to "50", "Scene3" to "0"),
            DBUtils.getSceneDeviceList("s1").map { DBUtils.getDevice(user, it.deviceId.toInt()).name to it.remark }.toSet())
        EditNewSceneActivity.start(index, "s1")
        val again = Phone.next(index)
        again.findViewById<View>(R.id.del_scene).performClick()
        ok()
        // Deleting the scene must remove its rows, its timer row and the timers on both remaining
        // motors.
        pass(8000)
        assertNull(DBUtils.getSceneFromId("s1"))
        assertTrue(DBUtils.getTimerListScene("s1").isEmpty())
        assertEquals(listOf(listOf<Pair<Int, Int>>(), listOf(), listOf()), motors.map { timers(it) })
    }

    @Test
    fun turningThePhoneWithAMotorsPickerOpenClosesThePicker() {
        scene("s1", "Evening", listOf(motor(1) to 20))
        val index = tab(R.id.index_scene_rb)
        row(index, R.id.scene_list_view, 0).performClick()
        val edit = Phone.next(index)
        row(edit, R.id.scene_group_list, 0).performClick()
        pass(1500)
        // recreate plays a turn of the phone; Phone.top then returns the new instance, which must
        // not bring the picker back.
        edit.recreate()
        Phone.idle()
        assertNull((Phone.top() as AppCompatActivity).supportFragmentManager.findFragmentByTag("dialog"))
    }

    /**
     * Two motors with different timer ids, 129 and 130; editing both must not give either one the
     * other's id.
     */
    @Test
    fun sceneEditOfTwoMotorsKeepsEachMotorsOwnTimerId() {
        val motors = (1..2).map { motor(it) }
        scene("s1", "Evening", motors.map { it to 20 })
        val ids = mapOf(hex(motors[0].mac) to 129, hex(motors[1].mac) to 130)
        val timer = Timer()
        timer.userName = user; timer.id = "t1"; timer.scene_id = "s1"; timer.time = "07:30"; timer.repeat = "Mon,Tue"; timer.enabled = true
        timer.remark = Gson().toJson(SubTimer().apply { timerId = Gson().toJson(ids) })
        DBUtils.insertTimer(timer)
        motors.forEach { it.onWrite(DataCommon.setRollerTimer(0, ids[hex(it.mac)]!!, 7, 30, 6, 20, true)) }
        val index = tab(R.id.index_scene_rb)
        row(index, R.id.scene_list_view, 0).performClick()
        val edit = Phone.next(index)
        (0..1).forEach {
            row(edit, R.id.scene_group_list, it).performClick()
            pass(1500)
            slide(picker(edit).requireView().findViewById(R.id.curPos), 50)
            pass(500)
            pickerOk(edit)
        }
        edit.findViewById<View>(R.id.base_tx_setting).performClick()
        pass(8000)
        // Each motor's single timer keeps its own id and takes the new position.
        assertEquals(listOf(listOf(129 to 505), listOf(130 to 505)), motors.map { timers(it) })
        val stored = Gson().fromJson(DBUtils.getTimerListScene("s1").single().remark, SubTimer::class.java).timerId
        assertEquals(ids.mapValues { it.value.toDouble() }, Gson().fromJson(stored, Map::class.java))
    }

    /**
     * Typing a name and then clearing it must turn the add button off.
     */
    @Test
    fun emptyRoomNamesAndEmptyScenesAreRefused() {
        room("r1", "Hall")
        val index = tab(R.id.index_group_rb)
        AddGroupActivity.start(index as IndexActivity)
        val add = Phone.next(index)
        val name = add.findViewById<EditText>(R.id.GroupNameEdit)
        name.setText("Hall")
        name.setText("")
        assertFalse(add.findViewById<View>(R.id.addGroupBtn).isEnabled)
        name.setText("Hall")
        add.findViewById<View>(R.id.addGroupBtn).performClick()
        // A duplicate name is refused with a toast; the screen stays open and no room is added.
        assertEquals(Phone.app.getString(R.string.room_name_exist), ShadowToast.getTextOfLatestToast())
        assertFalse(add.isFinishing)
        assertEquals(1, DBUtils.getRoomList(user).size)
        AddNewSceneActivity.start(index)
        val scene = Phone.next(index)
        scene.findViewById<EditText>(R.id.SceneNameEdit).setText("Evening")
        scene.findViewById<View>(R.id.scene_add_ok).performClick()
        // A scene with a name but no device is refused, and nothing is stored.
        assertEquals(Phone.app.getString(R.string.select_one_action), ShadowToast.getTextOfLatestToast())
        assertTrue(DBUtils.getSceneList().isEmpty())
    }

    /** Logs in the stored user as the app does on start, opens the tab [id], and takes the app's RxJava clock. */
    private fun tab(id: Int): Activity {
        // These are set only here, so the launcher finds the user and logs in on its own.
        SPUtil.putString("userName", user)
        SPUtil.putBoolean("autoLogin", true)
        // The launcher screen starts the index screen; Phone.next waits for that in wall-clock
        // time, which only the real scheduler follows.
        val index = Phone.next(Phone.launch())
        // From here, RxJava computation work runs on clock and moves only when pass advances it.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        index.findViewById<View>(id).performClick()
        Phone.idle()
        return index
    }

    /**
     * A room row owned by the test user; its id is what device rows carry in groupId.
     */
    private fun room(id: String, name: String) {
        val group = Group()
        group.id = id; group.name = name; group.userName = user
        DBUtils.insertRoom(group)
    }

    /**
     * A device row as pairing stores it; did repeats the MAC, json holds the pid in decimal, and
     * localName is always ROLLER25 whatever the motor's name.
     */
    private fun device(name: String, mac: String, room: String, type: String = "1001", pid: Int = 0x122501, perMille: Boolean = true) {
        val device = Device()
        device.name = name; device.device_mac = mac; device.did = mac; device.json = pid.toString(); device.deviceType = type
        // The meshID is how the tests tell per-mille motors (52832) from per-cent ones (52810).
        device.localName = "ROLLER25"; device.userName = user; device.groupId = room; device.meshID = if (perMille) 52832 else 52810
        DBUtils.insertDevice(device)
    }

    /** Motor [n] in reach, with its device row ("Scene[n]") as pairing stores it. */
    private fun motor(n: Int, room: String = "", name: String = "ROLLER25", pid: Int = 0x122501, perMille: Boolean = true, type: String = "1001"): CurtainMotor {
        // n must be 0 to 9 for the MAC's last byte to stay two hex digits, e.g. 3 gives
        // C0:00:00:00:00:03.
        val motor = CurtainMotor(name, "C0:00:00:00:00:0$n", pid, perMille)
        MotorLink.install(motor)
        device("Scene$n", motor.mac, room, type, pid, perMille)
        return motor
    }

    /** A scene as AddNewSceneActivity stores it: the scene row and one row per motor with its position. */
    private fun scene(id: String, name: String, positions: List<Pair<CurtainMotor, Int>>) {
        val scene = Scene()
        scene.id = id; scene.name = name; scene.userName = user; scene.url = "drawable"; scene.position = 1
        DBUtils.insertScene(scene)
        positions.forEach { (motor, position) ->
            val member = SceneDevice()
            member.sceneId = id; member.task_type = "device"; member.remark = "$position"
            // The device row must already exist, so motor() has to be called for each motor before
            // scene().
            member.deviceId = DBUtils.getDeviceForMac(user, motor.mac).id.toString()
            DBUtils.insertSceneDevice(member)
        }
    }

    /** The motor's timers as its timer list gives them: id to position (per mille). */
    private fun timers(motor: CurtainMotor): List<Pair<Int, Int>> {
        // Asks the motor for its timer list; single() fails unless exactly one frame comes back.
        val f = motor.onWrite(DataCommon.getTimerAll()).single()
        // Byte 5 is the count and entries are 7 bytes from byte 6; entry 0 has its id at f[6] and
        // its position at f[11] | f[12] << 8, so bytes F9 01 read as 505. A count byte above 127
        // is negative and yields an empty list.
        return (0 until f[5]).map { 6 + it * 7 }.map { (f[it].toInt() and 0xFF) to ((f[it + 5].toInt() and 0xFF) or (f[it + 6].toInt() and 0xFF shl 8)) }
    }

    /**
     * The MAC as hex, the key the scene timer's timerId map uses for each motor.
     */
    private fun hex(mac: String) = HexUtil.formatHexString(MacUtils.getMacBytes(mac))

    /**
     * The motor picker is the "dialog" fragment; its one child fragment depends on the motor's
     * kind, and single() fails if there are none or several.
     */
    private fun picker(screen: Activity) =
        ((screen as AppCompatActivity).supportFragmentManager.findFragmentByTag("dialog") as DeviceSettingDialog).childFragmentManager.fragments.single()

    private fun pickerOk(screen: Activity) {
        ((screen as AppCompatActivity).supportFragmentManager.findFragmentByTag("dialog") as DeviceSettingDialog).requireView()
            .findViewById<View>(R.id.ok_btn).performClick()
        Phone.idle()
    }

    /**
     * Idling first lets the list lay out pending changes; a row that has not been laid out has no
     * view holder, and !! then fails.
     */
    private fun row(screen: Activity, list: Int, position: Int): View {
        Phone.idle()
        return screen.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * The last item is the add tile, so it is left out; each row call idles again.
     */
    private fun names(room: Activity): List<String> {
        val list = room.findViewById<RecyclerView>(R.id.group_device_list)
        Phone.idle()
        return (0 until list.adapter!!.itemCount - 1).map { row(room, R.id.group_device_list, it).findViewById<TextView>(R.id.device_tx).text.toString() }
    }

    /** Lets [ms] of the app's time pass: handler delays, GATT round trips, RxJava timers; its worker threads get to run. */
    private fun pass(ms: Long) = repeat((ms / 50).toInt()) {
        // Real sleeps let background threads, such as the BLE stack's, get their turn between
        // steps.
        Thread.sleep(2)
        clock.advanceTimeBy(50, TimeUnit.MILLISECONDS)
        // Clock and looper move in 50 ms steps, so pass(2000) is 40 steps and any remainder under
        // 50 ms is dropped.
        Phone.pass(50)
    }

    /** Drags the thumb of [bar] from its start to [percent] and lets go, as a finger does. */
    private fun slide(bar: SeekBar, percent: Int) {
        // With width 1000 and paddings of 20, 40% lands at 20 + 960 × 0.4 = 404.
        val x = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * percent / 100f
        listOf(MotionEvent.ACTION_DOWN to bar.paddingLeft.toFloat(), MotionEvent.ACTION_MOVE to x, MotionEvent.ACTION_UP to x)
            .forEach { (action, at) -> bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at, bar.height / 2f, 0)) }
    }

    /** Long-presses tile [from] of [list] and drags it past the middle of tile [to], as a finger does. */
    private fun drag(list: RecyclerView, from: Int, to: Int) {
        // Both tiles must be on screen, or !! fails.
        val a = list.findViewHolderForAdapterPosition(from)!!.itemView
        val b = list.findViewHolderForAdapterPosition(to)!!.itemView
        fun touch(action: Int, v: View, at: Float) =
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, v.left + v.width * at, v.top + v.height * at, 0))
        touch(MotionEvent.ACTION_DOWN, a, 0.5f)
        // The long press starts the drag; the moves then go to a point 80% across and down the
        // second tile.
        a.performLongClick()
        repeat(3) { touch(MotionEvent.ACTION_MOVE, b, 0.8f); Phone.idle() }
        touch(MotionEvent.ACTION_UP, b, 0.8f)
        // Sleeps half a second of real time before idling, so the drop and the save it causes can
        // finish.
        Phone.idle(500)
    }

    /** Picks an item of the bottom menu on screen. */
    private fun menu(index: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, index, 0)
        Phone.idle()
    }

    /**
     * Types into the first text field of the latest dialog and confirms with its positive button.
     */
    private fun input(text: String) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        edit(dialog.window!!.decorView)!!.setText(text)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Phone.idle()
    }

    /** Plays the gallery: a picture in the media store answers [screen]'s pick; gives the picture's file. */
    private fun pick(screen: Activity): String {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "room.png")
        // The new media row stands for the picture the gallery returns.
        val uri = screen.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
        // This answers the screen's pending pick request with RESULT_OK and the row's uri.
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        return screen.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)!!.use { it.moveToFirst(); it.getString(0) }
    }

    /**
     * Searches the view tree depth first, in child order, and returns the first EditText, or null
     * if there is none.
     */
    private fun edit(v: View): EditText? =
        v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { edit(g.getChildAt(it)) } }

    /**
     * Confirms the latest dialog, then idles so the screen handles the click.
     */
    private fun ok() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Phone.idle()
    }
}
