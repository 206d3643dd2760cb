package com.polidea.rxandroidble2.samplekotlin.util

/**
 * Renders bytes as uppercase hex, two digits each; masking turns byte -1 into "FF", and an empty
 * array gives "".
 */
fun ByteArray.toHex(): String = this.joinToString("") { String.format("%02X", (it.toInt() and 0xff)) }
