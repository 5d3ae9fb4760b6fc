/*
 * Four extra key names; each constant's value is its own name in lowercase, for example
 * "wx_openid".
 */
package com.galmetra.biz.login.constant

/**
 * @Description: 登录模块常量：微信授权回调广播里的用户信息
 */
object LoginConstants {
    const val WX_OPENID = "wx_openid"
    const val WX_UNIONID = "wx_unionid"
    const val WX_NICKNAME = "wx_nickname"
    const val WX_HEADIMGURL = "wx_headimgurl"
}
