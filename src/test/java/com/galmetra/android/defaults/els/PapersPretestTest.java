package com.galmetra.android.defaults.els;

import static com.galmetra.android.defaults.els.PapersExamTest.answer;
import static com.galmetra.android.defaults.els.PapersExamTest.icon;
import static com.galmetra.android.defaults.els.PapersExamTest.started;
import static com.galmetra.android.defaults.els.PapersExamTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.TestSupport;
import com.galmetra.android.defaults.app.core.engine.engine.ServiceManager;
import com.galmetra.android.defaults.els.api.ElsService;
import com.galmetra.android.defaults.els.domain.OpenCoursePaper;
import com.galmetra.android.defaults.els.domain.OpenCoursePaperSubmitResult;
import com.galmetra.android.defaults.els.ui.detail.ElsBeforeCourseActivity;
import com.galmetra.android.defaults.els.ui.detail.ElsExamQuestionActivity;
import com.galmetra.android.defaults.els.ui.detail.ElsExamResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PapersPretestTest {

    static final String POOR = "您对本课程的内容还不够熟悉，请认真学习每一章节。";

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("U1001", "zhangsan", "123456");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    static OpenCoursePaper pretestPaper() {
        return ServiceManager.getService(ElsService.class)
                .loadPretestPaper("C1001", MainApplication.getUserId_2(), MainApplication.getCorpCode()).toBlocking().first();
    }

    /** The pre-test as the chapter page starts it, answered: 1 right, 1 half, 1 wrong (30 of 100). */
    static Intent submitPretest() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ElsBeforeCourseActivity.class)
                .putExtra("openCoursePaper", pretestPaper()).putExtra("courseId", "C1001");
        ElsBeforeCourseActivity activity = Robolectric.buildActivity(ElsBeforeCourseActivity.class, intent).setup().get();
        answer(activity, new int[]{0}, new int[]{0}, new int[]{0});
        assertEquals("3/3", text(activity, R.id.els_progress_text));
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
        ElsExamResultActivity result = Robolectric.buildActivity(ElsExamResultActivity.class, intent).setup().get();
        assertEquals(POOR, text(result, R.id.els_discuss_user));
        assertEquals("30.00", text(result, R.id.els_exam_score));
        assertEquals("1", text(result, R.id.els_true_question));
        assertEquals("/共3题", text(result, R.id.els_total_question));
        GridView sheet = result.findViewById(R.id.answer_sheet_grid);
        sheet.performItemClick(null, 1, 1);
        Intent question = shadowOf(result).getNextStartedActivity();
        assertEquals(ElsExamQuestionActivity.class.getName(), question.getComponent().getClassName());
        assertEquals(1, question.getIntExtra("pos", -1));
        assertTrue(result.isFinishing());

        ElsExamResultActivity again = Robolectric.buildActivity(ElsExamResultActivity.class, intent).setup().get();
        again.findViewById(R.id.els_start_course).performClick();
        assertEquals(510, shadowOf(again).getResultCode());
    }

    @Test
    public void reviewShowsEachQuestionWithItsAnswers() {
        submitPretest();
        OpenCoursePaper answered = pretestPaper();
        assertTrue(answered.getHasAnswers());
        // as the chapter page opens an answered pre-test, and the result screen a question
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ElsExamQuestionActivity.class)
                .putExtra("openCoursePaper", answered).putExtra("isBefore", true)
                .putExtra("showRightAnswer", true).putExtra("pos", 1);
        ElsExamQuestionActivity activity = Robolectric.buildActivity(ElsExamQuestionActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.els_exam_pager);
        assertEquals(1, pager.getCurrentItem());
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pageText(pager.getChildAt(i), R.id.els_pager_question).startsWith("2.")) {
                page = pager.getChildAt(i);
            }
        }
        assertEquals("2.进入生产车间必须佩戴的防护用品有（多选题）：", pageText(page, R.id.els_pager_question));
        assertEquals("正确答案：AB", pageText(page, R.id.els_exam_pager_answer));
        assertEquals("答案解析：安全帽和防护眼镜是车间的基本防护用品。", pageText(page, R.id.els_exam_pager_discuss));
        assertEquals(PapersExamTest.WRONG, icon(page, R.id.els_exam_pager_im));
    }

    static String pageText(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
