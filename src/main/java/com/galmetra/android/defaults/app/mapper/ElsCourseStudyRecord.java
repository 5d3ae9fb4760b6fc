/*
 * Serializable study progress for one course, keyed by courseId. All values are boxed, so an
 * unknown rate or time stays null.
 */
package com.galmetra.android.defaults.app.mapper;

import java.io.Serializable;

/** 课程的学习记录：学习进度（0-100）与累计学习时长（毫秒） */
public class ElsCourseStudyRecord implements Serializable {
    private String courseId;
    /**
     * Ranges from 0 to 100, so 50.0 means half done.
     */
    private Double studyRate;
    private Long studyTime;

    public String getCourseId() { return courseId; }
    public void setCourseId(String courseId) { this.courseId = courseId; }
    public Double getStudyRate() { return studyRate; }
    public void setStudyRate(Double studyRate) { this.studyRate = studyRate; }
    public Long getStudyTime() { return studyTime; }
    public void setStudyTime(Long studyTime) { this.studyTime = studyTime; }
}
