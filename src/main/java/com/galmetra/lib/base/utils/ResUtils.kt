/*
 * Reads strings, formatted with the given arguments, and colors through the application context
 * that Utils.getApp returns.
 */
package com.galmetra.lib.base.utils

import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.Utils

/**
 * @Description: 资源读取
 */
object ResUtils {
    fun getString(id: Int, vararg args: Any): String = Utils.getApp().getString(id, *args)

    fun getColor(id: Int): Int = ContextCompat.getColor(Utils.getApp(), id)
}
