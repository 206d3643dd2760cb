package com.smart.bletimer

import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.LocationManager
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.smart.bletimer.ble.BFBleManager
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.User
import com.smart.bletimer.utils.SPUtil
import butterknife.internal.DebouncingOnClickListener
import io.reactivex.plugins.RxJavaPlugins
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration
import java.io.FileOutputStream

/**
 * Test helper: plays the phone and the person around the app under Robolectric. It grants what the
 * user would grant, switches GPS and Bluetooth on, starts the launcher activity from its launcher
 * intent as the system does, follows the activities the app starts through their lifecycle as a
 * phone plays it (the screen below pauses and stops, a finished screen is destroyed), and takes screenshots.
 */
object Phone {
    val app: APP get() = ApplicationProvider.getApplicationContext()
    private const val RESUMED = 0
    private const val PAUSED = 1
    private const val STOPPED = 2
    /** The screens shown, bottom first, and how far each went down from resumed. */
    private val screens = ArrayList<ActivityController<out Activity>>()
    private val state = HashMap<Activity, Int>()

    fun prepare() {
        screens.clear()
        state.clear()
        // The app keeps one Room database per process, and Robolectric runs every test in one process.
        app.database.clearAllTables()
        // subscribers left by earlier tests' screens would take this test's events
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        // a new process: no room or scene run cancelled by an earlier test
        BFBleManager.isCancle = false
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS)
        shadowOf(app).grantPermissions(*info.requestedPermissions!!)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf((app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter).setEnabled(true)
        // ButterKnife drops clicks until the main looper runs once after a click; a test ending before that blocks the next test's clicks.
        DebouncingOnClickListener::class.java.getDeclaredField("enabled").apply { isAccessible = true }.setBoolean(null, true)
        // An error RxJava can deliver to no one ends the app on a phone; here the next pass or idle throws it.
        crash = null
        RxJavaPlugins.setErrorHandler { crash = crash ?: it }
    }

    private var crash: Throwable? = null

    /** Stores a user as logging in does and, with [autoLogin], as the next start finds it. */
    fun storeUser(name: String = "13800000000", autoLogin: Boolean = true): User {
        val user = User()
        user.userName = name
        user.pass = "123456"
        user.uid = name + "123456"
        DBUtils.insertUser(user)
        if (autoLogin) {
            SPUtil.putString("userName", name)
            SPUtil.putBoolean("autoLogin", true)
        }
        return user
    }

    /** Starts the launcher activity as the system would. */
    fun launch(): Activity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return start(intent)
    }

    /** Shows the activity of [intent] on top, as the system does: the screen below pauses, the new one resumes, then the one below stops. */
    fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val below = screens.lastOrNull()
        below?.let { lower(it, PAUSED) }
        val controller = Robolectric.buildActivity(cls, intent).setup()
        screens.add(controller)
        below?.let { lower(it, STOPPED) }
        settle()
        return controller.get()
    }

    /** The screen on top, after a turn of the phone the one the system made anew. */
    fun top(): Activity = screens.last().get()

    /** Presses Back on [top] unless it already finished itself, and lets the phone take it away. */
    fun back(top: Activity) {
        if (!top.isFinishing) top.onBackPressed()
        idle()
    }

    /** Runs the main looper (and lets background timers fire) until [from] starts another activity. */
    fun next(from: Activity, timeoutMs: Long = 8000): Activity {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            idle()
            val intent = shadowOf(from).nextStartedActivity
            if (intent != null) return start(intent)
            Thread.sleep(50)
        }
        throw AssertionError("${from.javaClass.simpleName} started no activity")
    }

    /** Lets the app's timers run for [ms] of the phone's time. */
    fun pass(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        crashed()
        settle()
    }

    /** Runs the app's timers until [from] starts an activity, and shows it. */
    fun follow(from: Activity): Activity {
        repeat(100) {
            pass(100)
            shadowOf(from).nextStartedActivity?.let { return start(it) }
            Thread.sleep(20)
        }
        throw AssertionError("${from.javaClass.simpleName} started no activity")
    }

    private fun crashed() = crash?.let { crash = null; throw AssertionError("the app crashed", it) }

    /** Takes [screen] down to [to] (PAUSED, STOPPED), step by step. */
    private fun lower(screen: ActivityController<out Activity>, to: Int) {
        val now = state[screen.get()] ?: RESUMED
        if (now < PAUSED && to >= PAUSED) screen.pause()
        if (now < STOPPED && to >= STOPPED) screen.stop()
        state[screen.get()] = maxOf(now, to)
    }

    /**
     * Takes finished screens away as the system does: the finished one pauses, the screen it uncovers restarts, gets
     * its result if it asked for one and resumes, then the finished one stops and is destroyed.
     */
    private fun settle() {
        while (true) {
            val gone = screens.lastOrNull { it.get().isFinishing } ?: return
            lower(gone, PAUSED)
            val uncovered = if (gone === screens.last()) screens.getOrNull(screens.size - 2) else null
            if (uncovered != null && !uncovered.get().isFinishing) {
                val below = uncovered.get()
                if (state[below] == STOPPED) uncovered.restart()
                shadowOf(below).nextStartedActivityForResult?.let {
                    shadowOf(below).receiveResult(it.intent, shadowOf(gone.get()).resultCode, shadowOf(gone.get()).resultIntent)
                }
                uncovered.resume()
                state[below] = RESUMED
            }
            lower(gone, STOPPED)
            gone.destroy()
            screens.remove(gone)
            state.remove(gone.get())
        }
    }

    fun idle(ms: Long = 0) {
        if (ms > 0) Thread.sleep(ms)
        shadowOf(Looper.getMainLooper()).idle()
        crashed()
        settle()
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    fun screenshot(activity: Activity, name: String): File {
        val root: View = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/screens/$name.png")
        out.parentFile.mkdirs()
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return out
    }
}
