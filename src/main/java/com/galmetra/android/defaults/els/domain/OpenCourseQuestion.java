/*
 * One question of a paper with its options. The server may also send the user's answer, whether it
 * was correct and an analysis; only correct can be set on the client.
 */
package com.galmetra.android.defaults.els.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 试卷的题目：itemType 为 SINGLE、MULTIPLE、TRUE_FALSE 或 QUESTION_ANSWER（主观题）
 */
public class OpenCourseQuestion implements Serializable {
    private String questionId;
    private String content;
    /**
     * ElsPagerAdapter branches on this raw string: QUESTION_ANSWER shows a text box and any other
     * value an option list. It must not be null there.
     */
    private String itemType;
    private String questionAnalysis;
    private String userAnswer;
    private Boolean correct;
    /**
     * The option list view is bound to this same list, so selected flags changed on its items show
     * at the next redraw.
     */
    private List<OpenCourseQuestionItem> questionItems;

    public String getQuestionId() {
        return questionId;
    }

    public String getContent() {
        return content;
    }

    public String getItemType() {
        return itemType;
    }

    public String getQuestionAnalysis() {
        return questionAnalysis;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public Boolean getCorrect() {
        return correct;
    }

    public void setCorrect(Boolean correct) {
        this.correct = correct;
    }

    public List<OpenCourseQuestionItem> getQuestionItems() {
        return questionItems;
    }
}
