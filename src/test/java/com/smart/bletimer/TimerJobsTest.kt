package com.smart.bletimer

import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.IExpandable
import com.clj.fastble.utils.HexUtil
import com.google.gson.Gson
import com.smart.bletimer.ble.BFBleManager
import com.smart.bletimer.ble.DataCommon
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.db.entity.Group
import com.smart.bletimer.db.entity.Scene
import com.smart.bletimer.db.entity.SceneDevice
import com.smart.bletimer.db.entity.Timer
import com.smart.bletimer.person.device.DeviceListActivity
import com.smart.bletimer.timer.SubTimer
import com.smart.bletimer.utils.MacUtils
import com.smart.bletimer.utils.SPUtil
import com.smart.bletimer.weight.WheelView
import curtainmotor.CurtainMotor
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import sunservice.SunServer
import java.net.URL
import java.util.TimeZone

/** J30-J33: device and scene timers, sun time sync and reordering, from the app's tabs to the motors and the database. */
@RunWith(RobolectricTestRunner::class)
class TimerJobsTest {
    /**
     * Every seeded row carries this userName, and the list queries in the assertions filter on it,
     * so rows written under another user would not show up.
     */
    private val user = "13800000000"
    private val zone = TimeZone.getDefault()
    private val sun = SunServer()

