/*
 * Robolectric tests of the rules behind ElsDetailActivity: how saved study records turn into sco
 * completion and a course rate, how seek drags are clamped per course standard, how study time is
 * counted across a pause and a resume, and how comment limits and returned results change the
 * screen. Record rules are checked straight against the local data sources. Screen rules go
 * through play, which opens C1001, hands playSco a player result built from inline JSON and
 * prepares the video, so that drag can then move the seek bar. Each test relies on DetailScreen to
 * start the server and sign in first.
 */
package com.galmetra.android.defaults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.app.mapper.ElsCourseStudyRecord;
import com.galmetra.android.defaults.app.mapper.ElsScoInfo;
import com.galmetra.android.defaults.els.adapter.ChapterExpandableListAdapter;
import com.galmetra.android.defaults.els.domain.ElsPlayerResult;
import com.galmetra.android.defaults.els.repository.ElsCourseLocalDataSource;
import com.galmetra.android.defaults.els.repository.ElsCourseStudyRecordLocalDataSource;
import com.galmetra.android.defaults.els.repository.ElsScoStudyRecordLocalDataSource;
import com.galmetra.android.defaults.els.ui.detail.ElsDetailActivity;
import com.galmetra.android.defaults.els.util.ElsSaveStudyRecordUtil;
import com.galmetra.android.defaults.els.util.ElsSyncUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the detail's jobs rest on: study records, completion, seeking, the discussion's limits and results. */
@RunWith(RobolectricTestRunner.class)
public class DetailRulesTest extends DetailScreen {

    /**
     * Gson parses leniently here, which lets the fixtures use single quotes and unquoted keys.
     */
    static final Gson GSON = new Gson();
    /**
     * The toast text the tests expect after a refused seek.
     */
    static final String REFUSED = "对不起，只能移动到曾经学习过的位置";

    /**
     * Reads the course record afresh from local storage, so each assert sees what the last save
     * computed.
     */
    static double rate(String courseId) {
        return ElsCourseStudyRecordLocalDataSource.getElsCourseStudyRecordByCourseId(courseId).getStudyRate();
    }

    /**
     * Reads the sco record afresh, like rate, so each check follows the latest save.
     */
    static boolean complete(String scoId) {
        return ElsScoStudyRecordLocalDataSource.getElsScoStudyRecordById(scoId).getStudyComplete();
    }

    @Test
    public void positionStandardsCompleteAScoPastItsMinimumAndRateTheCourseByCompletedScos() {
        // Sco A needs more than 10000 ms; B is only registered under the same course X, so it has
        // no minimum.
        ElsScoStudyRecordLocalDataSource.saveElsScoInfo(GSON.fromJson("{scoId:'A',courseId:'X',minStudyTime:10000}", ElsScoInfo.class));
        ElsScoStudyRecordLocalDataSource.addElsScoId("B", "X", "B");
        // Exactly 10000 of 60000 is not past the minimum, so A stays open and X, with none of its
        // two scos done, rates 0.
        ElsSaveStudyRecordUtil.saveTwoScreenVideoStudyRecord("A", "X", 10000, 60000);
        assertFalse(complete("A"));
        assertEquals(0, rate("X"), 0.001);
        // One millisecond more completes A, and X rates 1 of 2 completed scos, that is 50.
        ElsSaveStudyRecordUtil.saveTwoScreenVideoStudyRecord("A", "X", 10001, 60000);
        assertTrue(complete("A"));
        assertEquals(50, rate("X"), 0.001);
        // A three-screen save at 3000 overwrites the stored position but keeps the completion
        // already earned.
        ElsSaveStudyRecordUtil.saveThreenScreenStudyRecord("A", "X", 3000, 60000);
        assertTrue(complete("A"));
        assertEquals(3000, (int) ElsScoStudyRecordLocalDataSource.getElsScoStudyRecordById("A").getCurrentPosition());
        // without a minimum the sco completes at its end
        ElsSaveStudyRecordUtil.saveTwoScreenVideoStudyRecord("B", "X", 59000, 60000);
        assertFalse(complete("B"));
        // At 60000 of 60000 B completes too, so 2 of 2 scos give 100.
        ElsSaveStudyRecordUtil.saveTwoScreenVideoStudyRecord("B", "X", 60000, 60000);
        assertEquals(100, rate("X"), 0.001);
    }

