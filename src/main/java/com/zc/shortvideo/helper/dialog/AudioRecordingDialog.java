/*
 * Bottom-sheet dialog that records a voice-over while the video in VideoEditActivity plays. A long
 * press on the record button starts an LSOAudioRecorder, notes the composition's current time,
 * starts playback and a one-second label timer run by mHandler. Lifting the finger stops
 * recording, keeps the file path and pauses playback, and only one recording is taken per showing.
 * Closing with OK hands the path and start time to OnAudioAddListener. Any close stops and
 * releases the recorder and resets the state, and onShow creates a fresh recorder for the next
 * showing.
 */
package com.zc.shortvideo.helper.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansosdk.box.LSOAudioRecorder;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.videoedit.VideoEditActivity;
import com.zz.ui.dialog.BaseDialog;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.DateUtils;

public class AudioRecordingDialog extends BaseDialog implements View.OnClickListener {

    private TextView tv_audio_recording;
    private ImageView iv_audio_recording;
    private LSOAudioRecorder lsoAudioRecorder;
    private OnAudioAddListener onAudioAddListener;
    private String audioPath;
    /**
     * Composition time from getCurrentTimeUs at the moment recording began, passed with the path
     * so the clip can be placed there.
     */
    private long startTime;
    private boolean recording = false;
    /**
     * Elapsed recording time in milliseconds, raised by 1000 on each timer tick.
     */
    private int time = 0;
    private View view;

    public AudioRecordingDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, 0, true, R.color.transparent);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View decorView = findViewById(R.id.dialog_root_layout);
            if(decorView != null)decorView.setFitsSystemWindows(false);
        }
    }

    public void setOnAudioAddListener(OnAudioAddListener onAudioAddListener) {
        this.onAudioAddListener = onAudioAddListener;
    }

    @Override
    protected View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_audio_recording, null);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.iv_ok).setOnClickListener(this);
        tv_audio_recording = view.findViewById(R.id.tv_audio_recording);
        iv_audio_recording = view.findViewById(R.id.iv_audio_recording);

        lsoAudioRecorder = new LSOAudioRecorder();

        // Scales the record button from 1 to 1.3 over 300 ms when recording starts, and back again
        // when it ends.
        ValueAnimator animator = ValueAnimator.ofFloat(1, 1.3f).setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                iv_audio_recording.setScaleX((Float)animation.getAnimatedValue());
                iv_audio_recording.setScaleY((Float)animation.getAnimatedValue());
            }
        });

        iv_audio_recording.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A recording already exists for this showing, so further long presses do nothing
                // until dismissal clears audioPath.
                if (!TextUtils.isEmpty(audioPath)) {
                    return true;
                }
                if(lsoAudioRecorder != null){
                    try {
                        lsoAudioRecorder.start();
                    } catch (Exception e) {
                        ToastUtils.show(mContext, "开启录音失败");
                        return true;
                    }
                    recording = true;
                    animator.start();
                    // Clears any pending tick before posting the first one a second later, so only
                    // one timer chain runs.
                    mHandler.removeMessages(1);
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                    startTime = ((VideoEditActivity)mContext).getCompositionView().getCurrentTimeUs();
                    ((VideoEditActivity)mContext).play();
                }else {
                    ToastUtils.show(mContext, "开启录音失败");
                }
                return true;
            }
        });
        // Returns false so the touch still reaches long-click detection; only ACTION_UP is
        // handled, and only while recording.
        iv_audio_recording.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    if(recording){
                        recording = false;
                        mHandler.removeMessages(1);
                        animator.reverse();
                        // The returned file path gates both further long presses and the OK
                        // callback.
                        audioPath = lsoAudioRecorder.stop();
                        ((VideoEditActivity)mContext).pause();
                    }
                }
                return false;
            }
        });
        return view;
    }

    @Override
    protected void onShow() {
        super.onShow();
        ((VideoEditActivity)mContext).pause();
        // A new recorder for each showing, since onDismissed releases the previous one.
        lsoAudioRecorder = new LSOAudioRecorder();
    }

    /**
     * Handles message 1: adds a second, updates the label and reposts itself only while recording,
     * so the chain ends on release; after three ticks time is 3000 and the label shows
     * parseCountDown(3000).
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                time += 1000;
                if(tv_audio_recording != null){
                    tv_audio_recording.setText(DateUtils.parseCountDown(time));
                    if(recording){
                        mHandler.removeMessages(1);
                        mHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
            case R.id.iv_ok:
                this.view = view;
                dismiss();
                break;
        }
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
        if(view != null){
            // Called only for OK with a recording; the listener must be set by then because it is
            // not null-checked.
            if(view.getId() == R.id.iv_ok && !TextUtils.isEmpty(audioPath)){
                onAudioAddListener.onAudioAdd(audioPath, startTime);
            }
        }
        // Closing during a long press leaves the recorder running, so it is stopped here before
        // release.
        if(lsoAudioRecorder.isRecording()){
            lsoAudioRecorder.stop();
        }
        lsoAudioRecorder.release();
        tv_audio_recording.setText("长按录音");
        recording = false;
        audioPath = null;
        startTime = 0;
        time  = 0;
        view = null;
        mHandler.removeMessages(1);
    }

    public interface OnAudioAddListener {
        void onAudioAdd(String audioPath, long startTime);
    }
}
