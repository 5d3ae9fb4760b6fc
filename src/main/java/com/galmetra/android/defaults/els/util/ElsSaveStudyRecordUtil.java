/*
 * Keeps local study records in step with progress. The position path saves one chapter record,
 * then recounts finished chapter records to set the course rate. The time path adds elapsed time
 * to the course record. Both paths get the course record from courseRecord and save it back at the
 * end, and the three-screen and one-screen entry points only delegate.
 */
package com.galmetra.android.defaults.els.util;

import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.app.mapper.ElsCourseStudyRecord;
import com.galmetra.android.defaults.app.mapper.ElsScoInfo;
import com.galmetra.android.defaults.app.mapper.ElsScoStudyRecord;
import com.galmetra.android.defaults.els.repository.ElsCourseLocalDataSource;
import com.galmetra.android.defaults.els.repository.ElsCourseStudyRecordLocalDataSource;
import com.galmetra.android.defaults.els.repository.ElsScoStudyRecordLocalDataSource;

/**
 * 保存学习记录。按位置计的课程标准保存播放位置，章节过了最少学习时长（没有时为播完）即完成，
 * 课程进度为已完成章节占目录章节的百分比；单屏和在线课程累加学习时长，进度为累计时长占课程最少学习时长的百分比，至多 100。
 */
public class ElsSaveStudyRecordUtil {

    public static void saveTwoScreenVideoStudyRecord(String scoId, String courseId, int currentPosition, int totalTime) {
        ElsScoStudyRecord record = ElsScoStudyRecordLocalDataSource.getElsScoStudyRecordById(scoId);
        if (record == null) {
            record = new ElsScoStudyRecord();
            record.setScoId(scoId);
            record.setCourseId(courseId);
        }
        record.setCurrentPosition(currentPosition);
        record.setTotalTime(totalTime);
        // Completion is sticky: once a record is complete it is never checked again, so seeking
        // back does not undo it.
        if (!Boolean.TRUE.equals(record.getStudyComplete())) {
            ElsScoInfo elsScoInfo = ElsScoStudyRecordLocalDataSource.getElsScoInfoById(scoId);
            Integer minStudyTime = elsScoInfo == null ? null : elsScoInfo.getMinStudyTime();
            // With a minimum of 300, position 301 completes and 300 does not; with no minimum,
            // position 600 of total 600 completes, and a total of 0 never does.
            record.setStudyComplete(minStudyTime != null ? currentPosition > minStudyTime
                    : totalTime > 0 && currentPosition >= totalTime);
        }
        ElsScoStudyRecordLocalDataSource.saveElsScoStudyRecord(record);

        // The denominator is the chapter infos stored for the course and the numerator is the
        // completed records: 3 of 4 gives 75.0, no infos gives 0.0, and min caps a surplus of
        // records at 100.
        int scoCount = ElsScoStudyRecordLocalDataSource.getElsScoInfosByCourseId(courseId).size();
        int completed = 0;
        for (ElsScoStudyRecord scoRecord : ElsScoStudyRecordLocalDataSource.getElsScoStudyRecordsByCourseId(courseId)) {
            if (Boolean.TRUE.equals(scoRecord.getStudyComplete())) {
                completed++;
            }
        }
        ElsCourseStudyRecord courseRecord = courseRecord(courseId);
        courseRecord.setStudyRate(scoCount == 0 ? 0.0 : Math.min(100.0, completed * 100.0 / scoCount));
        ElsCourseStudyRecordLocalDataSource.saveElsCourseStudyRecord(courseRecord);
    }

    public static void saveThreenScreenStudyRecord(String scoId, String courseId, int currentPosition, int totalTime) {
        saveTwoScreenVideoStudyRecord(scoId, courseId, currentPosition, totalTime);
    }

    public static void saveOneScreenVideoStudyRecord(String courseId, long studyTime) {
        saveOnlinePackageVideoStudyRecord(courseId, studyTime);
    }

    public static void saveOnlinePackageVideoStudyRecord(String courseId, long studyTime) {
        ElsCourseStudyRecord courseRecord = courseRecord(courseId);
        // Time adds up across saves. With a minimum of 1000, a prior 400 plus 300 gives 700 and a
        // rate of 70.0; another 500 gives 1200, capped at 100. A missing or non-positive minimum
        // gives 100 at once.
        long total = courseRecord.getStudyTime() + studyTime;
        ElsCourseInfo elsCourseInfo = ElsCourseLocalDataSource.getElsCourseInfo(courseId);
        Integer minStudyTime = elsCourseInfo == null ? null : elsCourseInfo.getMinStudyTime();
        courseRecord.setStudyTime(total);
        courseRecord.setStudyRate(minStudyTime == null || minStudyTime <= 0 ? 100.0
                : Math.min(100.0, total * 100.0 / minStudyTime));
        ElsCourseStudyRecordLocalDataSource.saveElsCourseStudyRecord(courseRecord);
    }

    /**
     * Returns the stored course record, or a new unsaved one starting at zero time that callers
     * can add to; callers must save it themselves.
     */
    private static ElsCourseStudyRecord courseRecord(String courseId) {
        ElsCourseStudyRecord record = ElsCourseStudyRecordLocalDataSource.getElsCourseStudyRecordByCourseId(courseId);
        if (record == null) {
            record = new ElsCourseStudyRecord();
            record.setCourseId(courseId);
            record.setStudyTime(0L);
        }
        return record;
    }
}
