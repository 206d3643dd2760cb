/*
 * Bundles two mutable integers, name and res, with data-class equality.
 */
package com.smart.bletimer.javabean

data class DeviceType(var name: Int, var res: Int)
