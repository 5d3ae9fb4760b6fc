/*
 * The constructor accepts the intro view but keeps no reference to it, and the class has no state
 * and no methods.
 */
package com.galmetra.android.defaults.els.presenter;

import com.galmetra.android.defaults.els.view.ElsCourseInfoView;

/** 课程简介页的 presenter：简介页的数据由详情页交给它，这里不另外请求 */
public class ElsCourseInfoPresenter {

    public ElsCourseInfoPresenter(ElsCourseInfoView view) {
    }
}
