/*
 * Serves a fixed list of detail-page fragments to a ViewPager in list order. Only the current page
 * is resumed; the other pages go no further than started.
 */
package com.galmetra.android.defaults.els.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/** 详情页的简介、章节、讨论页。选课或移除后整组重建：旧页面随旧适配器移除，显示的是新页面 */
public class ElsDetailPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Held by reference; no notify call is made here, so changing the list in place does not
     * refresh the pager.
     */
    private final List<Fragment> fragments;

    public ElsDetailPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
