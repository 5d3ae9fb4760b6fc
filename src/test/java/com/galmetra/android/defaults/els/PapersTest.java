/*
 * Robolectric tests of a course's pre-test, exam, make-up, result, review and evaluation screens,
 * run against a freshly seeded in-process server. Static helpers start each screen with the extras
 * the chapter page sends, answer pages by clicking option rows and "next", and confirm through the
 * latest TbcShowDialog. Each screen's started intent becomes the next screen's input. Within a
 * test the server keeps what was submitted, so step(), pretestPaper() and later screens read back
 * earlier answers. Waiting helpers go through TestSupport.waitFor, which fails after 10 seconds.
 * Screens that finish an exam or evaluation set result code 510.
 */
package com.galmetra.android.defaults.els;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.TestSupport;
import com.galmetra.android.defaults.app.core.engine.engine.ServiceManager;
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.els.adapter.ElsEvaluateAdapter;
import com.galmetra.android.defaults.els.adapter.viewHolder.ElsEvaluateViewHolder;
import com.galmetra.android.defaults.els.api.ElsService;
import com.galmetra.android.defaults.els.domain.ElsCourseStep;
import com.galmetra.android.defaults.els.domain.OpenCourseAnswerItem;
import com.galmetra.android.defaults.els.domain.OpenCoursePaper;
import com.galmetra.android.defaults.els.domain.OpenCoursePaperSubmitResult;
import com.galmetra.android.defaults.els.domain.OpenCourseQuestion;
import com.galmetra.android.defaults.els.domain.OpenCourseQuestionItem;
import com.galmetra.android.defaults.els.ui.detail.ElsAfterCourseAcitvity;
import com.galmetra.android.defaults.els.ui.detail.ElsBeforeCourseActivity;
import com.galmetra.android.defaults.els.ui.detail.ElsExamQuestionActivity;
import com.galmetra.android.defaults.els.ui.detail.ElsExamResultActivity;
import com.galmetra.android.defaults.els.ui.detail.index.ElsEvaluateActivity;
import com.galmetra.android.defaults.els.widget.AnswerListView;
import com.galmetra.android.defaults.els.widget.ElsSuccessDialog;
import com.galmetra.android.defaults.els.widget.TbcShowDialog;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PapersTest {

    /** The colours of the right and wrong icons. */
    static final int RIGHT = 0xff2ead5b;
    static final int WRONG = 0xfffd3259;
    /**
     * Each inner array lists the option indexes clicked on one question page, in order. Question 2
     * takes options 0, 1 and 2 as a multiple choice. With 4 questions worth 25 each, this set
     * scores 100.
     */
    static final int[][] ALL_RIGHT = {{0}, {0, 1, 2}, {1}, {1}};
    /** Only question 1 right: 25 of 100, below the pass line of 60. */
    static final int[][] ONE_RIGHT = {{0}, {0, 1}, {0}, {0}};

    @Before
    public void setUp() throws Exception {
        // The server restarts for every test, so step statuses, make-up counts and stored answers
        // start from seed.
        TestSupport.startServer();
        TestSupport.signIn("U1001", "zhangsan", "123456");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** the status of one of C1001's steps, as the chapter page loads them */
    static String step(String appType) {
        // The chapter is read straight from the service, blocking on its first emission. The scan
        // returns the finish status of the first step whose appType matches, or null when none
        // does.
        for (ElsCourseStep step : ServiceManager.getService(ElsService.class).loadCourseChapter("C1001", "U1001").toBlocking().first().getStep()) {
            if (step.getAppType().equals(appType)) {
                return step.getFinishStatus();
            }
        }
        return null;
    }

    static OpenCoursePaper examPaper() {
        return ServiceManager.getService(ElsService.class).loadExamPaper("C1001", "examine").toBlocking().first();
    }

    /** As the chapter page starts the exam: course id, scoring step, course score, paper. */
    static ElsAfterCourseAcitvity startExam(Intent intent) {
        // The class is set here whatever the intent targeted, so an intent started by a result
        // screen can start a make-up exam. idle() runs only tasks already due, so the countdown
        // does not advance.
        intent.setClass(RuntimeEnvironment.getApplication(), ElsAfterCourseAcitvity.class);
        ElsAfterCourseAcitvity activity = Robolectric.buildActivity(ElsAfterCourseAcitvity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static Intent examIntent() {
        // Score 5.0 is the course credit the result dialog reports: "获得5.0学分" after a pass, and
        // 4.0, i.e. 5.0 × 80%, after a passed make-up.
        return new Intent().putExtra("courseId", "C1001").putExtra("COURSE_EXAM", "COURSE_EXAM")
                .putExtra("score", 5.0).putExtra("openCoursePaper", examPaper());
    }

    static AnswerListView options(Activity activity, int question) {
        ViewPager pager = activity.findViewById(R.id.els_before_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Pages are matched by their "N." question prefix rather than by child index. The
            // pager holds only the pages laid out around the current one, and their child order
            // need not match page order.
            if (((TextView) page.findViewById(R.id.els_pager_question)).getText().toString().startsWith((question + 1) + ".")) {
                return page.findViewById(R.id.els_pager_answer);
            }
        }
        // Reaching here means the page for that question is not among the pager's children.
        throw new AssertionError("no page for question " + question);
    }

    /** Answers page by page with "next"; on the last page presses it once more. */
    static void answer(Activity activity, int[]... picks) {
        Button next = activity.findViewById(R.id.els_next_button);
        for (int q = 0; q < picks.length; q++) {
            for (int option : picks[q]) {
                // Clicks go in the listed order, so a repeated index clicks that option again.
                options(activity, q).getChildAt(option).performClick();
            }
            // "next" moves the pager, so the following question's page is laid out before its
            // options are looked up. The press on the last page submits: the exam first shows a
            // confirming TbcShowDialog, while the pre-test starts its result at once.
            next.performClick();
        }
    }

    static Intent started(Activity activity) {
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the intent off the shadow's queue, so a later call returns
        // the next one started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Answers, confirms the submit and starts the result screen with what the exam handed it. */
    static ElsExamResultActivity submitToResult(Intent examIntent, int[]... picks) {
        ElsAfterCourseAcitvity exam = startExam(examIntent);
        answer(exam, picks);
        // Confirms the submit dialog that the last "next" opened.
        dialog().deleteTv.performClick();
        return startResult(started(exam));
    }

    static ElsExamResultActivity startResult(Intent intent) {
        ElsExamResultActivity activity = Robolectric.buildActivity(ElsExamResultActivity.class, intent).setup().get();
        // Used only for exam results: it returns once the title view shows the exam result title,
        // which setup alone may not have filled.
        TestSupport.waitFor(() -> "考试结果".equals(text(activity, R.id.els_exam_title)));
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static TbcShowDialog dialog() {
        // This is the newest dialog of any activity, so a caller must have just caused a
        // TbcShowDialog to show.
        return (TbcShowDialog) ShadowDialog.getLatestDialog();
    }

    /** The colour of the icon that Glide loads into the image view. */
    static int icon(View parent, int id) {
        ImageView image = parent.findViewById(id);
        // The icon loads asynchronously, so the helper waits for a drawable. Pixel (1, 1) is then
        // compared with RIGHT or WRONG.
        TestSupport.waitFor(() -> image.getDrawable() != null);
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1);
    }

    static int color(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    @Test
    public void examPagesProgressAndSubmit() {
        ElsAfterCourseAcitvity activity = startExam(examIntent());
        assertEquals("0/4", text(activity, R.id.els_progress_text));
        // The countdown runs on the main looper's clock. Two simulated seconds after the start, it
        // reads 00:29:5x.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(text(activity, R.id.els_timer).startsWith("00:29:5"));
        ViewPager pager = activity.findViewById(R.id.els_before_pager);
        Button next = activity.findViewById(R.id.els_next_button);
        Button before = activity.findViewById(R.id.els_before_button);
        // On the first page the "before" button has the praise_item colour, and it switches to
        // praise_item_default once the pager moves on.
        assertEquals(color(R.color.praise_item), before.getCurrentTextColor());
        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(color(R.color.praise_item_default), before.getCurrentTextColor());
        before.performClick();
        assertEquals(0, pager.getCurrentItem());

        // The pager is back on page 0, which answer() needs because each "next" starts from the
        // current page.
        answer(activity, ALL_RIGHT);
        assertEquals("4/4", text(activity, R.id.els_progress_text));
        assertEquals("提交", next.getText().toString());
        assertEquals("提交后将不能修改，\n确定要提交吗？", dialog().disContentI.getText().toString());
        dialog().deleteTv.performClick();
        Intent result = started(activity);
        assertEquals(ElsExamResultActivity.class.getName(), result.getComponent().getClassName());
        assertFalse(result.getBooleanExtra("isBefore", true));
        OpenCoursePaperSubmitResult submitResult = (OpenCoursePaperSubmitResult) result.getSerializableExtra("openCoursePaperSubmitResult");
        assertEquals(100.0, submitResult.getScore(), 0);
        assertTrue(submitResult.getPassed());
        assertTrue(activity.isFinishing());
        // The exam finishes itself with result code 510 after starting the result screen.
        assertEquals(510, shadowOf(activity).getResultCode());
    }

    @Test
    public void unansweredQuestionsAreCountedAndTimerEndSubmits() {
        ElsAfterCourseAcitvity activity = startExam(examIntent());
        // Four empty picks only press "next", leaving all 4 questions unanswered.
        answer(activity, new int[0], new int[0], new int[0], new int[0]);
        assertEquals("您还有4道题未答，\n请继续答题", dialog().disContentI.getText().toString());
        dialog().deleteTv.performClick();
        // Pressing deleteTv on the unanswered warning returns to answering, and nothing is
        // started.
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // Thirty simulated minutes run the countdown out, which submits on its own with nothing
        // answered: score 0, not passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        OpenCoursePaperSubmitResult submitResult = (OpenCoursePaperSubmitResult) started(activity).getSerializableExtra("openCoursePaperSubmitResult");
        assertEquals(0.0, submitResult.getScore(), 0);
        assertFalse(submitResult.getPassed());
    }

    @Test
    public void leavingAsksFirstAndReturns510() {
        ElsAfterCourseAcitvity activity = startExam(examIntent());
        activity.onBackPressed();
        assertEquals("退出后不会保存本次答题\n记录，确定要退出吗？", dialog().disContentI.getText().toString());
        // canDialog dismisses the leave prompt and keeps the exam open. The return button asks
        // again, and deleteTv then leaves with 510.
        dialog().canDialog.performClick();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.dis_return_btn).performClick();
        dialog().deleteTv.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(510, shadowOf(activity).getResultCode());
    }

    @Test
    public void answerSheetMarksAnsweredAndJumps() {
        ElsAfterCourseAcitvity activity = startExam(examIntent());
        options(activity, 0).getChildAt(0).performClick();
        activity.findViewById(R.id.els_answer_sheet).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = sheet.getContentView().findViewById(R.id.answer_sheet_grid);
        // getView with a null convertView builds a fresh cell. Cell 0, answered, has the checked
        // colour, and cell 1 is white.
        assertEquals(color(R.color.els_option_checked_bg), ((ColorDrawable) grid.getAdapter().getView(0, null, grid).getBackground()).getColor());
        assertEquals(color(R.color.white), ((ColorDrawable) grid.getAdapter().getView(1, null, grid).getBackground()).getColor());
        // Cell 3 jumps to the last page, where "next" becomes submit, and the sheet closes.
        grid.performItemClick(null, 3, 3);
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.els_before_pager)).getCurrentItem());
        assertEquals("提交", ((Button) activity.findViewById(R.id.els_next_button)).getText().toString());
        assertFalse(sheet.isShowing());
    }

    @Test
    public void passedResultShowsScoreCreditsAndAnswers() {
        ElsExamResultActivity activity = submitToResult(examIntent(), ALL_RIGHT);
        // The score is shown with two decimals, and the passed state uses the color_679FE4 colour.
        assertEquals("100.00", text(activity, R.id.els_exam_score));
        assertEquals(color(R.color.color_679FE4), ((TextView) activity.findViewById(R.id.els_exam_score)).getCurrentTextColor());
        assertTrue(text(activity, R.id.els_discuss_user).startsWith("恭喜！您已通过本次考试"));
        assertEquals("4", text(activity, R.id.els_true_question));
        assertEquals("/共4题", text(activity, R.id.els_total_question));
        assertEquals(View.GONE, activity.findViewById(R.id.els_start_course).getVisibility());
        // The result screen itself shows the credits dialog. Its credit figure comes from
        // examIntent's score of 5.0.
        ElsSuccessDialog credits = (ElsSuccessDialog) ShadowDialog.getLatestDialog();
        assertEquals("获得5.0学分，10.0积分，5.0光华币", credits.disContentI.getText().toString());
        // The server now reports the exam step as complete.
        assertEquals("COMPLETE", step("COURSE_EXAM"));

        activity.findViewById(R.id.els_search_answer).performClick();
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(ElsExamQuestionActivity.class.getName(), review.getComponent().getClassName());
        // The answer review opens at the first question.
        assertEquals(0, review.getIntExtra("pos", -1));
    }

    @Test
    public void failedResultLeadsToMakeUpWithReducedCredits() {
        ElsExamResultActivity result = submitToResult(examIntent(), ONE_RIGHT);
        // One of four right gives 25.00, below the pass line. The step stays NOT_START, and the
        // score turns the color_FD3259 colour.
        assertEquals("25.00", text(result, R.id.els_exam_score));
        assertEquals("NOT_START", step("COURSE_EXAM"));
        assertEquals(color(R.color.color_FD3259), ((TextView) result.findViewById(R.id.els_exam_score)).getCurrentTextColor());
        assertEquals("很遗憾，您未通过考试\n您有2次补考机会", text(result, R.id.els_discuss_user));
        assertEquals("1", text(result, R.id.els_true_question));
        assertEquals("进入补考", text(result, R.id.els_start_course));

        result.findViewById(R.id.els_start_course).performClick();
        assertEquals("本次补考通过后只能获得\n原定学分的80%", dialog().disContentI.getText().toString());
        dialog().deleteTv.performClick();
        Intent makeUp = started(result);
        // The make-up intent carries makeUp 1 and a paper whose first question has every selection
        // cleared.
        assertEquals(1, makeUp.getIntExtra("makeUp", 0));
        OpenCoursePaper paper = (OpenCoursePaper) makeUp.getSerializableExtra("openCoursePaper");
        for (OpenCourseQuestionItem item : paper.getQuestions().get(0).getQuestionItems()) {
            assertNull(item.getSelected());
        }

        ElsAfterCourseAcitvity exam = startExam(makeUp);
        // A make-up exam first shows which make-up this is, and that dialog must be confirmed
        // before answering.
        assertEquals("这是您的第1次补考\n请加油！", dialog().disContentI.getText().toString());
        dialog().deleteTv.performClick();
        answer(exam, ALL_RIGHT);
        dialog().deleteTv.performClick();
        startResult(started(exam));
        ElsSuccessDialog credits = (ElsSuccessDialog) ShadowDialog.getLatestDialog();
        // The passed make-up credits 4.0, i.e. 80% of the 5.0 from examIntent.
        assertTrue(credits.disContentI.getText().toString().startsWith("获得4.0学分"));
    }

    @Test
    public void noMakeUpLeftHidesItAndReturnsPassCount() {
        Intent intent = examIntent();
        ElsExamResultActivity result = submitToResult(intent, ONE_RIGHT);
        // Two failed make-ups use both chances. `result` is replaced by each new result screen, so
        // the next round starts from it.
        for (int makeUp = 1; makeUp <= 2; makeUp++) {
            result.findViewById(R.id.els_start_course).performClick();
            dialog().deleteTv.performClick();
            ElsAfterCourseAcitvity exam = startExam(started(result));
            answer(exam, ONE_RIGHT);
            dialog().deleteTv.performClick();
            result = startResult(started(exam));
        }
        // With 0 chances left the make-up button is gone. Going back returns 510 with a passCount
        // of 0.
        assertEquals("很遗憾，您未通过考试\n您有0次补考机会", text(result, R.id.els_discuss_user));
        assertEquals(View.GONE, result.findViewById(R.id.els_start_course).getVisibility());
        result.onBackPressed();
        assertEquals(510, shadowOf(result).getResultCode());
        assertEquals(0, shadowOf(result).getResultIntent().getIntExtra("passCount", -1));

        // The same intent object is reused to start a new exam. The server refuses the submission
        // with a toast, and the exam stays open.
        ElsAfterCourseAcitvity again = startExam(intent);
        answer(again, ALL_RIGHT);
        dialog().deleteTv.performClick();
        TestSupport.waitFor(() -> "没有补考机会了".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void rightCountNeedsExactlyTheRightOptions() {
        // q1 right; q2 with one right option missing; q3 wrong; q4 right plus nothing else
        ElsExamResultActivity result = submitToResult(examIntent(), new int[]{0}, new int[]{0, 1}, new int[]{0}, new int[]{1});
        // Question 2 misses one right option and counts as wrong, like question 3. That gives 2 of
        // 4, so 50.00, a fail, and the make-up button shows.
        assertEquals("2", text(result, R.id.els_true_question));
        assertEquals("50.00", text(result, R.id.els_exam_score));
        assertNotEquals(View.GONE, result.findViewById(R.id.els_start_course).getVisibility());
        GridView sheet = result.findViewById(R.id.answer_sheet_grid);
        // The sheet's cells fill in asynchronously, so the test waits for all 4 before sampling
        // icons.
        TestSupport.waitFor(() -> sheet.getChildCount() == 4);
        assertEquals(RIGHT, icon(sheet.getChildAt(0), R.id.answer_sheet_im));
        assertEquals(WRONG, icon(sheet.getChildAt(1), R.id.answer_sheet_im));
    }

    /**
     * The comment the server gives for this pre-test at a score of 30.
     */
    static final String POOR = "您对本课程的内容还不够熟悉，请认真学习每一章节。";

    static OpenCoursePaper pretestPaper() {
        // Loaded for the user id and corp code that MainApplication reports after signIn.
        return ServiceManager.getService(ElsService.class)
                .loadPretestPaper("C1001", MainApplication.getCurrentUserId(), MainApplication.getCorpCode()).toBlocking().first();
    }

    /** The pre-test as the chapter page starts it, answered: 1 right, 1 half, 1 wrong (30 of 100). */
    static Intent submitPretest() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ElsBeforeCourseActivity.class)
                .putExtra("openCoursePaper", pretestPaper()).putExtra("courseId", "C1001");
        ElsBeforeCourseActivity activity = Robolectric.buildActivity(ElsBeforeCourseActivity.class, intent).setup().get();
        // Option 0 on each of the three questions yields 1 right, 1 half and 1 wrong.
        answer(activity, new int[]{0}, new int[]{0}, new int[]{0});
        assertEquals("3/3", text(activity, R.id.els_progress_text));
        // The last "next" starts the result directly, with no confirming dialog, and finishes the
        // pre-test.
        Intent result = started(activity);
        assertTrue(activity.isFinishing());
        return result;
    }

    @Test
    public void pretestSubmitOpensItsResult() {
        Intent result = submitPretest();
        assertEquals(ElsExamResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("isBefore", false));
        OpenCoursePaperSubmitResult submitResult = (OpenCoursePaperSubmitResult) result.getSerializableExtra("openCoursePaperSubmitResult");
        assertEquals(30.0, submitResult.getScore(), 0);
        assertEquals(POOR, submitResult.getPretestComment());
    }

    @Test
    public void pretestResultShowsCommentAndOpensQuestions() {
        Intent intent = submitPretest();
        // The result screen is built from the pre-test's own intent. With isBefore true, it shows
        // the server's comment where an exam shows pass or fail text.
        ElsExamResultActivity result = Robolectric.buildActivity(ElsExamResultActivity.class, intent).setup().get();
        assertEquals(POOR, text(result, R.id.els_discuss_user));
        assertEquals("30.00", text(result, R.id.els_exam_score));
        assertEquals("1", text(result, R.id.els_true_question));
        assertEquals("/共3题", text(result, R.id.els_total_question));
        GridView sheet = result.findViewById(R.id.answer_sheet_grid);
        // Grid cell 1 opens the question review at position 1 and closes the result.
        sheet.performItemClick(null, 1, 1);
        Intent question = shadowOf(result).getNextStartedActivity();
        assertEquals(ElsExamQuestionActivity.class.getName(), question.getComponent().getClassName());
        assertEquals(1, question.getIntExtra("pos", -1));
        assertTrue(result.isFinishing());

        ElsExamResultActivity again = Robolectric.buildActivity(ElsExamResultActivity.class, intent).setup().get();
        // On a second screen from the same intent, the start button sets result 510.
        again.findViewById(R.id.els_start_course).performClick();
        assertEquals(510, shadowOf(again).getResultCode());
    }

    @Test
    public void reviewShowsEachQuestionWithItsAnswers() {
        submitPretest();
        OpenCoursePaper answered = pretestPaper();
        // The submitted pre-test now comes back from the server with its answers.
        assertTrue(answered.getHasAnswers());
        // as the chapter page opens an answered pre-test, and the result screen a question
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ElsExamQuestionActivity.class)
                .putExtra("openCoursePaper", answered).putExtra("isBefore", true)
                .putExtra("showRightAnswer", true).putExtra("pos", 1);
        ElsExamQuestionActivity activity = Robolectric.buildActivity(ElsExamQuestionActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.els_exam_pager);
        assertEquals(1, pager.getCurrentItem());
        View page = null;
        // If no laid-out page starts with "2.", `page` stays null and the next assertion throws.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pageText(pager.getChildAt(i), R.id.els_pager_question).startsWith("2.")) {
                page = pager.getChildAt(i);
            }
        }
        assertEquals("2.进入生产车间必须佩戴的防护用品有（多选题）：", pageText(page, R.id.els_pager_question));
        assertEquals("正确答案：AB", pageText(page, R.id.els_exam_pager_answer));
        assertEquals("答案解析：安全帽和防护眼镜是车间的基本防护用品。", pageText(page, R.id.els_exam_pager_discuss));
        // Only option A was picked on this two-answer question, so its icon is the wrong colour.
        assertEquals(WRONG, icon(page, R.id.els_exam_pager_im));
    }

    static String pageText(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** As the chapter page starts it for a course whose score comes with the evaluation. */
    static ElsEvaluateActivity startEvaluate() {
        // The course info is parsed from JSON with only a score of 5, which the success dialog
        // reports as 5.0 credits.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ElsEvaluateActivity.class).putExtra("courseId", "C1001")
                .putExtra("COURSE_EVALUATE", new Gson().fromJson("{\"score\":5}", ElsCourseInfo.class));
        ElsEvaluateActivity activity = Robolectric.buildActivity(ElsEvaluateActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.els_evaluate_list);
        // Questions load asynchronously, and the list gets its adapter only once they arrive.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        return activity;
    }

    static ElsEvaluateViewHolder row(ElsEvaluateActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.els_evaluate_list);
        // Holders are recycled as rows scroll, so every call scrolls, waits and fetches the holder
        // again.
        list.scrollToPosition(position);
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return (ElsEvaluateViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    static void pick(ElsEvaluateActivity activity, int position, int... options) {
        for (int option : options) {
            // Each click fetches the row again, since the click may rebind it.
            row(activity, position).els_evaluate_answer.getChildAt(option).performClick();
        }
    }

    static boolean chosen(ElsEvaluateActivity activity, int position, int option) {
        View optionRow = row(activity, position).els_evaluate_answer.getChildAt(option);
        // An option counts as chosen when its text has the praise_item colour.
        return ((TextView) optionRow.findViewById(R.id.commentTv)).getCurrentTextColor() == color(R.color.praise_item);
    }

    static String submit(ElsEvaluateActivity activity) {
        // The submit button sits in row 2, the last question's row, and the returned text is that
        // of the dialog it shows.
        row(activity, 2).els_evaluation_submit.performClick();
        return dialog().disContentI.getText().toString();
    }

    @Test
    public void evaluationChecksSubmitsAndShowsAnswered() {
        ElsEvaluateActivity activity = startEvaluate();
        assertEquals("1.课程内容对您的工作有帮助吗（单选题）：", row(activity, 0).els_evaluate_question.getText().toString());
        assertEquals("2.您喜欢的学习形式有（多选题）：", row(activity, 1).els_evaluate_question.getText().toString());
        assertEquals("3.您对本课程的建议：", row(activity, 2).els_evaluate_question.getText().toString());
        // Submitting with no rating asks for one first.
        assertEquals("您忘记评分啦，您的评分\n是我们前进的动力～", submit(activity));
        dialog().deleteTv.performClick();
        ((RatingBar) activity.findViewById(R.id.els_rating_bar)).setRating(4);
        // With a rating, the 2 unanswered choice questions block the submit.
        assertEquals("您还有2道客观题未答，\n请继续答题", submit(activity));
        dialog().deleteTv.performClick();

        // On the single-choice question the second pick replaces the first.
        pick(activity, 0, 0, 1);
        assertFalse(chosen(activity, 0, 0));
        assertTrue(chosen(activity, 0, 1));
        // On the multiple choice, clicking option 0 again deselects it, leaving only option 1.
        pick(activity, 1, 0, 1, 0);
        assertFalse(chosen(activity, 1, 0));
        assertTrue(chosen(activity, 1, 1));
        row(activity, 2).els_evaluate_edit_text.setText("多一些案例");
        row(activity, 2).els_evaluation_submit.performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ElsSuccessDialog);
        ElsSuccessDialog success = (ElsSuccessDialog) ShadowDialog.getLatestDialog();
        // 5.0 credits come from the course info in startEvaluate. Closing the dialog finishes with
        // 510 and marks the step complete.
        assertEquals("获得5.0学分，2.0光华币", success.disContentI.getText().toString());
        success.deleteTv.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(510, shadowOf(activity).getResultCode());
        assertEquals("COMPLETE", step("COURSE_EVALUATE"));

        ElsEvaluateActivity again = startEvaluate();
        RatingBar rating = again.findViewById(R.id.els_rating_bar);
        // A submitted evaluation reopens read-only. The rating is an indicator, clicks do not
        // change choices, the text stays and submit is hidden.
        assertEquals(4f, rating.getRating(), 0);
        assertTrue(rating.isIndicator());
        pick(again, 0, 0);
        assertFalse(chosen(again, 0, 0));
        assertTrue(chosen(again, 0, 1));
        assertTrue(chosen(again, 1, 1));
        assertEquals("多一些案例", row(again, 2).els_evaluate_edit_text.getText().toString());
        assertEquals(View.GONE, row(again, 2).els_evaluation_submit.getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSubjectiveAnswerIsSubmittedOnceUnderItsOwnQuestion() throws Exception {
        ElsEvaluateActivity activity = startEvaluate();
        ElsEvaluateAdapter adapter = (ElsEvaluateAdapter) ((RecyclerView) activity.findViewById(R.id.els_evaluate_list)).getAdapter();
        ElsEvaluateViewHolder holder = row(activity, 2);
        holder.els_evaluate_edit_text.setText("多");
        // Two edits in one binding keep a single answer, holding the latest text.
        holder.els_evaluate_edit_text.setText("多一些");
        // the row's holder bound again, to another subjective question
        List<OpenCourseQuestion> questions = ServiceManager.getService(ElsService.class)
                .loadEvaluatePaper("C1001", "U1001", "kingmed").toBlocking().first().getQuestions();
        // A fourth, subjective question VQ4 is added so that row 2's holder can be bound to
        // position 3.
        questions.add(new Gson().fromJson("{questionId:'VQ4',itemType:'QUESTION_ANSWER',content:'其他'}", OpenCourseQuestion.class));
        adapter.setDatas(questions);
        adapter.bindViewHolder(holder, 3);
        // Text typed after rebinding must go to VQ4 and leave VQ3's answer as it was.
        holder.els_evaluate_edit_text.setText("案例");
        // The adapter's collected answers are private, so reflection reads them.
        Field submitted = ElsEvaluateAdapter.class.getDeclaredField("answerItems");
        submitted.setAccessible(true);
        List<OpenCourseAnswerItem> answers = (List<OpenCourseAnswerItem>) submitted.get(adapter);
        assertEquals(2, answers.size());
        assertEquals("VQ3:多一些", answers.get(0).getQuestionId() + ":" + answers.get(0).getAnswer());
        assertEquals("VQ4:案例", answers.get(1).getQuestionId() + ":" + answers.get(1).getAnswer());
    }

    @Test
    public void multipleChoicesCountOnceAndSubjectiveOnesOnlyAsk() {
        ElsEvaluateActivity activity = startEvaluate();
        ((RatingBar) activity.findViewById(R.id.els_rating_bar)).setRating(3);
        // Option 2 answers the single choice, and options 0 to 2 answer the multiple choice, so
        // only the subjective question is blank. That only asks, and canDialog backs out.
        pick(activity, 0, 2);
        pick(activity, 1, 0, 1, 2);
        assertEquals("您还有1道主观题未答，\n确定要提交吗？", submit(activity));
        dialog().canDialog.performClick();
        // Clicking all three options again deselects them, so the multiple choice is unanswered
        // again and blocks the submit.
        pick(activity, 1, 0, 1, 2);
        assertEquals("您还有1道客观题未答，\n请继续答题", submit(activity));
        dialog().deleteTv.performClick();
        pick(activity, 1, 1);
        // With option 1 chosen, only the subjective warning remains, and confirming it submits.
        assertEquals("您还有1道主观题未答，\n确定要提交吗？", submit(activity));
        dialog().deleteTv.performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ElsSuccessDialog);

        ElsEvaluateActivity again = startEvaluate();
        // The reopened screen shows only option 1 of the multiple choice as chosen.
        assertFalse(chosen(again, 1, 0));
        assertTrue(chosen(again, 1, 1));
    }
}
