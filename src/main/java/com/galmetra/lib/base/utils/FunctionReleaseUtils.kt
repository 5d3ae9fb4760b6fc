/*
 * Answers whether a feature is in the fixed released set, which holds only WECHAT_LOGIN.
 */
package com.galmetra.lib.base.utils

/**
 * @Description: 功能发布设置：已发布的功能才显示
 */
object FunctionReleaseUtils {
    private val releasedFunctions = setOf(FunctionName.WECHAT_LOGIN)

    fun isReleaseFunction(name: FunctionName): Boolean = name in releasedFunctions
}
