package com.galmetra.android.defaults.els.view;

import com.galmetra.android.defaults.app.business.base.BaseMVPView;
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.els.domain.ElsCourseChapter;
import com.galmetra.android.defaults.els.domain.OpenCoursePaper;

public interface ElsDetailChapterView extends BaseMVPView {
    /**
     * 展示课程目录
     * @param course
     * @param isFirst
     */
    void showElsChapter(ElsCourseChapter course, boolean isFirst);

    /**
     * 展示章节信息
     */
    void ChangeChapterFragmentView();

    /**
     * 是否显示章节界面的播放按钮、倍速播放按钮等
     * @param isShow
     */
    void showRemoveSelectedCourse(boolean isShow);

    /**
     * 加载上个课程
     *
     * @param paper
     */
    void loadBeforeData(OpenCoursePaper paper);

    /**
     * 加载下个课程
     *
     * @param paper
     */
    void loadAfterData(OpenCoursePaper paper);

    /**
     * 切换页面
     *
     * @param showLoad
     * @param refreshPart
     */
    void changeChapterView(boolean showLoad, boolean refreshPart);

    /**
     * 手机课程学习记录
     *
     * @param courseInfo
     */
    void showOpenPhoneCourseStudyRecord(ElsCourseInfo courseInfo);
}
