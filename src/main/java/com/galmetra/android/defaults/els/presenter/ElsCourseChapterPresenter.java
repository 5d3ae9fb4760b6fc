/*
 * Loads a course's chapter tree and its pretest and exam papers from ElsService, and hands each
 * result to the chapter view. Every call goes through request, which applies the shared schedulers
 * and reports any failure through view.showErrorMessage. Before the tree is shown, loadData
 * records each leaf chapter in the local sco table. Rows that already exist there are kept
 * unchanged.
 */
package com.galmetra.android.defaults.els.presenter;

import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.app.core.engine.engine.ServiceManager;
import com.galmetra.android.defaults.app.core.engine.util.ThrowableUtil;
import com.galmetra.android.defaults.app.utils.RxJavaUtil;
import com.galmetra.android.defaults.els.api.ElsService;
import com.galmetra.android.defaults.els.domain.ElsCourseChapter;
import com.galmetra.android.defaults.els.domain.ElsCourseChapterItem;
import com.galmetra.android.defaults.els.domain.OpenCoursePaper;
import com.galmetra.android.defaults.els.repository.ElsScoStudyRecordLocalDataSource;
import com.galmetra.android.defaults.els.view.ElsDetailChapterView;
import com.galmetra.android.defaults.home.util.ListUtil;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

/**
 * 课程目录（步骤与章节）和课前测试、课后考试的试卷
 */
public class ElsCourseChapterPresenter {

    private final ElsDetailChapterView view;
    /**
     * Looked up once when the presenter is built and reused by every request.
     */
    private final ElsService service = ServiceManager.getService(ElsService.class);

    public ElsCourseChapterPresenter(ElsDetailChapterView view) {
        this.view = view;
    }

    /**
     * onSuccess runs for each emitted value; a failure is converted to AppErrorInfo by
     * ThrowableUtil and sent to the view instead.
     */
    private <T> void request(Observable<T> observable, Action1<T> onSuccess) {
        observable.compose(RxJavaUtil.<T>applySchedulers()).subscribe(onSuccess,
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        view.showErrorMessage(ThrowableUtil.throwableToAppErrorInfo(e));
                    }
                });
    }

    /** 目录的叶子章节记入本地，课程进度按本地的章节数计算 */
    public void loadData(final String courseId, final boolean isFinish) {
        // The leaves are saved before the view is told, so any local reads made while showing the
        // tree already include them.
        request(service.loadCourseChapter(courseId, MainApplication.getCurrentUserId()), new Action1<ElsCourseChapter>() {
            @Override
            public void call(ElsCourseChapter chapter) {
                saveLeaves(courseId, chapter.getItems());
                view.showElsChapter(chapter, isFinish);
            }
        });
    }

    /**
     * Depth-first walk. An item whose children list is empty according to ListUtil.isEmptyList
     * counts as a leaf and is stored by its resource id; otherwise its children are walked. A null
     * list at any level ends that branch. Example: a chapter with two sections that have no
     * children adds two rows, and none for the chapter itself.
     */
    private void saveLeaves(String courseId, List<ElsCourseChapterItem> items) {
        if (items == null) {
            return;
        }
        for (ElsCourseChapterItem item : items) {
            if (ListUtil.isEmptyList(item.getChildren())) {
                ElsScoStudyRecordLocalDataSource.addElsScoId(item.getResourceId(), courseId, item.getResourceTitle());
            } else {
                saveLeaves(courseId, item.getChildren());
            }
        }
    }

    public void loadBeforeData(String courseId) {
        request(service.loadPretestPaper(courseId, MainApplication.getCurrentUserId(), MainApplication.getCorpCode()),
                new Action1<OpenCoursePaper>() {
                    @Override
                    public void call(OpenCoursePaper paper) {
                        view.loadBeforeData(paper);
                    }
                });
    }

    public void loadAfterData(String courseId) {
        // The exam paper is requested with the fixed type "examine" and, unlike the pretest,
        // without the user id or corp code.
        request(service.loadExamPaper(courseId, "examine"),
                new Action1<OpenCoursePaper>() {
                    @Override
                    public void call(OpenCoursePaper paper) {
                        view.loadAfterData(paper);
                    }
                });
    }
}
