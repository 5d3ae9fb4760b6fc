/*
 * Decodes Base64 text in the default flavor and reads the bytes as UTF-8.
 */
package com.galmetra.lib.base.utils

import android.util.Base64

/**
 * @Description: 服务器以 Base64（UTF-8）编码验证码和手机号，这里还原
 */
object TbcEncryptUtils {
    fun decode(text: String): String = String(Base64.decode(text, Base64.DEFAULT), Charsets.UTF_8)
}
