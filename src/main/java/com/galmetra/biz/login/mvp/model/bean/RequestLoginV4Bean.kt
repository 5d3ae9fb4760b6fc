/*
 * Holds no state; it only scopes LoginType, whose two constants map to the strings "normal" and
 * "phone_code".
 */
package com.galmetra.biz.login.mvp.model.bean

/**
 * @Description: 登录请求（v4）
 */
class RequestLoginV4Bean {
    /** 登录方式，value 为请求里的 type */
    enum class LoginType(val value: String) {
        LOGIN_TYPE_NORMAL("normal"),
        LOGIN_TYPE_AUTO_BY_PHONE_CODE("phone_code")
    }
}
