/*
 * View contract the download presenter reports to: the course's downloadable courseware and the
 * finished-download size and count.
 */
package com.galmetra.android.defaults.els.view;

import com.galmetra.android.defaults.app.business.base.BaseMVPView;
import com.galmetra.android.defaults.app.mapper.ElsScoInfo;

import java.util.List;

public interface ElsDownloadView extends BaseMVPView {
    /**
     * 展示可下载的课件
     * @param scoInfos
     */
    void showScoList(List<ElsScoInfo> scoInfos);

    /**
     * 展示已结束下载的大小和个数
     * @param size
     * @param num
     */
    void showSizeAndNum(long size, int num);
}