    @Test
    public void timeStandardsAddTheElapsedTimeAndRateItAgainstTheCourseMinimum() {
        // Course Y needs 600000 ms, and its rate is study time over that minimum: 240000 / 600000
        // gives 40.
        ElsCourseLocalDataSource.saveElsCourseInfo(GSON.fromJson("{id:'Y',minStudyTime:600000}", ElsCourseInfo.class));
        ElsSaveStudyRecordUtil.saveOnlinePackageVideoStudyRecord("Y", 240000);
        assertEquals(40, rate("Y"), 0.001);
        // Time saves add up rather than replace: 240000 + 480000 = 720000, and the rate stops at
        // 100 instead of 120.
        ElsSaveStudyRecordUtil.saveOneScreenVideoStudyRecord("Y", 480000);
        assertEquals(720000, (long) ElsCourseStudyRecordLocalDataSource.getElsCourseStudyRecordByCourseId("Y").getStudyTime());
        assertEquals(100, rate("Y"), 0.001);
        // Z has no stored course info and so no minimum, and even 1000 ms rates it 100.
        ElsSaveStudyRecordUtil.saveOnlinePackageVideoStudyRecord("Z", 1000);
        assertEquals(100, rate("Z"), 0.001);
    }

    @Test
    public void findDataCountsCompleteCallsAndResetsWhenIncomplete() {
        open("C1002");
        // Each findData on a course found complete adds one to updateCount, so three calls leave
        // 3.
        for (int i = 0; i < 3; i++) {
            activity.findData("C1002");
        }
        assertTrue(activity.isComplete);
        assertEquals(3, activity.updateCount);
        // A stored rate of 99.5 is short of complete, so findData clears isComplete and sets the
        // counter back to 0.
        ElsCourseStudyRecord record = GSON.fromJson("{courseId:'C1002',studyRate:99.5}", ElsCourseStudyRecord.class);
        ElsCourseStudyRecordLocalDataSource.saveElsCourseStudyRecord(record);
        activity.findData("C1002");
        assertFalse(activity.isComplete);
        assertEquals(0, activity.updateCount);
        // A record with no rate at all counts as complete again.
        record.setStudyRate(null);
        ElsCourseStudyRecordLocalDataSource.saveElsCourseStudyRecord(record);
        activity.findData("C1002");
        assertTrue(activity.isComplete);
    }

