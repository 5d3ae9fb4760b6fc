/*
 * Serializable description of one sco in a course: ids, name, display order, video and handout
 * links, minimum study time and whether the entry is a chapter. Ids, name, order, video URL and
 * the chapter flag have setters, while lectureUrl, scoUrl and minStudyTime can only be read.
 */
package com.galmetra.android.defaults.app.mapper;

import java.io.Serializable;

public class ElsScoInfo implements Serializable {

    private String scoId;
    private String scoName;
    private String courseId;
    private String videoUrl;

    public String getScoId() {
        return scoId;
    }

    public String getScoName() {
        return scoName;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    private String showOrder;
    /** 讲义地址 */
    private String lectureUrl;
    /** 无视频章节的网页地址 */
    private String scoUrl;
    /** 最少学习时长（毫秒） */
    private Integer minStudyTime;
    /**
     * Can be set but has no getter here.
     */
    private Boolean isChapter;

    public void setScoId(String scoId) { this.scoId = scoId; }
    public void setCourseId(String courseId) { this.courseId = courseId; }
    public void setScoName(String scoName) { this.scoName = scoName; }
    public void setShowOrder(String showOrder) { this.showOrder = showOrder; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
    public String getLectureUrl() { return lectureUrl; }
    public String getScoUrl() { return scoUrl; }
    public Integer getMinStudyTime() { return minStudyTime; }
    public void setIsChapter(Boolean isChapter) { this.isChapter = isChapter; }
}
