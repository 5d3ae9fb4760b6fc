package com.galmetra.biz.login.mvp.model.bean

/**
 * @Description: 微信授权得到的用户信息
 */
data class WxLoginUserInfo(
    val openId: String = "",
    val unionId: String = "",
    val nickName: String = "",
    val headImgUrl: String = ""
)
