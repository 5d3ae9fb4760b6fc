/*
 * Flags a call made less than 500 ms of elapsed realtime after the previous one; the first call
 * never is, and every call restarts the window.
 */
package com.galmetra.lib.base.utils

import android.os.SystemClock

/**
 * @Description: 防止快速重复点击
 */
object FastClickUtil {
    private const val MIN_INTERVAL = 500L
    private var lastClickTime = 0L

    /** 距上次点击不足 500ms 时为 true */
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val fast = lastClickTime != 0L && now - lastClickTime < MIN_INTERVAL
        lastClickTime = now
        return fast
    }
}
