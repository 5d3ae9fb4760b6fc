/*
 * Writes an int under the given key into the shared TbcSPUtils preference store.
 */
package com.galmetra.android.mc.storage;

import com.galmetra.lib.base.utils.TbcSPUtils;

/**
 * 应用的 SharedPreferences 存取
 */
public class TbcSharedpreferences {

    public static void save(String key, int value) {
        TbcSPUtils.getSP().put(key, value);
    }
}
