/*
 * Serializable holder for a course teacher's name and title, exposed only through read-only
 * getters.
 */
package com.galmetra.android.defaults.els.domain;

import java.io.Serializable;

/** 课程讲师 */
public class TeacherListInfo implements Serializable {
    private String teacherName;
    private String teacherTitle;

    public String getTeacherName() { return teacherName; }
    public String getTeacherTitle() { return teacherTitle; }
}
