/*
 * Holds a compile-time false debug flag and one activity type mapped to the integer 3.
 */
package com.galmetra.lib.base.constant

/**
 * @Description: 登录业务常量
 */
object LoginBizConstant {
    /** 双重验证的调试日志 */
    const val DEBUG_DOUBLE_VERIFY = false

    enum class ModifyActivityType(val value: Int) {
        ACTIVITY_SMS_CODE_SIGN_IN_TYPE(3)
    }
}
