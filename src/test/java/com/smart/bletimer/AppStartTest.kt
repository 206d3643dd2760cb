package com.smart.bletimer

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.smart.bletimer.index.IndexActivity
import com.smart.bletimer.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Before
    fun setUp() = Phone.prepare()

    @Test
    fun firstRunGoesFromSplashToLogin() {
        val splash = Phone.launch()
        assertTrue(splash is SplashActivity)
        val login = Phone.next(splash)
        assertTrue(login is LoginActivity)
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.login_user_edit).visibility)
    }

    @Test
    fun storedUserLandsOnDeviceTab() {
        Phone.storeUser()
        val index = Phone.next(Phone.launch())
        assertTrue(index is IndexActivity)
        Phone.idle()
        assertTrue(index.findViewById<RecyclerView>(R.id.list_device).isShown)
    }
}
