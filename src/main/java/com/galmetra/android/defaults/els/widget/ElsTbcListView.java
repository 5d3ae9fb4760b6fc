/*
 * A plain ListView subclass with no added behavior; only the XML inflation constructor is
 * declared.
 */
package com.galmetra.android.defaults.els.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** 讨论区的评论列表 */
public class ElsTbcListView extends ListView {

    public ElsTbcListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
