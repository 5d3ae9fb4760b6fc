/* Stand-in for the Umeng share SDK (README, "Stand-ins"): the image shared, by address or resource; no network takes it. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }
}
