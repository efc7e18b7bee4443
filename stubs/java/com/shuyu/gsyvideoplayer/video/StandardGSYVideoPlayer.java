// Stand-in for the GSYVideoPlayer library's standard player (not served; its IjkPlayer core is
// native): the base video view plus controls. Without a layout of a subclass it builds them in
// code: back button and title on top, play/pause and a loading spinner in the middle, a lock
// button (hidden until shown), and time, seek bar and full-screen button at the bottom. A tap shows
// or hides the bars, a horizontal swipe seeks when the touch gestures are on; a tap on a cover
// starts the video.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import java.util.Locale;

public class StandardGSYVideoPlayer extends GSYVideoView {

    protected LinearLayout mTopContainer;
    protected LinearLayout mBottomContainer;
    protected ImageView mBackButton;
    protected TextView mTitleTextView;
    protected ImageView mStartButton;
    protected ProgressBar mLoadingProgressBar;
    protected ImageView mLockScreen;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected SeekBar mProgressBar;
    protected ImageView mFullscreenButton;
    protected int mEnlargeImageRes;
    protected int mShrinkImageRes;
    protected boolean mIsTouchWiget;
    protected boolean mIsTouchWigetFull;
    protected boolean mLockCurScreen;
    protected LockClickListener mLockClickListener;
    private boolean mTouchingProgressBar;
    private boolean mSeeking;
    private float mDownX;
    private long mSeekTarget;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        // The library returns its standard control layout here; this stub gives 0, so init builds
        // the controls in code.
        return 0;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mIsTouchWiget = true;
        mIsTouchWigetFull = true;
        if (getLayoutId() == 0) {
            buildControls(context);
        }
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void buildControls(Context context) {
        setBackgroundColor(Color.BLACK);

        mTopContainer = new LinearLayout(context);
        mTopContainer.setGravity(Gravity.CENTER_VERTICAL);
        mTopContainer.setBackgroundColor(0x66000000);
        mBackButton = new ImageView(context);
        mBackButton.setImageResource(android.R.drawable.ic_menu_revert);
        mTopContainer.addView(mBackButton, new LinearLayout.LayoutParams(dp(40), dp(40)));
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.WHITE);
        mTitleTextView.setSingleLine();
        mTopContainer.addView(mTitleTextView);
        addView(mTopContainer, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48), Gravity.TOP));

        mStartButton = new ImageView(context);
        mStartButton.setImageResource(android.R.drawable.ic_media_play);
        mStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStartIcon();
            }
        });
        addView(mStartButton, new LayoutParams(dp(56), dp(56), Gravity.CENTER));
        mLoadingProgressBar = new ProgressBar(context);
        mLoadingProgressBar.setVisibility(GONE);
        addView(mLoadingProgressBar, new LayoutParams(dp(48), dp(48), Gravity.CENTER));

        mLockScreen = new ImageView(context);
        mLockScreen.setImageResource(android.R.drawable.ic_lock_idle_lock);
        // The library shows the lock in full screen when setNeedLockFull is on; this stub has no
        // such setter, so the lock stays hidden unless a subclass shows it.
        mLockScreen.setVisibility(GONE);
        mLockScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLockCurScreen = !mLockCurScreen;
                mLockScreen.setImageResource(mLockCurScreen
                        ? android.R.drawable.ic_lock_lock : android.R.drawable.ic_lock_idle_lock);
                setControlsVisible(!mLockCurScreen);
                if (mLockClickListener != null) {
                    mLockClickListener.onClick(v, mLockCurScreen);
                }
            }
        });
        LayoutParams lockParams = new LayoutParams(dp(40), dp(40), Gravity.START | Gravity.CENTER_VERTICAL);
        lockParams.leftMargin = dp(16);
        addView(mLockScreen, lockParams);

        mBottomContainer = new LinearLayout(context);
        mBottomContainer.setGravity(Gravity.CENTER_VERTICAL);
        mBottomContainer.setBackgroundColor(0x66000000);
        mCurrentTimeTextView = new TextView(context);
        mCurrentTimeTextView.setTextColor(Color.WHITE);
        mCurrentTimeTextView.setText(formatTime(0));
        mBottomContainer.addView(mCurrentTimeTextView);
        // on the dark bar, the track ahead of the played part takes the app's seek_on_dark overlay,
        // as the app's own dark player bars do
        mProgressBar = new SeekBar(new ContextThemeWrapper(context, com.zc.shortvideo.helper.R.style.seek_on_dark));
        mProgressBar.setMax(100);
        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mTouchingProgressBar = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mTouchingProgressBar = false;
                seekTo(getGSYVideoManager().getDuration() * seekBar.getProgress() / 100);
            }
        });
        mBottomContainer.addView(mProgressBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mTotalTimeTextView = new TextView(context);
        mTotalTimeTextView.setTextColor(Color.WHITE);
        mTotalTimeTextView.setText(formatTime(0));
        mBottomContainer.addView(mTotalTimeTextView);
        // the app's image control that draws its word (全屏) on its shape, showing and hiding with it
        mFullscreenButton = new com.zc.shortvideo.helper.view.WordImageView(context, null);
        mFullscreenButton.setContentDescription("全屏");
        mFullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        mBottomContainer.addView(mFullscreenButton, new LinearLayout.LayoutParams(dp(40), dp(40)));
        addView(mBottomContainer, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48), Gravity.BOTTOM));
    }

    private static String formatTime(long ms) {
        long seconds = ms / 1000;
        return seconds >= 3600
                ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    protected void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume(false);
        } else if (mCurrentState != CURRENT_STATE_PREPAREING) {
            startPlayLogic();
        }
    }

    protected void setControlsVisible(boolean visible) {
        if (mTopContainer == null) {
            return;
        }
        int visibility = visible ? VISIBLE : INVISIBLE;
        mTopContainer.setVisibility(visibility);
        mBottomContainer.setVisibility(visibility);
        mStartButton.setVisibility(visible || mCurrentState != CURRENT_STATE_PLAYING ? visibility : INVISIBLE);
    }

    @Override
    protected void changeUiToState(int state) {
        if (mStartButton == null) {
            return;
        }
        mStartButton.setImageResource(state == CURRENT_STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        mLoadingProgressBar.setVisibility(state == CURRENT_STATE_PREPAREING ? VISIBLE : GONE);
        mStartButton.setVisibility(state == CURRENT_STATE_PREPAREING || mLockCurScreen ? INVISIBLE : VISIBLE);
        if (state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_AUTO_COMPLETE) {
            mProgressBar.setProgress(state == CURRENT_STATE_NORMAL ? 0 : 100);
        }
    }

    @Override
    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        super.setProgressAndTime(progress, secProgress, currentTime, totalTime);
        if (mProgressBar != null && !mTouchingProgressBar && !mSeeking) {
            mProgressBar.setProgress(progress);
            mProgressBar.setSecondaryProgress(secProgress);
            mCurrentTimeTextView.setText(formatTime(currentTime));
            mTotalTimeTextView.setText(formatTime(totalTime));
        }
    }

    @Override
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        boolean result = super.setUp(url, cacheWithPlay, title);
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
        return result;
    }

    private boolean touchGesturesOn() {
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        return landscape ? mIsTouchWigetFull : mIsTouchWiget;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mSeeking = false;
                return true;
            // Only horizontal seeking is handled; the library's vertical swipes for brightness and
            // volume do nothing here.
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                long duration = getGSYVideoManager().getDuration();
                if (!mSeeking && !mLockCurScreen && touchGesturesOn() && duration > 0 && getWidth() > 0
                        && Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE)) {
                    mSeeking = true;
                    mDownX = event.getX();
                    mSeekTarget = getGSYVideoManager().getCurrentPosition();
                    dx = 0;
                }
                if (mSeeking) {
                    long start = getGSYVideoManager().getCurrentPosition();
                    mSeekTarget = Math.max(0, Math.min(duration, start + (long) (dx / getWidth() * duration)));
                    if (mCurrentTimeTextView != null) {
                        mCurrentTimeTextView.setText(formatTime(mSeekTarget));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mSeeking) {
                    mSeeking = false;
                    seekTo(mSeekTarget);
                } else {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mSeeking = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (mLockCurScreen) {
            return true;
        }
        if (mTopContainer != null) {
            // Unlike the library, shown bars are never hidden after a delay; only another tap or
            // the lock hides them.
            setControlsVisible(mTopContainer.getVisibility() != VISIBLE);
        }
        return true;
    }

    /** A touch on the cover starts the video, as the start button does. */
    @Override
    public void setThumbImageView(View view) {
        super.setThumbImageView(view);
        mThumbImageViewLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStartIcon();
            }
        });
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public void setEnlargeImageRes(int enlargeImageRes) {
        mEnlargeImageRes = enlargeImageRes;
        if (mFullscreenButton != null) {
            mFullscreenButton.setImageResource(enlargeImageRes);
        }
    }

    public int getEnlargeImageRes() {
        return mEnlargeImageRes;
    }

    public void setShrinkImageRes(int shrinkImageRes) {
        mShrinkImageRes = shrinkImageRes;
    }

    public int getShrinkImageRes() {
        return mShrinkImageRes;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public void setIsTouchWigetFull(boolean isTouchWigetFull) {
        mIsTouchWigetFull = isTouchWigetFull;
    }

    public void setLockClickListener(LockClickListener lockClickListener) {
        mLockClickListener = lockClickListener;
    }
}
