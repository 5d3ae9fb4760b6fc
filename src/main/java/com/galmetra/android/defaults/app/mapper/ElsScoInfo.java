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
}
