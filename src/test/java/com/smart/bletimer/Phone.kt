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
import androidx.test.platform.app.InstrumentationRegistry
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.User
import com.smart.bletimer.utils.SPUtil
import butterknife.internal.DebouncingOnClickListener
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
 * intent as the system does, follows the activities the app starts, and takes screenshots.
 */
object Phone {
    val app: APP get() = ApplicationProvider.getApplicationContext()
    private val controllers = HashMap<Activity, ActivityController<out Activity>>()

    fun prepare() {
        controllers.clear()
        // The app keeps one Room database per process, and Robolectric runs every test in one process.
        app.database.clearAllTables()
        // subscribers left by earlier tests' screens would take this test's events
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS)
        shadowOf(app).grantPermissions(*info.requestedPermissions!!)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf((app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter).setEnabled(true)
        // ButterKnife drops clicks until the main looper runs once after a click; a test ending before that blocks the next test's clicks.
        DebouncingOnClickListener::class.java.getDeclaredField("enabled").apply { isAccessible = true }.setBoolean(null, true)
    }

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

    fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(cls, intent).setup()
        controllers[controller.get()] = controller
        return controller.get()
    }

    /** Leaves [top] (Back, or its own finish()) for [below]: [below] gets [top]'s result if it asked for one, then resumes. */
    fun back(top: Activity, below: Activity) {
        controllers.remove(top)?.pause()?.stop()?.destroy()
        val controller = controllers[below]!!.pause()
        shadowOf(below).nextStartedActivityForResult?.let {
            shadowOf(below).receiveResult(it.intent, shadowOf(top).resultCode, shadowOf(top).resultIntent)
        }
        controller.resume()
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
    fun pass(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Runs the app until [from] starts an activity; as the system does, [from] pauses and the new one is shown. */
    fun follow(from: Activity): Activity {
        repeat(100) {
            pass(100)
            shadowOf(from).nextStartedActivity?.let {
                InstrumentationRegistry.getInstrumentation().callActivityOnPause(from)
                return start(it)
            }
            Thread.sleep(20)
        }
        throw AssertionError("${from.javaClass.simpleName} started no activity")
    }

    fun idle(ms: Long = 0) {
        if (ms > 0) Thread.sleep(ms)
        shadowOf(Looper.getMainLooper()).idle()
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
