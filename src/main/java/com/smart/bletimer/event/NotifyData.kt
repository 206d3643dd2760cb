/*
 * Event holding notified bytes and their source MAC; with the no-arg constructor, reading either
 * field first throws.
 */
package com.smart.bletimer.event

class NotifyData {
    lateinit var data: ByteArray
    lateinit var mac: String

    constructor(mac: String, data: ByteArray) {
        this.data = data
        this.mac = mac
    }
    constructor()
}
