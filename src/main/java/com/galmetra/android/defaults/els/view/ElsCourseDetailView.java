package com.galmetra.android.defaults.els.view;

import com.galmetra.android.defaults.app.business.base.BaseMVPView;
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.dis.domain.CommentConfig;
import com.galmetra.android.defaults.els.domain.ElsCourseChapter;
import com.galmetra.android.defaults.els.domain.ElsCourseVerification;
import com.galmetra.android.defaults.els.domain.ElsPlayerResult;

public interface ElsCourseDetailView extends BaseMVPView{
    /**
     * 检查用户是否有权限学习该课程
     * @param checked
     */
    void checkUserCanLoadCourse(ElsCourseVerification checked);

    /**
     * 展示课程详细信息
     * @param info
     */
    void showCourseInfo(ElsCourseInfo info);

    /**
     * 未开始
     */
    void showApplyCourse();

    /**
     * 启动单章节课程
     * @param details
     */
    void playSco(ElsPlayerResult details);

    /**
     * 已完成
     */
    void showDownLoadBtn();

    /**
     * 课程收藏或取消课程收藏
     * @param handType
     */
    void collectionOrCancelCourseSuccess(String handType);

    /**
     * 启动无视频单章节课程
     * @param playerResult
     */
    void playNoVideoUrlCourse(ElsPlayerResult playerResult);

    /**
     * 获取是否已经收藏
     * @param courseChapter
     */
    void hasCollection(ElsCourseChapter courseChapter);

    /**
     * 键盘是否显示
     * @param visible
     * @param bean
     */
    void updateEditTextBodyVisible(int visible, CommentConfig bean);

    /**
     * 清空评论
     */
    void clearEditContent();

    /**
     * 新评论区域收藏
     * @param isCollection
     */
    void collectionOrCancelCourse(Boolean isCollection);

    /**
     * 跳转至无视频地址单页
     *
     * @param playerResult
     */
    void playNoVideoUrlScoCourse(ElsPlayerResult playerResult);

    /**
     * 手机课程学习记录
     *
     * @param courseInfo
     */
    void showOpenPhoneCourseStudyRecord(ElsCourseInfo courseInfo);
}
