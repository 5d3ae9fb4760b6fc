/*
 * Deserialized course outline: the learning steps with their status, the tree of chapter items,
 * and the favourite flag.
 */
package com.galmetra.android.defaults.els.domain;

import java.io.Serializable;
import java.util.List;

/** 课程目录：学习步骤、章节树与收藏状态 */
public class ElsCourseChapter implements Serializable {
    private List<ElsCourseStep> step;
    private List<ElsCourseChapterItem> items;
    /**
     * Boxed, so it is null when the response leaves it out.
     */
    private Boolean hasCollection;

    public List<ElsCourseStep> getStep() { return step; }
    public List<ElsCourseChapterItem> getItems() { return items; }
    public Boolean getHasCollection() { return hasCollection; }
}
