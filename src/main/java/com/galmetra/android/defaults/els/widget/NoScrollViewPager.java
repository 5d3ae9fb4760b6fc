/*
 * A ViewPager whose swipe paging can be switched off. With noScroll set, both touch handling and
 * touch interception return false before reaching ViewPager, so the pager does not page and does
 * not take touches away from its children.
 */
package com.galmetra.android.defaults.els.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可禁止手势翻页的ViewPager
 */
public class NoScrollViewPager extends ViewPager {

    /**
     * False by default, so the pager behaves as a normal ViewPager until setNoScroll(true) is
     * called.
     */
    private boolean noScroll;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noScroll && super.onInterceptTouchEvent(ev);
    }
}
