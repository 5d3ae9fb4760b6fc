package com.galmetra.lib.base.bean

/**
 * @Description: 登录用户信息
 */
data class UserInfoBean(
    var userId: String = "",
    var userName: String = "",
    var loginName: String = "",
    var corpCode: String = "",
    var password: String = ""
)
