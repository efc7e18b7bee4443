/*
 * Shows one tab fragment at a time inside home_container, creating each one on first use and
 * hiding the others, so tabs keep their state while the user switches. Tab fragments are found by
 * the tag home_tab_ plus their index rather than kept in fields, which also finds fragments the
 * fragment manager has restored. currentIndex blocks redundant switches and is the fallback when a
 * new intent has no position.
 */
package com.zc.shortvideo.helper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.fragment.EditorFragment;
import com.zc.shortvideo.helper.fragment.HomeFragmentNew;
import com.zc.shortvideo.helper.fragment.MeFragment;
import com.zc.shortvideo.helper.fragment.TaskFragment;

/**
 * The main screen: four tabs (0 home, 1 editing tools, 2 tasks, 3 me) over a bottom bar.
 * Extra "position" selects the tab to show.
 */
public class HomeActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAB_TAG = "home_tab_";
    private TextView[] tabs;
    /**
     * Stays -1 until the first switch, so the first setCurrentFragment call always runs, even for
     * index 0.
     */
    private int currentIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
    }

    @Override
    public void initViewAndEvent() {
        tabs = new TextView[]{findViewById(R.id.home_tab_home), findViewById(R.id.home_tab_tools),
                findViewById(R.id.home_tab_task), findViewById(R.id.home_tab_me)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        setCurrentFragment(getIntent().getIntExtra("position", 0));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance keeps its current tab when the new intent has no position extra,
        // because currentIndex is the default value.
        setCurrentFragment(intent.getIntExtra("position", currentIndex));
    }

    @Override
    public void onClick(View v) {
        // Maps the clicked view to its index; tapping the tab already selected does nothing,
        // because of the guard in setCurrentFragment.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                setCurrentFragment(i);
            }
        }
    }

    public void setCurrentFragment(int index) {
        // An out-of-range index, e.g. position 7 from an intent, is ignored without effect, and so
        // is a request for the tab already shown.
        if (index < 0 || index >= tabs.length || index == currentIndex) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            // Looked up by tag rather than by a cached reference, so a fragment the manager
            // already holds is shown again instead of being added twice.
            Fragment fragment = fm.findFragmentByTag(TAB_TAG + i);
            if (i == index) {
                if (fragment == null) {
                    transaction.add(R.id.home_container, newTab(i), TAB_TAG + i);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
            tabs[i].setSelected(i == index);
        }
        // commitNow applies the change synchronously, so the chosen fragment exists and is visible
        // before currentIndex is updated.
        transaction.commitNow();
        currentIndex = index;
    }

    /**
     * Any index other than 0, 1 or 2 yields MeFragment; setCurrentFragment only calls this for
     * indexes 0 to 3.
     */
    private static Fragment newTab(int index) {
        switch (index) {
            case 0:
                return new HomeFragmentNew();
            case 1:
                return new EditorFragment();
            case 2:
                return new TaskFragment();
            default:
                return new MeFragment();
        }
    }

    /**
     * Tool tiles start the album picker on this activity (request 1000) and the home tab gets
     * picker results too: results of the activity's own requests go on to its tabs. (A request a
     * fragment started itself carries the fragment's index in its high bits and reaches that
     * fragment through super.)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For example, request 1000 has zero upper 16 bits and goes on to the tabs, while a
        // fragment's own request has non-zero upper bits, has already been delivered by super, and
        // is skipped so it is not delivered twice.
        if ((requestCode >> 16) != 0) {
            return;
        }
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Every fragment in the manager, hidden ones included, receives the result, so each
            // one must ignore request codes it did not start.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
