/*
 * Declares the course HTTP endpoints for Retrofit: load and submit for pretests, exams and
 * evaluations, downloadable courseware, course info, selection and favourites, the chapter tree,
 * play data, comments, and study-record upload. Each call returns an rx Observable, which sends
 * its request only when subscribed. GET calls send their parameters as query strings and POST
 * calls as form fields; answer lists and courseware records travel as JSON text inside one field.
 * Most calls take the user id explicitly, and several also take a corp code. The default
 * loadExamPaper fills both from the application's current login.
 */
package com.galmetra.android.defaults.els.api;

import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.app.mapper.ElsScoInfo;
import com.galmetra.android.defaults.els.domain.ElsCourseChapter;
import com.galmetra.android.defaults.els.domain.ElsCourseCommentReply;
import com.galmetra.android.defaults.els.domain.ElsPlayerResult;
import com.galmetra.android.defaults.els.domain.OpenCoursePaper;
import com.galmetra.android.defaults.els.domain.OpenCoursePaperSubmitResult;
import com.google.gson.JsonObject;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * 课程相关的服务器接口（Retrofit，rx.Observable）
 */
public interface ElsService {

    /** 课前测试试卷（已答时带作答、得分和评语） */
    @GET("els/paper/pretest")
    Observable<OpenCoursePaper> loadPretestPaper(@Query("courseId") String courseId, @Query("userId") String userId,
                                                 @Query("corpCode") String corpCode);

    /** 考试试卷：type 为 examine（作答用）或 examine_answer（已答试卷，带标准答案、是否通过和剩余补考次数） */
    @GET("els/paper/exam")
    Observable<OpenCoursePaper> loadExamPaper(@Query("courseId") String courseId, @Query("type") String type,
                                              @Query("userId") String userId, @Query("corpCode") String corpCode);

    /** 当前登录用户的考试试卷 */
    default Observable<OpenCoursePaper> loadExamPaper(String courseId, String type) {
        // Reads the current user id and corp code from MainApplication on each call, not when the
        // service is built, then delegates to the annotated overload. type must still be examine
        // or examine_answer.
        return loadExamPaper(courseId, type, MainApplication.getCurrentUserId(), MainApplication.getCorpCode());
    }

    /** 交课前测试（answers：作答列表的JSON） */
    @FormUrlEncoded
    @POST("els/paper/pretest/submit")
    Observable<OpenCoursePaperSubmitResult> submitPretestPaper(@Field("courseId") String courseId, @Field("userId") String userId,
                                                               @Field("corpCode") String corpCode, @Field("answers") String answers);

    /** 交考试试卷 */
    @FormUrlEncoded
    @POST("els/paper/exam/submit")
    Observable<OpenCoursePaperSubmitResult> submitExamPaper(@Field("courseId") String courseId, @Field("userId") String userId,
                                                            @Field("corpCode") String corpCode, @Field("answers") String answers);

    /** 课程评估试卷（已评估时带作答和评分） */
    @GET("els/paper/evaluate")
    Observable<OpenCoursePaper> loadEvaluatePaper(@Query("courseId") String courseId, @Query("userId") String userId,
                                                  @Query("corpCode") String corpCode);

    /** 交课程评估：评分和作答 */
    @FormUrlEncoded
    @POST("els/paper/evaluate/submit")
    Observable<OpenCoursePaperSubmitResult> submitEvaluatePaper(@Field("courseId") String courseId, @Field("userId") String userId,
                                                                @Field("corpCode") String corpCode, @Field("score") float score,
                                                                @Field("answers") String answers);

    /** 课程可下载的课件 */
    @GET("els/download/scoList")
    Observable<List<ElsScoInfo>> getDownloadScoList(@Query("courseId") String courseId);

    /** 课程信息（含当前用户的选课状态） */
    @GET("els/course/info")
    Observable<ElsCourseInfo> loadCourseInfo(@Query("courseId") String courseId, @Query("userId") String userId,
                                             @Query("corpCode") String corpCode);

    /** 选课（SELECT）或移除课程（REMOVE），返回新的课程信息 */
    @FormUrlEncoded
    @POST("els/course/select")
    Observable<ElsCourseInfo> selectCourse(@Field("courseId") String courseId, @Field("userId") String userId,
                                           @Field("corpCode") String corpCode, @Field("type") String type);

    /** 收藏（COLLECT）或取消收藏（CANCEL_COLLECT），返回是否已收藏 */
    @FormUrlEncoded
    @POST("els/course/collect")
    Observable<Boolean> collectCourse(@Field("courseId") String courseId, @Field("userId") String userId,
                                      @Field("type") String type);

    /** 课程目录：步骤、章节及其完成状态、是否收藏 */
    @GET("els/course/chapter")
    Observable<ElsCourseChapter> loadCourseChapter(@Query("courseId") String courseId, @Query("userId") String userId);

    /**
     * Returns one ElsPlayerResult holding the course info, the courseware item, the user's study
     * record for it and the access check, so a player can be set up from a single request. scoId
     * picks the item within courseId, and both go as query strings along with the user id.
     */
    @GET("els/course/playData")
    Observable<ElsPlayerResult> loadPlayData(@Query("courseId") String courseId, @Query("scoId") String scoId,
                                             @Query("userId") String userId);

    /**
     * Returns top-level comments, each carrying its replies in discussList, which is the shape
     * DiscussAdapter draws. Only the course id is sent, so which comments belong to the current
     * user is decided on the client by comparing creator ids.
     */
    @GET("els/course/comments")
    Observable<List<ElsCourseCommentReply>> loadComments(@Query("courseId") String courseId);

    /** 发表评论；带 commentId 时为回复该评论 */
    @FormUrlEncoded
    @POST("els/course/comment")
    Observable<ElsCourseCommentReply> addComment(@Field("courseId") String courseId, @Field("commentId") String commentId,
                                                 @Field("content") String content, @Field("userId") String userId);

    /** 删除自己的评论或回复 */
    @FormUrlEncoded
    @POST("els/course/comment/delete")
    Observable<Boolean> deleteComment(@Field("courseId") String courseId, @Field("commentId") String commentId,
                                      @Field("userId") String userId);

    /** 上传学习记录；答复本次授予的学分、积分和光华币（score、transAmount、coinAmount） */
    @FormUrlEncoded
    @POST("els/course/studyRecord")
    Observable<JsonObject> syncStudyRecord(@Field("courseId") String courseId, @Field("userId") String userId,
                                           @Field("studyRate") Double studyRate, @Field("studyTime") Long studyTime,
                                           @Field("scoRecords") String scoRecords);
}
