/*
 * Reads, writes and deletes one study record per course in its own table, keyed by course id,
 * using ElsCourseLocalDataSource's shared helpers.
 */
package com.galmetra.android.defaults.els.repository;

import com.galmetra.android.defaults.app.mapper.ElsCourseStudyRecord;

/** 本地保存的课程学习记录 */
public class ElsCourseStudyRecordLocalDataSource {

    static final String TABLE = "els_course_study_record";

    public static ElsCourseStudyRecord getElsCourseStudyRecordByCourseId(String courseId) {
        return ElsCourseLocalDataSource.get(TABLE, courseId, ElsCourseStudyRecord.class);
    }

    public static void saveElsCourseStudyRecord(ElsCourseStudyRecord record) {
        // The course id fills both id and course_id, so saving again for the same course goes to
        // the same id.
        ElsCourseLocalDataSource.put(TABLE, record.getCourseId(), record.getCourseId(), record);
    }

    public static void deleteElsCourseStudyRecord(String courseId) {
        ElsCourseLocalDataSource.delete(TABLE, "id", courseId);
    }
}
