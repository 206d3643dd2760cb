/*
 * Builds a JSON snapshot of the current user's devices, rooms, remotes, scenes and timers from the
 * local database, and restores such a snapshot by deleting and reinserting the same tables. The
 * export path runs through the private list builders, whose results are placed on a fresh
 * ShareInfo and serialized with Gson. The import path parses the JSON back into ShareInfo and
 * writes devices first, then rooms, remotes, scenes and timers. Scenes and timers look devices up
 * again by MAC, so they depend on the devices inserted just before. Every query and insert is
 * scoped by MyCache.user.userName.
 */
package com.smart.bletimer.javabean

import android.util.Log
import com.clj.fastble.utils.HexUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.smart.bletimer.APP
import com.smart.bletimer.MyCache
import com.smart.bletimer.db.DBUtils
import com.smart.bletimer.db.entity.Device
import com.smart.bletimer.db.entity.Group
import com.smart.bletimer.db.entity.Scene
import com.smart.bletimer.db.entity.SceneDevice
import com.smart.bletimer.db.entity.Timer
import com.smart.bletimer.timer.SubTimer
import com.smart.bletimer.utils.DeviceTypeUtils
import com.smart.bletimer.utils.FileUtils
import com.smart.bletimer.utils.MacUtils
import com.smart.bletimer.utils.PhotoUtils
import com.smart.bletimer.utils.SPUtil
import com.smart.fssmesh.utils.loge

/**
 * Acts both as the serialized root object and as the exporter/importer; Gson omits null lists by
 * default, so unselected sections are absent from the JSON.
 */
class ShareInfo {
    var devices: List<ShareDevice>? = null
    var groups: List<ShareGroup>? = null
    var remotes: List<ShareRemote>? = null
    var timers: List<ShareTimer>? = null
    var scenes: List<ShareScene>? = null
    /**
     * Copied into the full share only; the selective getShare leaves the default on its fresh
     * instance, and putShare never reads it.
     */
    var checkCode: String="400"

    class ShareDevice {
        var alias: String? = null
        var mac: String? = null
        var groupId: String? = null
        var deviceType: String? = null
        /**
         * Holds the device's stored json value as an int; on import it is written back into
         * Device.json.
         */
        var factoryType: Int = 0
        var localName: String? = null
        /**
         * Packed from the low byte and the third byte of factoryType; see addDevice.
         */
        var newFactoryType: Int = 0


    }

    class ShareGroup {
        var name: String? = null
        var img: String? = null
        /**
         * Room groupType, except that groupType 1000 is exported as 0.
         */
        var imageType: Int =0
        var groupId: String? = null

        override fun toString(): String {
            return "ShareGroup(name=$name, groupId=$groupId)"
        }

    }

    class ShareRemote {
        var alias: String? = null
        var mac: String? = null
    }

    class ShareScene{
        var name: String?=null
        var sceneId: String? = null
        /**
         * Gson list of _SceneDevice entries (MAC plus two locations) for the scene's devices.
         */
        var json: String?=null
        /**
         * The scene's position, as a string; putShare parses it back with toInt.
         */
        var imageType: String?=null


        override fun toString(): String {
            return "ShareScene(name=$name, sceneId=$sceneId,  json=$json)"
        }
    }

    /**
     * Scene member keyed by MAC rather than local id, so it can be re-linked to whatever device id
     * the importing database assigns.
     */
    class _SceneDevice{
        var mac:String?=null
        var location1:Int=0
        var location2:Int=0
    }

    class ShareTimer {

        var time: String? = null
        /**
         * "1" for enabled, "0" for disabled; on import only the exact value "1" means enabled.
         */
        var enable: String = "1"
        var repeat: String? = null
        /**
         * 1 for a device timer, 2 for a scene timer; putShare tells them apart by whether mac is
         * empty, not by this value.
         */
        var type: Int = 0
        var mac: String? = null
        var sceneId: String? = null
        var raw: String? = null
        var remark: String? = null
        var id: String? = null
        /**
         * Carries Timer.type; on import values of 1 or less are recomputed from the hour in time.
         */
        var timeType: Int = 0
        var sunTime: String? = null
        var sortPostion: Int = 0

