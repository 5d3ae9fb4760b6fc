/*
 * Chapter variant of the course web page: it finds the chapter by the intent's resourceId, shows
 * scoName as title, loads the chapter URL and stores elapsed time as a chapter position.
 */
package com.galmetra.android.defaults.els.ui.detail;

import com.galmetra.android.defaults.app.mapper.ElsScoInfo;
import com.galmetra.android.defaults.els.repository.ElsScoStudyRecordLocalDataSource;
import com.galmetra.android.defaults.els.util.ElsSaveStudyRecordUtil;

/** 无视频章节的网页：学习时长记为该章节的学习位置 */
public class ElsChapterScoWebActivity extends ElsChapterWebActivity {

    private ElsScoInfo scoInfo() {
        return ElsScoStudyRecordLocalDataSource.getElsScoInfoById(getIntent().getStringExtra("resourceId"));
    }

    @Override
    protected String title() {
        return getIntent().getStringExtra("scoName");
    }

    @Override
    protected String address() {
        return scoInfo().getScoUrl();
    }

    @Override
    protected void saveRecord(long studyTime) {
        // studyTime goes in as both position and total, so without a minimum study time any
        // positive duration marks the chapter complete.
        ElsSaveStudyRecordUtil.saveTwoScreenVideoStudyRecord(scoInfo().getScoId(), courseId, (int) studyTime, (int) studyTime);
    }
}
