package com.smart.bletimer.javabean

/**
 * Update server answer: newest firmware version, its zip url, force == 1 for a mandatory update,
 * and the text shown to the user.
 */
class OtaBean {
    var version: Int = 0
    var url: String? = null
    var force: Int = 0
    var msg: String = ""

    override fun toString(): String {
        return "OtaBean(version=$version, url=$url, force=$force, msg='$msg')"
    }
}
