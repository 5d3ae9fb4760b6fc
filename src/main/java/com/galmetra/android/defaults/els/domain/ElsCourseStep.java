/*
 * One learning step of a course, named by appType and carrying its finish status, both as raw
 * strings from the server.
 */
package com.galmetra.android.defaults.els.domain;

import java.io.Serializable;

/** 学习步骤：COURSE_PRETEST、COURSE_COURSE_STUDY、COURSE_EVALUATE、COURSE_EXAM；状态 NOT_START、DOING、COMPLETE */
public class ElsCourseStep implements Serializable {
    private String appType;
    private String finishStatus;

    public String getAppType() { return appType; }
    public String getFinishStatus() { return finishStatus; }
}
