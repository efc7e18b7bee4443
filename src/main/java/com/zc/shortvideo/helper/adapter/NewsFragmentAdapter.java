/*
 * Pager adapter for the article center tabs: page 0 is the ArticleUrlFragment passed in, every
 * other position gets a new empty Fragment, and the tab count and tab labels come from the titles
 * array.
 */
package com.zc.shortvideo.helper.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zc.shortvideo.helper.fragment.ArticleUrlFragment;

/**
 * Pages of the article center: one per title, the link page (ArticleUrlFragment) first.
 */
public class NewsFragmentAdapter extends FragmentPagerAdapter {
    private final String[] titles;
    private final ArticleUrlFragment fragment;

    public NewsFragmentAdapter(FragmentManager fm, String[] titles, ArticleUrlFragment fragment) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Only position 0 has content, and titles.length decides how many blank pages follow it;
        // for example, three titles give the link page plus two empty pages.
        return position == 0 ? fragment : new Fragment();
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
