/*
 * Turns request failures into AppErrorInfo messages for display.
 */
package com.galmetra.android.defaults.app.core.engine.util;

import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import retrofit2.HttpException;

public class ThrowableUtil {

    /** 服务器以非 2xx 状态回答 {"code":..,"message":..}；其余异常为网络错误 */
    public static AppErrorInfo throwableToAppErrorInfo(Throwable e) {
        if (e instanceof HttpException) {
            try {
                // Any failure here falls to the catch and gives the generic server message: no
                // error body, non-JSON text or a missing message field.
                JsonObject body = JsonParser.parseString(((HttpException) e).response().errorBody().string()).getAsJsonObject();
                return new AppErrorInfo(body.get("message").getAsString());
            } catch (Exception ignored) {
                return new AppErrorInfo("服务器错误");
            }
        }
        // Every other throwable, such as an IOException from a lost connection, is reported as a
        // network failure.
        return new AppErrorInfo("网络连接失败");
    }
}
