/*
 * Mutable record of one downloadable sco that mirrors a dm_sco row: the sco id key, its course,
 * the download id, the file path and URL, and the status and byte counts.
 */
package com.galmetra.android.defaults.app.mapper;

/**
 * 课程下载项的本地记录
 */
public class DmSco {

    private String scoId;
    private String courseId;
    /**
     * Plain int, so a NULL download_id column reads back as 0.
     */
    private int downloadId;
    private String path;
    private String url;
    /**
     * Boxed so a NULL column reads back as null rather than 0; total and soFar work the same way.
     */
    private Byte status;
    /**
     * total and soFar are updated one at a time, by download id, through DmCourseLocalDataSource.
     */
    private Long total;
    private Long soFar;

    public String getScoId() {
        return scoId;
    }

    public void setScoId(String scoId) {
        this.scoId = scoId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Byte getStatus() {
        return status;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    public Long getSoFar() {
        return soFar;
    }

    public void setSoFar(Long soFar) {
        this.soFar = soFar;
    }
}
