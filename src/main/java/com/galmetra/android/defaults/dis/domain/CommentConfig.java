/*
 * Mutable holder whose public fields are set directly; commentId matters only for REPLY.
 */
package com.galmetra.android.defaults.dis.domain;

/** 评论输入框的用途：发表评论或回复第 circlePosition 条评论 */
public class CommentConfig {
    public enum Type {
        PUBLIC, REPLY
    }

    public Type commentType;
    public int circlePosition;
    /** 回复时被回复评论的 id */
    public String commentId;
}
