/*
 * Robolectric tests of the device screens against CurtainMotor objects put in place with
 * MotorLink. Most tests store the user, install motors together with the device rows pairing would
 * leave, launch the app and walk to a screen. pass(ms) advances the app's time so handler delays
 * and GATT round trips finish before a check, and row() waits before reading a list row. The
 * checks compare the motor's own position with what the screen shows, and the tear-down releases
 * BFBleManager after each test.
 */
package com.smart.bletimer

import android.app.Activity
import android.bluetooth.BluetoothProfile
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.clj.fastble.BleManager
import com.smart.bletimer.add.ConfigActivity
import com.smart.bletimer.ble.BFBleManager
import com.smart.bletimer.ble.DataCommon
import com.smart.bletimer.control.ui.cur.Cur002Fragment
import com.smart.bletimer.control.ui.dayandnight.DayNightFragment
import com.smart.bletimer.control.ui.rol.Rol001Fragment
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.db.entity.Fav
import com.smart.bletimer.db.entity.Group
import com.smart.bletimer.index.IndexActivity
import com.smart.bletimer.weight.DayNightCurtain
import curtainmotor.CurtainMotor
import org.junit.After
import org.junit.Assert.assertArrayEquals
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

/** J6-J12: add a motor by scan, the device tab, the control screens and favourites, against the stand-in motor. */
@RunWith(RobolectricTestRunner::class)
class DeviceJobsTest {
    /**
     * The phone number used by Phone.storeUser and as the owner of every device row.
     */
    private val user = "13800000000"

    @Before
    fun setUp() {
        Phone.prepare()
        Phone.storeUser(user)
    }

    @After
    fun tearDown() = BFBleManager.release()

    @Test
    fun scanFindsPairsAndStoresTheMotor() {
        // The motor is only installed, not stored, so its device row must come from the scan and
        // pairing path.
        val motor = CurtainMotor("ROLLER25", "C0:00:00:00:00:01", 0x122501, true)
        MotorLink.install(motor)
        val index = Phone.next(Phone.launch())
        // The add button opens a list dialog whose first item leads to the scan screen.
        index.findViewById<View>(R.id.adddevice).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        val scan = next(index)
        // Tapping the first found motor, then waiting, lets pairing run before the dialog is
        // confirmed.
        row(scan.findViewById(R.id.list_add_device)).performClick()
        pass(500)
        ok()
        val choose = next(scan)
        choose.findViewById<View>(R.id.next_btn).performClick()
        val config = next(choose)
        config.findViewById<EditText>(R.id.deviceNameEdit).setText("Porch")
        config.findViewById<View>(R.id.addDeviceBtn).performClick()
        pass(2000)
        // The direction question is the config screen's only fragment, a dialog; yes confirms the
        // direction.
        val direction = (config as AppCompatActivity).supportFragmentManager.fragments.single() as DialogFragment
        direction.dialog!!.findViewById<View>(R.id.directionYes).performClick()
        ok()
        assertTrue(next(config) is IndexActivity)
        val device = DBUtils.getDevice(user, motor.mac)
        // json is the product id in decimal (0x122501 is 1189121) and meshID is 52832, the value
        // install also gives motors with perMille true.
        assertEquals(listOf("Porch", "1001", "1189121", 52832, "ROLLER25"),
            listOf(device.name, device.deviceType, device.json, device.meshID, device.localName))
        // Pairing writes the user's phone number followed by "123456" to the motor as its
        // password.
        assertArrayEquals((user + "123456").toByteArray(), motor.password)
    }

    @Test
    fun pairingRefusesAnEmptyOrTakenName() {
        val motor = install("ROLLER25", 2, 0x122501, true, "1001", "Study")
        val index = Phone.next(Phone.launch())
        ConfigActivity.start(index, motor.mac, 1001, "", true, 0x122501)
        val config = next(index)
        val name = config.findViewById<EditText>(R.id.deviceNameEdit)
        // Typing and then clearing makes the watcher see empty text, which disables the add
        // button.
        name.setText("x")
        name.setText("")
        assertFalse(config.findViewById<View>(R.id.addDeviceBtn).isEnabled)
        name.setText("Study")
        config.findViewById<View>(R.id.addDeviceBtn).performClick()
        pass(2000)
        assertEquals(Phone.app.getString(R.string.device_name_exist), ShadowToast.getTextOfLatestToast())
        // The taken name stops pairing before anything is written, so the motor's password stays
        // null.
        assertNull(motor.password)
    }

