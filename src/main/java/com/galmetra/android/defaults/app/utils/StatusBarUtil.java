/*
 * Status bar helper for pages whose header image runs under the bar.
 */
package com.galmetra.android.defaults.app.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class StatusBarUtil {

    /** 状态栏透明，页面顶部的图片延伸到状态栏下；needOffsetView 为需要下移的视图，可为 null */
    public static void setTransparentForImageViewInFragment(Activity activity, View needOffsetView) {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN draws content under the status bar, and LAYOUT_STABLE keeps the insets
        // from shifting when system bars toggle.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (needOffsetView != null) {
            // Keeps the view's top padding and sets its left, right and bottom padding to zero.
            needOffsetView.setPadding(0, needOffsetView.getPaddingTop(), 0, 0);
        }
    }
}
