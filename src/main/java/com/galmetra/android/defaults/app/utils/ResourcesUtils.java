/*
 * Resource lookups through the application Context. They work without an Activity, but only after
 * MainApplication.onCreate has run.
 */
package com.galmetra.android.defaults.app.utils;

import com.galmetra.android.defaults.MainApplication;

public class ResourcesUtils {

    public static String getString(int resId, Object... formatArgs) {
        return MainApplication.getContext().getString(resId, formatArgs);
    }

    public static int getColor(int resId) {
        return MainApplication.getContext().getResources().getColor(resId);
    }
}
