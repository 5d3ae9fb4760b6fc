/*
 * Mutable download state for one list row. pos is fixed at construction; the other fields start at
 * 0, null and false until set.
 */
package com.galmetra.android.defaults.els.domain;

/**
 * 下载列表一行的下载模型：行号、下载 id、文件大小、是否结束
 */
public class TaskHolder {

    private int pos;
    private int donwloadId;
    /**
     * A boxed Long that stays null until set, while the download id is a plain int defaulting to
     * 0.
     */
    private Long size;
    private boolean complete;

    public TaskHolder(int pos) {
        this.pos = pos;
    }

    public int getPos() {
        return pos;
    }

    public int getDonwloadId() {
        return donwloadId;
    }

    public void setDonwloadId(int donwloadId) {
        this.donwloadId = donwloadId;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }
}
