/*
 * Robolectric tests, one per job of the course detail screen: pages by selection, intro, chapter
 * list and steps, removal, pretest, exam and evaluation, inline and full-screen play, web content,
 * collecting, sharing, discussion, downloads and leaving. Each test reaches its state through
 * DetailScreen's helpers, then checks views, the activities started, the local data sources and,
 * through ServiceManager.getService(ElsService), what the server now holds. Where a test needs
 * finished study, records are saved with ElsSaveStudyRecordUtil and pushed with ElsSyncUtil.
 * Results of other screens are fed back with callOnActivityResult or receiveResult.
 */
package com.galmetra.android.defaults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.galmetra.android.defaults.app.core.engine.engine.ServiceManager;
import com.galmetra.android.defaults.dis.domain.ColleagueShare;
import com.galmetra.android.defaults.dis.ui.DisColleagueSendShareActivity;
import com.galmetra.android.defaults.els.adapter.ChapterExpandableListAdapter;
import com.galmetra.android.defaults.els.adapter.DiscussAdapter;
import com.galmetra.android.defaults.els.api.ElsService;
import com.galmetra.android.defaults.els.repository.ElsCourseLocalDataSource;
import com.galmetra.android.defaults.els.repository.ElsScoStudyRecordLocalDataSource;
import com.galmetra.android.defaults.els.service.ElsSyncService;
import com.galmetra.android.defaults.els.ui.ElsScoPlayerActivity;
import com.galmetra.android.defaults.els.ui.detail.ElsChapterScoWebActivity;
import com.galmetra.android.defaults.els.ui.detail.ElsChapterWebActivity;
import com.galmetra.android.defaults.els.ui.detail.ElsDetailActivity;
import com.galmetra.android.defaults.els.ui.detail.ElsAfterCourseAcitvity;
import com.galmetra.android.defaults.els.ui.detail.ElsBeforeCourseActivity;
import com.galmetra.android.defaults.els.ui.detail.index.ElsDetailChapterFragment;
import com.galmetra.android.defaults.els.ui.detail.index.ElsEvaluateActivity;
import com.galmetra.android.defaults.els.util.ElsSaveStudyRecordUtil;
import com.galmetra.android.defaults.els.util.ElsSyncUtil;
import com.galmetra.android.defaults.els.ui.detail.index.ElsDownloadActivity;
import com.galmetra.android.defaults.els.widget.ElsSuccessDialog;
import com.galmetra.android.defaults.els.widget.TbcShowDialog;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

