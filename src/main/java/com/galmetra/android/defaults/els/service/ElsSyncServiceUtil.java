/*
 * Starts ElsSyncService with the caller's intent, replacing the intent's target class while
 * keeping the extras it carries.
 */
package com.galmetra.android.defaults.els.service;

import android.content.Context;
import android.content.Intent;

public class ElsSyncServiceUtil {

    /** 启动上传学习记录的服务；intent 带 singleSync 和 courseId 时只上传该课程 */
    public static void startService(Context context, Intent intent) {
        intent.setClass(context, ElsSyncService.class);
        context.startService(intent);
    }
}
