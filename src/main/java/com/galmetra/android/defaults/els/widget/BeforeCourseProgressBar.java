/*
 * Horizontal progress bar whose maximum is set through setTotalProgress.
 */
package com.galmetra.android.defaults.els.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 答题进度条
 */
public class BeforeCourseProgressBar extends ProgressBar {

    public BeforeCourseProgressBar(Context context, AttributeSet attrs) {
        // Passing the horizontal style attribute makes it draw as a bar, not a spinner.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void setTotalProgress(int totalProgress) {
        setMax(totalProgress);
    }
}
