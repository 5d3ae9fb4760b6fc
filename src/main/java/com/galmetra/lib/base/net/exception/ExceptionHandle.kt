/*
 * Turns Retrofit HTTP errors into ApiException by parsing the error body as JSON, and maps errors
 * to user-facing messages.
 */
package com.galmetra.lib.base.net.exception

import com.google.gson.JsonParser
import retrofit2.HttpException

/**
 * @Description: 网络异常处理
 */
object ExceptionHandle {

    /** 服务器的错误回答（4xx，{"code","message","verifyCode"}）转为 ApiException，其余原样返回 */
    fun handleException(e: Throwable): Throwable {
        if (e !is HttpException) return e
        // Any parse problem, such as a missing body, non-JSON text or a missing code, falls back
        // to returning the original HttpException.
        return try {
            val body = JsonParser.parseString(e.response()?.errorBody()?.string()).asJsonObject
            ApiException(body.get("code").asInt, body.get("message")?.asString, body.get("verifyCode")?.asString)
        } catch (ignored: Exception) {
            e
        }
    }

    /**
     * An ApiException shows its server message, other HTTP errors show a generic server text, and
     * anything else shows a connection-failure text.
     */
    fun handleMessage(e: Throwable): String = when (e) {
        is ApiException -> e.message ?: "未知错误"
        is HttpException -> "服务器错误"
        else -> "网络连接失败"
    }
}
