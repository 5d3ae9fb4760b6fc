/*
 * Drives the course detail screen. It loads course info and caches it locally; selects, applies
 * for or removes the course; toggles collection; loads play data and picks how a chapter is
 * played; and lists, adds or deletes comments. Network calls go through request, which applies
 * shared schedulers and sends any error to the main view. The discuss and chapter views are
 * supplied later through setters. They must be set before any call that reaches them: comment
 * results go to discussView, and chapter changes go to chapterView.
 */
package com.galmetra.android.defaults.els.presenter;

import android.content.Context;

import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.app.core.engine.engine.ServiceManager;
import com.galmetra.android.defaults.app.core.engine.util.ThrowableUtil;
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.app.mapper.ElsScoStudyRecord;
import com.galmetra.android.defaults.app.utils.RxJavaUtil;
import com.galmetra.android.defaults.dis.domain.CommentConfig;
import com.galmetra.android.defaults.els.api.ElsService;
import com.galmetra.android.defaults.els.domain.ElsCourseChapter;
import com.galmetra.android.defaults.els.domain.ElsCourseCommentReply;
import com.galmetra.android.defaults.els.domain.ElsPlayerResult;
import com.galmetra.android.defaults.els.repository.ElsCourseLocalDataSource;
import com.galmetra.android.defaults.els.repository.ElsScoStudyRecordLocalDataSource;
import com.galmetra.android.defaults.els.util.ElsSyncUtil;
import com.galmetra.android.defaults.els.view.ElsCourseDetailView;
import com.galmetra.android.defaults.els.view.ElsDetailChapterView;
import com.galmetra.android.defaults.els.view.ElsDiscussView;
import com.galmetra.android.mc.character.StringUtils;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

/**
 * 课程详情：课程信息、选课与移除、收藏、播放数据、评论与回复；同时转告章节页和讨论页
 */
public class ElsCourseDetailPresenter {

    /** 以课程为单位学习的课程标准 */
    private static final List<String> COURSE_STANDARDS = Arrays.asList("ONESCREEN", "ONLINEPACKAGE", "OLINEURL", "ONLINEDOC");

    private final ElsCourseDetailView view;
    /**
     * Null until setElsDiscussView is called; it receives comment, reply and delete results.
     */
    private ElsDiscussView discussView;
    /**
     * Null until setElsChapterView is called; it receives chapter reloads and completion changes.
     */
    private ElsDetailChapterView chapterView;
    private final ElsService service = ServiceManager.getService(ElsService.class);

    public ElsCourseDetailPresenter(ElsCourseDetailView view) {
        this.view = view;
    }

    public void setElsDiscussView(ElsDiscussView discussView) {
        this.discussView = discussView;
    }

    public void setElsChapterView(ElsDetailChapterView chapterView) {
        this.chapterView = chapterView;
    }

