/*
 * A ViewPager that takes over horizontal drags only when the page it shows has nothing selected.
 * Whether paging is allowed is worked out again on each intercept check by getScrollable. It walks
 * the adapter to the current fragment, and for a NewsMainFragment page into that fragment's inner
 * pager, and looks at its selection. The answer is written into the scrollable field, overriding
 * any value given through setScrollable. When a quick horizontal swipe is seen while a selection
 * exists, clearSelectItem runs instead of paging. Touch positions are kept in a small private
 * Point class between DOWN and MOVE events.
 */
package com.zc.shortvideo.helper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zc.shortvideo.helper.fragment.ArticleDetailFragment;
import com.zc.shortvideo.helper.fragment.BatchChannelFragment;
import com.zc.shortvideo.helper.fragment.HomeFragmentNew;
import com.zc.shortvideo.helper.fragment.NewsDetailFragment;
import com.zc.shortvideo.helper.fragment.NewsMainFragment;

import java.util.ArrayList;

public class NoScrollerViewPage extends ViewPager {

    private String TAG = getClass().getSimpleName();
    /**
     * Starts false; isScrollable reports it as stored, without working it out again.
     */
    private boolean scrollable=false;
    /**
     * Positions of the last ACTION_DOWN and the latest ACTION_MOVE, in view pixels, compared to
     * detect a horizontal swipe.
     */
    private Point startPoint;
    private Point endPoint;
    public NoScrollerViewPage(@NonNull Context context) {
        super(context);
        startPoint = new Point();
        endPoint = new Point();
    }

