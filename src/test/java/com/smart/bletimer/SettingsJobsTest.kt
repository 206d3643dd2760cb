/*
 * Drives the app's settings screens and Me tab under Robolectric, and checks what reaches the
 * Motor linked through MotorLink, the local UpdateServer and the app's database. setUp stores a
 * logged-in user with auto-login and writes the server's url under the update-server key before
 * any test starts the app. tearDown stops the server and releases BFBleManager. Each test builds
 * its motors with motor(), then walks the screens with click, ok, menu, input and next; each of
 * these idles the main looper so dialogs and started activities exist before the next step. Frames
 * are compared as the spaced hex strings that Motor records.
 */
package com.smart.bletimer

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.hardware.Camera
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.clj.fastble.utils.HexUtil
import com.smart.bletimer.ble.BFBleManager
import com.smart.bletimer.control.ui.cur.Cur001Fragment
import com.smart.bletimer.control.ui.cur.Cur002Fragment
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.User
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.db.entity.Fav
import com.smart.bletimer.db.entity.Scene
import com.smart.bletimer.db.entity.SceneDevice
import com.smart.bletimer.db.entity.Timer
import com.smart.bletimer.index.IndexActivity
import com.smart.bletimer.utils.FileUtils
import com.smart.bletimer.utils.SPUtil
import com.uuzuche.lib_zxing.activity.CodeUtils
import curtainmotor.CurtainMotor
import no.nordicsemi.android.dfu.DfuBaseService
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import updateserver.UpdateServer
import java.io.File

