/*
 * Server answer on course access: one boxed flag that may be null.
 */
package com.galmetra.android.defaults.els.domain;

import java.io.Serializable;

/** 用户能否学习该课程 */
public class ElsCourseVerification implements Serializable {
    private Boolean canStudy;
}