    private <T> void request(Observable<T> observable, Action1<T> onSuccess) {
        observable.compose(RxJavaUtil.<T>applySchedulers()).subscribe(onSuccess,
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        view.showErrorMessage(ThrowableUtil.throwableToAppErrorInfo(e));
                    }
                });
    }

    /**
     * The info is stored in the local course table before it is shown; ElsScoPlayerActivity later
     * reads that row for the course video URL and course standard.
     */
    public void getCourseInfo(String courseId) {
        request(service.loadCourseInfo(courseId, MainApplication.getCurrentUserId(), MainApplication.getCorpCode()), new Action1<ElsCourseInfo>() {
            @Override
            public void call(ElsCourseInfo info) {
                ElsCourseLocalDataSource.saveElsCourseInfo(info);
                view.showCourseInfo(info);
            }
        });
    }

    /** 选课，成功后详情页切到章节页 */
    public void loadSelectCourseData(String courseId) {
        // selectCourse with "SELECT". applyCourse makes the identical request, and only the view
        // callback differs.
        request(service.selectCourse(courseId, MainApplication.getCurrentUserId(), MainApplication.getCorpCode(), "SELECT"),
                new Action1<ElsCourseInfo>() {
                    @Override
                    public void call(ElsCourseInfo info) {
                        view.showOpenPhoneCourseStudyRecord(info);
                    }
                });
    }

    /**
     * The returned info is not passed on; the view is only told that the application succeeded.
     */
    public void applyCourse(String courseId) {
        request(service.selectCourse(courseId, MainApplication.getCurrentUserId(), MainApplication.getCorpCode(), "SELECT"),
                new Action1<ElsCourseInfo>() {
                    @Override
                    public void call(ElsCourseInfo info) {
                        view.showApplyCourse();
                    }
                });
    }

    /** 移除课程，成功后详情页切到简介页 */
    public void removeSelectedCourse(String courseId) {
        // Same endpoint as selecting, but with "REMOVE"; the result goes to the same view method
        // that selecting uses.
        request(service.selectCourse(courseId, MainApplication.getCurrentUserId(), MainApplication.getCorpCode(), "REMOVE"),
                new Action1<ElsCourseInfo>() {
                    @Override
                    public void call(ElsCourseInfo info) {
                        view.showOpenPhoneCourseStudyRecord(info);
                    }
                });
    }

    /**
     * type goes to the service unchanged. On success the view gets both the returned Boolean and
     * the same type string.
     */
    public void collectionOrCancelCourse(String courseId, final String type) {
        request(service.collectCourse(courseId, MainApplication.getCurrentUserId(), type), new Action1<Boolean>() {
            @Override
            public void call(Boolean collected) {
                view.collectionOrCancelCourse(collected);
                view.collectionOrCancelCourseSuccess(type);
            }
        });
    }

    public void hasCollection(ElsCourseChapter elsCourseChapter) {
        view.hasCollection(elsCourseChapter);
    }

    public void showDetailDownBtn() {
        view.showDownLoadBtn();
    }

    /**
     * 章节的播放数据：以课程为单位且无视频的课程、无视频的章节打开网页，其余在详情页播放。
     * 本地的章节记录比服务器的新，有则用本地的。
     */
    public void loadCoursePlayData(String courseId, final String scoId) {
        request(service.loadPlayData(courseId, scoId, MainApplication.getCurrentUserId()), new Action1<ElsPlayerResult>() {
            @Override
            public void call(ElsPlayerResult result) {
                // The verification is handed to the view on every successful load, before any of
                // the play methods below.
                view.checkUserCanLoadCourse(result.getElsCourseVerification());
                ElsCourseInfo course = result.getElsCourseInfo();
                // Server sco info overwrites the local sco row. After that, a locally saved study
                // record for scoId, if one exists, replaces the server's record in the result
                // passed to the view.
                if (result.getElsScoInfo() != null) {
                    ElsScoStudyRecordLocalDataSource.saveElsScoInfo(result.getElsScoInfo());
                    ElsScoStudyRecord local = ElsScoStudyRecordLocalDataSource.getElsScoStudyRecordById(scoId);
                    if (local != null) {
                        result.setElsScoStudyRecord(local);
                    }
                }
                // Branch example: standard "ONLINEDOC" with an empty course video URL goes to
                // playNoVideoUrlCourse. A standard outside the list whose sco info has an empty
                // video URL goes to playNoVideoUrlScoCourse. Everything else goes to playSco,
                // including a null course and a listed standard that has a course URL. Emptiness
                // is judged by StringUtils.isEmpty.
                if (course != null && COURSE_STANDARDS.contains(course.getCourseStandard())
                        && StringUtils.isEmpty(course.getVideoUrl())) {
                    view.playNoVideoUrlCourse(result);
                } else if (course != null && result.getElsScoInfo() != null
                        && !COURSE_STANDARDS.contains(course.getCourseStandard())
                        && StringUtils.isEmpty(result.getElsScoInfo().getVideoUrl())) {
                    view.playNoVideoUrlScoCourse(result);
                } else {
                    view.playSco(result);
                }
            }
        });
    }

    /** 章节页重新加载目录 */
    public void changeChapterFragmentView(boolean isFinish) {
        chapterView.ChangeChapterFragmentView();
    }

    /** 标记当前章节完成；课程完成时先上传学习记录，再让章节页按服务器的新状态重新加载 */
    public void changeChapterView(int updateCount, Context context, String courseId, boolean isComplete, final boolean finish) {
        // For a complete course, the chapter view is updated only after ElsSyncUtil's upload
        // emits. If the upload fails, the error reaches showErrorMessage and the chapter view is
        // left unchanged. An incomplete course updates the chapter view at once with false.
        if (isComplete) {
            request(ElsSyncUtil.syncCourseStudyRecord(courseId), new Action1<JsonObject>() {
                @Override
                public void call(JsonObject grant) {
                    chapterView.changeChapterView(true, finish);
                }
            });
        } else {
            chapterView.changeChapterView(false, finish);
        }
    }

    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
        view.updateEditTextBodyVisible(visibility, commentConfig);
    }

    /**
     * The caller supplies the success callback, but errors still go to the main view.
     */
    public void loadComments(String courseId, Action1<List<ElsCourseCommentReply>> onLoaded) {
        request(service.loadComments(courseId), onLoaded);
    }

    public void addCourseComment(String content, final CommentConfig commentConfig, String courseId) {
        // A null parent id posts a top-level comment; addReplyCourse passes
        // commentConfig.commentId in its place.
        request(service.addComment(courseId, null, content, MainApplication.getCurrentUserId()), new Action1<ElsCourseCommentReply>() {
            @Override
            public void call(ElsCourseCommentReply comment) {
                // The input is cleared only after the server accepts the post, so a failed post
                // keeps the typed text.
                view.clearEditContent();
                discussView.commentCourseSuccess(comment, commentConfig);
            }
        });
    }

    public void addReplyCourse(String content, final CommentConfig commentConfig, String courseId) {
        request(service.addComment(courseId, commentConfig.commentId, content, MainApplication.getCurrentUserId()), new Action1<ElsCourseCommentReply>() {
            @Override
            public void call(ElsCourseCommentReply reply) {
                view.clearEditContent();
                discussView.commentReplySuccess(reply, commentConfig);
            }
        });
    }

    /** 删除自己的评论（circlePosition 为 -1）或回复 */
    public void deleteComment(String courseId, String commentId, final int position, final int circlePosition) {
        // Any successful response removes the row at position and circlePosition in the discuss
        // view, whatever Boolean the server returns.
        request(service.deleteComment(courseId, commentId, MainApplication.getCurrentUserId()),
                new Action1<Boolean>() {
                    @Override
                    public void call(Boolean deleted) {
                        deleteReplySuccess(position, circlePosition);
                    }
                });
    }

    /**
     * Forwards straight to discussView with no server call, so discussView must already be set.
     */
    public void deleteReplySuccess(int position, int circlePosition) {
        discussView.deleteReplySuccess(position, circlePosition);
    }
}