/** One test per job of the course detail screen, opened as the course lists open it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest extends DetailScreen {

    @Test
    public void opensSelectedCourseOnChaptersWithDiscussionAndAnUnselectedOneOnIntroWithout() {
        // A selected course opens on page 1, the chapters, with three pages in all and the
        // discussion bar shown.
        open("C1001");
        assertEquals(1, pager().getCurrentItem());
        assertEquals(3, pager().getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.els_detail_discuss_layout).getVisibility());
        // An unselected course has only two pages, opens on the intro and hides the discussion
        // bar.
        open("C1002");
        assertEquals(0, pager().getCurrentItem());
        assertEquals(2, pager().getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.els_detail_discuss_layout).getVisibility());
    }
    @Test
    public void introShowsTheCourseWithItsLecturersAndApplySelectsAnUnselectedOne() {
        open("C1001");
        // The intro page fills in after the pager appears, so the course name view is waited for.
        TestSupport.waitFor(() -> activity.findViewById(R.id.els_introduce_course_name) != null);
        assertEquals("12人已评价", text(R.id.els_introduce_has_evaluated));
        assertEquals("讲师：王工", text(R.id.els_introduce_teacher));
        assertEquals("学习人次：36", text(R.id.els_introduce_study_number));
        assertEquals("完成条件：课后测试", text(R.id.els_introduce_term_of_completion));
        ViewGroup lecturers = activity.findViewById(R.id.els_introduce_lecturer_series_recyclerView);
        assertEquals(View.VISIBLE, lecturers.getVisibility());
        assertEquals(2, ((androidx.recyclerview.widget.RecyclerView) lecturers).getAdapter().getItemCount());
        // C1001 is already selected, so its apply text stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.els_detail_introduce_apply_course_text).getVisibility());
        open("C1002");
        TestSupport.waitFor(() -> activity.findViewById(R.id.els_introduce_course_name) != null);
        assertEquals("消防知识", text(R.id.els_introduce_course_name));
        // C1002 has no ratings, yet the bar shows 5 with 0 ratings counted; with no lecturers, the
        // placeholder teacher and study count texts show and the lecturer list is hidden.
        assertEquals(5f, ((android.widget.RatingBar) activity.findViewById(R.id.els_introduce_course_ratingBar)).getRating(), 0.01);
        assertEquals("0人已评价", text(R.id.els_introduce_has_evaluated));
        assertEquals("讲师：暂无", text(R.id.els_introduce_teacher));
        assertEquals("学时：1.0", text(R.id.els_introduce_learn_time));
        assertEquals("学习人次：暂无", text(R.id.els_introduce_study_number));
        assertEquals("学分：1.5", text(R.id.els_introduce_credit));
        assertEquals("完成条件：课程学习", text(R.id.els_introduce_term_of_completion));
        assertEquals(View.GONE, activity.findViewById(R.id.els_introduce_lecturer_series_recyclerView).getVisibility());

        // Applying selects the course: a success toast, a jump to the chapters page and SELECTED
        // stored in mElsCourseInfo.
        click(R.id.els_detail_introduce_apply_course_text);
        toast("选课成功");
        assertEquals(1, pager().getCurrentItem());
        assertEquals("SELECTED", activity.mElsCourseInfo.getCourseStatus());
    }
    @Test
    public void chaptersShowStepStatusesNumbersAndALeafTapLoadsItsPlayData() {
        ExpandableListView list = chapters("C1001");
        // Step icons of C1001: pretest passed, study icon hidden, evaluation and exam still
        // locked.
        assertTrue(shows(activity.findViewById(R.id.els_chapter_course_pretest_status_img), R.drawable.els_ok));
        assertEquals(View.GONE, activity.findViewById(R.id.els_chapter_course_study_status_img).getVisibility());
        assertTrue(shows(activity.findViewById(R.id.els_chapter_course_evaluate_status_img), R.drawable.els_lock));
        assertTrue(shows(activity.findViewById(R.id.els_chapter_course_exam_status_img), R.drawable.els_lock));
        // Four rows: chapter one expanded with its sections at flat 1 and 2, then chapter two at
        // flat 3.
        TestSupport.waitFor(() -> list.getChildCount() == 4);
        assertEquals("第一章", ((TextView) list.getChildAt(0).findViewById(R.id.els_expandable_parent_chapter_number)).getText());
        // Sections are numbered as chapter dot section, here 1.2 for the second row under chapter
        // one.
        assertEquals("1.2", ((TextView) list.getChildAt(2).findViewById(R.id.els_expandable_child_chapter_number)).getText());
        assertEquals("第二章", ((TextView) list.getChildAt(3).findViewById(R.id.els_expandable_parent_chapter_number)).getText());
        assertEquals("案例讲义", ((TextView) list.getChildAt(3).findViewById(R.id.els_expandable_parent_chapter_name)).getText());

        // Chapter two has no video sections, so tapping it opens the web screen with its resource
        // id and name as extras.
        tapChapter(3);
        Intent web = started(ElsChapterScoWebActivity.class);
        assertEquals("S100103", web.getStringExtra("resourceId"));
        assertEquals("案例讲义", web.getStringExtra("scoName"));
    }
    @Test
    public void removeAsksThenRemovesOnTheServerAndLocally() {
        chapters("C1001");
        assertTrue(ElsCourseLocalDataSource.getElsCourseInfo("C1001") != null);
        click(R.id.els_chapter_remove_course_btn);
        // The confirmation is read as a TbcShowDialog to reach its content text and delete button.
        TbcShowDialog dialog = (TbcShowDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认移除该课程吗？", dialog.disContentI.getText().toString());
        // Confirming removes the course on the server, toasts, returns to page 0 and deletes the
        // local course info.
        dialog.deleteTv.performClick();
        toast("课程移除成功");
        assertEquals(0, pager().getCurrentItem());
        assertNull(ElsCourseLocalDataSource.getElsCourseInfo("C1001"));
        // the new chapter page: every step locked while UNCHECKED, the apply text instead of remove
        TestSupport.waitFor(() -> shows(activity.findViewById(R.id.els_chapter_course_study_status_img), R.drawable.els_lock));
        assertTrue(shows(activity.findViewById(R.id.els_chapter_course_pretest_status_img), R.drawable.els_lock));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.els_detail_chapter_apply_course_text).getVisibility());
    }
    /** every sco of C1001 studied to its end, and the records sent as the app sends them */
    void completeStudy() {
        for (String scoId : new String[] { "S100101", "S100102", "S100103" }) {
            // 60000 of 60000 puts each sco at its end, which completes it.
            ElsSaveStudyRecordUtil.saveTwoScreenVideoStudyRecord(scoId, "C1001", 60000, 60000);
        }
        // Blocks until the server holds the records, so the next chapter load reflects them.
        ElsSyncUtil.syncCourseStudyRecord("C1001").toBlocking().first();
    }

    @Test
    public void pretestOpensItsScreenAndAFailedExamResultClearsRecordsAndRefreshes() {
        chapters("C1001");
        // The pretest screen gets the course id as its courseId extra.
        click(R.id.test_before_class_layout);
        Intent pretest = started(ElsBeforeCourseActivity.class);
        assertEquals("C1001", pretest.getStringExtra("courseId"));

        completeStudy();
        // An OTHERACTIVITY result with passCount 0 clears C1001's local sco records and reloads
        // the chapters; the server copy synced just before still marks the study and first chapter
        // done.
        shadowOf(activity).callOnActivityResult(0, ElsDetailActivity.OTHERACTIVITY, new Intent().putExtra("passCount", 0));
        assertTrue(ElsScoStudyRecordLocalDataSource.getElsScoStudyRecordsByCourseId("C1001").isEmpty());
        TestSupport.waitFor(() -> shows(activity.findViewById(R.id.els_chapter_course_study_status_img), R.drawable.els_ok));
        ChapterExpandableListAdapter adapter = (ChapterExpandableListAdapter) chapterList().getExpandableListAdapter();
        assertEquals("COMPLETED", adapter.getItems().get(0).getFinishStatus());
    }

    @Test
    public void aSubmittedPretestOpensTheStudyWhenTheChaptersReload() {
        // C1004 shows the pretest entry and hides its chapter list until a pretest is submitted.
        open("C1004");
        TestSupport.waitFor(() -> activity.findViewById(R.id.test_before_class_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, chapterList().getVisibility());
        click(R.id.test_before_class_layout);
        // The pretest screen is built from the very intent the detail started, so it gets the same
        // extras.
        ElsBeforeCourseActivity pretest = Robolectric.buildActivity(ElsBeforeCourseActivity.class,
                started(ElsBeforeCourseActivity.class)).setup().get();
        ((ViewGroup) pretest.findViewById(R.id.els_pager_answer)).getChildAt(0).performClick();
        // Picking the first answer and pressing next submits the pretest and finishes that screen.
        pretest.findViewById(R.id.els_next_button).performClick();
        TestSupport.waitFor(pretest::isFinishing);
        // Returning with no data reloads the chapters, which now show the list and a passed
        // pretest.
        shadowOf(activity).callOnActivityResult(0, ElsDetailActivity.OTHERACTIVITY, null);
        TestSupport.waitFor(() -> chapterList().getVisibility() == View.VISIBLE);
        assertTrue(shows(activity.findViewById(R.id.els_chapter_course_pretest_status_img), R.drawable.els_ok));
    }

    @Test
    public void afterStudyTheExamAndEvaluationOpenTheirScreens() throws Exception {
        chapters("C1001");
        completeStudy();
        // After the study is synced, the same result reloads the chapters and the exam icon
        // unlocks, which is polled.
        shadowOf(activity).callOnActivityResult(0, ElsDetailActivity.OTHERACTIVITY, null);
        TestSupport.waitFor(() -> !shows(activity.findViewById(R.id.els_chapter_course_exam_status_img), R.drawable.els_lock));
        click(R.id.test_after_class_layout);
        // The exam screen gets the COURSE_EXAM extra under a key of the same name.
        Intent exam = started(ElsAfterCourseAcitvity.class);
        assertEquals("COURSE_EXAM", exam.getStringExtra("COURSE_EXAM"));
        // Both buttons sit on the chapter page, so the fragment's own click delay is waited out
        // between them.
        Thread.sleep(ElsDetailChapterFragment.MIN_CLICK_DELAY_TIME);
        click(R.id.course_evaluate_layout);
        assertEquals("C1001", started(ElsEvaluateActivity.class).getStringExtra("courseId"));
    }

    @Test
    public void aVideoScoPlaysInlineAndPauseSavesItsRecord() {
        VideoView video = playIntro();
        // Labels show minutes and seconds: 15000 ms reads 00:15 and the 60000 ms length 01:00, and
        // the seek bar holds the position in milliseconds.
        assertEquals("00:15", text(R.id.els_detail_play_time_text));
        assertEquals("01:00", text(R.id.els_detail_play_total_time_text));
        assertEquals(15000, ((android.widget.SeekBar) activity.findViewById(R.id.els_video_player_progress_seekBar)).getProgress());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.els_detail_look_handout).getVisibility());

        // Pausing writes the sco record at once, so it is read without waiting.
        click(R.id.els_video_player_pause_btn);
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
        assertEquals(15000, (int) ElsScoStudyRecordLocalDataSource.getElsScoStudyRecordById("S100101").getCurrentPosition());
        // The server's data for S100101 leaves it complete after this pause at 15 s.
        assertTrue(ElsScoStudyRecordLocalDataSource.getElsScoStudyRecordById("S100101").getStudyComplete());
    }
    @Test
    public void completionMarksTheChapterDoneAndSyncs() {
        VideoView video = playIntro();
        // The completion listener is called by hand, then the looper is idled so the chapter
        // update lands.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        shadowOf(Looper.getMainLooper()).idle();
        ChapterExpandableListAdapter adapter = (ChapterExpandableListAdapter) chapterList().getExpandableListAdapter();
        assertEquals("COMPLETED", adapter.getItems().get(0).getChildren().get(0).getFinishStatus());
        ElsService service = ServiceManager.getService(ElsService.class);
        // The server side is polled, since the sync to it runs asynchronously.
        TestSupport.waitFor(() -> "COMPLETED".equals(service.loadCourseChapter("C1001", "U1001").toBlocking().first()
                .getItems().get(0).getChildren().get(0).getFinishStatus()));
    }
    @Test
    public void fullScreenOpensThePlayerWhoseReturnResumesInline() throws Exception {
        VideoView video = playIntro();
        // The handout button toggles its text to the cancel label and shows the lecture content.
        click(R.id.els_detail_look_handout);
        assertEquals("取消讲义", text(R.id.els_detail_look_handout));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.els_video_player_lecture_content).getVisibility());
        // Waits out the activity's click delay before the full-screen tap.
        Thread.sleep(ElsDetailActivity.MIN_CLICK_DELAY_TIME);
        activity.findViewById(R.id.els_detail_full_screen_img).performClick();
        // The full-screen player gets the current sco through the sco_id extra.
        Intent full = started(ElsScoPlayerActivity.class);
        assertEquals("S100101", full.getStringExtra("sco_id"));
        ElsScoPlayerActivity player = Robolectric.buildActivity(ElsScoPlayerActivity.class, full).setup().get();
        VideoView fullVideo = player.findViewById(R.id.els_sco_player_video);
        // Seeking to 42000 and pressing back stores that position and sets result code 509.
        fullVideo.seekTo(42000);
        player.onBackPressed();
        assertEquals(509, shadowOf(player).getResultCode());
        assertEquals(42000, (int) ElsScoStudyRecordLocalDataSource.getElsScoStudyRecordById("S100101").getCurrentPosition());

        // Pausing first means the START state after the result comes from handling that result.
        video.pause();
        // receiveResult routes the player's result to the request that started the intent full.
        shadowOf(activity).receiveResult(full, 509, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // The inline video resumes at the position the full-screen player stored.
        assertEquals(42000, video.getCurrentPosition());
    }
    @Test
    public void fullScreenOnAOneScreenCoursePlaysTheCourseVideo() {
        open("C1004");
        // Waits until the course's sco info is stored under its own id, which getScoId then plays.
        TestSupport.waitFor(() -> ElsScoStudyRecordLocalDataSource.getElsScoInfoById("C1004") != null);
        // The one-screen course plays the course video, media/C1004.mp4, and the full-screen
        // player takes that same path.
        activity.getScoId("C1004");
        TestSupport.waitFor(() -> activity.findViewById(R.id.els_video_player_ll).getVisibility() == View.VISIBLE);
        String video = ServiceManager.getBaseUrl() + "media/C1004.mp4";
        assertEquals(video, shadowOf((VideoView) activity.findViewById(R.id.els_detail_video_view_player)).getVideoPath());
        activity.findViewById(R.id.els_detail_full_screen_img).performClick();
        ElsScoPlayerActivity player = Robolectric.buildActivity(ElsScoPlayerActivity.class, started(ElsScoPlayerActivity.class)).setup().get();
        assertEquals(video, shadowOf((VideoView) player.findViewById(R.id.els_sco_player_video)).getVideoPath());
    }
    /** the inline player's handler, whose message 10 ticks every second while a sco plays */
    Handler playHandler() throws Exception {
        Field field = ElsDetailActivity.class.getDeclaredField("mPlayCtrlHandler");
        // setAccessible is needed because mPlayCtrlHandler is private.
        field.setAccessible(true);
        return (Handler) field.get(activity);
    }

    @Test
    public void anotherScoOrAReturnFromAWebScreenStopsThePlayersTick() throws Exception {
        playIntro();
        Handler first = playHandler();
        // Switching to another sco must leave no tick pending on the handler read before.
        activity.getScoId("S100102");
        TestSupport.waitFor(() -> (ServiceManager.getBaseUrl() + "media/S100102.mp4").equals(
                shadowOf((VideoView) activity.findViewById(R.id.els_detail_video_view_player)).getVideoPath()));
        assertFalse(first.hasMessages(10));
        // The field is read again after the switch, and this handler is the one ticking.
        Handler second = playHandler();
        assertTrue(second.hasMessages(10));
        // An H5ACTIVITY result stops that tick as well.
        shadowOf(activity).callOnActivityResult(0, ElsDetailActivity.H5ACTIVITY, null);
        assertFalse(second.hasMessages(10));
    }
    @Test
    public void aSectionAfterAChapterWithoutSectionsPlays() throws Exception {
        chapters("C1001");
        // All four rows must be laid out before tapping by flat position.
        TestSupport.waitFor(() -> chapterList().getChildCount() == 4);
        tapChapter(1);
        // Taps are spaced by the fragment's click delay so each is handled.
        Thread.sleep(ElsDetailChapterFragment.MIN_CLICK_DELAY_TIME);
        tapChapter(3);
        // The web start from chapter two is consumed so it does not stand in for a later one.
        started(ElsChapterScoWebActivity.class);
        Thread.sleep(ElsDetailChapterFragment.MIN_CLICK_DELAY_TIME);
        // Flat 2 must still map to S100102 after a chapter without sections was tapped.
        tapChapter(2);
        TestSupport.waitFor(() -> (ServiceManager.getBaseUrl() + "media/S100102.mp4").equals(
                shadowOf((VideoView) activity.findViewById(R.id.els_detail_video_view_player)).getVideoPath()));
    }
    @Test
    public void missingPlayDataShowsTheErrorDialogWhoseOkCloses() {
        open("C1001");
        // S404 has no play data, so the error dialog appears.
        activity.getScoId("S404");
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.els_sco_play_data_error),
                ((TextView) dialog.findViewById(R.id.tbc_dialog_content)).getText().toString());
        ((ViewGroup) dialog.findViewById(R.id.tbc_dialog_buttons)).getChildAt(0).performClick();
        // The dialog's first button closes the detail screen.
        assertTrue(activity.isFinishing());
    }
    @Test
    public void aCourseWithoutVideoOpensTheWebScreenWhoseCreditShows() {
        open("C1002");
        // C1002 has no video, so getScoId opens the web screen on the course page URL instead.
        activity.getScoId("C1002");
        Intent intent = started(ElsChapterWebActivity.class);
        ElsChapterWebActivity web = Robolectric.buildActivity(ElsChapterWebActivity.class, intent).setup().get();
        assertEquals(ServiceManager.getBaseUrl() + "els/course/page?id=C1002",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.els_chapter_web_view)).getLastLoadedUrl());
        // Going back from the web screen returns H5ACTIVITY with the course credit, 1.5, as score.
        web.onBackPressed();
        TestSupport.waitFor(web::isFinishing);
        assertEquals(ElsDetailActivity.H5ACTIVITY, shadowOf(web).getResultCode());
        assertEquals(1.5, shadowOf(web).getResultIntent().getDoubleExtra("score", 0), 0.001);

        // The web screen's code and intent go back to the detail as the system would deliver them.
        shadowOf(activity).receiveResult(intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        ElsSuccessDialog dialog = (ElsSuccessDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The success dialog opens with the credit text for 1.5.
        assertTrue(dialog.disContentI.getText().toString().startsWith("获得1.5学分"));
    }
    @Test
    public void collectAndCancelFlipTheIconWithAToast() throws Exception {
        chapters("C1001");
        ImageView icon = activity.findViewById(R.id.els_detail_collect_img);
        assertTrue(shows(icon, R.drawable.els_course_detail_collect));
        // Each tap flips the icon and toasts; the two taps are spaced by the click delay.
        click(R.id.els_detail_collect_layout);
        toast("收藏成功");
        assertTrue(shows(icon, R.drawable.els_course_detail_collect_selected));
        Thread.sleep(ElsDetailActivity.MIN_CLICK_DELAY_TIME);
        click(R.id.els_detail_collect_layout);
        toast("已取消收藏");
        assertTrue(shows(icon, R.drawable.els_course_detail_collect));
    }
    @Test
    public void shareToColleaguesOpensTheSendScreenWithTheCourse() {
        AlertDialog board = shareBoard();
        // The last item shares to colleagues through DisColleagueSendShareActivity.
        shadowOf(board).clickOnItem(shadowOf(board).getItems().length - 1);
        Intent intent = started(DisColleagueSendShareActivity.class);
        // The course goes over as a serializable ColleagueShare under shareKmDetail.
        ColleagueShare share = (ColleagueShare) intent.getSerializableExtra("shareKmDetail");
        assertEquals("安全生产培训", share.getShareTitle());
        // The share URL is the base URL plus m/up_my_course/ and the course id, with the course
        // cover as its image.
        assertEquals(ServiceManager.getBaseUrl() + "m/up_my_course/C1001", share.getShareUrl());
        assertEquals(activity.mElsCourseInfo.getCoverImgUrl(), share.getImageUrl());
        // The send screen is built from the same intent and shows the share title.
        DisColleagueSendShareActivity send = Robolectric.buildActivity(DisColleagueSendShareActivity.class, intent).setup().get();
        assertEquals("安全生产培训", ((TextView) send.findViewById(R.id.dis_share_title)).getText().toString());
    }
    @Test
    public void shareToAPlatformGoesThroughTheStandInAndToasts() {
        // The first share target cannot be reached in the test environment, so the failure text is
        // toasted.
        shadowOf(shareBoard()).clickOnItem(0);
        toast("分享失败：无法连接微信");
    }
    @Test
    public void aNewCommentGoesOnTopAndOnesOwnCanBeDeleted() {
        ListView list = discussion();
        DiscussAdapter adapter = (DiscussAdapter) list.getAdapter();
        // A comment by another user shows no delete button.
        View others = adapter.getView(0, null, list);
        assertEquals(View.GONE, others.findViewById(R.id.els_discuss_delete).getVisibility());
        // A new comment is put at the top with the signed-in user as creator, and the input is
        // cleared.
        send("讲得好");
        TestSupport.waitFor(() -> adapter.getCount() == 2);
        assertEquals("讲得好", adapter.getData().get(0).getContent());
        assertEquals("张三", adapter.getData().get(0).getCreatorName());
        assertEquals("", text(R.id.dis_workmate_circle_editView));

        // The view is rebuilt for position 0, which now holds one's own comment with a delete
        // button.
        View mine = adapter.getView(0, null, list);
        mine.findViewById(R.id.els_discuss_delete).performClick();
        TestSupport.waitFor(() -> adapter.getCount() == 1);
        // Deleting leaves only the original comment, M1.
        assertEquals("M1", adapter.getData().get(0).getId());
    }
    @Test
    public void aReplyGoesUnderItsComment() {
        ListView list = discussion();
        DiscussAdapter adapter = (DiscussAdapter) list.getAdapter();
        // Tapping reply on the first comment aims the next send at it.
        adapter.getView(0, null, list).findViewById(R.id.els_discuss_reply).performClick();
        send("谢谢分享");
        // The comment already has one reply, so the new one lands at index 1.
        TestSupport.waitFor(() -> adapter.getData().get(0).getDiscussList().size() == 2);
        assertEquals("谢谢分享", adapter.getData().get(0).getDiscussList().get(1).getContent());
        ViewGroup replies = adapter.getView(0, null, list).findViewById(R.id.els_discuss_replies);
        // A reply row reads the creator name, a full-width colon, the content, two spaces and the
        // delete label.
        assertEquals("张三：谢谢分享  删除", ((TextView) replies.getChildAt(1)).getText().toString());
    }
    @Test
    public void downloadButtonOfASelectedCourseOpensTheDownloads() {
        chapters("C1001");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.els_detail_download_layout).getVisibility());
        // Storage writing is granted first, and the click is then expected to open the downloads
        // screen with the course id.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.els_detail_download_layout);
        assertEquals("C1001", started(ElsDownloadActivity.class).getStringExtra("courseId"));
    }
    @Test
    public void backSavesProgressStartsTheCourseSyncAndCloses() {
        playIntro();
        // Back is sent as a key press, then the looper is idled so the closing steps run.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Leaving starts ElsSyncService for this course with singleSync set.
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ElsSyncService.class.getName(), sync.getComponent().getClassName());
        assertEquals("C1001", sync.getStringExtra("courseId"));
        assertTrue(sync.getBooleanExtra("singleSync", false));
        // The position reached, 15000, is saved locally before the screen closes.
        assertEquals(15000, (int) ElsScoStudyRecordLocalDataSource.getElsScoStudyRecordById("S100101").getCurrentPosition());
        // The service intent is run synchronously, so the server checks after it need no waiting.
        Robolectric.buildIntentService(ElsSyncService.class, sync).handleIntent();
        // The server now shows the first section done and its stored position at 15000.
        assertEquals("COMPLETED", ServiceManager.getService(ElsService.class).loadCourseChapter("C1001", "U1001")
                .toBlocking().first().getItems().get(0).getChildren().get(0).getFinishStatus());
        assertEquals(15000, (int) ServiceManager.getService(ElsService.class).loadPlayData("C1001", "S100101", "U1001")
                .toBlocking().first().getElsScoStudyRecord().getCurrentPosition());
    }
}
