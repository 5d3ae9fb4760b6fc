/*
 * Serializable per-sco progress tied to its course: play position, total length and a completion
 * flag. All are boxed, so unknown values stay null.
 */
package com.galmetra.android.defaults.app.mapper;

import java.io.Serializable;

/** 章节（sco）的学习记录：播放位置与是否完成 */
public class ElsScoStudyRecord implements Serializable {
    private String scoId;
    private String courseId;
    private Integer currentPosition;
    /**
     * Write-only here: it has a setter but no getter.
     */
    private Integer totalTime;
    private Boolean studyComplete;

    public String getScoId() { return scoId; }
    public void setScoId(String scoId) { this.scoId = scoId; }
    public String getCourseId() { return courseId; }
    public void setCourseId(String courseId) { this.courseId = courseId; }
    public Integer getCurrentPosition() { return currentPosition; }
    public void setCurrentPosition(Integer currentPosition) { this.currentPosition = currentPosition; }
    public void setTotalTime(Integer totalTime) { this.totalTime = totalTime; }
    public Boolean getStudyComplete() { return studyComplete; }
    public void setStudyComplete(Boolean studyComplete) { this.studyComplete = studyComplete; }
}
