/*
 * Names the features whose showing FunctionReleaseUtils decides.
 */
package com.galmetra.lib.base.utils

/**
 * @Description: 可按版本发布的功能
 */
enum class FunctionName {
    WECHAT_LOGIN
}
