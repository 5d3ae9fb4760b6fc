/*
 * Read-only result of a paper submission, the type returned by each of the three submit calls.
 */
package com.galmetra.android.defaults.els.domain;

import java.io.Serializable;

/**
 * 交卷结果：得分，是否通过，通过时获得的积分和光华币，课前测试的评语
 */
public class OpenCoursePaperSubmitResult implements Serializable {
    /**
     * Every field is boxed and may be null when absent. Scores here are Double, while the paper's
     * own score is Float.
     */
    private Boolean submitSuccess;
    private Double score;
    private Boolean passed;
    private Double transAmount;
    private Double coinAmount;
    private String pretestComment;

    public Boolean getSubmitSuccess() {
        return submitSuccess;
    }

    public Double getScore() {
        return score;
    }

    public Boolean getPassed() {
        return passed;
    }

    public Double getTransAmount() {
        return transAmount;
    }

    public Double getCoinAmount() {
        return coinAmount;
    }

    public String getPretestComment() {
        return pretestComment;
    }
}
