/*
 * Holds the readable error message that views show; it is set once, at construction.
 */
package com.galmetra.android.defaults.app.business.domain;

/**
 * 请求出错的原因
 */
public class AppErrorInfo {

    private String cause;

    public AppErrorInfo(String cause) {
        this.cause = cause;
    }

    public String getCause() {
        return cause;
    }
}
