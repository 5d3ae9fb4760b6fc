/*
 * Serializable course details: title, cover, course standard, study rules, status, media URLs,
 * rating and teachers. The fields have getters but no setters, so they are filled only through
 * serialization or reflection.
 */
package com.galmetra.android.defaults.app.mapper;

import com.galmetra.android.defaults.els.domain.TeacherListInfo;

import java.io.Serializable;
import java.util.List;

public class ElsCourseInfo implements Serializable {

    /** 课程学分 */
    private Double score;

    public Double getScore() {
        return score;
    }

    /**
     * Most fields are boxed types and read as null when absent; selectCount is a primitive and
     * reads as 0 instead.
     */
    private String id;
    private String courseTitle;
    private String coverImgUrl;
    private Boolean openDsc;
    /** THREESCREEN, TWOSCREEN, ONESCREEN, ONLINEPACKAGE, OLINEURL, ONLINEDOC, SCORM12, SCORM14 */
    private String courseStandard;
    /** 最少学习时长（毫秒） */
    private Integer minStudyTime;
    private String stepToGetScore;
    /** UNCHECKED 为未选 */
    private String courseStatus;
    /**
     * A Boolean object, so any code that tests it as a condition must handle null.
     */
    private Boolean canDownload;
    private String videoUrl;
    /** 无视频课程的网页地址 */
    private String courseUrl;
    private Float avgPoint;
    private Integer pointCountsum;
    private String teacher;
    private Double coursePeriod;
    private int selectCount;
    /**
     * Null, not an empty list, when no teachers were given.
     */
    private List<TeacherListInfo> teacherList;

    public String getId() { return id; }
    public String getCourseTitle() { return courseTitle; }
    public String getCoverImgUrl() { return coverImgUrl; }
    public Boolean getOpenDsc() { return openDsc; }
    public String getCourseStandard() { return courseStandard; }
    public Integer getMinStudyTime() { return minStudyTime; }
    public String getStepToGetScore() { return stepToGetScore; }
    public String getCourseStatus() { return courseStatus; }
    public Boolean getCanDownload() { return canDownload; }
    public String getVideoUrl() { return videoUrl; }
    public String getCourseUrl() { return courseUrl; }
    public Float getAvgPoint() { return avgPoint; }
    public Integer getPointCountsum() { return pointCountsum; }
    public String getTeacher() { return teacher; }
    public Double getCoursePeriod() { return coursePeriod; }
    /**
     * Returns 0 rather than null when the value never arrived.
     */
    public int getSelectCount() { return selectCount; }
    public List<TeacherListInfo> getTeacherList() { return teacherList; }
}