        override fun toString(): String {
            return "ShareTimer(time=$time, enable=$enable, repeat=$repeat, type=$type, mac=$mac, sceneId=$sceneId, raw=$raw, remark=$remark, id=$id)"
        }
    }

    fun getShare(): String {
        val s = ShareInfo()
        s.checkCode=checkCode
        val addDevice = addDevice()
        val addGroup = addGroup()
        val addScene = addScene()
        val addRemote = addRemote()
        val addTimer = addTimer()
        s.devices = addDevice
        s.groups = addGroup
        s.remotes = addRemote
        s.timers = addTimer
        s.scenes=addScene
        val toJson = Gson().toJson(s)
        return toJson

    }
    /**
     * Codes select sections: 0 devices, 1 groups, 2 scenes, 3 timers, any other value remotes; a
     * repeated code just rebuilds the same list.
     */
    fun getShare(list: ArrayList<Int>): String {
        val s = ShareInfo()
        for (it in list) {
            when(it){
                0 ->s.devices=addDevice()
                1 ->s.groups = addGroup()
                2 -> s.scenes=addScene()
                3 -> s.timers = addTimer()
                else -> s.remotes = addRemote()
            }
        }
        val toJson = Gson().toJson(s)
        return toJson

    }
    /**
     * Converts every stored timer; a timer with an empty did is treated as a scene timer,
     * otherwise as a device timer for that did.
     */
    private fun addTimer(): ArrayList<ShareTimer> {
        val devices = DBUtils.getDeviceList(MyCache.user.userName)
        val timerList = DBUtils.getTimerList()
        val addTimer = ArrayList<ShareTimer>()
        val toJson = Gson().toJson(timerList)
        loge(toJson)
        for (it in timerList) {
            val shareTimer = ShareTimer()
            if (it.enabled) shareTimer.enable = "1" else shareTimer.enable = "0"
            shareTimer.raw = it.raw
            shareTimer.repeat = it.repeat
            shareTimer.time = it.time
            shareTimer.id = it.id
            shareTimer.timeType = it.type
            shareTimer.sunTime = it.sunTime
            shareTimer.sortPostion = it.position
            if  (it.did.isNullOrEmpty()){
                // Scene timer: convert the hex MAC keys to the shared MAC format
                shareTimer.type = 2
                shareTimer.sceneId = it.scene_id
                // The remark is a SubTimer JSON whose timerId field is itself a JSON string of a
                // map from hex MAC key to int.
                val gson = Gson().fromJson(it.remark, SubTimer::class.java)
                val timerId = Gson().fromJson<HashMap<String, Int>>(gson.timerId,
                    object : TypeToken<HashMap<String, Int>>() {}.type)
                val h=HashMap<String, Int>()
                // If timerId is absent, the share's remark stays null and the scene timer is
                // exported without it.
                timerId?.let {id->
                    for (entry in id.entries) {
                        // Each hex key is turned into bytes and then into the MacUtils text form
                        // in upper case; putShare reverses this with getMacBytes and
                        // formatHexString.
                        val s = MacUtils.getBytesMac(HexUtil.hexStringToBytes(entry.key)).uppercase()
                        h.put(s, entry.value)
                    }
                    gson.timerId=Gson().toJson(h)
                    shareTimer.remark=Gson().toJson(gson)
                }

            }else{
                val gson = Gson().fromJson(it.remark, SubTimer::class.java)
                // Scans all of the user's devices for the one whose device_mac equals the timer's
                // did, to learn its type from json.
                for (it2 in devices) {
                    Log.e("addTimer: ", "addTimer: ${it2.json}")
                    if (it2.device_mac == it.did){
                        val toInt = it2.json.toInt()
                        // These curtains store positions scaled by 10
                        if (DeviceTypeUtils.isDayAndLeightCurtain(toInt)){
                            // Integer division drops the last digit: pos 57 becomes 5, and import
                            // restores it as 5*10+5 = 55.
                            gson.pos = gson.pos/10
                            gson.pos2 = gson.pos2/10
                        }
                    }
                }
                shareTimer.type = 1
                shareTimer.mac=it.did
                shareTimer.remark=Gson().toJson(gson)
            }
            addTimer.add(shareTimer)
        }
        return addTimer
    }