    @Before
    fun setUp() {
        Phone.prepare()
        // With a stored user, launching the app leads from the splash screen to the index screen,
        // which tab relies on.
        Phone.storeUser(user)
        // The sun times come from the stand-in, for London in a zone without summer time.
        SPUtil.putString("sunHost", sun.url())
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        // the app's io-thread work (a new timer's row) runs in step with the main looper, not against it
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val place = Location(LocationManager.GPS_PROVIDER)
        place.latitude = 51.5; place.longitude = -0.13
        // The app locates itself at the same latitude and longitude that sunTime sends, so both
        // read the same sunrise and sunset.
        shadowOf(Phone.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(place)
    }

    @After
    fun tearDown() {
        // The manager is released so that no link state from one test carries into the next.
        BFBleManager.release()
        sun.stop()
        TimeZone.setDefault(zone)
        // A null handler removes the trampoline, so later tests get the normal io scheduler back.
        RxJavaPlugins.setIoSchedulerHandler(null)
    }

    @Test
    fun deviceTimersAreAddedEditedSwitchedAndDeleted() {
        val motor = motor("AA:BB:CC:DD:EE:11")
        val index = tab(R.id.index_timer_rb)
        var edit = add(index)
        // The hour wheel row is one below the hour: row 6 with PM gives 19, and minute 30 gives
        // "19:30". In the motor record built from rise below, the minute comes before the hour.
        wheels(edit, 6, 30, 1)
        save(edit)
        assertArrayEquals(byteArrayOf(1, 1, 30, 19, 127, 0, 0), timers(motor))
        val clock = DBUtils.getTimerList(motor.mac).single()
        assertEquals(listOf("19:30", 1, "Sun,Mon,Tue,Wed,Thu,Fri,Sat", true), listOf(clock.time, clock.type, clock.repeat, clock.enabled))

        edit = open(index) { row(expand(index), 0).findViewById<View>(R.id.content_layout).performClick() }
        wheels(edit, 6, 45, 1)
        // Tapping Sunday turns that day off. In the motor's record, the days byte changes from 127
        // to 126.
        edit.findViewById<View>(R.id.day_sun_text).performClick()
        save(edit)
        assertArrayEquals(byteArrayOf(1, 1, 45, 19, 126, 0, 0), timers(motor))
        assertEquals("19:45", DBUtils.getTimerList(motor.mac).single().time)

        edit = add(index)
        edit.findViewById<View>(R.id.rb_sunrise).performClick()
        until { edit.findViewById<TextView>(R.id.textView12).text.endsWith("AM") }
        offset(edit, 1, 20)
        save(edit)
        // The offset of 1 h 20 is 80 minutes. For example, a sunrise of "04:43" gives 283 + 80 =
        // 363, which becomes minute 3 and hour 6 in the record and is stored as "6:3", with no
        // zero padding.
        val rise = minutes(sunTime("sunrise")) + 80
        assertArrayEquals(byteArrayOf(1, 1, 45, 19, 126, 0, 0, 0x42, 1, (rise % 60).toByte(), (rise / 60).toByte(), 127, 0, 0), timers(motor))
        val sunrise = DBUtils.getTimerList(motor.mac)[1]
        assertEquals(listOf("${rise / 60}:${rise % 60}", 2, "1:20"), listOf(sunrise.time, sunrise.type, sunrise.sunTime))

        // Switches off the first row's timer (19:45). The 2000 ms cover the round trip to the
        // motor.
        row(expand(index), 0).findViewById<View>(R.id.onoffTx).performClick()
        pass(2000)
        // Byte 1 is the first record's second byte, and it drops to 0 when the timer is switched
        // off.
        assertEquals(0, timers(motor)[1].toInt())
        assertEquals(false, DBUtils.getTimerList(motor.mac)[0].enabled)

        edit = open(index) { row(expand(index), 0).findViewById<View>(R.id.content_layout).performClick() }
        edit.findViewById<View>(R.id.delTimer).performClick()
        ok()
        until { edit.isFinishing }
        // Once the first timer is deleted, the motor's list begins with the sunrise record, whose
        // id is 0x42.
        assertEquals(0x42, timers(motor)[0].toInt())
        assertEquals(listOf(2), DBUtils.getTimerList(motor.mac).map { it.type })
    }

    @Test
    fun deviceTimerDeleteIsWrittenOnceOnAnOpenLink() {
        val deletes = ArrayList<ByteArray>()
        val motor = object : CurtainMotor("ROLLER25", "AA:BB:CC:DD:EE:13", 0x122501, true) {
            // Collects only the 3-byte frames that start with 3, 1, so the test can count how many
            // delete frames reach the motor.
            override fun onWrite(f: ByteArray) = super.onWrite(f).also { if (f.size == 3 && f[0] == 3.toByte() && f[1] == 1.toByte()) deletes.add(f) }
        }
        MotorLink.install(motor)
        device("Shade", motor.mac, pid = "1189121")
        // The motor and the database get the same timer id 1 at 7:30, so the delete acts on a
        // timer both sides hold.
        motor.onWrite(DataCommon.setRollerTimer(0, 1, 7, 30, 62, 50, true))
        timer(motor.mac, "7:30", 1)
        val index = tab(R.id.index_timer_rb)
        val edit = open(index) { row(expand(index), 0).findViewById<View>(R.id.content_layout).performClick() }
        edit.findViewById<View>(R.id.delTimer).performClick()
        ok()
        until { edit.isFinishing }
        pass(2000)
        // Exactly one delete frame must arrive, even after the extra 2000 ms, and the motor must
        // then report an empty list.
        assertEquals(1, deletes.size)
        assertEquals(0, timers(motor).size)
    }

    @Test
    fun dayNightTimersStayWhenTheMotorsTimerListComesInTwoNotifications() {
        // At the link's default MTU a notification carries 20 bytes, so a list of three 9-byte records comes in two.
        val motor = object : CurtainMotor("TDBU01", "AA:BB:CC:DD:EE:41", 0x124801, true) {
            // Cuts every reply into pieces of at most 20 bytes, so the app has to join the list
            // from several notifications.
            override fun onWrite(f: ByteArray) = super.onWrite(f).flatMap { it.toList().chunked(20).map { part -> part.toByteArray() } }
        }
        MotorLink.install(motor)
        val shade = device("Nursery", motor.mac, pid = "1198081")
        // device() always writes type "1001", so the row is changed to "3001" after it is
        // inserted.
        shade.deviceType = "3001"
        DBUtils.updateDevice(shade)
        listOf(7 to 30, 8 to 15, 9 to 0).forEachIndexed { i, (h, m) ->
            motor.onWrite(DataCommon.setDayAndRiTimer(0, i + 1, h, m, 62, 50, 50, true))
            timer(motor.mac, "$h:$m", i + 1)
        }
        val index = tab(R.id.index_timer_rb)
        row(expand(index), 0).findViewById<View>(R.id.onoffTx).performClick()
        pass(2000)
        // Only the first timer (7:30) goes off. The other two must keep their enabled flag after
        // the split list comes back.
        assertEquals(listOf("7:30" to false, "8:15" to true, "9:0" to true), DBUtils.getTimerList(motor.mac).map { it.time to it.enabled })
    }

    @Test
    fun listsAreReorderedByDrag() {
        // The rooms are inserted as Hall then Attic, so dragging row 0 onto row 1 must store Attic
        // first.
        listOf("Hall", "Attic").forEach { val g = Group(); g.id = it; g.name = it; g.userName = user; DBUtils.insertRoom(g) }
        val shade = device("Shade1", "AA:BB:CC:DD:EE:01")
        device("Shade2", "AA:BB:CC:DD:EE:02")
        listOf("Morning", "Night").forEach { scene(it, shade) }
        timer("AA:BB:CC:DD:EE:01", "7:30", 1)
        timer("AA:BB:CC:DD:EE:01", "8:15", 2)
        timer("AA:BB:CC:DD:EE:01", "9:00", 3)
        val index = tab(R.id.index_group_rb)
        drag(index.findViewById(R.id.list_group), 0, 1, R.id.ll)
        assertEquals(listOf("Attic", "Hall"), DBUtils.getRoomList(user).map { it.name })
        index.findViewById<View>(R.id.index_scene_rb).performClick()
        pass(100)
        drag(index.findViewById(R.id.scene_list_view), 0, 1, R.id.rl)
        assertEquals(listOf("Night", "Morning"), DBUtils.getSceneList().map { it.name })
        // The device list is a separate screen. It is left with back so the index tab can be used
        // again.
        DeviceListActivity.start(index)
        val devices = Phone.next(index)
        drag(devices.findViewById(R.id.deviceListView), 0, 1, R.id.ll)
        assertEquals(listOf("Shade2", "Shade1"), DBUtils.getDeviceList(user).map { it.name })
        Phone.back(devices)

        index.findViewById<View>(R.id.index_timer_rb).performClick()
        pass(100)
        // Sort is pressed before each drag on the timers tab. The device drag swaps the order that
        // the device-list drag above left behind.
        index.findViewById<View>(R.id.sort).performClick()
        drag(index.findViewById(R.id.list_timer_device), 0, 1, R.id.card)
        assertEquals(listOf("Shade1", "Shade2"), DBUtils.getDeviceList(user).map { it.name })
        index.findViewById<View>(R.id.sort).performClick()
        drag(index.findViewById(R.id.list_timer_scene), 0, 1, R.id.card)
        assertEquals(listOf("Morning", "Night"), DBUtils.getSceneList().map { it.name })
        val times = expand(index)
        drag(times, 0, 1, R.id.content_layout)
        // Only the first two timers of the device swap places, and 9:00 stays last.
        assertEquals(listOf("8:15", "7:30", "9:00"), DBUtils.getTimerList("AA:BB:CC:DD:EE:01").map { it.time })
    }

    @Test
    fun sceneTimersReachEveryDeviceOfTheScene() {
        val motors = listOf(motor("AA:BB:CC:DD:EE:21"), motor("AA:BB:CC:DD:EE:22"))
        scene("s1", *motors.map { DBUtils.getDeviceForMac(user, it.mac) }.toTypedArray())
        val index = tab(R.id.index_timer_rb)
        // Page 1 of the pager holds the scene list that scene() reads.
        index.findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        var edit = open(index) { scene(index, 1).findViewById<View>(R.id.addTimer2).performClick() }
        wheels(edit, 7, 15, 0)
        save(edit)
        // Row 7 with AM is 8:15. Every motor of the scene gets the same record, with 0x81 (129) as
        // its first byte.
        motors.forEach { assertArrayEquals(byteArrayOf(0x81.toByte(), 1, 15, 8, 127, 0x95.toByte(), 1), timers(it)) }
        // The remark is a SubTimer in JSON whose timerId is itself JSON, so it is parsed twice.
        // Gson reads the numbers of an untyped map as Double, which is why 129.0 is expected for
        // each motor's hex MAC.
        val ids = Gson().fromJson(Gson().fromJson(DBUtils.getTimerListScene("s1").single().remark, SubTimer::class.java).timerId, Map::class.java)
        assertEquals(motors.map { HexUtil.formatHexString(MacUtils.getMacBytes(it.mac)) to 129.0 }.toMap(), ids)

        // Tapping the scene timer row itself, rather than its add button, opens the existing timer
        // for editing.
        edit = open(index) { scene(index, 1).performClick() }
        wheels(edit, 7, 50, 0)
        save(edit)
        motors.forEach { assertArrayEquals(byteArrayOf(0x81.toByte(), 1, 50, 8, 127, 0x95.toByte(), 1), timers(it)) }
        assertEquals("8:50", DBUtils.getTimerListScene("s1").single().time)

        scene(index, 1).findViewById<View>(R.id.onoffTx).performClick()
        // The flag is written after the motors reply, so until polls the database instead of
        // waiting a fixed time.
        until { !DBUtils.getTimerListScene("s1").single().enabled }
        motors.forEach { assertEquals(0, timers(it)[1].toInt()) }

        edit = open(index) { scene(index, 1).performClick() }
        edit.findViewById<View>(R.id.delTimer).performClick()
        ok()
        until { edit.isFinishing }
        motors.forEach { assertEquals(0, timers(it).size) }
        assertEquals(0, DBUtils.getTimerListScene("s1").size)
    }

    @Test
    fun sceneTimerStoredAsAmWithAnAfternoonHourKeepsItAndShowsPm() {
        scene("s1", device("Shade", "AA:BB:CC:DD:EE:23"))
        val timer = Timer()
        // The row is stored with type 0 and an afternoon hour. The test checks that display and
        // storage still give 15:30.
        timer.userName = user; timer.id = "t1"; timer.scene_id = "s1"; timer.time = "15:30"; timer.type = 0; timer.repeat = "Mon"; timer.enabled = true
        timer.remark = Gson().toJson(SubTimer().apply { timerId = "{\"a4c138000023\":129}" })
        DBUtils.insertTimer(timer)
        val index = tab(R.id.index_timer_rb)
        index.findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        val row = scene(index, 1)
        assertEquals("03:30 PM", "${row.findViewById<TextView>(R.id.time_text).text} ${row.findViewById<TextView>(R.id.apm_text).text}")
        // The time stays 15:30 while the type changes from 0 to 1, so the row is written back when
        // the list shows it.
        assertEquals("15:30" to 1, DBUtils.getTimerListScene("s1").single().let { it.time to it.type })
    }

    @Test
    fun syncSendsTodaysSunTimesToTheMotors() {
        val motor = motor("AA:BB:CC:DD:EE:31")
        // Only timer 0x41 is on the motor beforehand. Sync must also send 0x43, which exists only
        // in the database.
        motor.onWrite(DataCommon.setRollerTimer(0, 0x41, 6, 0, 127, 50, true))
        timer(motor.mac, "6:0", 0x41, 2, "1:50")
        timer(motor.mac, "20:10", 0x43, 3, "0:40")
        val index = tab(R.id.index_timer_rb)
        index.findViewById<View>(R.id.sync).performClick()
        // Two 7-byte records give 14 bytes. The offsets 1:50 and 0:40 add 110 and 40 minutes to
        // sunrise and sunset.
        until { timers(motor).size == 14 }
        val rise = minutes(sunTime("sunrise")) + 110
        val set = minutes(sunTime("sunset")) + 40
        assertArrayEquals(byteArrayOf(0x41, 1, (rise % 60).toByte(), (rise / 60).toByte(), 62, 0xF9.toByte(), 1,
            0x43, 1, (set % 60).toByte(), (set / 60).toByte(), 62, 0xF9.toByte(), 1), timers(motor))
        // The success toast appears after the records are written, so until waits for it as well.
        until { ShadowToast.getTextOfLatestToast() == Phone.app.getString(R.string.success) }
    }

    @Test
    fun timerAtATimeTheDeviceHasIsRefused() {
        val motor = motor("AA:BB:CC:DD:EE:12")
        motor.onWrite(DataCommon.setRollerTimer(0, 1, 7, 30, 62, 50, true))
        val edit = add(tab(R.id.index_timer_rb))
        // Row 6 with AM is 7:30, which is the time the motor already holds. The save is refused
        // with a toast, and the screen stays open.
        wheels(edit, 6, 30, 0)
        edit.findViewById<View>(R.id.add_btn).performClick()
        assertEquals(Phone.app.getString(R.string.device_has_time), ShadowToast.getTextOfLatestToast())
        pass(1000)
        // After the refusal, the motor still holds only its original record and the database only
        // its 7:30 row.
        assertArrayEquals(byteArrayOf(1, 1, 30, 7, 62, 0xF9.toByte(), 1), timers(motor))
        assertEquals(listOf("7:30"), DBUtils.getTimerList(motor.mac).map { it.time })
    }

    @Test
    fun blindTimerPickerConfirmedUnchangedKeepsTheStoredAngle() {
        val motor = CurtainMotor("B50", "AA:BB:CC:DD:EE:14", 0x100008, true)
        MotorLink.install(motor)
        device("Blind", motor.mac, pid = "1048584")
        // The stored pos2 of 45 is the angle that the unchanged dialog must leave in place.
        timer(motor.mac, "7:30", 1, pos2 = 45)
        val index = tab(R.id.index_timer_rb)
        val edit = open(index) { row(expand(index), 0).findViewById<View>(R.id.content_layout).performClick() }
        edit.findViewById<View>(R.id.selectPostBtn).performClick()
        pass(1000)
        ((edit as AppCompatActivity).supportFragmentManager.findFragmentByTag("dialog") as DialogFragment).requireView()
            .findViewById<View>(R.id.ok_btn).performClick()
        Phone.idle()
        // The label's text after its last colon must read "45°".
        assertEquals("45°", edit.findViewById<TextView>(R.id.angelProg_tx).text.toString().substringAfterLast(":"))
    }

    @Test
    fun sceneTimerRowOfADeviceStaysOnWhenTappedAndTheListIsReordered() {
        device("Shade", "AA:BB:CC:DD:EE:01")
        // Id 129 is the id the scene timers take on the motors. Tapping this row's switch only
        // shows the edit_timer_scene toast.
        timer("AA:BB:CC:DD:EE:01", "7:30", 129)
        timer("AA:BB:CC:DD:EE:01", "8:15", 1)
        timer("AA:BB:CC:DD:EE:01", "9:00", 2)
        val index = tab(R.id.index_timer_rb)
        row(expand(index), 0).findViewById<View>(R.id.onoffTx).performClick()
        assertEquals(Phone.app.getString(R.string.edit_timer_scene), ShadowToast.getTextOfLatestToast())
        drag(expand(index), 0, 1, R.id.content_layout)
        // None of the three timers is switched off, either by the tap or by the reorder.
        assertEquals(listOf("8:15" to true, "7:30" to true, "9:00" to true), DBUtils.getTimerList("AA:BB:CC:DD:EE:01").map { it.time to it.enabled })
    }

    /** A roller motor on the link, with its device row as pairing stores it. */
    private fun motor(mac: String): CurtainMotor {
        // The device row is written with the roller pid, so the timers tab lists this MAC as a
        // roller.
        val motor = CurtainMotor("ROLLER25", mac, 0x122501, true)
        MotorLink.install(motor)
        device("Shade", mac, pid = "1189121")
        return motor
    }

    /** The motor's timer records as its timer list (05) gives them. */
    private fun timers(motor: CurtainMotor) = motor.onWrite(byteArrayOf(5))[0].let { it.copyOfRange(6, it.size) }

    /**
     * For example, "06:05" gives 6 × 60 + 5 = 365.
     */
    private fun minutes(time: String) = time.split(":").let { it[0].toInt() * 60 + it[1].toInt() }

    /** Row [n] of the timers tab's scene page, the first scene open. */
    private fun scene(index: Activity, n: Int): View {
        // Opens the first scene if it is closed. Row 1 is then its first timer, and larger
        // positions reach later timers.
        val list = index.findViewById<RecyclerView>(R.id.list_timer_scene)
        open(list)
        return row(list, n)
    }

    /** The stand-in's sun time of today here, "HH:mm". */
    private fun sunTime(which: String) =
        Regex("\"$which\":\"([^\"]+)").find(URL("${sun.url()}/tool/queryWeatherForecast?lat=51.5&lng=-0.13&timezone=UTC").readText())!!.groupValues[1]

    /** Sets the clock wheels of a timer screen: hour 1-12 as wheel row [hour], minute, AM 0 / PM 1. */
    private fun wheels(edit: Activity, hour: Int, min: Int, apm: Int) {
        edit.findViewById<WheelView>(R.id.hour_wheel_view).setCurrentItem(hour)
        edit.findViewById<WheelView>(R.id.min_wheel_view).setCurrentItem(min)
        edit.findViewById<WheelView>(R.id.apm_wheel_view).setCurrentItem(apm)
    }

    /** Picks "h m after" in the offset dialog by turning its wheels. */
    private fun offset(edit: Activity, hour: Int, min: Int) {
        edit.findViewById<View>(R.id.after_time).performClick()
        pass(100)
        // The offset dialog is taken to be the last DialogFragment added, and dialog!! fails if it
        // has no dialog.
        val dialog = (edit as AppCompatActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last().dialog!!
        dialog.findViewById<WheelView>(R.id.hour_wheel_view).setCurrentItem(hour)
        val minutes = dialog.findViewById<WheelView>(R.id.min_wheel_view)
        minutes.setCurrentItem(min)
        // A press and release go to the minute wheel after it is set, before Yes is tapped. Hour 1
        // and minute 20 give the "1:20" stored as sunTime.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { minutes.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 5f, 5f, 0)) }
        dialog.findViewById<View>(R.id.Yes).performClick()
    }

    /** Presses the screen's save button and waits until the motor took the timer and the screen closed. */
    private fun save(edit: Activity) {
        // The 100 ms let queued work run before the save button is pressed.
        pass(100)
        edit.findViewById<View>(R.id.add_btn).performClick()
        until { edit.isFinishing }
    }

    /** The timers tab's "add timer" of the first device: the add screen, connected. */
    private fun add(index: Activity) = open(index) {
        expand(index)
        row(index.findViewById(R.id.list_timer_device), 1).findViewById<View>(R.id.addTimer2).performClick()
    }

    /** Runs [click] on the index screen and gives the screen it opens, connected to its motor. */
    private fun open(index: Activity, click: () -> Unit): Activity {
        click()
        val screen = Phone.next(index)
        // The 1000 ms let the new screen connect to its motor before the test uses it.
        pass(1000)
        return screen
    }

    /** Lets [ms] of the app's time pass (handler delays, GATT round trips). */
    private fun pass(ms: Long) = Phone.pass(ms)

    /** Runs the app (and the web calls on their threads) until [done]. */
    private fun until(done: () -> Boolean) {
        // Tries at most 150 times, and the condition is checked before any wait. Each try sleeps
        // 20 ms of real time for the web threads and advances the app 100 ms, which gives about 15
        // s of app time before the test fails.
        repeat(150) {
            if (done()) return
            Thread.sleep(20)
            pass(100)
        }
        throw AssertionError("timed out")
    }

    private fun ok() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        pass(100)
    }

    /** Opens the app with the stored user (the splash screen starts the index screen) and the tab [id]. */
    private fun tab(id: Int): Activity {
        // follow moves on from the splash screen to the index screen that it starts.
        val index = Phone.follow(Phone.launch())
        index.findViewById<View>(id).performClick()
        Phone.idle()
        return index
    }

    /** Opens the first device of the timers tab; gives the list of its timers. */
    private fun expand(index: Activity): RecyclerView {
        val list = index.findViewById<RecyclerView>(R.id.list_timer_device)
        open(list)
        // The timers of the first device sit in a nested drag list inside the row beneath the
        // device.
        return row(list, 1).findViewById(R.id.drag_list_view)
    }

    /** Taps the first row of a timers list open, unless it is open. */
    private fun open(list: RecyclerView) {
        // The 500 ms let the list load. Without data, data[0] below would fail.
        pass(500)
        // Tapping an open group would close it again, so the tap is made only when the first group
        // is collapsed.
        if (!((list.adapter as BaseQuickAdapter<*, *>).data[0] as IExpandable<*>).isExpanded) {
            row(list, 0).findViewById<View>(R.id.card).performClick()
        }
    }

    private fun row(list: RecyclerView, position: Int): View {
        // Idle first so the list is laid out. !! fails if the position is not on screen.
        Phone.idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun device(name: String, mac: String, pid: String = "1048577"): Device {
        val device = Device()
        // The pid goes into json. The device uses its MAC as did, so timers seeded with timer(mac,
        // …) belong to it.
        device.name = name; device.device_mac = mac; device.did = mac; device.json = pid; device.deviceType = "1001"
        device.localName = "ROLLER"; device.userName = user; device.groupId = ""; device.meshID = 52832
        DBUtils.insertDevice(device)
        // Reads the row back so it carries its database id, which scene() stores in each
        // SceneDevice.
        return DBUtils.getDeviceForMac(user, mac)
    }

    /** A scene of [devices], each to go to 40 %. */
    private fun scene(id: String, vararg devices: Device) {
        val scene = Scene(); scene.id = id; scene.name = id; scene.userName = user; scene.url = "drawable"
        DBUtils.insertScene(scene)
        // Each member is linked by the device's database id as a string.
        devices.forEach { val m = SceneDevice(); m.sceneId = id; m.deviceId = it.id.toString(); m.remark = "40"; DBUtils.insertSceneDevice(m) }
    }

    /** A timer of device [mac] as the app stores one after the motor took it. */
    private fun timer(mac: String, time: String, id: Int, type: Int = 0, sunTime: String = "0:0", pos2: Int = 0) {
        val timer = Timer()
        val sub = SubTimer()
        // The motor's timer id goes into the SubTimer, and the database row id becomes "t" plus
        // that id. Two calls with the same id would give the same row id.
        sub.pos = 50; sub.pos2 = pos2; sub.timerId = id.toString()
        timer.userName = user; timer.did = mac; timer.time = time; timer.type = type; timer.sunTime = sunTime
        timer.repeat = "Mon,Tue,Wed,Thu,Fri"; timer.enabled = true; timer.id = "t$id"; timer.remark = Gson().toJson(sub)
        DBUtils.insertTimer(timer)
    }

    /** Long-presses row [from] of [list] by its handle [toggle] and drags it onto row [to], as a finger does (not past the list's ends). */
    private fun drag(list: RecyclerView, from: Int, to: Int, toggle: Int) {
        // Waits until the farther of the two rows is laid out, which means both rows are.
        until { list.findViewHolderForAdapterPosition(maxOf(from, to)) != null }
        val a = row(list, from)
        val b = row(list, to)
        fun touch(action: Int, v: View, past: Float = 0f) =
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, v.left + v.width / 2f, v.top + v.height / 2f + past, 0))
        touch(MotionEvent.ACTION_DOWN, a)
        // The long click on the handle starts the drag after the press has gone down on the list.
        a.findViewById<View>(toggle).performLongClick()
        Phone.idle()
        // Three moves toward the target in the drag's direction, each followed by idle so the list
        // can respond.
        repeat(3) { touch(MotionEvent.ACTION_MOVE, b, if (to > from) 2f else -2f); Phone.idle() }
        touch(MotionEvent.ACTION_UP, b)
        // The 1000 ms let the app finish and store the new order before the test reads it.
        pass(1000)
    }
}
