/*
 * Bundles what a player needs for one courseware item: the course, the item, the user's study
 * record on it and the access check, as returned by loadPlayData.
 */
package com.galmetra.android.defaults.els.domain;

import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.app.mapper.ElsScoInfo;
import com.galmetra.android.defaults.app.mapper.ElsScoStudyRecord;

import java.io.Serializable;

/** 章节的播放数据 */
public class ElsPlayerResult implements Serializable {
    private ElsCourseInfo elsCourseInfo;
    private ElsScoInfo elsScoInfo;
    private ElsScoStudyRecord elsScoStudyRecord;
    private ElsCourseVerification elsCourseVerification;

    public ElsCourseInfo getElsCourseInfo() { return elsCourseInfo; }
    public ElsScoInfo getElsScoInfo() { return elsScoInfo; }
    /**
     * Only the item and the study record have setters; course info and verification keep the
     * values delivered by the server.
     */
    public void setElsScoInfo(ElsScoInfo elsScoInfo) { this.elsScoInfo = elsScoInfo; }
    public ElsScoStudyRecord getElsScoStudyRecord() { return elsScoStudyRecord; }
    public void setElsScoStudyRecord(ElsScoStudyRecord elsScoStudyRecord) { this.elsScoStudyRecord = elsScoStudyRecord; }
    public ElsCourseVerification getElsCourseVerification() { return elsCourseVerification; }
}
