/*
 * Keeps the running list of quiz answers, hands it to the view after every change, and submits an
 * answer list as JSON. chooseAnswer handles option taps: any item type other than MULTIPLE
 * replaces the question's earlier answer, while a MULTIPLE question toggles one option.
 * writeAnswer replaces a question's text answer. The view receives the presenter's own list after
 * each change. Submission sends whatever list the caller passes in and routes the result or
 * failure back to the view.
 */
package com.galmetra.android.defaults.els.presenter;

import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.app.core.engine.engine.ServiceManager;
import com.galmetra.android.defaults.app.core.engine.util.ThrowableUtil;
import com.galmetra.android.defaults.app.utils.RxJavaUtil;
import com.galmetra.android.defaults.els.api.ElsService;
import com.galmetra.android.defaults.els.domain.OpenCourseAnswerItem;
import com.galmetra.android.defaults.els.domain.OpenCoursePaperSubmitResult;
import com.galmetra.android.defaults.els.domain.OpenCourseQuestion;
import com.galmetra.android.defaults.els.domain.OpenCourseQuestionItem;
import com.galmetra.android.defaults.els.view.ElsBeforeCourseView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

/**
 * 答题：保存作答（翻页和答题卡都经过这里），交卷
 */
public class ElsBeforeCoursePresenter {

    private ElsBeforeCourseView view;
    /**
     * At most one entry per question for non-MULTIPLE types, and one entry per selected option for
     * MULTIPLE questions, because both mutators remove before they add; this same list object is
     * passed to view.changeAnswers.
     */
    private List<OpenCourseAnswerItem> answerItems = new ArrayList<>();

    public ElsBeforeCoursePresenter(ElsBeforeCourseView view) {
        this.view = view;
    }

    public void toNextPager(int position) {
        view.toNextPager(position);
    }

    /**
     * 选择选项：单选题、判断题替换原来的选择，多选题再次点击取消
     */
    public void chooseAnswer(OpenCourseQuestion question, int circlePosition, int position, String indentify) {
        OpenCourseQuestionItem item = question.getQuestionItems().get(position);
        boolean multiple = "MULTIPLE".equals(question.getItemType());
        // cancel is true only when an already selected option of a MULTIPLE question is tapped
        // again; it must be read before the selection flags are changed below.
        boolean cancel = multiple && Boolean.TRUE.equals(item.getSelected());
        for (Iterator<OpenCourseAnswerItem> it = answerItems.iterator(); it.hasNext(); ) {
            OpenCourseAnswerItem answerItem = it.next();
            // A non-MULTIPLE question loses every entry it has, while a MULTIPLE question loses
            // only the entry whose answer equals this option's id. For example, with A and B
            // chosen, tapping B removes B and keeps A. Iterator.remove is used so the list can be
            // changed during the loop.
            if (answerItem.getQuestionId().equals(question.getQuestionId()) && (!multiple || item.getItemId().equals(answerItem.getAnswer()))) {
                it.remove();
            }
        }
        // Clearing every option's flag leaves exactly one option shown as selected for a
        // single-answer question.
        if (!multiple) {
            for (OpenCourseQuestionItem questionItem : question.getQuestionItems()) {
                questionItem.setSelected(null);
            }
        }
        // An unselected option is marked with null rather than false, which matches the
        // Boolean.TRUE check used to compute cancel.
        item.setSelected(cancel ? null : true);
        if (!cancel) {
            answerItems.add(newAnswer(question, item.getItemId(), indentify));
        }
        view.changeAnswers(answerItems, question, circlePosition);
    }

    /**
     * 主观题作答，空文本即未答
     */
    public void writeAnswer(OpenCourseQuestion question, int circlePosition, String text) {
        // Every existing entry for the question is dropped, so a new text replaces the old one
        // instead of adding to it.
        for (Iterator<OpenCourseAnswerItem> it = answerItems.iterator(); it.hasNext(); ) {
            if (it.next().getQuestionId().equals(question.getQuestionId())) {
                it.remove();
            }
        }
        // text must not be null. An empty string leaves the question with no entry, so it stops
        // counting as answered in the activity's progress.
        if (!text.isEmpty()) {
            answerItems.add(newAnswer(question, text, null));
        }
        view.changeAnswers(answerItems, question, circlePosition);
    }

    /**
     * indentify is stored as given; writeAnswer passes null for it.
     */
    private OpenCourseAnswerItem newAnswer(OpenCourseQuestion question, String answer, String indentify) {
        OpenCourseAnswerItem answerItem = new OpenCourseAnswerItem();
        answerItem.setQuestionId(question.getQuestionId());
        answerItem.setAnswer(answer);
        answerItem.setIndentify(indentify);
        return answerItem;
    }

    /** 交课前测试 */
    public void submitBeforePager(String courseId, String userId, List<OpenCourseAnswerItem> answers) {
        // The answers are serialised by Gson into one JSON string and sent together with the corp
        // code from MainApplication.
        submit(ServiceManager.getService(ElsService.class).submitPretestPaper(courseId, userId, MainApplication.getCorpCode(), new Gson().toJson(answers)));
    }

    /** 交考试试卷 */
    public void submitAfterPager(String courseId, String userId, List<OpenCourseAnswerItem> answers) {
        submit(ServiceManager.getService(ElsService.class).submitExamPaper(courseId, userId, MainApplication.getCorpCode(), new Gson().toJson(answers)));
    }

    /**
     * Shared by both submit methods. It applies RxJavaUtil's schedulers, passes a result to
     * view.submitPager, and on error converts the throwable with ThrowableUtil and gives only its
     * cause string to view.submitFailed.
     */
    private void submit(Observable<OpenCoursePaperSubmitResult> observable) {
        observable.compose(RxJavaUtil.<OpenCoursePaperSubmitResult>applySchedulers()).subscribe(new Action1<OpenCoursePaperSubmitResult>() {
            @Override
            public void call(OpenCoursePaperSubmitResult result) {
                view.submitPager(result);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                view.submitFailed(ThrowableUtil.throwableToAppErrorInfo(e).getCause());
            }
        });
    }
}
