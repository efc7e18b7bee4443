/*
 * Shows a bottom dialog where the user picks a transition between two neighbouring clips and sets
 * its length with a seek bar. setPosition must run after the panel is built, because it reads the
 * seek bar, and it binds the ConnectLayer that later selections and duration changes act on. Both
 * transition lists share one selection callback, which applies the choice to that layer and
 * reports it through OnTransitionClickListener. The chosen mask path also works as a flag:
 * releasing the seek bar changes the duration only while it is set.
 */
package com.zc.shortvideo.helper.dialog;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lansosdk.box.LSOLayer;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.videoedit.VideoEditActivity;
import com.zc.shortvideo.helper.manager.CompositionManager;
import com.zc.shortvideo.helper.manager.ConnectLayer;
import com.zc.shortvideo.helper.model.TransitionAnimInfo;
import com.zc.shortvideo.helper.view.TransitionAnimView;
import com.zz.ui.dialog.BaseDialog;

public class TransitionAnimDialog extends BaseDialog implements View.OnClickListener {

    ConnectLayer connectLayer;
    /**
     * 基础转场
     */
    private TransitionAnimView baseTransitionAnimView;
    /**
     * 蒙版转场
     */
    private TransitionAnimView maskTransitionAnimView;
    private TextView tv_transition_base;
    private TextView tv_transition_mask;
    private View transitionView;
    private LSOLayer lsoLayer;
    private String path;
    private SeekBar sb_anim_time;
    private TextView tv_anim_time;
    private TextView tv_total;

    /**
     * Durations passed to both callbacks are in microseconds. onTransitionClick gets type 1 and
     * the chosen title when a transition is applied, and type 0 and "无" when it is cleared.
     */
    public interface OnTransitionClickListener{
        void onDurationChange(long duration);
        void onTransitionClick(String  anim, int type, long duration);
    }

    public  OnTransitionClickListener onTransitionClickListener;
    private long transitionDuration = 1000*1000;//微秒

