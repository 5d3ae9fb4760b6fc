/*
 * Helpers that show and hide the soft keyboard.
 */
package com.galmetra.android.defaults.dis.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** 软键盘 */
public class CommonUtils {

    /**
     * SHOW_IMPLICIT asks for the keyboard without forcing it, and the view needs focus for it to
     * appear.
     */
    public static void showSoftInput(Context context, View view) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Uses the view's window token, so the view must be attached; flags of 0 hide the keyboard
     * however it was shown.
     */
    public static void hideSoftInput(Context context, View view) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