    @Test
    fun pairingAMotorAgainReplacesItsRowAndFavouritesThenATurnOfThePhoneClosesTheDirectionQuestion() {
        val motor = install("ROLLER25", 2, 0x122501, true, "1001", "Study")
        // The id of the existing row, to which a favourite is attached.
        val old = DBUtils.getDevice(user, motor.mac).id
        val fav = Fav()
        fav.name = "Evening"; fav.pos = 40; fav.mac = old
        DBUtils.insertFav(fav)
        val index = Phone.next(Phone.launch())
        ConfigActivity.start(index, motor.mac, 1001, "", true, 0x122501)
        val config = next(index)
        config.findViewById<EditText>(R.id.deviceNameEdit).setText("Den")
        config.findViewById<View>(R.id.addDeviceBtn).performClick()
        pass(2000)
        // Pairing the same address again leaves one row under the new name, and the favourites of
        // the old id are gone.
        assertEquals(listOf("Den"), DBUtils.getDeviceList(user).map { it.name })
        assertTrue(DBUtils.getFavList(old).isEmpty())
        config.recreate()
        Phone.idle()
        // After recreate the top screen has no fragments, so the direction question was not shown
        // again.
        assertTrue((Phone.top() as AppCompatActivity).supportFragmentManager.fragments.isEmpty())
    }

    @Test
    fun deviceTabRowMovesTheMotor() {
        val motor = install("CURTAIN01", 3, 0x100005, false, "2001", "Landing")
        val list = Phone.next(Phone.launch()).findViewById<RecyclerView>(R.id.list_device)
        assertEquals("Landing", row(list).findViewById<TextView>(R.id.device_name).text)
        // For this CURTAIN01 motor, up leaves it at 100 and down at 0.
        row(list).findViewById<View>(R.id.upImg).performClick()
        pass(1000)
        assertEquals(100, motor.position)
        row(list).findViewById<View>(R.id.downImg).performClick()
        pass(300)
        assertEquals(0, motor.position)
        slide(row(list).findViewById(R.id.seekBar), 30)
        pass(300)
        assertEquals(70, motor.position)
        // A tap at 30 % of the row's bar leaves the motor at 70 while the row shows 30%, so the
        // row shows 100 minus the motor position here.
        assertEquals("30%", row(list).findViewById<TextView>(R.id.posTx).text)
    }

    @Test
    fun controlScreenOpensFromTheDeviceTabAndFromARoom() {
        install("CURTAIN01", 4, 0x100005, false, "2002", "Lounge")
        // The second motor is in room r1, which only the room path reaches.
        install("ROLLER25", 5, 0x122501, true, "1001", "Loft", "r1")
        val room = Group()
        room.id = "r1"
        room.name = "Living"
        room.userName = user
        DBUtils.insertRoom(room)
        val index = Phone.next(Phone.launch())
        val lounge = control(index)
        // The device tab's first row is the Lounge motor, whose screen holds a Cur002Fragment.
        assertTrue(fragment(lounge) is Cur002Fragment)
        Phone.back(lounge)
        index.findViewById<View>(R.id.index_group_rb).performClick()
        pass(100)
        // Group tab, then the room row's control, then the room's device list, then the Loft row.
        row(index.findViewById(R.id.list_group)).findViewById<View>(R.id.control).performClick()
        val devices = next(index)
        row(devices.findViewById(R.id.group_device_list)).performClick()
        val screen = next(devices)
        pass(500)
        assertTrue(fragment(screen) is Rol001Fragment)
        assertEquals("Loft", screen.findViewById<TextView>(R.id.base_tx_title).text)
    }

    @Test
    fun rollerScreenMovesTheMotorAndShowsItsPosition() {
        val motor = install("ROLLER25", 6, 0x122501, true, "1001", "Gable")
        val screen = control(Phone.next(Phone.launch()))
        val bar = screen.findViewById<SeekBar>(R.id.curPos)
        screen.findViewById<View>(R.id.upBtn).performClick()
        pass(300)
        // On the roller screen the bar follows the motor directly: up gives 100 on both.
        assertEquals(listOf(100, 100), listOf(motor.position, bar.progress))
        slide(bar, 40)
        pass(300)
        assertEquals(listOf(40, 40), listOf(motor.position, bar.progress))
        val shade = screen.findViewById<View>(R.id.rtLayout)
        drag(shade, 0f, -shade.height / 2f)
        pass(300)
        // Dragging the shade up by half its height moves the position from 40 to 90, and the bar
        // follows.
        assertEquals(listOf(90, 90), listOf(motor.position, bar.progress))
    }