    @Test
    public void aChapterIsDoneOnceAllItsSectionsAre() {
        // S100102, the second section of the first chapter, is saved at its end and synced,
        // blocking until the server has it, so the chapter load shows it done while the first
        // section is not.
        ElsSaveStudyRecordUtil.saveTwoScreenVideoStudyRecord("S100102", "C1001", 60000, 60000);
        ElsSyncUtil.syncCourseStudyRecord("C1001").toBlocking().first();
        chapters("C1001");
        ChapterExpandableListAdapter adapter = (ChapterExpandableListAdapter) chapterList().getExpandableListAdapter();
        assertEquals("COMPLETED", adapter.getItems().get(0).getChildren().get(1).getFinishStatus());
        // A chapter with a section still open has no finish status at all.
        assertNull(adapter.getItems().get(0).getFinishStatus());
        // Flat position 1 is the chapter's first section, since row 0 is the chapter itself.
        tapChapter(1);
        TestSupport.waitFor(() -> activity.findViewById(R.id.els_video_player_ll).getVisibility() == View.VISIBLE);
        // Playing that section to its end is simulated by calling the completion listener
        // directly; idling then lets the posted updates land.
        shadowOf(prepare(60000)).getOnCompletionListener().onCompletion(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("COMPLETED", adapter.getItems().get(0).getChildren().get(0).getFinishStatus());
        assertEquals("COMPLETED", adapter.getItems().get(0).getFinishStatus());
        // The row is redrawn later, so its icon is polled; once done, the chapter name also takes
        // the praise_item color.
        TestSupport.waitFor(() -> shows(chapterList().getChildAt(0).findViewById(R.id.els_expandable_parent_chapter_status), R.drawable.els_ok));
        assertEquals(activity.getColor(R.color.praise_item), ((TextView) chapterList().getChildAt(0)
                .findViewById(R.id.els_expandable_parent_chapter_name)).getCurrentTextColor());
    }

    /** plays a sco of C1001 under the standard with the given sco record, prepared at 120 s */
    VideoView play(String standard, String record) {
        open("C1001");
        // The record is spliced in as raw JSON, so passing "null" leaves the result without a sco
        // record.
        activity.playSco(GSON.fromJson("{elsCourseInfo:{id:'C1001',courseStatus:'SELECTED',minStudyTime:600000,videoUrl:'v1',courseStandard:'"
                + standard + "'},elsScoInfo:{scoId:'S100102',courseId:'C1001',videoUrl:'v2'},elsScoStudyRecord:" + record + "}",
                ElsPlayerResult.class));
        // Idling lets the work playSco posts finish before prepare reads the video path.
        shadowOf(Looper.getMainLooper()).idle();
        // Prepared at 120000 ms to match the seek bar range that drag sets.
        return prepare(120000);
    }

    int drag(VideoView video, int from, int to) {
        SeekBar bar = activity.findViewById(R.id.els_video_player_progress_seekBar);
        // The max equals the prepared 120000, so progress values line up with milliseconds of
        // video.
        bar.setMax(120000);
        bar.setProgress(from);
        // A touch start and stop bracket the progress change as a real drag would; the video
        // position afterwards shows what the activity allowed.
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        bar.setProgress(to);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        return video.getCurrentPosition();
    }

    @Test
    public void positionStandardsClampForwardSeeksToTheRecordedPosition() {
        // The record is incomplete at 90000, so a forward drag to 120000 lands on 90000 and shows
        // the refusal toast.
        VideoView video = play("TWOSCREEN", "{scoId:'S100102',currentPosition:90000,studyComplete:false}");
        assertEquals(90000, drag(video, 10000, 120000));
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
        // A drag back behind the recorded position goes through unchanged.
        assertEquals(5000, drag(video, 90000, 5000));
        // with no position recorded, the sco counts as studied up to its start
        assertEquals(0, drag(play("TWOSCREEN", "{scoId:'S100102',studyComplete:false}"), 0, 50000));
    }

    @Test
    public void positionStandardsRefuseForwardSeeksWithoutACompletionFlagAndFreeThemWhenComplete() {
        // A three-screen record with neither a position nor a completion flag refuses a drag from
        // 0 to 50000 and stays at 0.
        VideoView video = play("THREESCREEN", "{scoId:'S100102'}");
        assertEquals(0, drag(video, 0, 50000));
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
        // Once the record is complete, a forward drag goes through, even far past the recorded
        // 1000.
        video = play("TWOSCREEN", "{scoId:'S100102',currentPosition:1000,studyComplete:true}");
        assertEquals(110000, drag(video, 1000, 110000));
    }

    @Test
    public void oneScreenResumesAtItsRateAndRefusesEverySeekUntilComplete() {
        // With no sco record, a one-screen course resumes at its rate times the course minimum: 40
        // % of 600000 is 240000.
        ElsCourseStudyRecordLocalDataSource.saveElsCourseStudyRecord(
                GSON.fromJson("{courseId:'C1001',studyRate:40,studyTime:240000}", ElsCourseStudyRecord.class));
        VideoView video = play("ONESCREEN", "null");
        assertEquals(240000, video.getCurrentPosition());
        // Even a backward drag is refused here, so the position stays at 240000.
        assertEquals(240000, drag(video, 240000, 100000));
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aOneScreenCourseWithoutARateOrAMinimumStartsAtTheBeginning() {
        // Study time alone does not set the start point; without a rate the video starts at 0.
        ElsCourseStudyRecordLocalDataSource.saveElsCourseStudyRecord(
                GSON.fromJson("{courseId:'C1001',studyTime:1000}", ElsCourseStudyRecord.class));
        assertEquals(0, play("ONESCREEN", "null").getCurrentPosition());
        // A rate also gives 0 when the course has no minStudyTime; this play data carries no sco
        // info or record either.
        ElsCourseStudyRecordLocalDataSource.saveElsCourseStudyRecord(
                GSON.fromJson("{courseId:'C1001',studyRate:40}", ElsCourseStudyRecord.class));
        open("C1001");
        activity.playSco(GSON.fromJson("{elsCourseInfo:{id:'C1001',videoUrl:'v1',courseStandard:'ONESCREEN'}}", ElsPlayerResult.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((VideoView) activity.findViewById(R.id.els_detail_video_view_player)).getCurrentPosition());
    }

    @Test
    public void aPauseAfterAResumeCountsOnlyTheTimeSinceTheResume() throws Exception {
        play("ONESCREEN", "null");
        // The first tap pauses and saves the time played so far, which becomes the baseline.
        click(R.id.els_video_player_pause_btn);
        long paused = ElsCourseStudyRecordLocalDataSource.getElsCourseStudyRecordByCourseId("C1001").getStudyTime();
        // Taps on the pause button are spaced by the activity's MIN_CLICK_DELAY_TIME so that none
        // falls inside its click delay.
        Thread.sleep(ElsDetailActivity.MIN_CLICK_DELAY_TIME);
        // Taken just before the resume tap, so the time since then bounds what the second pause
        // may add; counting the paused interval as well would exceed it.
        long resumed = System.currentTimeMillis();
        click(R.id.els_video_player_pause_btn);
        Thread.sleep(ElsDetailActivity.MIN_CLICK_DELAY_TIME);
        click(R.id.els_video_player_pause_btn);
        long played = ElsCourseStudyRecordLocalDataSource.getElsCourseStudyRecordByCourseId("C1001").getStudyTime() - paused;
        assertTrue(played <= System.currentTimeMillis() - resumed);
    }

    @Test
    public void playDataWithoutItsCourseOnlyShowsTheErrorDialog() {
        open("C1001");
        // The result has no elsCourseInfo; exactly one dialog shows and the cover image stays
        // visible.
        activity.playSco(GSON.fromJson("{elsScoInfo:{scoId:'S100102',courseId:'C1001',videoUrl:'v2'},elsScoStudyRecord:{scoId:'S100102'}}",
                ElsPlayerResult.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.els_detail_course_cover_img).getVisibility());
    }

    @Test
    public void theCommentCounterTurnsAt140AndSendingChecksLengthAndBlankness() throws Exception {
        discussion();
        TextView counter = activity.findViewById(R.id.send_max_text);
        TextView edit = activity.findViewById(R.id.dis_workmate_circle_editView);
        // A 140-character text leaves 0 in the praise_item color; the counter shows 140 minus the
        // length.
        edit.setText(new String(new char[140]).replace('\0', '字'));
        assertEquals("0", counter.getText().toString());
        assertEquals(activity.getColor(R.color.praise_item), counter.getCurrentTextColor());
        // 145 characters give -5 and turn the counter to color_FD3259, and the send is refused
        // with a length toast.
        send(new String(new char[145]).replace('\0', '字'));
        assertEquals("-5", counter.getText().toString());
        assertEquals(activity.getColor(R.color.color_FD3259), counter.getCurrentTextColor());
        assertEquals("字数应该在140字以内", ShadowToast.getTextOfLatestToast());
        // Waits out the click delay so that the second send is handled.
        Thread.sleep(ElsDetailActivity.MIN_CLICK_DELAY_TIME);
        // Text made only of spaces counts as blank: sending it hides the counter and toasts that
        // the comment is empty.
        send("   ");
        assertEquals(View.GONE, counter.getVisibility());
        assertEquals("评论内容不能为空...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resultsOfOtherScreensDoWhatTheDetailSays() {
        ListView list = discussion();
        // RESULT_OK carrying position 0 removes the comment at that position, which empties the
        // one-comment list.
        shadowOf(activity).callOnActivityResult(0, ElsDetailActivity.RESULT_OK, new android.content.Intent().putExtra("position", 0));
        assertEquals(0, list.getAdapter().getCount());
        // Result code 515 with no data leaves C1001 complete with updateCount at 1, as a single
        // findData would.
        shadowOf(activity).callOnActivityResult(0, 515, null);
        assertTrue(activity.isComplete);
        assertEquals(1, activity.updateCount);
    }
}
