/*
 * A comment or a reply, both sharing one shape: id, author id and name, time and text, with a
 * nested list of the same type for replies.
 */
package com.galmetra.android.defaults.els.domain;

import java.io.Serializable;
import java.util.List;

/** 课程评论及其回复 */
public class ElsCourseCommentReply implements Serializable {
    private String id;
    private String content;
    private String creatorId;
    private String creatorName;
    /**
     * A preformatted string that DiscussAdapter shows as it is, without parsing.
     */
    private String createTime;
    /**
     * DiscussAdapter treats null here as no replies and draws no reply lines.
     */
    private List<ElsCourseCommentReply> discussList;

    public String getId() { return id; }
    public String getContent() { return content; }
    public String getCreatorId() { return creatorId; }
    public String getCreatorName() { return creatorName; }
    public String getCreateTime() { return createTime; }
    public List<ElsCourseCommentReply> getDiscussList() { return discussList; }
    public void setDiscussList(List<ElsCourseCommentReply> discussList) { this.discussList = discussList; }
}