    @Test
    fun curtainScreenMovesTheMotorAndShowsItsPosition() {
        val motor = install("CURTAIN01", 7, 0x100005, false, "2001", "Oriel")
        val screen = control(Phone.next(Phone.launch()))
        val bar = screen.findViewById<SeekBar>(R.id.curPos)
        screen.findViewById<View>(R.id.upBtn).performClick()
        pass(300)
        assertEquals(listOf(100, 100), listOf(motor.position, bar.progress))
        slide(bar, 50)
        pass(300)
        assertEquals(listOf(50, 50), listOf(motor.position, bar.progress))
        // The drag starts in the right half of the right-hand curtain layout; an eighth of the
        // screen width moves the position from 50 to 75.
        drag(screen.findViewById(R.id.curKaiRightLayout), Phone.app.resources.displayMetrics.widthPixels / 8f, 0f)
        pass(300)
        assertEquals(listOf(75, 75), listOf(motor.position, bar.progress))
    }

    @Test
    fun dayNightScreenShowsTheMotorsDayRail() {
        val motor = install("TDBU01", 8, 0x124801, true, "3001", "Nursery")
        // The motor takes a position frame for 70 before the screen opens, so the screen reads
        // that position when it connects.
        motor.onWrite(DataCommon.getMorePosData(70))
        val screen = control(Phone.next(Phone.launch()))
        assertTrue(fragment(screen) is DayNightFragment)
        // A motor at 70 gives an upper line rate of 0.3.
        assertEquals(0.3f, screen.findViewById<DayNightCurtain>(R.id.dayNightCurtainView).upperLineRate, 0.001f)
        screen.findViewById<View>(R.id.down).performClick()
        pass(300)
        // After the down press the motor is still at 70.
        assertEquals(70, motor.position)
    }

