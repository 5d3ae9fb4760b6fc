/* Stand-in for the Umeng share SDK (README, "Stand-ins"): the share result listener. */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onError(SHARE_MEDIA platform, Throwable t);
}
