/*
 * Plays one chapter video full screen, starting from the locally recorded position, and on back
 * saves study progress and returns result 509. It reads only local tables: sco info, course info
 * and the sco study record, which the detail presenter's getCourseInfo and loadCoursePlayData
 * save. ONESCREEN courses save elapsed wall-clock time for the course; other standards save the
 * video's position and duration for the chapter.
 */
package com.galmetra.android.defaults.els.ui;

import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.app.mapper.ElsScoInfo;
import com.galmetra.android.defaults.app.mapper.ElsScoStudyRecord;
import com.galmetra.android.defaults.els.repository.ElsCourseLocalDataSource;
import com.galmetra.android.defaults.els.repository.ElsScoStudyRecordLocalDataSource;
import com.galmetra.android.defaults.els.util.ElsSaveStudyRecordUtil;

/**
 * 全屏播放一个章节（单屏课程为课程本身）：从记录的位置开始，返回时保存学习记录并以 509 回到详情页
 */
public class ElsScoPlayerActivity extends AppCompatActivity {

    private VideoView videoView;
    private String scoId;
    private String courseId;
    /**
     * Wall-clock time in milliseconds when playback began, used only for ONESCREEN timing.
     */
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.els_sco_player_activity);
        scoId = getIntent().getStringExtra("sco_id");
        courseId = getIntent().getStringExtra("course_id");
        ElsScoInfo elsScoInfo = ElsScoStudyRecordLocalDataSource.getElsScoInfoById(scoId);
        ElsCourseInfo elsCourseInfo = ElsCourseLocalDataSource.getElsCourseInfo(courseId);
        ElsScoStudyRecord record = ElsScoStudyRecordLocalDataSource.getElsScoStudyRecordById(scoId);
        videoView = findViewById(R.id.els_sco_player_video);
        // The chapter's own video URL is used when present; otherwise the course URL is used,
        // which needs the course row in the local table. Example: a sco row made by addElsScoId
        // has no URL, so the course video plays.
        videoView.setVideoPath(elsScoInfo != null && elsScoInfo.getVideoUrl() != null ? elsScoInfo.getVideoUrl() : elsCourseInfo.getVideoUrl());
        if (record != null && record.getCurrentPosition() != null) {
            // Resumes from the saved position; with no record or a null position, playback starts
            // at the beginning.
            videoView.seekTo(record.getCurrentPosition());
        }
        videoView.start();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onBackPressed() {
        videoView.pause();
        ElsCourseInfo elsCourseInfo = ElsCourseLocalDataSource.getElsCourseInfo(courseId);
        if (elsCourseInfo != null && "ONESCREEN".equals(elsCourseInfo.getCourseStandard())) {
            // Elapsed time includes any pauses. Example: started at 10,000 ms and back pressed at
            // 70,000 ms saves 60,000 ms.
            ElsSaveStudyRecordUtil.saveOneScreenVideoStudyRecord(courseId, System.currentTimeMillis() - startTime);
        } else {
            ElsSaveStudyRecordUtil.saveTwoScreenVideoStudyRecord(scoId, courseId, videoView.getCurrentPosition(),
                    videoView.getDuration());
        }
        // The result is set before finish so the calling activity receives 509.
        setResult(509);
        finish();
    }
}
