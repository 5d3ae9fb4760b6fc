/*
 * Keeps the logged-in user as JSON in SPUtils and caches nothing in memory. Each read deserializes
 * from storage and each write replaces the stored copy, so the user survives restarts.
 */
package com.galmetra.lib.base

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.galmetra.lib.base.bean.UserInfoBean

/**
 * @Description: 全局数据，登录用户在应用重启后仍然保留
 */
class GlobalData private constructor() {

    var userInfo: UserInfoBean?
        get() = SPUtils.getInstance().getString(KEY_USER_INFO, "").takeIf { it.isNotEmpty() }
            ?.let { GsonUtils.fromJson(it, UserInfoBean::class.java) }
        set(value) {
            if (value == null) SPUtils.getInstance().remove(KEY_USER_INFO)
            else SPUtils.getInstance().put(KEY_USER_INFO, GsonUtils.toJson(value))
        }

    companion object {
        private const val KEY_USER_INFO = "global_user_info"
        private val instance = GlobalData()

        @JvmStatic
        fun getInstance() = instance
    }
}
