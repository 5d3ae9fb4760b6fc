/*
 * A paper as sent by the server. Its question list and result fields are read-only, and only score
 * and the two makeup settings (makeupPercent and makeupCount) can be changed after loading.
 */
package com.galmetra.android.defaults.els.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 试卷（课前测试、考试、评估）：题目，用户的作答状态与成绩，考试时长（分钟）和补考设置
 */
public class OpenCoursePaper implements Serializable {
    private String examUserId;
    private Integer examTime;
    /**
     * All flags are boxed Boolean, so unboxing a missing one in a condition throws
     * NullPointerException; compare with Boolean.TRUE instead.
     */
    private Boolean hasAnswers;
    private Float score;
    private Boolean passed;
    private String pretestComment;
    private Boolean showRightAnswer;
    private Boolean lookExamResult;
    private Boolean standardAnswer;
    /**
     * A string while the counts are Integer, so it is kept as the server wrote it and must be
     * parsed before any arithmetic.
     */
    private String makeupPercent;
    private Integer makeupCount;
    /**
     * Boxed and may be null when the server leaves it out, for example on papers loaded with types
     * other than examine_answer.
     */
    private Integer leftMakeupCount;
    private List<OpenCourseQuestion> questions;

    public String getExamUserId() {
        return examUserId;
    }

    public Integer getExamTime() {
        return examTime;
    }

    public Boolean getHasAnswers() {
        return hasAnswers;
    }

    public Float getScore() {
        return score;
    }

    public void setScore(Float score) {
        this.score = score;
    }

    public Boolean getPassed() {
        return passed;
    }

    public String getPretestComment() {
        return pretestComment;
    }

    public Boolean getShowRightAnswer() {
        return showRightAnswer;
    }

    public Boolean getLookExamResult() {
        return lookExamResult;
    }

    public Boolean getStandardAnswer() {
        return standardAnswer;
    }

    public String getMakeupPercent() {
        return makeupPercent;
    }

    public void setMakeupPercent(String makeupPercent) {
        this.makeupPercent = makeupPercent;
    }

    public Integer getMakeupCount() {
        return makeupCount;
    }

    public void setMakeupCount(Integer makeupCount) {
        this.makeupCount = makeupCount;
    }

    public Integer getLeftMakeupCount() {
        return leftMakeupCount;
    }

    public List<OpenCourseQuestion> getQuestions() {
        return questions;
    }
}
