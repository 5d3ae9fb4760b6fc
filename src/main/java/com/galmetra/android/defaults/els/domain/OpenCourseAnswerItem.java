/*
 * A single user answer held as a plain mutable bean with no checks; any field may be null.
 */
package com.galmetra.android.defaults.els.domain;

import java.io.Serializable;

/**
 * 用户的一条作答：题目ID，答案（选项ID或主观题文本），选项字母
 */
public class OpenCourseAnswerItem implements Serializable {
    private String questionId;
    private String answer;
    private String indentify;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getIndentify() {
        return indentify;
    }

    public void setIndentify(String indentify) {
        this.indentify = indentify;
    }

    @Override
    public String toString() {
        // Joins question id, letter and answer with colons; for example q1, B and item7 give
        // q1:B:item7, and a null field prints as null.
        return questionId + ":" + indentify + ":" + answer;
    }
}
