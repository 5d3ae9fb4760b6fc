package com.galmetra.android.mc.storage;

import android.content.Context;

import com.galmetra.android.defaults.MainApplication;

/**
 * 应用的 SharedPreferences 存取
 */
public class TbcSharedpreferences {

    private static final String NAME = "tbc_sp";

    public static void save(String key, int value) {
        MainApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