    private fun addRemote(): ArrayList<ShareRemote> {
        val remoteList = DBUtils.getRemoteList()
        val addRemote = ArrayList<ShareRemote>()
        for (it in remoteList) {
            val shareRemote = ShareRemote()
            shareRemote.alias = it.name
            shareRemote.mac = it.mac

            addRemote.add(shareRemote)
        }
        return addRemote
    }

    /**
     * Each scene is exported with its members resolved from local device ids to MACs.
     */
    private fun addScene(): ArrayList<ShareScene> {
        val addScene = ArrayList<ShareScene>()
        val scenes = DBUtils.getSceneList()
        for (it in scenes) {
            val shareS = ShareScene()
            val devices = DBUtils.getSceneDeviceList(it.id)
            val deviceList = ArrayList<_SceneDevice>()
            for (device in devices) {
                val de = _SceneDevice()
                val toString = device.toString()
                loge(toString)
                // Members with an empty deviceId, or whose device is no longer found, are left out
                // of the exported json.
                if (!device.deviceId.isNullOrEmpty()){
                    val device1 = DBUtils.getDevice(MyCache.user.userName, device.deviceId.toInt())
                    if (device1!=null){
                        de.mac=device1.device_mac
                        // remark and remark2 must hold integer text; they become the two
                        // locations.
                        de.location1=device.remark.toInt()
                        de.location2=device.remark2.toInt()
                        deviceList.add(de)
                    }
                }

            }
            shareS.imageType=it.position.toString()
            shareS.sceneId=it.id
            shareS.name = it.name
            shareS.json=Gson().toJson(deviceList)
            addScene.add(shareS)
        }
        return addScene
    }

    private fun addGroup(): ArrayList<ShareGroup> {
        val rooms = DBUtils.getRoomList(MyCache.user.userName)
        val addGroup = ArrayList<ShareGroup>()
        for (it in rooms) {
            val shareGroup = ShareGroup()
            shareGroup.name = it.name
            shareGroup.groupId = it.id
            // 1000 is exported as 0; putShare also maps any value of 1000 or more to 0.
            if (it.groupType==1000){
                shareGroup.imageType=0
            }else{
                val roomIcon = DeviceTypeUtils.getRoomIcon(APP.app, it.groupType)
                PhotoUtils.resIdToBase64(APP.app, roomIcon)
                shareGroup.imageType=it.groupType
            }

            addGroup.add(shareGroup)
        }
        return addGroup
    }

    /**
     * Exports every device of the current user together with both factory type encodings.
     */
    private fun addDevice(): ArrayList<ShareDevice> {
        val devices = DBUtils.getDeviceList(MyCache.user.userName)
        val addDevice = ArrayList<ShareDevice>()
        for (it in devices) {
            val toString = it.toString()
            loge(toString)
            // A missing json, or the text "null", is replaced by a default before parsing; this
            // changes only the loaded entity object.
            if (it.json==null||it.json=="null"){
                it.json="1048577"
            }
            val toLong = it.json.toInt()
            // Combine the low byte and the third byte into the new factory type
            val l =toLong and 0xFF00FF
            // Example: json 0x123456 gives l = 0x120056, then 0x56 or (0x120000 shr 8 = 0x1200) =
            // 0x1256; the second byte is lost.
            val v = l and 0xFF or (l and 0xFF0000 shr 8)

            val shareDevice = ShareDevice()
            shareDevice.alias = it.name
            shareDevice.deviceType = it.deviceType
            shareDevice.groupId = it.groupId
            shareDevice.mac = it.device_mac
            shareDevice.localName = it.localName
            shareDevice.factoryType = it.json.toInt()
            shareDevice.newFactoryType=v
            addDevice.add(shareDevice)
        }
        return addDevice
    }

