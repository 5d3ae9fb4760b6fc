package com.galmetra.android.defaults.els.api;

/**
 * 课程相关的服务器接口（Retrofit，rx.Observable）
 */
public interface ElsService {
}
