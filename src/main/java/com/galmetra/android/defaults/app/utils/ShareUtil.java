/*
 * Share-result callbacks for the social sharing library.
 */
package com.galmetra.android.defaults.app.utils;

import android.app.Activity;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;

public class ShareUtil {

    /** 分享结果的提示 */
    public static class CustomShareListener implements UMShareListener {

        /**
         * Weak, so a pending share callback does not keep a finished Activity alive; once it is
         * collected the toast is skipped.
         */
        private final WeakReference<Activity> activity;

        public CustomShareListener(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (activity.get() != null) {
                // Shows the failure with the throwable's message appended.
                ActivityUtils.showShortToast(activity.get(), "分享失败：" + t.getMessage());
            }
        }
    }
}
