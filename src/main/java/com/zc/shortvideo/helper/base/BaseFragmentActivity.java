/*
 * Activity base: onCreate stores the activity as mContext and mActivity, turns on dark status-bar
 * icons and keeps the resulting mode in type. onPostCreate then calls the subclass's
 * initViewAndEvent. It also offers title, status and navigation bar colouring, plus a switch that
 * swallows every touch.
 */
package com.zc.shortvideo.helper.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zc.shortvideo.helper.R;

/**
 * Base of the app's screens. Subclasses set their content view in onCreate; initViewAndEvent()
 * runs once onCreate has finished (onPostCreate), so whatever onCreate sets up after
 * setContentView (player core, titles) is in place when the views are bound.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {
    /**
     * Taken from the runtime class, so each subclass logs under its own name.
     */
    public String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected Activity mActivity;
    /** status-bar mode from StatusBarUtil.StatusBarLightMode, handed back to StatusBarUtil */
    protected int type;
    private boolean disableAllClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        // Called after super.onCreate so the window exists. The returned mode is 3 on Android M
        // and later and 0 before, and it is kept so later StatusBarUtil calls through getType skip
        // older systems.
        type = StatusBarUtil.StatusBarLightMode(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initViewAndEvent();
    }

    public abstract void initViewAndEvent();

    public int getType() {
        return type;
    }

    /** Colours the title bar (rl_bg, where the layout has one) and the status bar. */
    protected void setBannerColor(int color) {
        // findViewById returns null when the current layout has no rl_bg, and then only the status
        // bar is coloured.
        View banner = findViewById(R.id.rl_bg);
        if (banner != null) {
            banner.setBackgroundColor(color);
        }
        getWindow().setStatusBarColor(color);
    }

    protected void setNavigationBarColor(int color) {
        getWindow().setNavigationBarColor(color);
    }

    /** While set, every touch on the screen is swallowed (e.g. while a video is loading). */
    protected void setDisableAllClick(boolean disable) {
        disableAllClick = disable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true marks the touch as handled, so no view in the window receives it. Key
        // events, such as the back key, do not pass through here and are not blocked.
        if (disableAllClick) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
