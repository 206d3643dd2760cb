package com.smart.fssmesh.utils

import android.util.Log

private const val TAG = "bletimer"

fun loge(msg: String) {
    Log.e(TAG, msg)
}

fun loge(tag: String, msg: String) {
    Log.e(tag, msg)
}

// The receiver forms get their own JVM names: the receiver would give the same JVM signature.
@JvmName("logeThis")
fun String.loge() {
    Log.e(TAG, this)
}

// Infix form: the receiver is the tag, as in "tag" loge "message".
@JvmName("logeTag")
infix fun String.loge(msg: String) {
    Log.e(this, msg)
}

fun logw(msg: String) {
    Log.w(TAG, msg)
}

@JvmName("logwThis")
fun String.logw() {
    Log.w(TAG, this)
}
