/*
 * Small read-only rating bar. It uses the platform small rating style and marks itself an
 * indicator, so users cannot change the value.
 */
package com.galmetra.android.defaults.app.business.comp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/** 课程评分（只显示） */
public class TbcRatingBar extends RatingBar {

    public TbcRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.ratingBarStyleSmall);
        setIsIndicator(true);
    }
}