    /**
     * Writes the full snapshot from getShare to fileName and returns whatever
     * FileUtils.writeTxtToFile returns.
     */
    fun putSdcard(fileName: String): String? {

        return FileUtils.writeTxtToFile(getShare(), fileName)
    }
    /**
     * Writes an already built share string, e.g. one from the selective getShare, instead of
     * rebuilding it.
     */
    fun putShareSdcard(s :String,fileName: String): String? {

        return FileUtils.writeTxtToFile(s, fileName)
    }

    /**
     * Replaces the local data with the snapshot; devices, groups, remotes and scenes must be
     * present in the JSON, while timers may be absent.
     */
    fun putShare(s: String) {
        val fromJson = Gson().fromJson(s, ShareInfo::class.java)
        val lastDevice = fromJson.devices
        // All of the user's devices are deleted first, then rows for each incoming uppercased MAC
        // are cleared before that device is inserted.
        DBUtils.delAllDevice(DBUtils.getDeviceList(MyCache.user.userName))
        for (it in lastDevice!!) {
            DBUtils.delAllDevice(it.mac!!.uppercase())
            addDevice(it)
        }

        val group = fromJson.groups
        DBUtils.delAllRoom(MyCache.user.userName)
        for (it in group!!) {
            DBUtils.delAllGroup(it.groupId)
            val group1 = Group()
            group1.name = it.name
            group1.groupType=0

            // Room types of 1000 and above become 0, matching the export's mapping of 1000 to 0.
            group1.groupType = if(it.imageType<1000){
                it.imageType
            }else{
                0
            }
            // A missing groupId is stored as the text "null".
            group1.id = it.groupId.toString()
            group1.userName = MyCache.user.userName
            DBUtils.insertRoom(group1)
        }

        val remote = fromJson.remotes
        DBUtils.delAllRemoteUser(MyCache.user.userName)
        for (it in remote!!) {
            DBUtils.delAllRemote(it.mac)
            DBUtils.insertRemote(it.mac, it.alias)
        }

        val scene = fromJson.scenes
        DBUtils.delAllSceneUser()
        for (it in scene!!) {
            val scene1 = Scene()
            DBUtils.delAllScene(it.sceneId)
            scene1.userName = MyCache.user.userName
            scene1.id = it.sceneId.toString()
            scene1.json = it.json
            scene1.name = it.name
            scene1.position = it.imageType!!.toInt()
            scene1.url = "drawable"
            DBUtils.insertScene(scene1)
            // Scene members are re-linked by MAC; this works because the devices were inserted
            // above, and MACs with no local device are skipped.
            val list = Gson().fromJson<List<_SceneDevice>>(scene1.json,
                object : TypeToken<List<_SceneDevice>>() {}.type)
            DBUtils.delSceneDeviceList(DBUtils.getSceneDeviceList(scene1.id))
            for (it2 in list) {
                val scene2 = SceneDevice()
                scene2.remark = it2.location1.toString()
                scene2.remark2 = it2.location2.toString()
                val device1 = DBUtils.getDevice(MyCache.user.userName, it2.mac!!)
                if (device1 != null) {
                    // Stores the importing database's device id, not anything from the share.
                    scene2.deviceId = device1.id.toString()
                    scene2.task_type = "device"
                    scene2.sceneId = scene1.id
                    DBUtils.insertSceneDevice(scene2)
                }
            }
        }
        // All timers are cleared, and the device list is re-read so the curtain check below sees
        // the freshly imported devices.
        DBUtils.delAllTimer()
        val devices = DBUtils.getDeviceList(MyCache.user.userName)
        val timers = fromJson.timers
        if (timers != null) {
            for (it in timers){
                it.id?.let {
                    loge(it)
                }
                val timer = Timer()
                timer.enabled = if (it.enable == "1") true else false
                timer.raw = it.raw
                timer.repeat =it.repeat
                timer.id=it.id
                timer.time =it.time
                // For timeType 0 or 1 the value is derived from the hour: "13:30" gives 13 > 12 so
                // 1, "12:00" gives 0; time must then be non-null and start with a number.
                timer.type = if(it.timeType<=1){
                    val texts = it.time?.split(":")
                    val toInt = texts?.get(0)?.toInt()
                    if (toInt!! > 12) {
                        1
                    } else {
                        0
                    }
                }else{
                    it.timeType
                }
                timer.sunTime = it.sunTime
                timer.position = it.sortPostion
                // An empty mac marks a scene timer, mirroring the empty did check on export.
                if (it.mac.isNullOrEmpty()){
                    // Scene timer: convert the shared MAC keys back to hex strings
                    timer.scene_id = it.sceneId
                    val gson = Gson().fromJson(it.remark, SubTimer::class.java)
                    val h =HashMap<String,Int>()
                    val timerId = Gson().fromJson<HashMap<String, Int>>(gson?.timerId,
                        object : TypeToken<HashMap<String, Int>>() {}.type)
                    // If the remark or its timerId cannot be parsed, timer.remark is left at its
                    // default.
                    if (gson != null && timerId != null) {
                        for (entry in timerId.entries) {
                            val s = HexUtil.formatHexString(MacUtils.getMacBytes(entry.key))
                            h.put(s, entry.value)
                        }
                        gson.timerId=Gson().toJson(h)
                        timer.remark = Gson().toJson(gson)
                    }
                    // Removes any existing timer with this id for this scene before the insert
                    // below.
                    DBUtils.delAllSceneTimer(it.id, it.sceneId)
                }else{
                    val gson = Gson().fromJson(it.remark, SubTimer::class.java)
                    for (it2 in devices) {
                        Log.e("addTimer: ", "addTimer: ${it2.json},name==${it2.name}")
                        if (it2.device_mac == it.mac){
                            val toInt = it2.json.toInt()
                            // Restore the scaled positions for these curtains
                            if (DeviceTypeUtils.isDayAndLeightCurtain(toInt)){
                                Log.e("addTimer: ", "pos==${gson.pos},pos2==${gson.pos2}")
                                // Reverses the export's division by 10; adding 5 puts the value in
                                // the middle of its tens range, e.g. 3 becomes 35.
                                gson.pos = gson.pos*10+5
                                gson.pos2 = gson.pos2*10+5
                            }
                        }
                    }
                    timer.did = it.mac
                    timer.remark = Gson().toJson(gson)
                    // Removes any existing timer with this id for this device before the insert
                    // below.
                    DBUtils.delAllDeviceTimer(it.id,it.mac)
                }
                timer.userName = MyCache.user.userName
                DBUtils.insertTimer(timer)
            }
        }
        // Sets the autoLogin preference after every import that reaches this point.
        SPUtil.putBoolean("autoLogin", true)
    }
    /**
     * Builds a Device from a shared one; both device_mac and did are set to the shared MAC.
     */
    private fun addDevice(it:ShareDevice){
        loge("addtime==addDevice---${it.factoryType.toString()},new==${it.newFactoryType.toString()}")
        val device = Device()
        device.device_mac = it.mac
        device.did = it.mac
        device.name = it.alias
        device.userName = MyCache.user.userName
        device.deviceType = it.deviceType
        device.groupId = it.groupId
        device.localName = it.localName
        // factoryType is the primary source, so an exported json value comes back unchanged; 0
        // falls through to the check below.
        device.json = it.factoryType.toString()
        // The lossy newFactoryType is used only for shares without factoryType.
        if(it.factoryType==0 && it.newFactoryType>0){
            device.json = it.newFactoryType.toString()
        }
        loge("addtime==json==${device.json}")
        DBUtils.insertDevice(device)
    }
}
