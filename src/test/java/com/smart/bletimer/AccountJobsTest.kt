/*
 * Robolectric tests that drive the account screens of the app: the start-up location check, first
 * login, registration by SMS code, password reset, refusals from the cloud SDK and log-out. Each
 * test starts from Phone.prepare, then clicks views and dialog buttons and calls Phone.idle after
 * each so posted work runs before the next step. Phone.next returns the screen a given activity
 * opened. The register and forget helpers read the code the SDK sent with lastSmsCode and type it
 * back, so the tests never see a fixed code.
 */
package com.smart.bletimer

import android.app.Activity
import android.app.Activity.RESULT_OK
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.location.LocationManager
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.gizwits.gizwifisdk.api.GizWifiSDK
import com.gizwits.gizwifisdk.enumration.GizUserAccountType
import com.smart.bletimer.add.ScanActivity
import com.smart.bletimer.ble.BFBleManager
import com.smart.bletimer.ble.BLEAgreement
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.User
import com.smart.bletimer.index.IndexActivity
import com.smart.bletimer.login.LoginActivity
import com.smart.bletimer.utils.SPUtil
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

/** J1-J5: start-up, log in, register and reset the password through the Gizwits stand-in, log out. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /**
     * The SDK singleton is the same object the app's screens use, so codes they request can be
     * read back here.
     */
    private val sdk = GizWifiSDK.sharedInstance()

    @Before
    fun setUp() = Phone.prepare()

    @Test
    fun startUpWaitsForGps() {
        val gps = Phone.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // With GPS off, the splash screen shows a dialog asking for location before going on.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        val splash = Phone.launch()
        press(dialog(), AlertDialog.BUTTON_POSITIVE)
        // The positive button starts the location settings for a result; the test turns GPS on and
        // then delivers RESULT_OK, after which the splash screen opens login.
        val settings = shadowOf(splash).nextStartedActivityForResult
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.action)
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(splash).receiveResult(settings.intent, RESULT_OK, null)
        assertTrue(Phone.next(splash) is LoginActivity)
    }

    @Test
    fun firstLoginAddsTheUserAndOpensTheScan() {
        val login = login()
        type(login, R.id.login_user_edit to "13900000001", R.id.login_pass_edit to "123456")
        click(login, R.id.login_login_btn)
        press(dialog(), AlertDialog.BUTTON_POSITIVE)
        // IndexActivity and ScanActivity are both started, in either order, so the two next
        // started activities are compared as a set.
        assertEquals(setOf(IndexActivity::class.java.name, ScanActivity::class.java.name),
            List(2) { shadowOf(login).nextStartedActivity.component!!.className }.toSet())
        assertEquals("123456", DBUtils.getUser("13900000001").pass)
        // A fresh launch now skips login, which shows the first login stored the account for the
        // next start.
        assertTrue(Phone.next(Phone.launch()) is IndexActivity)
    }

    @Test
    fun registeredUserLogsInOnTheNextStart() {
        // Phone.next of the code screen after a registration is the main screen.
        assertTrue(Phone.next(register(login(), "13900000002")) is IndexActivity)
        val login = login()
        // The login screen is prefilled with the number registered last.
        assertEquals("13900000002", login.findViewById<EditText>(R.id.login_user_edit).text.toString())
        click(login, R.id.login_login_btn)
        val known = dialog()
        // A user already stored gets a dialog with the please_rember_pass message, and confirming
        // it opens the main screen.
        assertEquals(Phone.app.getString(R.string.please_rember_pass), known.findViewById<TextView>(android.R.id.message)!!.text)
        press(known, AlertDialog.BUTTON_POSITIVE)
        assertTrue(Phone.next(login) is IndexActivity)
    }

    @Test
    fun forgottenPasswordIsReset() {
        // Creates the account through the SDK directly: request a code for the number, then
        // register with that code.
        sdk.requestSendPhoneSMSCode("", "13900000003")
        sdk.registerUser("13900000003", "123456", sdk.lastSmsCode("13900000003"), GizUserAccountType.GizUserPhone)
        val forget = forget(login(), "13900000003", "654321")
        assertEquals(Phone.app.getString(R.string.find_pass_success), ShadowToast.getTextOfLatestToast())
        assertTrue(forget.isFinishing)
        // The value stored under the phone number in this preferences file ends with the password,
        // so the ":654321" suffix shows the reset took.
        assertTrue(Phone.app.getSharedPreferences("gizwifisdk_users", 0).getString("13900000003", "")!!.endsWith(":654321"))
    }

    @Test
    fun logOutReturnsToLoginForGood() {
        // A stored user, the saved userName and autoLogin true make the launch go straight to the
        // main screen.
        val user = User()
        user.userName = "13900000004"
        user.pass = "123456"
        DBUtils.insertUser(user)
        SPUtil.putString("userName", user.userName)
        SPUtil.putBoolean("autoLogin", true)
        val index = Phone.next(Phone.launch())
        BFBleManager.connect("AA:BB:CC:DD:EE:01")
        val motor = (Phone.app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter.getRemoteDevice("AA:BB:CC:DD:EE:01")
        // single() also asserts that exactly one GATT was opened for the motor; the discoverable
        // service and the connected state let BFBleManager finish its connection during
        // Phone.idle.
        shadowOf(shadowOf(motor).bluetoothGatts.single()).addDiscoverableService(BluetoothGattService(BLEAgreement.CHARA_SERVERS_CUR, 0))
        shadowOf(motor).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
        Phone.idle()
        assertTrue(BFBleManager.isConnected("AA:BB:CC:DD:EE:01"))
        click(index, R.id.index_person_rb)
        // The person tab has to be selected before the log-out row is clicked.
        click(index, R.id.rl_goout)
        // Log-out drops the motor link, finishes the main screen and opens login.
        assertFalse(BFBleManager.isConnected("AA:BB:CC:DD:EE:01"))
        assertTrue(index.isFinishing)
        assertTrue(Phone.next(index) is LoginActivity)
        // A fresh launch also lands on login, so the automatic login no longer applies.
        assertTrue(Phone.next(Phone.launch()) is LoginActivity)
    }

    @Test
    fun cloudRefusalsAreShown() {
        val login = login()
        // The wrong code gives code_error; the first of the next two registrations succeeds and
        // the second gets user_has_exist; a reset for a number never registered gets
        // user_not_exist.
        register(login, "13900000005", "000000")
        assertEquals(Phone.app.getString(R.string.code_error), ShadowToast.getTextOfLatestToast())
        register(login, "13900000005")
        register(login, "13900000005")
        assertEquals(Phone.app.getString(R.string.user_has_exist), ShadowToast.getTextOfLatestToast())
        forget(login, "13900000006", "654321")
        assertEquals(Phone.app.getString(R.string.user_not_exist), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun emptyFieldsAreRefused() {
        val login = login()
        // Only the user field is filled, so login must stop at the empty password: a toast, no
        // dialog and no stored user.
        type(login, R.id.login_user_edit to "13900000007")
        click(login, R.id.login_login_btn)
        assertTrue(ShadowToast.showedToast(Phone.app.getString(R.string.pass_not_null)))
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(DBUtils.getUser("13900000007"))
        click(login, R.id.login_forget_tx)
        // On the forget screen with nothing typed, submitting shows user_not_null.
        click(Phone.next(login), R.id.forget_btn)
        assertTrue(ShadowToast.showedToast(Phone.app.getString(R.string.user_not_null)))
    }

    private fun login(): Activity {
        // Clears starts queued by earlier steps so Phone.next returns the screen this launch
        // opens.
        shadowOf(Phone.app).clearNextStartedActivities()
        return Phone.next(Phone.launch())
    }

    /** Login -> register -> code screen; types [code] (the SMS code when null) and presses register. */
    private fun register(login: Activity, phone: String, code: String? = null): Activity {
        click(login, R.id.login_regist_tx)
        val regist = Phone.next(login)
        type(regist, R.id.regist_user_edit to phone, R.id.regist_pass_edit to "123456")
        click(regist, R.id.regist_btn)
        val screen = Phone.next(regist)
        (screen.findViewById<ViewGroup>(R.id.code_num).getChildAt(1) as EditText).setText(code ?: sdk.lastSmsCode(phone))
        // The code goes into child 1 of code_num, where a PhoneCode keeps its EditText after the
        // box row; a null code uses the SDK's latest code for the phone.
        click(screen, R.id.code_regist_btn)
        return screen
    }

    private fun forget(login: Activity, phone: String, pass: String): Activity {
        click(login, R.id.login_forget_tx)
        val forget = Phone.next(login)
        type(forget, R.id.forget_user_edit to phone)
        // The get-code tap makes the SDK send a code; the !! on lastSmsCode fails the test if none
        // was sent.
        click(forget, R.id.forget_get_code_tx)
        type(forget, R.id.forget_ver_code_edit to sdk.lastSmsCode(phone)!!, R.id.forget_new_pass_edit to pass)
        click(forget, R.id.forget_btn)
        return forget
    }

    private fun click(screen: Activity, id: Int) {
        screen.findViewById<View>(id).performClick()
        // Idling after every click lets handlers and callbacks run before the caller checks
        // anything.
        Phone.idle()
    }

    private fun press(dialog: AlertDialog, button: Int) {
        dialog.getButton(button).performClick()
        Phone.idle()
    }

    /**
     * Sets each field in argument order, one EditText per id.
     */
    private fun type(screen: Activity, vararg fields: Pair<Int, String>) =
        fields.forEach { (id, text) -> screen.findViewById<EditText>(id).setText(text) }

    private fun dialog(): AlertDialog {
        // Calls Phone.idle(50) up to 160 times and returns the first AlertDialog that is showing;
        // return inside the inline let leaves dialog() itself, and the AssertionError fires only
        // when none appeared.
        repeat(160) {
            Phone.idle(50)
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.let { return it }
        }
        throw AssertionError("no dialog")
    }
}