    @Test
    fun favouritesAreSavedAppliedRenamedAndDeleted() {
        val motor = install("CURTAIN01", 9, 0x100005, false, "2001", "Pantry")
        val screen = control(Phone.next(Phone.launch()))
        val bar = screen.findViewById<SeekBar>(R.id.curPos)
        slide(bar, 40)
        pass(300)
        // A long press saves the current position 40 under the name typed in the dialog.
        screen.findViewById<View>(R.id.collect).performLongClick()
        input("Evening")
        slide(bar, 10)
        pass(300)
        screen.findViewById<View>(R.id.collect).performClick()
        row(ShadowDialog.getLatestDialog().findViewById(R.id.collect_list_view)).findViewById<View>(R.id.ll).performClick()
        pass(300)
        // The bar is moved to 10 first, so reaching 40 shows the favourite was applied.
        assertEquals(40, motor.position)
        screen.findViewById<View>(R.id.collect).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.close_list).performClick()
        // The list dialog's close_list control opens the favourites screen.
        val collect = next(screen)
        row(collect.findViewById(R.id.collect_list)).findViewById<View>(R.id.collectEdit).performClick()
        input("Morning")
        val id = DBUtils.getDevice(user, motor.mac).id
        // Renaming keeps the stored position 40.
        assertEquals(listOf("Morning" to 40), DBUtils.getFavList(id).map { it.name to it.pos })
        row(collect.findViewById(R.id.collect_list)).findViewById<View>(R.id.collectDel).performClick()
        ok()
        assertTrue(DBUtils.getFavList(id).isEmpty())
    }

    @Test
    fun openingSixMotorsOneAfterAnotherKeepsFiveConnected() {
        // Six motors at addresses ending 1 to 6, each with its own row.
        val motors = (1..6).map { install("CURTAIN01", it, 0x100005, false, "2001", "Bay $it") }
        val index = Phone.next(Phone.launch())
        val list = index.findViewById<RecyclerView>(R.id.list_device)
        motors.indices.forEach {
            // Scrolling first makes the row bound, since row() fails on a position not laid out.
            list.scrollToPosition(it)
            row(list, it).findViewById<View>(R.id.control).performClick()
            val screen = next(index)
            pass(1000)
            Phone.back(screen)
            pass(3000)
        }
        // Opening the six screens in turn leaves only maxCount links, and the motor opened last is
        // one of them.
        assertEquals(BFBleManager.maxCount, BleManager.getInstance().allConnectedDevice.size)
        assertTrue(BFBleManager.isConnected(motors.last().mac))
    }

    @Test
    fun leavingARollerScreenAtOnceAfterItsMotorGoesOutOfReachKeepsTheDeviceTab() {
        val motor = install("ROLLER25", 1, 0x122501, true, "1001", "Attic")
        val index = Phone.next(Phone.launch())
        val list = index.findViewById<RecyclerView>(R.id.list_device)
        row(list).findViewById<View>(R.id.control).performClick()
        val screen = next(index)
        // as the screen opens the motor goes out of reach: the link drops and no new link gets through
        MotorLink.outOfReach(motor.mac).simulateGattConnectionChange(8, BluetoothProfile.STATE_DISCONNECTED)
        pass(200)
        Phone.back(screen)
        pass(1000)
        // Leaving the screen at once neither closes the main screen nor loses the row.
        assertFalse(index.isFinishing)
        assertEquals("Attic", row(list).findViewById<TextView>(R.id.device_name).text)
    }

    /** A motor numbered [n] with its device row as the app stores it after pairing. */
    private fun install(name: String, n: Int, pid: Int, perMille: Boolean, type: String, label: String, room: String = ""): CurtainMotor {
        // n becomes the last character of the address, so motors in one test need different
        // single-digit n values.
        val motor = CurtainMotor(name, "C0:00:00:00:00:0$n", pid, perMille)
        MotorLink.install(motor)
        val device = Device()
        device.name = label; device.device_mac = motor.mac; device.did = motor.mac; device.deviceType = type
        // json is the product id in decimal; meshID is 52832 for perMille motors and 52810
        // otherwise.
        device.json = pid.toString(); device.meshID = if (perMille) 52832 else 52810; device.localName = name
        device.userName = user; device.groupId = room
        DBUtils.insertDevice(device)
        return motor
    }

    /** Device tab, first row, "control": connects and opens the control screen. */
    private fun control(index: Activity): Activity {
        row(index.findViewById(R.id.list_device)).findViewById<View>(R.id.control).performClick()
        val screen = next(index)
        pass(500)
        return screen
    }

    /**
     * single() fails the test unless the screen holds exactly one fragment.
     */
    private fun fragment(screen: Activity) = (screen as AppCompatActivity).supportFragmentManager.fragments.single()

    private fun next(from: Activity) = Phone.follow(from)

    /** Lets [ms] of the app's time pass (handler delays, GATT round trips). */
    private fun pass(ms: Long) = Phone.pass(ms)

    private fun row(list: RecyclerView, position: Int = 0): View {
        pass(100)
        // Waits so the list can bind its rows first; the !! fails if the row at position is not
        // laid out.
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Presses the positive button of the latest AlertDialog without idling afterwards.
     */
    private fun ok() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

    private fun input(text: String) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Types into the first EditText found in the dialog's views, then confirms with the
        // positive button.
        editText(dialog.window!!.decorView)!!.setText(text)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    private fun editText(view: View): EditText? = view as? EditText
        ?: (0 until ((view as? ViewGroup)?.childCount ?: 0)).firstNotNullOfOrNull { editText((view as ViewGroup).getChildAt(it)) }

    /** A tap on the seek bar at [percent] of its track. */
    private fun slide(bar: SeekBar, percent: Int) {
        // Width 500 with paddings of 20 and 20 and percent 30 gives x = 20 + 460 * 0.3 = 158.
        val x = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * percent / 100f
        touch(bar, MotionEvent.ACTION_DOWN, x, bar.height / 2f)
        touch(bar, MotionEvent.ACTION_UP, x, bar.height / 2f)
    }

    /** A finger drawn by [dx], [dy] pixels from a point in the right half of [view]. */
    private fun drag(view: View, dx: Float, dy: Float) {
        // Starting at three quarters of the width puts the touch-down in the right half, where
        // CurUpDownRelativeLayout sets type 2.
        val x = view.width * 0.75f
        val y = view.height / 2f
        touch(view, MotionEvent.ACTION_DOWN, x, y)
        // One move covers the whole distance, which is past the touch slop for the moves these
        // tests make.
        touch(view, MotionEvent.ACTION_MOVE, x + dx, y + dy)
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy)
    }

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        // Dispatching through dispatchTouchEvent lets parents intercept as they do for a real
        // finger; down time and event time are both now.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }
}
