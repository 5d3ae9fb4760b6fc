/*
 * One node of the course chapter tree: a resource with its title, id and finish status, plus child
 * nodes of the same type, nesting to any depth.
 */
package com.galmetra.android.defaults.els.domain;

import java.io.Serializable;
import java.util.List;

public class ElsCourseChapterItem implements Serializable {

    private String resourceTitle;
    private String finishStatus;

    public String getResourceTitle() {
        return resourceTitle;
    }

    public void setResourceTitle(String resourceTitle) {
        this.resourceTitle = resourceTitle;
    }

    public String getFinishStatus() {
        return finishStatus;
    }

    public void setFinishStatus(String finishStatus) {
        this.finishStatus = finishStatus;
    }

    private String resourceId;
    /**
     * May be null when the response leaves it out, so code walking the tree has to check it before
     * recursing.
     */
    private List<ElsCourseChapterItem> children;

    public String getResourceId() { return resourceId; }
    public List<ElsCourseChapterItem> getChildren() { return children; }
}
