package com.galmetra.android.defaults.app.business.domain;

/**
 * 请求出错的信息：服务器的错误码和原因
 */
public class AppErrorInfo {

    private int code;
    private String cause;

    public AppErrorInfo(int code, String cause) {
        this.code = code;
        this.cause = cause;
    }

    public int getCode() {
        return code;
    }

    public String getCause() {
        return cause;
    }
}
