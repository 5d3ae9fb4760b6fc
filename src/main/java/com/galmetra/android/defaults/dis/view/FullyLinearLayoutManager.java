/*
 * Linear layout manager for lists nested in a scrolling page.
 */
package com.galmetra.android.defaults.dis.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** 嵌在页面中的列表：随内容伸展，不自己滚动 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        // Returning false leaves vertical scrolling to the parent.
        return false;
    }
}
