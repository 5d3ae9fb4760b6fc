/*
 * Maintains two tables through ElsCourseLocalDataSource's helpers: chapter (sco) info and chapter
 * study records. Both are keyed by sco id and tagged with the course id, so a course's rows can be
 * listed or deleted together. addElsScoId inserts a minimal row only when none exists, while
 * saveElsScoInfo writes the full object over any earlier row.
 */
package com.galmetra.android.defaults.els.repository;

import com.galmetra.android.defaults.app.mapper.ElsScoInfo;
import com.galmetra.android.defaults.app.mapper.ElsScoStudyRecord;

import java.util.List;

/** 本地保存的章节（sco）信息和章节学习记录 */
public class ElsScoStudyRecordLocalDataSource {

    static final String SCO = "els_sco_info";
    static final String RECORD = "els_sco_study_record";

    public static void saveElsScoInfo(ElsScoInfo elsScoInfo) {
        // The row id is the sco id, and course_id comes from the info itself.
        ElsCourseLocalDataSource.put(SCO, elsScoInfo.getScoId(), elsScoInfo.getCourseId(), elsScoInfo);
    }

    /** 目录中的章节：已有的章节信息保持不变 */
    public static void addElsScoId(String scoId, String courseId, String scoName) {
        // The check comes before the insert, so a fuller row already saved by saveElsScoInfo, for
        // example one with a video URL, is not overwritten by this bare id, course and name.
        if (getElsScoInfoById(scoId) == null) {
            ElsScoInfo elsScoInfo = new ElsScoInfo();
            elsScoInfo.setScoId(scoId);
            elsScoInfo.setCourseId(courseId);
            elsScoInfo.setScoName(scoName);
            saveElsScoInfo(elsScoInfo);
        }
    }

    public static ElsScoInfo getElsScoInfoById(String scoId) {
        return ElsCourseLocalDataSource.get(SCO, scoId, ElsScoInfo.class);
    }

    public static List<ElsScoInfo> getElsScoInfosByCourseId(String courseId) {
        return ElsCourseLocalDataSource.query(SCO, "course_id", courseId, ElsScoInfo.class);
    }

    /**
     * Deletes by course_id, which removes every chapter row of that course.
     */
    public static void delElsScoInfoByCourseId(String courseId) {
        ElsCourseLocalDataSource.delete(SCO, "course_id", courseId);
    }

    public static ElsScoStudyRecord getElsScoStudyRecordById(String scoId) {
        return ElsCourseLocalDataSource.get(RECORD, scoId, ElsScoStudyRecord.class);
    }

    public static List<ElsScoStudyRecord> getElsScoStudyRecordsByCourseId(String courseId) {
        return ElsCourseLocalDataSource.query(RECORD, "course_id", courseId, ElsScoStudyRecord.class);
    }

    public static void saveElsScoStudyRecord(ElsScoStudyRecord record) {
        // Records are keyed by sco id and tagged with their course so
        // getElsScoStudyRecordsByCourseId can find them.
        ElsCourseLocalDataSource.put(RECORD, record.getScoId(), record.getCourseId(), record);
    }

    public static void delElsScoStudyRecordsByCourseId(String courseId) {
        ElsCourseLocalDataSource.delete(RECORD, "course_id", courseId);
    }
}
