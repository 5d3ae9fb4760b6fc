/*
 * Background IntentService that uploads one course's study record. It acts only when started with
 * a courseId extra and singleSync set to true; any other intent does nothing.
 */
package com.galmetra.android.defaults.els.service;

import android.app.IntentService;
import android.content.Intent;

import com.galmetra.android.defaults.els.util.ElsSyncUtil;

/** 在后台上传课程的学习记录 */
public class ElsSyncService extends IntentService {

    public ElsSyncService() {
        super("ElsSyncService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent yields a null courseId, and the method then does nothing.
        String courseId = intent == null ? null : intent.getStringExtra("courseId");
        if (courseId != null && intent.getBooleanExtra("singleSync", false)) {
            try {
                // toBlocking().first() runs the upload on this worker thread and waits for its
                // first value. An upload error or an empty result surfaces as a RuntimeException,
                // which is swallowed.
                ElsSyncUtil.syncCourseStudyRecord(courseId).toBlocking().first();
            } catch (RuntimeException ignored) {
                // 下次学习时再上传
            }
        }
    }
}
