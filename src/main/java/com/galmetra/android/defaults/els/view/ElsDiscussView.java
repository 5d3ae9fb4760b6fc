/*
 * View contract for course discussion: the presenter reports a posted reply or course comment,
 * each with its CommentConfig, and a deletion by position.
 */
package com.galmetra.android.defaults.els.view;

import com.galmetra.android.defaults.app.business.base.BaseMVPView;
import com.galmetra.android.defaults.dis.domain.CommentConfig;
import com.galmetra.android.defaults.els.domain.ElsCourseCommentReply;

public interface ElsDiscussView extends BaseMVPView {

    void commentReplySuccess(ElsCourseCommentReply elsCourseCommentReply, CommentConfig commentConfig);

    void commentCourseSuccess(ElsCourseCommentReply elsCourseCommentReply, CommentConfig commentConfig);

    /** circlePosition 为 -1 时删除第 position 条评论，否则删除该评论下第 position 条回复 */
    void deleteReplySuccess(int position, int circlePosition);
}
