/*
 * Hands out the default SPUtils instance, callable statically from Java.
 */
package com.galmetra.lib.base.utils

import com.blankj.utilcode.util.SPUtils

/**
 * @Description: 应用的 SharedPreferences
 */
object TbcSPUtils {
    @JvmStatic
    fun getSP(): SPUtils = SPUtils.getInstance()
}
