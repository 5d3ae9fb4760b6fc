/*
 * Builds Retrofit services against one base URL, taken from the server_base_url string on first
 * use unless it was set earlier. The Retrofit instance is cached and rebuilt lazily. Every method
 * shares the static state under the class lock.
 */
package com.galmetra.android.defaults.app.core.engine.engine;

import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.R;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络服务管理：按服务器地址（字符串资源 server_base_url，可由 setBaseUrl 改写）创建 Retrofit 服务
 */
public class ServiceManager {

    private static String baseUrl;
    private static Retrofit retrofit;

    public static synchronized void setBaseUrl(String url) {
        baseUrl = url;
        // Dropping the cached Retrofit makes the next getService use the new URL; services created
        // earlier keep the old one.
        retrofit = null;
    }

    public static synchronized String getBaseUrl() {
        if (baseUrl == null) {
            baseUrl = MainApplication.getContext().getString(R.string.server_base_url);
        }
        return baseUrl;
    }

    public static synchronized <T> T getService(Class<T> service) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder().baseUrl(getBaseUrl())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }
}