    public NoScrollerViewPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        startPoint = new Point();
        endPoint = new Point();
    }

    /**
     * The stored value lasts only until the next touch event is checked, because getScrollable
     * assigns the field again.
     */
    public void setScrollable(boolean scrollable){
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Each gesture's starting point; every move is measured from here, not from the
                // move before it.
                startPoint.set(ev.getX(), ev.getY());
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // For example, a DOWN at (100, 200) and a MOVE to (125, 205) give dx 25 and dy 5,
                // which is a swipe. A MOVE to (125, 212) gives dy 12, which is not, so it falls
                // through to the check below.
                endPoint.set(ev.getX(), ev.getY());
                // A move of more than 20 px horizontally with less than 10 px vertical drift
                // counts as a horizontal swipe. While something is selected, it clears the
                // selection and declines to intercept for this event; later moves are tested
                // again. With nothing selected, the swipe pages as usual.
                if (Math.abs(endPoint.x - startPoint.x) > 20 && Math.abs(endPoint.y - startPoint.y) < 10 && !getScrollable()) {
                    clearSelectItem();
                    return false;
                }
                break;
            }

        }
        // Reached by every action that did not return early, including ACTION_DOWN. With no
        // selection the ViewPager's own intercept logic decides; otherwise the children keep the
        // whole gesture. A MOVE that failed the swipe test calls getScrollable a second time here.
        if (getScrollable()){
            return super.onInterceptTouchEvent(ev);
        }else {
            return false;
        }
    }

    /**
     * Returns the stored flag without walking the fragments, so it reflects the last intercept
     * check or setScrollable call.
     */
    public boolean isScrollable(){
        return this.scrollable;
    }

    /**
     * Acts only on the page the adapter reports as current. An ArticleDetailFragment or
     * NewsDetailFragment under NewsMainFragment.FragmentAdapter with a non-empty selection gets
     * notifyDataSetChanged. If that fragment's grandparent is HomeFragmentNew, showBatchDialog is
     * also passed an empty list. A BatchChannelFragment under HomeFragmentNew.PagerAdapter with
     * selected tags gets clearSelectTaps. Any other adapter or page, or an empty selection, does
     * nothing.
     */
    public void clearSelectItem() {
        if (getAdapter() instanceof NewsMainFragment.FragmentAdapter) {
            NewsMainFragment.FragmentAdapter fragmentAdapter = (NewsMainFragment.FragmentAdapter) getAdapter();
            if (fragmentAdapter.getCurrentFragment() instanceof ArticleDetailFragment) {
                ArticleDetailFragment fragment = (ArticleDetailFragment) fragmentAdapter.getCurrentFragment();
                if (fragment.getselectedInfos().size() != 0) {
                    fragment.notifyDataSetChanged();
                    // Looks two fragment levels up; both getParentFragment calls must return a
                    // fragment for this line to complete.
                    Fragment parentFragment = fragment.getParentFragment().getParentFragment();
                    if (parentFragment instanceof HomeFragmentNew) {
                        HomeFragmentNew homeFragment = (HomeFragmentNew) parentFragment;
                        homeFragment.showBatchDialog(new ArrayList<>());
                    }
                }
            } else if (fragmentAdapter.getCurrentFragment() instanceof NewsDetailFragment) {
                NewsDetailFragment fragment = (NewsDetailFragment) fragmentAdapter.getCurrentFragment();
                if (fragment.getselectedInfos().size() != 0) {
                    fragment.notifyDataSetChanged();
                    Fragment parentFragment = fragment.getParentFragment().getParentFragment();
                    if (parentFragment instanceof HomeFragmentNew) {
                        HomeFragmentNew homeFragment = (HomeFragmentNew) parentFragment;
                        homeFragment.showBatchDialog(new ArrayList<>());
                    }
                }
            }
        } else if (getAdapter() instanceof HomeFragmentNew.PagerAdapter) {
            HomeFragmentNew.PagerAdapter pagerAdapter = (HomeFragmentNew.PagerAdapter) getAdapter();
            if (pagerAdapter.getCurrentFragment() instanceof BatchChannelFragment) {
                BatchChannelFragment fragment = (BatchChannelFragment) pagerAdapter.getCurrentFragment();
                if (fragment.getSelectTags().size() != 0) {
                    fragment.clearSelectTaps();
                }
            }
        }
    }


    /**
     * Returns false as soon as the current page, or the current page of a NewsMainFragment's inner
     * pager, has a non-empty selection, and true otherwise. The answer is stored in scrollable
     * each time. An unknown adapter type, a null adapter and pages of other fragment types all end
     * in true.
     */
    private boolean getScrollable() {

        if (getAdapter() instanceof NewsMainFragment.FragmentAdapter) {
            NewsMainFragment.FragmentAdapter fragmentAdapter = (NewsMainFragment.FragmentAdapter) getAdapter();
            if (fragmentAdapter.getCurrentFragment() instanceof ArticleDetailFragment) {
                ArticleDetailFragment fragment = (ArticleDetailFragment) fragmentAdapter.getCurrentFragment();
                if (fragment.getselectedInfos().size() != 0) {
                    scrollable = false;
                    return scrollable;

                }
            } else if (fragmentAdapter.getCurrentFragment() instanceof NewsDetailFragment) {
                NewsDetailFragment fragment = (NewsDetailFragment) fragmentAdapter.getCurrentFragment();
                if (fragment.getselectedInfos().size() != 0) {
                    scrollable = false;
                    return scrollable;
                }
            }
        } else if (getAdapter() instanceof HomeFragmentNew.PagerAdapter) {
            HomeFragmentNew.PagerAdapter pagerAdapter = (HomeFragmentNew.PagerAdapter) getAdapter();
            if (pagerAdapter.getCurrentFragment() instanceof BatchChannelFragment) {
                BatchChannelFragment fragment = (BatchChannelFragment) pagerAdapter.getCurrentFragment();
                if (fragment.getSelectTags().size() != 0) {
                    scrollable = false;
                    return scrollable;
                }
            } else if (pagerAdapter.getCurrentFragment() instanceof NewsMainFragment) {
                NewsMainFragment newsMainFragment = (NewsMainFragment) pagerAdapter.getCurrentFragment();
                if (newsMainFragment.getViewpager().getAdapter() instanceof NewsMainFragment.FragmentAdapter) {
                    NewsMainFragment.FragmentAdapter fragmentAdapter = (NewsMainFragment.FragmentAdapter) newsMainFragment.getViewpager().getAdapter();
                    if (fragmentAdapter.getCurrentFragment() instanceof ArticleDetailFragment) {
                        ArticleDetailFragment fragment = (ArticleDetailFragment) fragmentAdapter.getCurrentFragment();
                        if (fragment.getselectedInfos().size() != 0) {
                            scrollable = false;
                            return scrollable;
                        }
                    } else if (fragmentAdapter.getCurrentFragment() instanceof NewsDetailFragment) {
                        NewsDetailFragment fragment = (NewsDetailFragment) fragmentAdapter.getCurrentFragment();
                        if (fragment.getselectedInfos().size() != 0) {
                            scrollable = false;
                            return scrollable;
                        }
                    }
                }

            }
        }
        // Fallback for every case in which no selection was found.
        scrollable = true;
        return scrollable;
    }


    /**
     * Mutable float pair whose values are overwritten on each event, so no object is allocated per
     * touch.
     */
    private class Point {
        float x = 0;
        float y = 0;

        public Point() {
        }

        public void set(float x,float y){
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }
    }


}
