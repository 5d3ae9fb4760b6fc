/*
 * Shows a course page in an X5WebView and times how long it stays open. On back it saves that time
 * locally, uploads the course record, and finishes with the grant from the server. title(),
 * address() and saveRecord() are hooks that subclasses override, and onCreate calls the first two
 * only after elsCourseInfo and courseId are set.
 */
package com.galmetra.android.defaults.els.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.x5.X5WebView;
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.app.utils.RxJavaUtil;
import com.galmetra.android.defaults.els.util.ElsSaveStudyRecordUtil;
import com.galmetra.android.defaults.els.util.ElsSyncUtil;
import com.google.gson.JsonObject;

import rx.functions.Action1;

/**
 * 无视频课程的网页：返回时记下学习时长并上传，以 H5ACTIVITY 带回服务器因此授予的学分（score）、积分（transAmount）和光华币（coinAmount）
 */
public class ElsChapterWebActivity extends AppCompatActivity {

    protected ElsCourseInfo elsCourseInfo;
    protected String courseId;
    /**
     * Set at the end of onCreate, after loadUrl is issued, so view setup is not counted.
     */
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.els_chapter_web_activity);
        elsCourseInfo = (ElsCourseInfo) getIntent().getSerializableExtra("ELS");
        courseId = elsCourseInfo.getId();
        ((TextView) findViewById(R.id.els_chapter_web_title)).setText(title());
        ((X5WebView) findViewById(R.id.els_chapter_web_view)).loadUrl(address());
        startTime = System.currentTimeMillis();
    }

    protected String title() {
        return elsCourseInfo.getCourseTitle();
    }

    protected String address() {
        return elsCourseInfo.getCourseUrl();
    }

    protected void saveRecord(long studyTime) {
        ElsSaveStudyRecordUtil.saveOnlinePackageVideoStudyRecord(courseId, studyTime);
    }

    @Override
    public void onBackPressed() {
        // Saving must come before the sync, because syncCourseStudyRecord reads the local course
        // record when it is called. The activity does not finish here; finishWith closes it once
        // the sync replies or fails.
        saveRecord(System.currentTimeMillis() - startTime);
        ElsSyncUtil.syncCourseStudyRecord(courseId).compose(RxJavaUtil.<JsonObject>applySchedulers())
                .subscribe(new Action1<JsonObject>() {
                    @Override
                    public void call(JsonObject grant) {
                        finishWith(grant);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // A failed sync still finishes the screen, with an empty grant so no
                        // amount extras are set.
                        finishWith(new JsonObject());
                    }
                });
    }

    private void finishWith(JsonObject grant) {
        Intent data = new Intent();
        // Only keys present in the reply are copied, each as a double; a reply of {score: 2}
        // yields just the score extra.
        for (String name : new String[] { "score", "transAmount", "coinAmount" }) {
            if (grant.has(name)) {
                data.putExtra(name, grant.get(name).getAsDouble());
            }
        }
        setResult(ElsDetailActivity.H5ACTIVITY, data);
        finish();
    }
}
