package com.smart.bletimer

import com.smart.bletimer.utils.SPUtil
import curtainmotor.CurtainMotor
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start (README: `mvn -B test -Dtest=StartApp`; left out of the plain test run): launches the app as the system
 * would, follows it from the splash screen to the login screen, then, with a stored user, to the main screen, and
 * sets up a stand-in curtain motor in range, and writes a screenshot of each screen and tab it reaches to target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        Phone.prepare()
        // a curtain motor in range, for a person trying the app to find and add
        MotorLink.install(CurtainMotor("CURTAIN01", "C0:00:00:00:00:01", 0x100005, false))
        // the timer screens' sun times from the stand-in on this machine
        SPUtil.putString("sunHost", sunservice.SunServer().url())
        val splash = Phone.launch()
        Phone.screenshot(splash, "01-splash")
        Phone.screenshot(Phone.next(splash), "02-login")

        Phone.storeUser()
        val index = Phone.next(Phone.launch())
        val tabs = listOf(R.id.index_scene_rb to "scenes", R.id.index_device_rb to "devices",
            R.id.index_group_rb to "rooms", R.id.index_timer_rb to "timers", R.id.index_person_rb to "me")
        tabs.forEachIndexed { i, (id, name) ->
            index.findViewById<android.view.View>(id).performClick()
            Phone.idle()
            println("screen: " + Phone.screenshot(index, "0${i + 3}-index-$name").absolutePath)
        }
    }
}
