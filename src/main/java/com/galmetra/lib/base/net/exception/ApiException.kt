package com.galmetra.lib.base.net.exception

/**
 * @Description: 服务器回答的错误：错误码、提示，需要时带加密的验证码
 */
class ApiException(val code: Int, message: String?, val verifyCode: String? = null) : RuntimeException(message)
