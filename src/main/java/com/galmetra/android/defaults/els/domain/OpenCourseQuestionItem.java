/*
 * One option of a question: id, text, whether it is the right answer, and whether the user picked
 * it.
 */
package com.galmetra.android.defaults.els.domain;

import java.io.Serializable;

/**
 * 题目的选项
 */
public class OpenCourseQuestionItem implements Serializable {
    private String itemId;
    private String content;
    private Boolean rightAnswer;
    /**
     * The only field with a setter; boxed, so null is possible before anything sets it.
     */
    private Boolean selected;

    public String getItemId() {
        return itemId;
    }

    public String getContent() {
        return content;
    }

    public Boolean getRightAnswer() {
        return rightAnswer;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }
}
