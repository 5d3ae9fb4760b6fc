/*
 * Shows a pretest paper one question per page, tracks how many questions are answered, and submits
 * the answers. The presenter owns the working answer list and calls changeAnswers after every
 * change. changeAnswers copies that list into openCourseAnswerItems, which the answer sheet and
 * submit use, and recounts progress. Paging goes through presenter.toNextPager, which calls back
 * toNextPager here to move the pager and relabel the next button; on the last page that button
 * submits. A successful submit opens ElsExamResultActivity, sets the OTHERACTIVITY result and
 * closes.
 */
package com.galmetra.android.defaults.els.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.base.BaseAppCompatActivity;
import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;
import com.galmetra.android.defaults.app.utils.ActivityUtils;
import com.galmetra.android.defaults.app.utils.ResourcesUtils;
import com.galmetra.android.defaults.els.adapter.ElsPagerAdapter;
import com.galmetra.android.defaults.els.domain.OpenCourseAnswerItem;
import com.galmetra.android.defaults.els.domain.OpenCoursePaper;
import com.galmetra.android.defaults.els.domain.OpenCoursePaperSubmitResult;
import com.galmetra.android.defaults.els.domain.OpenCourseQuestion;
import com.galmetra.android.defaults.els.presenter.ElsBeforeCoursePresenter;
import com.galmetra.android.defaults.els.view.ElsBeforeCourseView;
import com.galmetra.android.defaults.els.widget.AnswerSheetDialog;
import com.galmetra.android.defaults.els.widget.BeforeCourseProgressBar;
import com.galmetra.android.defaults.els.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/***
 * @Depiction 课前测试：答题，交卷后进入测试结果
 */
public class ElsBeforeCourseActivity extends BaseAppCompatActivity implements ElsBeforeCourseView {

    private BeforeCourseProgressBar progressBar;
    private TextView els_progress_text;
    private NoScrollViewPager pager;
    private Button els_next_button;
    private ElsBeforeCoursePresenter presenter;
    private OpenCoursePaper openCoursePaper;
    /**
     * Snapshot of the presenter's answers, replaced on every change; it starts empty.
     */
    private List<OpenCourseAnswerItem> openCourseAnswerItems = new ArrayList<>();
    private String courseId;
    /**
     * Current page index, kept in step with the pager only through toNextPager.
     */
    private int pos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_els_after_course);
        presenter = new ElsBeforeCoursePresenter(this);
        progressBar = (BeforeCourseProgressBar) findViewById(R.id.els_progress);
        els_progress_text = (TextView) findViewById(R.id.els_progress_text);
        pager = (NoScrollViewPager) findViewById(R.id.els_before_pager);
        // Swiping is off, so the page changes only through presenter calls, which keeps pos
        // matching the pager.
        pager.setNoScroll(true);
        els_next_button = (Button) findViewById(R.id.els_next_button);
        courseId = getIntent().getStringExtra("courseId");
        // The paper arrives as a Serializable extra and must be present, since nearly every method
        // here dereferences it.
        openCoursePaper = (OpenCoursePaper) getIntent().getSerializableExtra("openCoursePaper");
        findViewById(R.id.dis_return_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.els_answer_sheet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap, so it gets the latest answer snapshot along
                // with the presenter and the "BEFORE" marker.
                new AnswerSheetDialog(ElsBeforeCourseActivity.this, openCourseAnswerItems, presenter,
                        openCoursePaper.getQuestions(), courseId, openCoursePaper.getExamUserId(), "BEFORE").showAtDropDownLeft(findViewById(R.id.after_title));
            }
        });
        findViewById(R.id.els_before_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clamped at 0, so pressing previous on the first page stays there.
                presenter.toNextPager(Math.max(pos - 1, 0));
            }
        });
        els_next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example with 5 questions: at pos 3 the button moves to page 4; at pos 4 it
                // submits.
                if (pos < openCoursePaper.getQuestions().size() - 1) {
                    presenter.toNextPager(pos + 1);
                } else {
                    // Submits the current snapshot, which has no entries for unanswered questions.
                    presenter.submitBeforePager(courseId, openCoursePaper.getExamUserId(), openCourseAnswerItems);
                }
            }
        });
        showPager(openCoursePaper);
    }

    @Override
    public void showPager(OpenCoursePaper openCoursePaper) {
        // A new adapter gets the presenter, the exam user id, the course id and the "BEFORE"
        // marker.
        ElsPagerAdapter pagerAdapter = new ElsPagerAdapter(this, presenter);
        pagerAdapter.setDatas(openCoursePaper.getQuestions(), openCoursePaper.getExamUserId(), courseId, "BEFORE");
        pager.setAdapter(pagerAdapter);
        progressBar.setTotalProgress(openCoursePaper.getQuestions().size());
        // A null question and position 0 only refresh the count from the current snapshot, which
        // shows 0 of N at the start.
        changeAnswers(openCourseAnswerItems, null, 0);
        // Called directly rather than through the presenter, to show page 0 and set the button
        // label.
        toNextPager(0);
    }

    @Override
    public void toNextPager(int position) {
        pos = position;
        pager.setCurrentItem(position);
        // The last index shows 提交 (submit); every other index shows 下一题 (next).
        els_next_button.setText(position == openCoursePaper.getQuestions().size() - 1 ? "提交" : "下一题");
    }

    @Override
    public void changeAnswers(List<OpenCourseAnswerItem> openCourseAnswerItems1, OpenCourseQuestion openCourseQuestion, int circlePosition) {
        // Copied, so later changes in the presenter's list do not alter this snapshot until the
        // next callback.
        openCourseAnswerItems = new ArrayList<>(openCourseAnswerItems1);
        int answered = 0;
        // Counts questions that have at least one answer. The break keeps a MULTIPLE question with
        // several options from counting twice, and answers whose ids are not in the paper are not
        // counted. Example: Q1 with options A and B, plus a text answer for Q2, gives 2.
        for (OpenCourseQuestion question : openCoursePaper.getQuestions()) {
            for (OpenCourseAnswerItem answerItem : openCourseAnswerItems) {
                if (question.getQuestionId().equals(answerItem.getQuestionId())) {
                    answered++;
                    break;
                }
            }
        }
        progressBar.setProgress(answered);
        els_progress_text.setText(ResourcesUtils.getString(R.string.els_progress, answered, openCoursePaper.getQuestions().size()));
    }

    @Override
    public void submitPager(OpenCoursePaperSubmitResult openCoursePaperSubmitResult) {
        Intent intent = new Intent(this, ElsExamResultActivity.class);
        intent.putExtra("openCoursePaperSubmitResult", openCoursePaperSubmitResult);
        intent.putExtra("openCoursePaper", openCoursePaper);
        intent.putExtra("isBefore", true);
        intent.putExtra("courseId", courseId);
        startActivity(intent);
        // The result is set before finish so the opener receives OTHERACTIVITY.
        setResult(ElsDetailActivity.OTHERACTIVITY);
        finish();
    }

    @Override
    public void submitFailed(String cause) {
        // The cause is shown as a short centred toast; the user stays on the last page and can
        // submit again.
        ActivityUtils.showCenterShortToast(this, cause);
    }

    /**
     * The loading and error callbacks of the view interface do nothing here; submission errors
     * arrive through submitFailed instead.
     */
    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void showErrorMessage(AppErrorInfo appErrorInfo) {
    }
}
