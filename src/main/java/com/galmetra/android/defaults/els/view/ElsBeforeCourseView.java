package com.galmetra.android.defaults.els.view;

import com.galmetra.android.defaults.app.business.base.BaseMVPView;
import com.galmetra.android.defaults.els.domain.OpenCourseAnswerItem;
import com.galmetra.android.defaults.els.domain.OpenCoursePaper;
import com.galmetra.android.defaults.els.domain.OpenCoursePaperSubmitResult;
import com.galmetra.android.defaults.els.domain.OpenCourseQuestion;

import java.util.List;

/**
 * 答题页面（课前测试、考试）
 */
public interface ElsBeforeCourseView extends BaseMVPView {
    /** 展示试卷 */
    void showPager(OpenCoursePaper openCoursePaper);

    /** 跳到第position题 */
    void toNextPager(int position);

    /** 作答改变：全部作答，改变的题目和它的位置 */
    void changeAnswers(List<OpenCourseAnswerItem> openCourseAnswerItems, OpenCourseQuestion openCourseQuestion, int circlePosition);

    /** 交卷成功 */
    void submitPager(OpenCoursePaperSubmitResult openCoursePaperSubmitResult);

    /** 交卷失败 */
    void submitFailed(String cause);
}
