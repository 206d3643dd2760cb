/*
 * Holds a numeric code and a message string, both mutable.
 */
package com.smart.bletimer.person.share.service

class RequestBean(
    var code: Int,
    var msg: String,

)
