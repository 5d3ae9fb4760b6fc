package com.galmetra.android.defaults.app.mapper;

import java.io.Serializable;

public class ElsCourseInfo implements Serializable {

    /** 课程学分 */
    private double score;

    public double getScore() {
        return score;
    }
}
