package com.galmetra.android.defaults.els;

import static com.galmetra.android.defaults.els.PapersExamTest.color;
import static com.galmetra.android.defaults.els.PapersExamTest.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.TestSupport;
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.els.adapter.viewHolder.ElsEvaluateViewHolder;
import com.galmetra.android.defaults.els.ui.detail.index.ElsEvaluateActivity;
import com.galmetra.android.defaults.els.widget.ElsSuccessDialog;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PapersEvaluateTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("U1001", "zhangsan", "123456");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** As the chapter page starts it for a course whose score comes with the evaluation. */
    static ElsEvaluateActivity startEvaluate() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ElsEvaluateActivity.class).putExtra("courseId", "C1001")
                .putExtra("COURSE_EVALUATE", new Gson().fromJson("{\"score\":5}", ElsCourseInfo.class));
        ElsEvaluateActivity activity = Robolectric.buildActivity(ElsEvaluateActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.els_evaluate_list);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        return activity;
    }

    static ElsEvaluateViewHolder row(ElsEvaluateActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.els_evaluate_list);
        list.scrollToPosition(position);
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return (ElsEvaluateViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    static void pick(ElsEvaluateActivity activity, int position, int... options) {
        for (int option : options) {
            row(activity, position).els_evaluate_answer.getChildAt(option).performClick();
        }
    }

    static boolean chosen(ElsEvaluateActivity activity, int position, int option) {
        View optionRow = row(activity, position).els_evaluate_answer.getChildAt(option);
        return ((TextView) optionRow.findViewById(R.id.commentTv)).getCurrentTextColor() == color(R.color.praise_item);
    }

    static String submit(ElsEvaluateActivity activity) {
        row(activity, 2).els_evaluation_submit.performClick();
        return dialog().disContentI.getText().toString();
    }

    @Test
    public void evaluationChecksSubmitsAndShowsAnswered() {
        ElsEvaluateActivity activity = startEvaluate();
        assertEquals("1.课程内容对您的工作有帮助吗（单选题）：", row(activity, 0).els_evaluate_question.getText().toString());
        assertEquals("2.您喜欢的学习形式有（多选题）：", row(activity, 1).els_evaluate_question.getText().toString());
        assertEquals("3.您对本课程的建议：", row(activity, 2).els_evaluate_question.getText().toString());
        assertEquals("您忘记评分啦，您的评分\n是我们前进的动力～", submit(activity));
        dialog().deleteTv.performClick();
        ((RatingBar) activity.findViewById(R.id.els_rating_bar)).setRating(4);
        assertEquals("您还有2道客观题未答，\n请继续答题", submit(activity));
        dialog().deleteTv.performClick();

        pick(activity, 0, 0, 1);
        assertFalse(chosen(activity, 0, 0));
        assertTrue(chosen(activity, 0, 1));
        pick(activity, 1, 0, 1, 0);
        assertFalse(chosen(activity, 1, 0));
        assertTrue(chosen(activity, 1, 1));
        row(activity, 2).els_evaluate_edit_text.setText("多一些案例");
        row(activity, 2).els_evaluation_submit.performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ElsSuccessDialog);
        ElsSuccessDialog success = (ElsSuccessDialog) ShadowDialog.getLatestDialog();
        assertEquals("获得5.0学分，2.0光华币", success.disContentI.getText().toString());
        success.deleteTv.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(510, shadowOf(activity).getResultCode());

        ElsEvaluateActivity again = startEvaluate();
        RatingBar rating = again.findViewById(R.id.els_rating_bar);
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
    public void multipleChoicesCountOnceAndSubjectiveOnesOnlyAsk() {
        ElsEvaluateActivity activity = startEvaluate();
        ((RatingBar) activity.findViewById(R.id.els_rating_bar)).setRating(3);
        pick(activity, 0, 2);
        pick(activity, 1, 0, 1, 2);
        assertEquals("您还有1道主观题未答，\n确定要提交吗？", submit(activity));
        dialog().canDialog.performClick();
        pick(activity, 1, 0, 1, 2);
        assertEquals("您还有1道客观题未答，\n请继续答题", submit(activity));
        dialog().deleteTv.performClick();
        pick(activity, 1, 1);
        assertEquals("您还有1道主观题未答，\n确定要提交吗？", submit(activity));
        dialog().deleteTv.performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ElsSuccessDialog);

        ElsEvaluateActivity again = startEvaluate();
        assertFalse(chosen(again, 1, 0));
        assertTrue(chosen(again, 1, 1));
    }
}
