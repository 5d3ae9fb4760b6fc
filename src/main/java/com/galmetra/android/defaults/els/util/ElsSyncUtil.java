/*
 * Uploads a course's locally stored study record, with all its chapter records as Gson JSON, to
 * ElsService.syncStudyRecord for the current user, and returns the reply as an Observable.
 */
package com.galmetra.android.defaults.els.util;

import android.content.Context;

import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.app.core.engine.engine.ServiceManager;
import com.galmetra.android.defaults.app.mapper.ElsCourseStudyRecord;
import com.galmetra.android.defaults.app.utils.RxJavaUtil;
import com.galmetra.android.defaults.els.api.ElsService;
import com.galmetra.android.defaults.els.repository.ElsCourseStudyRecordLocalDataSource;
import com.galmetra.android.defaults.els.repository.ElsScoStudyRecordLocalDataSource;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import rx.Observable;
import rx.functions.Action1;

/** 把课程的本地学习记录上传到服务器，服务器据此更新步骤和章节的完成状态 */
public class ElsSyncUtil {

    /**
     * Fire-and-forget variant: both the grant and any error are dropped, so callers get no signal
     * of the outcome.
     */
    public static void syncSingleCourseStudyRecord(Context context, String courseId, boolean isComplete) {
        syncCourseStudyRecord(courseId).compose(RxJavaUtil.<JsonObject>applySchedulers())
                .subscribe(new Action1<JsonObject>() {
                    @Override
                    public void call(JsonObject grant) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                    }
                });
    }

    /** 答复本次授予的 score、transAmount、coinAmount */
    public static Observable<JsonObject> syncCourseStudyRecord(String courseId) {
        // The local records are read when this method is called, not when the Observable is
        // subscribed, so local saves must come first.
        ElsCourseStudyRecord record = ElsCourseStudyRecordLocalDataSource.getElsCourseStudyRecordByCourseId(courseId);
        return ServiceManager.getService(ElsService.class).syncStudyRecord(courseId, MainApplication.getCurrentUserId(),
                record == null ? null : record.getStudyRate(), record == null ? null : record.getStudyTime(),
                new Gson().toJson(ElsScoStudyRecordLocalDataSource.getElsScoStudyRecordsByCourseId(courseId)));
    }
}
