/*
 * Walks the Me tab's sharing, avatar, help and version flows under Robolectric with native
 * graphics, so QR pictures are really drawn and decoded. Devices go out by QR code, which read()
 * decodes from the drawn bitmap, or by hotspot, where FileSenderActivity and FileReceiverActivity
 * talk over loopback once HOTSPOT_HOST is set. They come in by gallery pick, camera frame or the
 * hotspot import. pick() and the avatar test answer the app's activity-for-result requests with
 * media-store rows. waitFor polls the main looper while the app's own threads decode or transfer.
 */
package com.smart.bletimer

import android.app.Activity
import android.content.ComponentName
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.hardware.Camera
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.User
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.db.entity.Fav
import com.smart.bletimer.db.entity.Group
import com.smart.bletimer.db.entity.Scene
import com.smart.bletimer.db.entity.SceneDevice
import com.smart.bletimer.db.entity.Timer
import com.smart.bletimer.help.HelpContentActivity
import com.smart.bletimer.index.IndexActivity
import com.smart.bletimer.person.newshare.GetShareActivity
import com.smart.bletimer.person.share.FileReceiverActivity
import com.smart.bletimer.person.share.FileSenderActivity
import com.smart.bletimer.person.share.manager.WifiLManager
import com.smart.bletimer.person.share.service.FileSenderService
import com.smart.bletimer.timer.SubTimer
import com.smart.bletimer.utils.SPUtil
import com.uuzuche.lib_zxing.activity.CodeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/** J34-J38: sharing by QR code and hotspot, the profile picture, help and the version line (Me tab). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareJobsTest {
    /**
     * Login name used by every stored row and every lookup.
     */
    private val user = "13800000000"

    @Before
    fun setUp() {
        Phone.prepare()
    }

    @After
    fun tearDown() {
        // Only the hotspot test sets this property; clearing it keeps it from reaching other
        // tests.
        System.clearProperty(WifiLManager.HOTSPOT_HOST)
    }

    @Test
    fun qrShareDrawsTheChosenDevices() {
        val index = meTab()
        // json holds the pid in decimal: 1198081 is 0x124801 and 1048577 is 0x100001; every row is
        // put in room r1.
        device("Hall", "AA:BB:CC:DD:EE:01", "1198081", "3001")
        device("Desk", "AA:BB:CC:DD:EE:02", "1048577", "1001")
        device("Attic", "AA:BB:CC:DD:EE:03", "1048577", "1001")
        index.findViewById<View>(R.id.rl_share_sender).performClick()
        // Item 1 of the share menu opens the device chooser for the QR route.
        menu(1)
        val put = Phone.next(index)
        val rows = put.findViewById<RecyclerView>(R.id.list_choose_device)
        // Rows 0 and 1 are chosen, so Attic is left out of the code.
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        put.findViewById<Button>(R.id.ok).performClick()
        val qr = Phone.next(put)
        // One second of main-looper time lets the code be drawn into the image view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val image = qr.findViewById<ImageView>(R.id.imageView14).drawable as BitmapDrawable
        // Devices are joined by @ and fields by $: name, mac, a number, deviceType, localName HD
        // and the stored json. Comparing as a set ignores the order of devices.
        assertEquals(setOf("Hall\$AA:BB:CC:DD:EE:01\$4609\$3001\$HD\$1198081", "Desk\$AA:BB:CC:DD:EE:02\$4097\$1001\$HD\$1048577"),
            read(png(image.bitmap)).split("@").toSet())
    }

    @Test
    fun pickedQrPictureAddsTheDevices() {
        val index = meTab()
        index.findViewById<View>(R.id.rl_share_receiver).performClick()
        menu(1)
        val get = Phone.next(index)
        get.findViewById<View>(R.id.tuku).performClick()
        // The second device has 16 as its third field and no trailing pid, and the import stores
        // "16" as its json, as the next line checks.
        pick(get, CodeUtils.createImage("Hall\$AA:BB:CC:DD:EE:01\$4609\$3001\$HD\$1198081@Desk\$AA:BB:CC:DD:EE:02\$16\$1001\$HD", 400, 400, null))
        assertEquals(setOf("Hall" to "1198081", "Desk" to "16"), DBUtils.getDeviceList(user).map { it.name to it.json }.toSet())
        assertEquals(Phone.app.getString(R.string.share_success), ShadowToast.getTextOfLatestToast())
        assertTrue(Phone.next(get) is IndexActivity)
    }

    @Test
    fun firstUseReceivesByCameraScan() {
        // No user is stored in this test, so the launch is followed to the login screen.
        val login = Phone.next(Phone.launch())
        login.findViewById<EditText>(R.id.login_user_edit).setText(user)
        login.findViewById<EditText>(R.id.login_pass_edit).setText("123456")
        login.findViewById<View>(R.id.login_login_btn).performClick()
        Phone.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // The post-login dialog's negative button leads to a menu whose item 1 opens the QR
        // receiver with its camera fragment.
        menu(1)
        val get = Phone.next(login) as AppCompatActivity
        // The camera (640x480 preview, NV21) sees the QR code: its Y plane is the picture, chroma neutral.
        val qr = CodeUtils.createImage("Hall\$AA:BB:CC:DD:EE:01\$4609\$3001\$HD\$1198081", 640, 480, null)
        // Byte i of the Y plane is pixel (i % 640, i / 640); black gives 0 and any other colour
        // gives -1 (255).
        val frame = ByteArray(640 * 480 * 3 / 2) { if (it >= 640 * 480) -128 else if (qr.getPixel(it % 640, it / 640) == Color.BLACK) 0 else -1 }
        (get.supportFragmentManager.findFragmentById(R.id.fragment) as Camera.PreviewCallback).onPreviewFrame(frame, Camera.open())
        // The decoded row is stored, and the receiver moves on to the index screen.
        assertEquals("Hall", DBUtils.getDeviceForMac(user, "AA:BB:CC:DD:EE:01")!!.name)
        assertTrue(Phone.next(get) is IndexActivity)
    }

    /** One test plays both phones over loopback; the receiving phone's data is wiped before it imports. */
    @Test
    fun hotspotShareCarriesTheWholeSetup() {
        // Sender and receiver both use loopback as the hotspot host, so one process can play both
        // phones.
        System.setProperty(WifiLManager.HOTSPOT_HOST, "127.0.0.1")
        val index = meTab()
        val room = Group()
        room.id = "r1"; room.name = "Kitchen"; room.userName = user
        DBUtils.insertRoom(room)
        device("Hall", "AA:BB:CC:DD:EE:01", "1198081", "3001")
        device("Desk", "AA:BB:CC:DD:EE:02", "1048577", "1001")
        DBUtils.insertRemote("AA:BB:CC:DD:EE:09", "Remote")
        val scene = Scene()
        scene.id = "s1"; scene.name = "Evening"; scene.userName = user
        DBUtils.insertScene(scene)
        val member = SceneDevice()
        member.sceneId = "s1"; member.deviceId = DBUtils.getDeviceForMac(user, "AA:BB:CC:DD:EE:01")!!.id.toString()
        DBUtils.insertSceneDevice(member)
        // a scene timer stored without its motors' timer ids goes out with no remark
        val timer = Timer()
        // SubTimer() serialised with its default fields gives a remark without any motor timer
        // ids.
        timer.id = "t1"; timer.scene_id = "s1"; timer.time = "8:0"; timer.repeat = "none"; timer.userName = user; timer.remark = Gson().toJson(SubTimer())
        DBUtils.insertTimer(timer)
        // The sender's device rows, compared after the import on name, mac, json and type.
        val before = DBUtils.getDeviceList(user).map { listOf(it.name, it.device_mac, it.json, it.deviceType) }

        index.findViewById<View>(R.id.rl_share_receiver).performClick()
        menu(0)
        // The receiver is built from the intent the index started, so this test drives its
        // lifecycle and destroys it in finally.
        val receiver = Robolectric.buildActivity(FileReceiverActivity::class.java, shadowOf(index).nextStartedActivity).setup()
        try {
            // The service must be registered before the sender screen binds to it.
            val service = senderService()
            index.findViewById<View>(R.id.rl_share_sender).performClick()
            menu(0)
            val sender = Phone.next(index)
            // Copies the check code the receiver shows into the sender, then checkCode starts the
            // send.
            sender.findViewById<EditText>(R.id.checkCodeEdit).setText(receiver.get().findViewById<TextView>(R.id.checkCode).text)
            (sender as FileSenderActivity).checkCode(sender.window.decorView)
            // Robolectric does not run started services on its own, so the last started intent is
            // delivered to the service here.
            service.onStartCommand(shadowOf(Phone.app).allStartedServices.last(), 0, 1)
            // The receiver's confirm dialog shows once the data has arrived; it is kept so it can
            // be accepted later.
            val dialog = waitFor { (ShadowDialog.getLatestDialog() as AlertDialog).takeIf { it.isShowing } }
            assertEquals(Phone.app.getString(R.string.sender_success), waitFor { ShadowToast.getTextOfLatestToast() })
            // Rows are removed between send and accept, so every row checked below must come from
            // the import.
            DBUtils.delAllDevice(DBUtils.getDeviceList(user))
            DBUtils.delAllRoom(user)
            // the receiving phone has a motor of its own with a favourite; the import replaces both
            device("Lamp", "AA:BB:CC:DD:EE:03", "1048577", "1001")
            DBUtils.insertFav(Fav().apply { name = "Half"; mac = DBUtils.getDeviceForMac(user, "AA:BB:CC:DD:EE:03")!!.id })
            // Accepting runs the import.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            assertEquals(before, DBUtils.getDeviceList(user).map { listOf(it.name, it.device_mac, it.json, it.deviceType) })
            assertEquals(listOf("Kitchen"), DBUtils.getRoomList(user).map { it.name })
            assertEquals(listOf("Remote"), DBUtils.getRemoteList().map { it.name })
            // The member's deviceId is resolved back through the device table, and it must lead to
            // Hall's mac.
            val shared = DBUtils.getSceneDeviceList("s1").single()
            assertEquals("AA:BB:CC:DD:EE:01", DBUtils.getDevice(user, shared.deviceId.toInt()).device_mac)
            assertEquals(listOf("8:0"), DBUtils.getTimerListScene("s1").map { it.time })
            assertTrue(receiver.get().isFinishing)
        } finally {
            // Destroying in finally ends the receiver activity even when an assertion fails.
            receiver.destroy()
        }
    }

    @Test
    fun avatarFromAlbumAndCameraIsStoredAndShown() {
        val index = meTab()
        val avatar = index.findViewById<ImageView>(R.id.person_img)
        // The camera photo below is written under the external storage directory, which is
        // reported as mounted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        avatar.performClick()
        // Item 0 is the album, and pick answers it with a red picture.
        menu(0)
        pick(index, solid(Color.RED))
        shows(avatar, Color.RED)
        avatar.performClick()
        // Item 1 is the camera.
        menu(1)
        // The camera writes the photo where a phone's media store files the output row: RELATIVE_PATH + DISPLAY_NAME
        // (Robolectric's media store adds a random suffix to its own file name).
        val shot = shadowOf(index).nextStartedActivityForResult.intent
        val row = index.contentResolver.query(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!,
            arrayOf(MediaStore.Images.Media.RELATIVE_PATH, MediaStore.Images.Media.DISPLAY_NAME), null, null, null)!!
        row.moveToFirst()
        val photo = File(Environment.getExternalStorageDirectory(), row.getString(0) + row.getString(1))
        photo.parentFile!!.mkdirs()
        FileOutputStream(photo).use { solid(Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // RESULT_OK comes with no data, so the app must find the photo through its own output row;
        // it then stores that file path under person_img.
        shadowOf(index).receiveResult(shot, Activity.RESULT_OK, null)
        assertEquals(photo.path, SPUtil.getString("person_img"))
        shows(avatar, Color.BLUE)
    }

    @Test
    fun helpAnswersAndVersionLine() {
        val index = meTab()
        // The version line is the version label followed by the version name "1.0".
        assertEquals(Phone.app.getString(R.string.version) + "1.0", index.findViewById<TextView>(R.id.versionTx).text.toString())
        index.findViewById<View>(R.id.rl_help).performClick()
        val help = Phone.next(index)
        // Row 1 opens the answer screen, which must show newAnswer2.
        help.findViewById<RecyclerView>(R.id.list_help).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val answer = Phone.next(help)
        assertTrue(answer is HelpContentActivity)
        assertEquals(Phone.app.getString(R.string.newAnswer2), answer.findViewById<TextView>(R.id.answer).text.toString())
    }

    @Test
    fun sharingRefusesEmptyChoicesCodesAndForeignQrCodes() {
        val index = meTab()
        device("Hall", "AA:BB:CC:DD:EE:01", "1198081", "3001")
        index.findViewById<View>(R.id.rl_share_sender).performClick()
        menu(1)
        // With nothing chosen, ok stays disabled.
        assertFalse(Phone.next(index).findViewById<Button>(R.id.ok).isEnabled)

        senderService()
        index.findViewById<View>(R.id.rl_share_sender).performClick()
        menu(0)
        val sender = Phone.next(index) as FileSenderActivity
        // checkCode with an empty code field is refused with a toast.
        sender.checkCode(sender.window.decorView)
        assertEquals(Phone.app.getString(R.string.code_not_null), ShadowToast.getTextOfLatestToast())
        // Every started service has a null action, so no send was started.
        assertTrue(shadowOf(Phone.app).allStartedServices.all { it.action == null })

        GetShareActivity.start(index)
        val get = Phone.next(index)
        get.findViewById<View>(R.id.tuku).performClick()
        // A code with only two $ fields is refused: no row is stored and no screen is started.
        pick(get, CodeUtils.createImage("Lamp\$AA:BB:CC:DD:EE:07", 400, 400, null))
        assertEquals(Phone.app.getString(R.string.can_yes_qr), ShadowToast.getTextOfLatestToast())
        assertNull(DBUtils.getDeviceForMac(user, "AA:BB:CC:DD:EE:07"))
        assertNull(shadowOf(get).nextStartedActivity)
    }

    /** Logs in a stored user as the app does on start, and opens the Me tab. */
    private fun meTab(): Activity {
        val stored = User()
        stored.userName = user
        stored.pass = "123456"
        DBUtils.insertUser(stored)
        SPUtil.putString("userName", user)
        SPUtil.putBoolean("autoLogin", true)
        val index = Phone.next(Phone.launch())
        index.findViewById<View>(R.id.index_person_rb).performClick()
        Phone.idle()
        return index
    }

    private fun device(name: String, mac: String, pid: String, type: String) {
        val device = Device()
        device.name = name; device.device_mac = mac; device.did = mac; device.json = pid
        // groupId r1 puts every device in the room that the hotspot test stores.
        device.deviceType = type; device.localName = "HD"; device.userName = user; device.groupId = "r1"
        DBUtils.insertDevice(device)
    }

    /** Picks an item of the bottom menu on screen. */
    private fun menu(index: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, index, 0)
        // Idling lets the screen chosen from the menu start.
        Phone.idle()
    }

    /** Plays the system's side of FileSenderActivity's bindService: the created service hands over its binder. */
    private fun senderService(): FileSenderService {
        val service = Robolectric.buildService(FileSenderService::class.java).create().get()
        // Any bindService for this component gets this service's binder, so FileSenderActivity
        // talks to this instance.
        shadowOf(Phone.app).setComponentNameAndServiceForBindService(ComponentName(Phone.app, FileSenderService::class.java), service.onBind(null))
        return service
    }

    /**
     * Polls until the bitmap's centre pixel has the colour, since the picture may be loaded on the
     * app's own threads.
     */
    private fun shows(view: ImageView, color: Int) =
        waitFor { (view.drawable as? BitmapDrawable)?.bitmap?.takeIf { it.getPixel(it.width / 2, it.height / 2) == color } }

    private fun png(bitmap: Bitmap): File {
        // Written to a file because analyzeBitmap takes a path.
        val file = File.createTempFile("pic", ".png", Phone.app.cacheDir)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    private fun solid(color: Int) = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

    private fun read(file: File): String {
        // The result is returned only if analyzeBitmap calls back before it returns; otherwise
        // text stays empty.
        var text = ""
        CodeUtils.analyzeBitmap(file.path, object : CodeUtils.AnalyzeCallback {
            override fun onAnalyzeSuccess(mBitmap: Bitmap, result: String) { text = result }
            override fun onAnalyzeFailed() {}
        })
        return text
    }

    /** Plays the gallery: [picture] is saved in the media store and its row answers [activity]'s pick. */
    private fun pick(activity: Activity, picture: Bitmap) {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png")
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        val uri = activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
        activity.contentResolver.openOutputStream(uri)!!.use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The pick request is answered, and reading nextStartedActivity as well removes that
        // intent, so a later Phone.next follows the app's next screen.
        val asked = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).nextStartedActivity
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(uri))
        Phone.idle()
    }

    /** Runs the main looper until [value] gives non-null, while the app's threads work. */
    private fun <T> waitFor(value: () -> T?): T {
        // 8 s of real time at most; each round idles the main looper, then sleeps 50 ms.
        val end = System.currentTimeMillis() + 8000
        while (System.currentTimeMillis() < end) {
            Phone.idle()
            value()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }
}
