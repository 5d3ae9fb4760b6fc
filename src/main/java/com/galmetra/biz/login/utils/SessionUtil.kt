/*
 * Returns the stored access_login_id. On first use it creates a random UUID and saves it, so later
 * calls return the same id.
 */
package com.galmetra.biz.login.utils

import com.galmetra.lib.base.utils.TbcSPUtils
import java.util.UUID

/**
 * @Description: 本机的登录会话 id，服务器按它记录登录失败次数和验证码
 */
object SessionUtil {
    fun getAccessLoginId(): String = TbcSPUtils.getSP().getString("access_login_id").ifEmpty {
        UUID.randomUUID().toString().also { TbcSPUtils.getSP().put("access_login_id", it) }
    }
}
