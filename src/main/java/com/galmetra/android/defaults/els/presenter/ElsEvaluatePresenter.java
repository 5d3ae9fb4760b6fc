/*
 * Loads a course's evaluation paper and submits the learner's rating together with their answers,
 * passing results straight to ElsEvaluateActivity. Both calls apply RxJavaUtil's schedulers and
 * share a single error handler. That handler converts the throwable with ThrowableUtil and shows
 * it on the activity.
 */
package com.galmetra.android.defaults.els.presenter;

import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.app.core.engine.engine.ServiceManager;
import com.galmetra.android.defaults.app.core.engine.util.ThrowableUtil;
import com.galmetra.android.defaults.app.utils.RxJavaUtil;
import com.galmetra.android.defaults.els.api.ElsService;
import com.galmetra.android.defaults.els.domain.OpenCourseAnswerItem;
import com.galmetra.android.defaults.els.domain.OpenCoursePaper;
import com.galmetra.android.defaults.els.domain.OpenCoursePaperSubmitResult;
import com.galmetra.android.defaults.els.ui.detail.index.ElsEvaluateActivity;
import com.google.gson.Gson;

import java.util.List;

import rx.functions.Action1;

/**
 * 课程评估：加载评估试卷，提交评分和作答
 */
public class ElsEvaluatePresenter {

    private ElsEvaluateActivity view;

    /**
     * One handler per presenter, shared by both requests; it reads the view field, which the
     * constructor sets.
     */
    private final Action1<Throwable> showError = new Action1<Throwable>() {
        @Override
        public void call(Throwable e) {
            view.showErrorMessage(ThrowableUtil.throwableToAppErrorInfo(e));
        }
    };

    public ElsEvaluatePresenter(ElsEvaluateActivity view) {
        this.view = view;
    }

    public void loadEvaluate(String courseId) {
        ServiceManager.getService(ElsService.class)
                .loadEvaluatePaper(courseId, MainApplication.getCurrentUserId(), MainApplication.getCorpCode())
                .compose(RxJavaUtil.<OpenCoursePaper>applySchedulers())
                .subscribe(new Action1<OpenCoursePaper>() {
                    @Override
                    public void call(OpenCoursePaper paper) {
                        view.showEvaluate(paper);
                    }
                }, showError);
    }

    public void submit(String courseId, float score, List<OpenCourseAnswerItem> answerItems) {
        // The score is sent as its own float and the answers as one Gson JSON string. The user id
        // and corp code are read from MainApplication at submit time.
        ServiceManager.getService(ElsService.class)
                .submitEvaluatePaper(courseId, MainApplication.getCurrentUserId(), MainApplication.getCorpCode(), score, new Gson().toJson(answerItems))
                .compose(RxJavaUtil.<OpenCoursePaperSubmitResult>applySchedulers())
                .subscribe(new Action1<OpenCoursePaperSubmitResult>() {
                    @Override
                    public void call(OpenCoursePaperSubmitResult result) {
                        view.submitSuccess(result);
                    }
                }, showError);
    }
}
