package com.galmetra.biz.login.mvp.model.bean

/**
 * @Description: 登录成功的用户；override 为 true 时需先进入覆盖登录页
 */
data class LoginUserBean(
    val userId: String = "",
    val userName: String = "",
    val loginName: String = "",
    val corpCode: String = "",
    val override: Boolean = false
)
