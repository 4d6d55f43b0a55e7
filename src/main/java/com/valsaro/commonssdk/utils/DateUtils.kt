/*
 * Gives the milliseconds elapsed since startTime, which callers set; while it is still 0, this is
 * time since epoch.
 */
package com.valsaro.commonssdk.utils

object DateUtils {

    @JvmStatic
    var startTime: Long = 0
    @JvmStatic
    val duration: Long
        get() = System.currentTimeMillis() - startTime
}
