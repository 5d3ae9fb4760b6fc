/*
 * Loads a course evaluation through ElsEvaluatePresenter and shows a rating bar with a list of
 * questions. The presenter calls back showEvaluate, submitSuccess or showErrorMessage. When the
 * paper already has answers, the stored score is shown and the bar is locked, and the adapter gets
 * the same flag. After a submit the caller receives OTHERACTIVITY, and when course info was passed
 * in, a reward dialog appears before closing.
 */
package com.galmetra.android.defaults.els.ui.detail.index;

import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.base.BaseAppCompatActivity;
import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.app.utils.ActivityUtils;
import com.galmetra.android.defaults.els.adapter.ElsEvaluateAdapter;
import com.galmetra.android.defaults.els.domain.OpenCoursePaper;
import com.galmetra.android.defaults.els.domain.OpenCoursePaperSubmitResult;
import com.galmetra.android.defaults.els.presenter.ElsEvaluatePresenter;
import com.galmetra.android.defaults.els.ui.detail.ElsDetailActivity;
import com.galmetra.android.defaults.els.widget.ElsSuccessDialog;

/***
 * @Depiction 课程评估：评分和评估题，已评估的课程只读
 */
public class ElsEvaluateActivity extends BaseAppCompatActivity {

    private RatingBar els_rating_bar;
    private RecyclerView els_evaluate_list;
    private ElsEvaluatePresenter presenter;
    private String courseId;
    /** 评估是获得学分的步骤时才传入 */
    private ElsCourseInfo elsCourseInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_els_evaluate);
        courseId = getIntent().getStringExtra("courseId");
        elsCourseInfo = (ElsCourseInfo) getIntent().getSerializableExtra("COURSE_EVALUATE");
        els_rating_bar = (RatingBar) findViewById(R.id.els_rating_bar);
        els_evaluate_list = (RecyclerView) findViewById(R.id.els_evaluate_list);
        els_evaluate_list.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.dis_return_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        presenter = new ElsEvaluatePresenter(this);
        presenter.loadEvaluate(courseId);
    }

    /**
     * Current star rating, read from the bar at call time rather than cached.
     */
    public float getEls_rating_bar() {
        return els_rating_bar.getRating();
    }

    public void showEvaluate(OpenCoursePaper openCoursePaper) {
        // A null hasAnswers counts as not answered, which leaves the bar editable.
        boolean hasAnswers = Boolean.TRUE.equals(openCoursePaper.getHasAnswers());
        if (hasAnswers) {
            els_rating_bar.setRating(openCoursePaper.getScore());
            // Indicator mode stops the user from changing a submitted rating.
            els_rating_bar.setIsIndicator(true);
        }
        // A new adapter is built on each call, so a reload replaces the list instead of merging
        // into it.
        ElsEvaluateAdapter adapter = new ElsEvaluateAdapter(presenter, courseId, this, hasAnswers);
        adapter.setDatas(openCoursePaper.getQuestions());
        els_evaluate_list.setAdapter(adapter);
    }

    public void submitSuccess(OpenCoursePaperSubmitResult result) {
        // The result code is set before either exit path, so the caller gets OTHERACTIVITY whether
        // or not a dialog appears.
        setResult(ElsDetailActivity.OTHERACTIVITY);
        if (elsCourseInfo == null) {
            finish();
            return;
        }
        // The rewards shown are the score from the passed course info plus the transAmount and
        // coinAmount returned by the submit.
        final ElsSuccessDialog elsSuccessDialog = new ElsSuccessDialog(this, elsCourseInfo.getScore(),
                result.getTransAmount(), result.getCoinAmount(), "知道了");
        elsSuccessDialog.show();
        // The screen closes only when the dialog's button is tapped, dismissing the dialog first.
        elsSuccessDialog.deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                elsSuccessDialog.dismiss();
                finish();
            }
        });
    }

    public void showErrorMessage(AppErrorInfo appErrorInfo) {
        ActivityUtils.showCenterShortToast(this, appErrorInfo.getCause());
    }
}
