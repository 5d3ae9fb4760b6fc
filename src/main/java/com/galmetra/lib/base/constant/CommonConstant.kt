/*
 * TBC_IMG_DIR is recomputed on each read as tbc_img under the app's internal files directory, and
 * getDebugMode always returns false.
 */
package com.galmetra.lib.base.constant

import com.blankj.utilcode.util.Utils

/**
 * @Description: 公共常量
 */
object CommonConstant {
    /** 图片缓存目录（广告图等） */
    val TBC_IMG_DIR: String
        get() = Utils.getApp().filesDir.path + "/tbc_img"

    fun getDebugMode(): Boolean = false
}
