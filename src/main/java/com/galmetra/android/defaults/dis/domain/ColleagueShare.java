/*
 * Serializable share payload passed between screens as an Intent extra: title, description, link,
 * image, and the shared resource's id and type.
 */
package com.galmetra.android.defaults.dis.domain;

import java.io.Serializable;

/** 分享到同事圈的内容 */
public class ColleagueShare implements Serializable {
    /**
     * DisColleagueSendShareActivity shows the title, the description and the URL.
     */
    private String shareTitle;
    private String shareDescription;
    private String shareUrl;
    private String imageUrl;
    private String resourceId;
    private String resourceType;

    public String getShareTitle() { return shareTitle; }
    public void setShareTitle(String shareTitle) { this.shareTitle = shareTitle; }
    public String getShareDescription() { return shareDescription; }
    public void setShareDescription(String shareDescription) { this.shareDescription = shareDescription; }
    public String getShareUrl() { return shareUrl; }
    public void setShareUrl(String shareUrl) { this.shareUrl = shareUrl; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    /**
     * resourceId and resourceType can be set but have no getters here.
     */
    public void setResourceId(String resourceId) { this.resourceId = resourceId; }
    public void setResourceType(String resourceType) { this.resourceType = resourceType; }
}