/**
 * J13-J22: limits, rename, type, direction and speed, remotes, reset and delete, the device list and the firmware
 * update, from the control screen's settings and the Me tab to the motor stand-in, the update server and the database.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {
    /**
     * Login name used by setUp, by every stored device row and by every database lookup; the uid
     * built from it is also the frame the reset test expects.
     */
    private val user = "13800000000"
    private val server = UpdateServer()

    /** The motor stand-in, keeping (as hex) the frames the app writes to it. */
    class Motor(name: String, mac: String, pid: Int, perMille: Boolean) : CurtainMotor(name, mac, pid, perMille) {
        // Every frame passed to onWrite, appended after the superclass has answered, so tests can
        // drop earlier frames by count or compare the tail.
        val got = mutableListOf<String>()
        // formatHexString with true gives spaced hex: bytes 0x21, 0x03, 0x01 become "21 03 01",
        // the form every assertion uses.
        override fun onWrite(f: ByteArray): List<ByteArray> = super.onWrite(f).also { got += HexUtil.formatHexString(f, true) }
    }

    @Before
    fun setUp() {
        Phone.prepare()
        val stored = User()
        // The uid is the user name followed by "pass"; the reset test expects the hex of exactly
        // these bytes as the first frame written after confirming reset.
        stored.userName = user; stored.pass = "123456"; stored.uid = user + "pass"
        DBUtils.insertUser(stored)
        SPUtil.putString("userName", user)
        // userName together with autoLogin lets Phone.launch be followed straight to the index
        // screen, which control(), devices() and meTab() rely on.
        SPUtil.putBoolean("autoLogin", true)
        // The firmware checks in the update tests find this test's server through this key.
        SPUtil.putString(FileUtils.UPDATE_SERVER_KEY, server.url())
    }

    @After
    fun tearDown() {
        // Both are undone after each test, so the server and BLE connections do not carry into the
        // next test.
        server.stop()
        BFBleManager.release()
    }

    @Test
    fun rollerLimitsAreSetInTwoStages() {
        val motor = motor("ROLLER01", "5E:70:00:00:01:01", 0x100002, "1001")
        val setting = settings(motor)
        // Frames written while the control and settings screens opened; dropping them leaves only
        // what the limit flow sends.
        val sent = motor.got.size
        click(setting, R.id.listLimit)
        ok()
        // The confirm dialog leads to the two-stage screen; after down, pause and setting, its
        // title must switch to the up-limit title.
        val limit = next(setting)
        // 700 ms of phone time after each press lets the app write its frame and update the screen
        // before the next button.
        listOf(R.id.down, R.id.pause, R.id.setting).forEach { click(limit, it); pass(700) }
        assertEquals(Phone.app.getString(R.string.limit_up_title), limit.findViewById<TextView>(R.id.limitTitle).text)
        listOf(R.id.up, R.id.pause, R.id.ok_btn).forEach { click(limit, it); pass(700) }
        assertEquals(Phone.app.getString(R.string.limit_setting_success), ShadowToast.getTextOfLatestToast())
        assertTrue(limit.isFinishing)
        // Frames starting with ff are filtered out, and the rest must match this list in the exact
        // order written.
        assertEquals(listOf("21 03 01", "1f 03 01", "5f 03 01", "5f 03 01", "41 03 01", "cf 03 01", "5f 03 01", "5f 03 01", "41 03 01"),
            motor.got.drop(sent).filter { !it.startsWith("ff") })
    }

    @Test
    fun limitEntryFollowsTypeAndPid() {
        val curtain = motor("CURTAIN01", "5E:70:00:00:01:02", 0x100005, "2001")
        click(settings(curtain), R.id.listLimit)
        ok()
        // A curtain of type 2001 gets no stepping screen: one frame and the success toast follow
        // the confirm dialog.
        pass(300)
        assertEquals("21 03 01", curtain.got.last())
        assertEquals(Phone.app.getString(R.string.limit_setting_success), ShadowToast.getTextOfLatestToast())

        val single = motor("ROLLER25", "5E:70:00:00:01:03", 0x100014, "1001")
        // This pid leads to the single-limit screen; the down arrow is pressed and released, then
        // ok must write the last four frames below and close the screen.
        val down = holdDownArrow(single, MotionEvent.ACTION_UP)
        pass(300)
        click(down, R.id.ok)
        pass(300)
        assertEquals(listOf("21 01 01", "1f 03 01", "5f 03 01", "41 03 01"), single.got.takeLast(4))
        assertEquals(Phone.app.getString(R.string.down_limit_setting_success), ShadowToast.getTextOfLatestToast())
        assertTrue(down.isFinishing)

        // perMille is set on both the Motor and its stored row; this pid and type lead to a screen
        // stepped with next buttons.
        val tdbu = motor("TDBU01", "5E:70:00:00:01:04", 0x124801, "3001", perMille = true)
        val rails = settings(tdbu)
        val sent = tdbu.got.size
        click(rails, R.id.listLimit)
        ok()
        val screen = next(rails)
        pass(300)
        // Six presses give the five non-ff frames checked below, so not every press writes one.
        listOf(R.id.next, R.id.up, R.id.pause, R.id.next, R.id.pause, R.id.setting).forEach { click(screen, it); pass(300) }
        assertEquals(listOf("21 03 01", "cf 03 01", "5f 03 01", "41 03 01", "41 03 01"), tdbu.got.drop(sent).filter { !it.startsWith("ff") })
        assertTrue(screen.isFinishing)
    }

    @Test
    fun heldLimitArrowCancelledByThePhoneStopsTheMotorAndShowsOk() {
        val motor = motor("ROLLER25", "5E:70:00:00:01:05", 0x100014, "1001")
        // ACTION_CANCEL ends the touch the way the system does when it takes a gesture away; the
        // app must still end the hold and show ok.
        val limit = holdDownArrow(motor, MotionEvent.ACTION_CANCEL)
        Thread.sleep(2000) // the keep-alive loop runs on real time, 1.6 s a frame
        pass(300)
        // After the sleep, these two must still be the last frames, so the keep-alive loop wrote
        // nothing after them.
        assertEquals(listOf("1f 03 01", "5f 03 01"), motor.got.takeLast(2))
        assertEquals(View.VISIBLE, limit.findViewById<View>(R.id.ok).visibility)
    }

    @Test
    fun deviceIsRenamedOnlyToAFreeName() {
        val motor = motor("ROLLER01", "5E:70:00:00:02:01", 0x100002, "1001", "Hall")
        // A second row named Desk; it is not opened, but its name must survive the refused renames
        // below.
        motor("ROLLER01", "5E:70:00:00:02:02", 0x100002, "1001", "Desk")
        val setting = settings(motor)
        click(setting, R.id.listDeviceName)
        // The rename dialog shows the current name as its message.
        assertEquals("Hall", dialog().findViewById<TextView>(android.R.id.message)!!.text)
        input("Bedroom")
        assertEquals("Bedroom", DBUtils.getDeviceForMac(user, motor.mac).name)
        assertEquals("Bedroom", setting.findViewById<TextView>(R.id.nameTx).text)

        // Me -> Devices, row 1 opens the info screen of the other device; renaming it to the name
        // just given to the first motor must be refused.
        val info = next(devices().also { row(it.findViewById(R.id.deviceListView), 1).performClick() })
        click(info, R.id.listDeviceName)
        input("Bedroom")
        assertEquals(Phone.app.getString(R.string.device_name_exist), ShadowToast.getTextOfLatestToast())
        click(info, R.id.listDeviceName)
        // An empty name is refused with its own toast; the final check shows neither refusal
        // changed a stored name.
        input("")
        assertEquals(Phone.app.getString(R.string.name_not_null), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Bedroom", "Desk"), DBUtils.getDeviceList(user).map { it.name })
    }

    @Test
    fun typeChangeSwitchesTheControlScreen() {
        val motor = motor("CURTAIN01", "5E:70:00:00:03:01", 0x100005, "2001")
        val control = control(motor)
        // The control screen picks its fragment from the stored type; 2001 shows Cur001Fragment.
        assertTrue(shown(control) is Cur001Fragment)
        click(control, R.id.base_tx_setting)
        val setting = next(control)
        click(setting, R.id.list_devicetype1)
        val types = next(setting)
        // Row 1 of the type list, then ok, stores type 2002, as the next assertion checks.
        row(types.findViewById(R.id.list_choose_device_type), 1).performClick()
        click(types, R.id.ok_btn)
        assertEquals("2002", DBUtils.getDeviceForMac(user, motor.mac).deviceType)
        // Backing out through the type and settings screens makes the control screen swap to
        // Cur002Fragment for the new type.
        Phone.back(types)
        Phone.back(setting)
        assertTrue(shown(control) is Cur002Fragment)
    }

    @Test
    fun typeScreenKeepsTheStoredTypeOnOk() {
        val motor = motor("CELLULAR02", "5E:70:00:00:03:02", 0x100002, "1007")
        val setting = settings(motor)
        click(setting, R.id.list_devicetype1)
        // ok with no row chosen must keep the stored 1007.
        click(next(setting), R.id.ok_btn)
        assertEquals("1007", DBUtils.getDeviceForMac(user, motor.mac).deviceType)
    }

    @Test
    fun speedGoesToTheMotorAndReverseSendsItsBlankFrame() {
        val motor = motor("ROLLER25", "5E:70:00:00:04:01", 0x122508, "1001")
        val setting = settings(motor)
        // A copy rather than a count, so the assertion below can check that confirming reverse
        // leaves motor.got exactly as it was.
        val sent = motor.got.toList()
        click(setting, R.id.listReverse)
        ok()
        pass(300)
        assertEquals(sent, motor.got)
        // For this pid the speed row is shown.
        assertTrue(setting.findViewById<View>(R.id.listSpeed).isShown)
        click(setting, R.id.listSpeed)
        // Item 1 of the speed menu: its frame goes to the motor, and the middle-speed label is
        // stored under mac + "Speed" and shown in speedTx.
        menu(1)
        pass(300)
        val middle = Phone.app.getString(R.string.SwitchSpeed_Middle)
        assertEquals(listOf("f3 03 01", middle, middle),
            listOf(motor.got.last(), SPUtil.getString(motor.mac + "Speed"), setting.findViewById<TextView>(R.id.speedTx).text))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun remoteIsScannedAndPairedFromTheStudyMenu() {
        val motor = motor("ROLLER25", "5E:70:00:00:05:01", 0x100002, "1001")
        val setting = settings(motor)
        click(setting, R.id.listStudy)
        // Item 1 of the learn menu opens the remote list, and that list in turn opens the scanner.
        menu(1)
        val list = next(setting)
        val capture = next(list) as AppCompatActivity
        val qr = CodeUtils.createImage("5E:70:00:00:05:99", 640, 480, null)
        // A 640x480 NV21 buffer: byte i of the first 640*480 is pixel (i % 640, i / 640) of the QR
        // picture, 0 for black and -1 (255) otherwise; the remaining half-size plane is -128
        // (128).
        val frame = ByteArray(640 * 480 * 3 / 2) { if (it >= 640 * 480) -128 else if (qr.getPixel(it % 640, it / 640) == Color.BLACK) 0 else -1 }
        (capture.supportFragmentManager.findFragmentById(R.id.fragment) as Camera.PreviewCallback).onPreviewFrame(frame, Camera.open())
        // Leaving the scanner must have stored the scanned address as the only remote.
        Phone.back(capture)
        assertEquals(listOf("5E:70:00:00:05:99"), DBUtils.getRemoteList().map { it.mac })
        row(list.findViewById(R.id.remoteListView), 0).performClick()
        val channels = next(list)
        // Position 2 picks the third channel row; the whole pairing frame the motor receives is
        // checked.
        channels.findViewById<ListView>(R.id.tongDaoList).performItemClick(null, 2, 2)
        pass(300)
        assertEquals("ff 03 01 01 42 03 01", motor.got.last())
    }

    @Test
    fun remotesAreRenamedAndDeletedFromTheMeTab() {
        val index = meTab()
        click(index, R.id.rl_remote)
        // With no remote stored, the entry shows the no_remote_hint toast.
        assertEquals(Phone.app.getString(R.string.no_remote_hint), ShadowToast.getTextOfLatestToast())
        DBUtils.insertRemote("5E:70:00:00:05:98", "Hall remote")
        DBUtils.insertRemote("5E:70:00:00:05:99", "Desk remote")
        click(index, R.id.rl_remote)
        val list = next(index)
        row(list.findViewById(R.id.remoteListView), 1).findViewById<View>(R.id.edit_btn).performClick()
        // Renaming the second remote to the first one's name is refused, and both names stay as
        // they were.
        input("Hall remote")
        assertEquals(Phone.app.getString(R.string.name_has_exist), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Hall remote", "Desk remote"), DBUtils.getRemoteList().map { it.name })
        row(list.findViewById(R.id.remoteListView), 1).findViewById<View>(R.id.edit_btn).performClick()
        input("Attic remote")
        // Deleting row 0 after its confirm dialog leaves only the renamed remote.
        row(list.findViewById(R.id.remoteListView), 0).findViewById<View>(R.id.del_btn).performClick()
        ok()
        assertEquals(listOf("Attic remote"), DBUtils.getRemoteList().map { it.name })
    }

    @Test
    fun resetSendsThePasswordAndClearsTheDeviceEverywhere() {
        val motor = motor("ROLLER25", "5E:70:00:00:06:01", 0x100002, "1001", "Hall")
        val setting = settings(motor)
        // The row id links scene members (as a string) and favourites (as an int) to the device,
        // while timers are linked by mac.
        val id = DBUtils.getDeviceForMac(user, motor.mac).id
        val timer = Timer()
        timer.userName = user; timer.did = motor.mac; timer.time = "7:30"; timer.id = "t1"
        DBUtils.insertTimer(timer)
        val scene = Scene()
        scene.id = "s1"; scene.name = "Evening"; scene.userName = user
        DBUtils.insertScene(scene)
        val member = SceneDevice()
        member.sceneId = "s1"; member.deviceId = id.toString()
        DBUtils.insertSceneDevice(member)
        val fav = Fav()
        fav.name = "Half"; fav.mac = id; fav.pos = 50
        DBUtils.insertFav(fav)
        // Index of the first frame reset writes, which must be the hex of the stored uid bytes.
        val sent = motor.got.size
        click(setting, R.id.resetTx)
        ok()
        assertTrue(next(setting) is IndexActivity)
        assertEquals(HexUtil.formatHexString((user + "pass").toByteArray(), true), motor.got[sent])
        // Timers by mac, scene members by scene and favourites by row id must all be gone, and so
        // must the device row itself.
        assertEquals(listOf(0, 0, 0), listOf(DBUtils.getTimerList(motor.mac).size, DBUtils.getSceneDeviceList("s1").size, DBUtils.getFavList(id).size))
        assertNull(DBUtils.getDeviceForMac(user, motor.mac))
    }

    @Test
    fun resetOfAMotorOutOfReachFailsThenOffersTheLocalDelete() {
        // Only the row is stored here; no Motor is installed for this mac, and the connection
        // attempts below fail.
        device("ROLLER25", "5E:70:00:00:06:09", 0x100002, "1001", "Far")
        val list = devices()
        row(list.findViewById(R.id.deviceListView), 0).performClick()
        val info = next(list)
        repeat(2) {
            click(info, R.id.resetTx)
            ok()
            // 60 s of phone time lets each attempt run until the connect_ble_fail toast.
            pass(60000)
            assertEquals(Phone.app.getString(R.string.connect_ble_fail), ShadowToast.getTextOfLatestToast())
        }
        // After the second failure a further dialog is showing, and its ok removes the row
        // locally.
        ok()
        assertNull(DBUtils.getDeviceForMac(user, "5E:70:00:00:06:09"))
    }

    @Test
    fun deviceListConnectsDisconnectsAndDeletes() {
        val motor = motor("ROLLER25", "5E:70:00:00:07:01", 0x122501, "1001", "Hall")
        val list = devices()
        fun status() = row(list.findViewById(R.id.deviceListView), 0).findViewById<TextView>(R.id.isConntect)
        assertEquals(Phone.app.getString(R.string.discnnected), status().text)
        // Tapping the status text connects; 1.5 s of phone time lets the connection finish and the
        // row refresh.
        status().performClick()
        pass(1500)
        assertEquals(Phone.app.getString(R.string.connected), status().text)
        status().performClick()
        pass(1000)
        assertEquals(Phone.app.getString(R.string.discnnected), status().text)
        assertFalse(BFBleManager.isConnected(motor.mac))
        // The info screen shows the pid as hex digits: 0x122501 is stored as "1189121" but shown
        // as "122501", next to the device_NoGetV text in the version field.
        row(list.findViewById(R.id.deviceListView), 0).performClick()
        val info = next(list)
        assertEquals(listOf("Hall", "122501", Phone.app.getString(R.string.device_NoGetV)),
            listOf(R.id.nameTx, R.id.numTx, R.id.versionTx).map { info.findViewById<TextView>(it).text.toString() })
        // Deleting from the info screen removes the row and finishes the screen.
        click(info, R.id.delTx)
        ok()
        assertNull(DBUtils.getDeviceForMac(user, motor.mac))
        assertTrue(info.isFinishing)
    }

    @Test
    fun firmwareIsCheckedAndUpdatedFromTheServer() {
        val motor = motor("ROLLER25", "5E:70:00:00:08:01", 0x122501, "1001", perMille = true)
        // An offer for this pid; after the check, SPUtil holds 1 under the motor's mac.
        server.put(0x122501, 1, false, "", byteArrayOf(1))
        val setting = settings(motor)
        click(setting, R.id.listMore)
        // listMore's check ends in a dialog titled update_version with new_version as its message;
        // waitFor keeps the app's threads running until it is showing.
        assertEquals(Phone.app.getString(R.string.new_version), waitFor { message(R.string.update_version) })
        assertEquals(1, SPUtil.getInt(motor.mac))

        // Starts with the zip local-header signature, so the downloaded file reads as a zip.
        val zip = byteArrayOf(0x50, 0x4B, 3, 4, 42)
        server.put(0x122501, 2, false, "Quieter", zip)
        val control = control(motor)
        // Opening the control screen checks again, and the offer's text "Quieter" becomes the
        // message of the find_new_version dialog.
        assertEquals("Quieter", waitFor { message(R.string.find_new_version) })
        ok()
        val dfu = next(control)
        // The DFU service must be started with this mac and a file path whose bytes equal the
        // served bytes.
        val service = waitFor { shadowOf(Phone.app).nextStartedService }
        assertEquals(motor.mac, service.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS))
        assertArrayEquals(zip, File(service.getStringExtra(DfuBaseService.EXTRA_FILE_PATH)!!).readBytes())
        // A progress broadcast of 42 for this mac must show as "42%" and progress 42 on the DFU
        // screen.
        LocalBroadcastManager.getInstance(Phone.app).sendBroadcast(Intent(DfuBaseService.BROADCAST_PROGRESS)
            .putExtra(DfuBaseService.EXTRA_DATA, 42).putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, motor.mac))
        Phone.idle()
        assertEquals("42%", dfu.findViewById<TextView>(R.id.dfu_text).text)
        assertEquals(42, dfu.findViewById<ProgressBar>(R.id.dfu_progress).progress)
    }

    @Test
    fun turningThePhoneDuringAForcedUpdateRunsItOnlyOnce() {
        val motor = motor("ROLLER25", "5E:70:00:00:08:02", 0x122501, "1001", perMille = true)
        server.put(0x122501, 2, true, "", byteArrayOf(0x50, 0x4B, 3, 4, 42))
        val control = control(motor)
        // With the forced flag, the control screen starts the update screen itself, with no dialog
        // to confirm.
        val dfu = Phone.start(waitFor { shadowOf(control).nextStartedActivity })
        assertEquals(motor.mac, waitFor { shadowOf(Phone.app).nextStartedService }.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS))
        // recreate plays turning the phone.
        dfu.recreate()
        repeat(40) { pass(50); Thread.sleep(50) } // time for a second download, on the app's own threads
        // The first start was already taken from Robolectric's queue, so any start still queued
        // now would be a second download.
        assertNull(shadowOf(Phone.app).nextStartedService)
    }

    /** A motor advertising [name] and the device row pairing stores for it. */
    private fun motor(name: String, mac: String, pid: Int, type: String, label: String = mac, perMille: Boolean = false): Motor {
        val motor = Motor(name, mac, pid, perMille)
        // The link is installed before the row is stored, and the row's label defaults to the mac.
        MotorLink.install(motor)
        device(name, mac, pid, type, label, perMille)
        return motor
    }

    /** The device row of a motor as pairing stores it. */
    private fun device(name: String, mac: String, pid: Int, type: String, label: String = mac, perMille: Boolean = false) {
        val device = Device()
        // json holds the pid in decimal: 0x122501 becomes "1189121".
        device.name = label; device.device_mac = mac; device.did = mac; device.json = pid.toString(); device.deviceType = type
        // meshID follows perMille, and groupId stays empty.
        device.localName = name; device.userName = user; device.groupId = ""; device.meshID = if (perMille) 52832 else 52810
        DBUtils.insertDevice(device)
    }

    /** Starts the app and opens [motor]'s control screen from its row on the Devices tab. */
    private fun control(motor: Motor): Activity {
        // The RecyclerView position is taken from the order getDeviceList returns for this user.
        val index = Phone.next(Phone.launch())
        val row = DBUtils.getDeviceList(user).indexOfFirst { it.device_mac == motor.mac }
        // Idling first lets the list lay out, so the view holder lookup below finds the row.
        Phone.idle()
        index.findViewById<RecyclerView>(R.id.list_device).findViewHolderForAdapterPosition(row)!!.itemView
            .findViewById<View>(R.id.control).performClick()
        val control = next(index)
        // 3.5 s of phone time lets the control screen's start-up work finish before the test goes
        // on.
        pass(3500)
        return control
    }

    /** Starts the app and opens Me -> Devices. */
    private fun devices(): Activity {
        val index = meTab()
        click(index, R.id.rl_device)
        return next(index)
    }

    private fun meTab(): Activity {
        val index = Phone.next(Phone.launch())
        click(index, R.id.index_person_rb)
        return index
    }

    private fun settings(motor: Motor): Activity {
        val control = control(motor)
        control.findViewById<View>(R.id.base_tx_setting).performClick()
        return next(control)
    }

    private fun pass(ms: Long) = Phone.pass(ms)

    private fun next(from: Activity) = Phone.follow(from)

    /** Opens [motor]'s single-limit screen and holds its down arrow until the touch ends with [end]. */
    private fun holdDownArrow(motor: Motor, end: Int): Activity {
        val setting = settings(motor)
        click(setting, R.id.listLimit)
        ok()
        // Item 1 of the limit menu opens the single-limit screen.
        menu(1)
        val limit = next(setting)
        val arrow = limit.findViewById<View>(R.id.litmitDown)
        // Down and end events share the same point and time; the app's reaction depends only on
        // the end action, UP or CANCEL.
        arrow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        arrow.dispatchTouchEvent(MotionEvent.obtain(0, 0, end, 1f, 1f, 0))
        return limit
    }

    /** Runs the app, on the phone's clock and the app's own threads, until [value] gives non-null. */
    private fun <T> waitFor(value: () -> T?): T {
        // Up to 200 rounds, each 50 ms of phone time then 50 ms of real sleep, so about 10 s of
        // real time pass before it gives up.
        repeat(200) {
            pass(50)
            // Both clocks move because the app's work runs partly on the main looper and partly on
            // its own threads.
            value()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    /** The message of the dialog on screen if its title is [title]. */
    private fun message(title: Int): String? {
        // as? gives null when the latest dialog is not an AppCompat AlertDialog, so waitFor keeps
        // polling.
        val dialog = ShadowDialog.getLatestDialog() as? AlertDialog
        // Matching the title keeps an earlier dialog's message from being read.
        return if (dialog?.isShowing == true && dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text == Phone.app.getString(title))
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString() else null
    }

    private fun row(list: RecyclerView, position: Int): View {
        // 100 ms lets the adapter bind; until then the holder lookup is null and !! throws.
        pass(100)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The control fragment on show. */
    private fun shown(control: Activity) = (control as AppCompatActivity).supportFragmentManager.fragments.single { !it.isHidden }

    private fun click(screen: Activity, id: Int) {
        screen.findViewById<View>(id).performClick()
        // Idling lets the click's dialog or started activity appear before the next step.
        Phone.idle()
    }

    private fun dialog(): AlertDialog {
        // Idling first makes sure the dialog the last action opened is the latest one.
        Phone.idle()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun ok() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Phone.idle()
    }

    /** Picks an item of the bottom menu on screen. */
    private fun menu(index: Int) {
        // Clicks the dialog's list at position index; the id passed is 0.
        dialog().listView.performItemClick(null, index, 0)
        Phone.idle()
    }

    /** Types [text] into the input dialog on screen and presses its OK button. */
    private fun input(text: String) {
        // Depth-first search of the dialog's view tree for the first EditText, so no layout id is
        // relied on.
        fun edit(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { edit(g.getChildAt(it)) } }
        edit(dialog().window!!.decorView)!!.setText(text)
        ok()
    }
}
