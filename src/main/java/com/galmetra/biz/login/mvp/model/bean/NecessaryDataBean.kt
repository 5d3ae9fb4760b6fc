package com.galmetra.biz.login.mvp.model.bean

/**
 * @Description: 登录后的必要数据：企业名称和广告（没有广告时图片地址为空）
 */
data class NecessaryDataBean(
    val corpName: String? = null,
    val adImageUrl: String = "",
    val adContentUrl: String = "",
    val adContentTitle: String = ""
)
