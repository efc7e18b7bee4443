/*
 * Supplies the two task pages to a ViewPager, and lets the host reach the finished-task page:
 * showSelectMode and getTaskDoneList forward to whichever TaskDoneFragment2 the field holds. After
 * the FragmentManager restores its fragments, the instances built in the constructor are not the
 * ones on screen.
 */
package com.zc.shortvideo.helper.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zc.shortvideo.helper.fragment.TaskDoingFragment2;
import com.zc.shortvideo.helper.fragment.TaskDoneFragment2;
import com.zc.shortvideo.helper.model.CreateItemInfo;

import java.util.List;

/**
 * Two fixed pages: page 0 shows the in-progress tasks and every other position shows the finished
 * tasks. Both fragments are built once here, and instantiateItem keeps the fields on the attached ones.
 */
public class TaskFragmentAdapter2 extends FragmentPagerAdapter {
    private List<String> titles;

    private TaskDoneFragment2 doneFragment2;
    private TaskDoingFragment2 doingFragment2;

    public TaskFragmentAdapter2(@NonNull FragmentManager fm, List<String> titles) {
        super(fm);
        this.titles = titles;
        doneFragment2 = new TaskDoneFragment2();
        doingFragment2 = new TaskDoingFragment2();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return doingFragment2;
        }
        return doneFragment2;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // super.instantiateItem returns the fragment the FragmentManager already holds for this
        // position and calls getItem only when there is none, so the cast result is the displayed
        // instance.
        Object item = super.instantiateItem(container, position);
        if (position == 0) {
            doingFragment2 = (TaskDoingFragment2) item;
        } else {
            doneFragment2 = (TaskDoneFragment2) item;
        }
        return item;
    }

    @Override
    public int getCount() {
        // Only the size of titles is used. With three titles, positions 1 and 2 would both get the
        // same finished-task fragment.
        return titles.size();
    }

    public void showSelectMode(boolean isShow) {
        doneFragment2.showSelectMode(isShow);
    }

    public List<CreateItemInfo> getTaskDoneList() {
        // Returns null rather than an empty list when the field is unset.
        if (doneFragment2 != null) {
            return doneFragment2.getTaskDoneList();
        }
        return null;
    }
}