    /**
     * Anchors the dialog at the bottom at full width and content height. On Lollipop and later,
     * the status bar becomes transparent and the content is laid out beneath it.
     */
    public TransitionAnimDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.BOTTOM,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                0, true, R.color.transparent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View rootView = findViewById(R.id.dialog_root_layout);
            if (rootView != null) {
                rootView.setFitsSystemWindows(false);
            }
        }
    }


    @Override
    protected View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_transition_anim, null);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.iv_ok).setOnClickListener(this);
        tv_transition_base = view.findViewById(R.id.tv_transition_base);
        tv_transition_mask = view.findViewById(R.id.tv_transition_mask);
        tv_transition_base.setOnClickListener(this);
        tv_transition_mask.setOnClickListener(this);
        maskTransitionAnimView =  view.findViewById(R.id.maskTransitionAnimView);
        maskTransitionAnimView.setType(2);
        // Both lists share this callback, so type comes from whichever list fired it. A non-null
        // info replaces the current transition and then clears every keyframe in the editing
        // activity, which needs mContext to be a VideoEditActivity. A null info cancels the
        // transition and does nothing when no layer is bound.
        TransitionAnimView.OnTransitionSelectListener onTransitionSelect = new TransitionAnimView.OnTransitionSelectListener() {
            @Override
            public void onTransitionSelect(TransitionAnimInfo info,int type) {
                // Cleared first so that choosing no transition leaves the seek bar release with
                // nothing to change.
                path = null;
                if(info!=null){
                    try {
                        if(connectLayer!=null) {
                            connectLayer.cancelTransition();
                        }
                        path = info.maskPath;
                        connectLayer.setTransition(type,path,transitionDuration,true);
                        if (onTransitionClickListener != null) {
                            onTransitionClickListener.onTransitionClick(info.title, 1,transitionDuration);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
			//只要转场，就要删掉所有关键帧
                    ((VideoEditActivity) mContext).removeAllKeyFrame(-1);
                }else{
                    if(connectLayer!=null) {
                        if (onTransitionClickListener != null) {
                            onTransitionClickListener.onTransitionClick("无", 0, transitionDuration);
                        }
                        connectLayer.cancelTransition();
                    }
                }
            }
        };
        maskTransitionAnimView.setOnTransitionSelectListener(onTransitionSelect);
        // Type 1 is the basic transition list, shown by its tab.
        baseTransitionAnimView = view.findViewById(R.id.baseTransitionAnimView);
        baseTransitionAnimView.setType(1);
        baseTransitionAnimView.setOnTransitionSelectListener(onTransitionSelect);
        tv_anim_time = view.findViewById(R.id.tv_anim_time);
        tv_total = view.findViewById(R.id.tv_total_time);
        sb_anim_time = view.findViewById(R.id.sb_anim_time);
        sb_anim_time.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress counts tenths of a second, so progress 15 shows 1.5秒. The label updates
                // while dragging, but the layer changes only on release.
                float durationSeconds = sb_anim_time.getProgress() * 1.0f / 10.0f;
                tv_anim_time.setText(durationSeconds + "秒");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Skipped until a transition with a mask path has been chosen.
                if(!TextUtils.isEmpty(path)) {
                    int progress = seekBar.getProgress();
                    // Converts tenths of a second to microseconds: progress 15 gives 15 *
                    // 1,000,000 / 10 = 1,500,000.
                    transitionDuration = progress * 1000L * 1000L / 10L;
                    connectLayer.changeTransitionDuration(transitionDuration, true);
                    if (onTransitionClickListener != null) {
                        onTransitionClickListener.onDurationChange(transitionDuration);
                    }
                }
            }
        });

        return view;
    }

    public void setTransitionView(View transitionView) {
        this.transitionView = transitionView;
    }

    public void setLsoLayer(LSOLayer lsoLayer) {
        this.lsoLayer = lsoLayer;
    }

    public void setOnTransitionClickListener(OnTransitionClickListener onTransitionClickListener) {
        this.onTransitionClickListener = onTransitionClickListener;
    }



    /**
     * Binds the dialog to the transition between clip index and index + 1 and sizes the seek bar.
     * It needs the panel already built and a layer at index + 1.
     */
    public void setPosition(int index, CompositionManager compositionManager) {
        long tDuration = compositionManager.getConnectLayer(index).getDuration();
        long nextDuration = compositionManager.getConnectLayer(index + 1).getDuration();
        long nextVideoDuration = nextDuration;
        long transitionStartTimeOfComp =  compositionManager.getConnectLayer(index).getLsoConcatVideoLayer().getTransitionStartTimeOfComp();
        // When the current clip's transition start is set and is at most 3,000,000 µs, the part of
        // the current clip after that start counts toward the next clip's usable length.
        if(transitionStartTimeOfComp !=0&&transitionStartTimeOfComp <=3000000){

            nextVideoDuration = nextDuration + (tDuration -transitionStartTimeOfComp);

        }

        long compDuration = Math.min(tDuration, nextVideoDuration);

        // Keeps a 200,000 µs margin and then allows half of what remains. Example: clips of
        // 4,000,000 and 5,000,000 µs with no start give 3,800,000, then 1,900,000.
        compDuration -=200*1000;//微秒
        long audioDuration = compDuration/2;//微秒

        connectLayer = compositionManager.getConnectLayer(index);

        // The maximum is capped at 30, which is 3 seconds. Otherwise it is whole seconds times 10,
        // so 1,900,000 µs gives 10 and anything under one second gives 0.
        if(audioDuration >3000*1000){
            sb_anim_time.setMax(30);
        }else{
            sb_anim_time.setMax((int)(audioDuration/1000/1000) *10);
        }

        if(connectLayer.getTransitionDurationUs()!=0){
            // Only whole seconds carry over, so a stored 1,500,000 µs shows as progress 10.
            sb_anim_time.setProgress((int)(connectLayer.getTransitionDurationUs()/1000/1000) *10);
        }

        tv_total.setText(sb_anim_time.getMax() / 10 + "秒");
        // Integer division happens before the float conversion, so progress 15 shows 1.0秒.
        float durationSeconds = sb_anim_time.getProgress() /10;
        tv_anim_time.setText(durationSeconds + "秒");
    }

    /**
     * Close and confirm both just dismiss, because selections reach the layer as soon as they are
     * made. The two tabs switch which list is visible.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
            case R.id.iv_ok:
                dismiss();
                break;
            case R.id.tv_transition_base:
                tv_transition_base.setSelected(true);
                tv_transition_mask.setSelected(false);
                baseTransitionAnimView.setVisibility(View.VISIBLE);
                maskTransitionAnimView.setVisibility(View.GONE);
                break;
            case R.id.tv_transition_mask:
                tv_transition_base.setSelected(false);
                tv_transition_mask.setSelected(true);
                baseTransitionAnimView.setVisibility(View.GONE);
                maskTransitionAnimView.setVisibility(View.VISIBLE);
                break;
        }
    }



    /**
     * Sets the mask list's current position to -1 when the dialog closes and leaves the basic list
     * as it is.
     */
    @Override
    protected void onDismissed() {
        super.onDismissed();
        if(maskTransitionAnimView!=null){
            maskTransitionAnimView.setCurrentPosition(-1);
        }
    }
}
