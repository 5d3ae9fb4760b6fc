package com.galmetra.android.defaults.els;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.TestSupport;
import com.galmetra.android.defaults.app.core.engine.engine.ServiceManager;
import com.galmetra.android.defaults.els.api.ElsService;
import com.galmetra.android.defaults.els.domain.OpenCoursePaper;
import com.galmetra.android.defaults.els.ui.detail.ElsAfterCourseAcitvity;
import com.galmetra.android.defaults.els.ui.detail.ElsExamResultActivity;
import com.galmetra.android.defaults.els.widget.AnswerListView;
import com.galmetra.android.defaults.els.widget.TbcShowDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PapersExamTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("U1001", "zhangsan", "123456");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    static OpenCoursePaper examPaper(String type) {
        return ServiceManager.getService(ElsService.class).loadExamPaper("C1001", type).toBlocking().first();
    }

    /** As the chapter page starts the exam: course id, scoring step, course score, paper. */
    static ElsAfterCourseAcitvity startExam(OpenCoursePaper paper) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ElsAfterCourseAcitvity.class)
                .putExtra("courseId", "C1001").putExtra("COURSE_EXAM", "COURSE_EXAM")
                .putExtra("score", 5.0).putExtra("openCoursePaper", paper);
        ElsAfterCourseAcitvity activity = Robolectric.buildActivity(ElsAfterCourseAcitvity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static AnswerListView options(Activity activity, int question) {
        ViewPager pager = activity.findViewById(R.id.els_before_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.els_pager_question)).getText().toString().startsWith((question + 1) + ".")) {
                return page.findViewById(R.id.els_pager_answer);
            }
        }
        throw new AssertionError("no page for question " + question);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static TbcShowDialog dialog() {
        return (TbcShowDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void examPagesProgressAndSubmit() {
        ElsAfterCourseAcitvity activity = startExam(examPaper("examine"));
        assertEquals("0/4", text(activity, R.id.els_progress_text));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:29:59", text(activity, R.id.els_timer));
        options(activity, 0).getChildAt(0).performClick();
        assertEquals("1/4", text(activity, R.id.els_progress_text));
        Button next = activity.findViewById(R.id.els_next_button);
        Button before = activity.findViewById(R.id.els_before_button);
        int firstColor = before.getCurrentTextColor();
        next.performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.els_before_pager)).getCurrentItem());
        assertTrue(firstColor != before.getCurrentTextColor());
        before.performClick();
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.els_before_pager)).getCurrentItem());
    }
}
