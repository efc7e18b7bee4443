/*
 * Shows an editable speed curve for a video preset and animates a progress marker across it. A
 * preset index picks an asset JSON whose speed nodes become points in a 200dp-high box; CurveView
 * draws the curve and one draggable handle view per point sits in rlParent. Dragging a handle
 * clamps it, edits the shared PointF list, redraws the curve and moves the marker. A chain of
 * linear ObjectAnimators, one per segment between neighbouring points, moves vAnimProgress; each
 * one's end listener starts the next. The context must be a VideoEditActivity, and customPanel
 * must have set the views before setConcatCompositionView runs.
 */
package com.zc.shortvideo.helper.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lansosdk.videoeditor.LSOEditPlayer;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.videoedit.VideoEditActivity;
import com.zc.shortvideo.helper.model.SpeedBean;
import com.zc.shortvideo.helper.view.CurveView;
import com.zz.ui.dialog.BaseDialog;
import com.zz.ui.utils.MeasureUtil;
import com.zz.utils.DLog;
import com.zz.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoSpeedCurveEditDialog extends BaseDialog implements View.OnClickListener {
    private RelativeLayout rlParent;
    private CurveView curveView;
    private LSOEditPlayer concatCompositionView;
    private int position;
    /**
     * mWidth is the horizontal span of the curve (screen width minus 40dp) and mHeight its 200dp
     * vertical span. mHalfHeight is the y for speed 1. mBlankHeight is the screen height minus
     * 330dp, which is subtracted from raw touch y.
     */
    private int mWidth, mHeight, mHalfHeight, mBlankHeight;
    private int radius;
    private View vAnimProgress;
    /**
     * Entry i of animatorList moves the marker from point i to point i+1, and entry i of
     * animDurList is its duration, so both hold one entry fewer than points.
     */
    private List<ObjectAnimator> animatorList = new ArrayList<>();
    private List<Long> animDurList = new ArrayList<>();
    private List<PointF> points = new ArrayList<>();
    private List<SpeedBean> speedBeanList = new ArrayList<>();
    private String mJsonPath;
    private String jsonData;
    /**
     * Saved by pauseAnim so playAnim can resume the segment at currentAnimIndex, which the
     * animator listeners keep up to date.
     */
    private long mCurrentAnimPlayTime;
    int currentAnimIndex;
    /**
     * The x the progress marker is moved to after a drag or a tap on the parent.
     */
    private float mAddX;
    private ImageView close, confirm;

    public VideoSpeedCurveEditDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar,
                Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, true, R.color.transparent);
        // On Lollipop and later the status bar is made transparent and layout runs beneath it, so
        // the bottom panel is not inset by system windows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View contentView = findViewById(R.id.dialog_root_layout);
            if (contentView != null) {
                contentView.setFitsSystemWindows(false);
            }
        }
    }

    @Override
    protected View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_video_speed_curve_edit, null);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.iv_ok).setOnClickListener(this);
        rlParent = view.findViewById(R.id.rl_parent);
        curveView = view.findViewById(R.id.speed_view);
        vAnimProgress = view.findViewById(R.id.view_anim_progress);
        rlParent = view.findViewById(R.id.rl_parent);
        return view;
    }

    /**
     * Call once per dialog: initData appends to the lists and adds handle views without clearing
     * earlier ones.
     */
    public void setConcatCompositionView(LSOEditPlayer concatCompositionView, int position) {
        this.concatCompositionView = concatCompositionView;
        this.position = position;
        initData();
    }

    private void initData() {
        radius = MeasureUtil.dip2px(mContext, 10);
        mHeight = MeasureUtil.dip2px(mContext, 200);
        mHalfHeight = MeasureUtil.dip2px(mContext, 200) / 2;
        mWidth = MeasureUtil.getScreenWidth(mContext) - MeasureUtil.dip2px(mContext, 40);
        mBlankHeight = MeasureUtil.getScreenHeight(mContext) - MeasureUtil.dip2px(mContext, 330);

        // Values outside 1 to 6 leave mJsonPath null.
        if (position == 1) {
            mJsonPath = "SpeedJson/speed_custom.json";
        } else if (position == 2) {
            mJsonPath = "SpeedJson/speed_mengtaiqi.json";
        } else if (position == 3) {
            mJsonPath = "SpeedJson/speed_hero_moment.json";
        } else if (position == 4) {
            mJsonPath = "SpeedJson/speed_jump.json";
        } else if (position == 5) {
            mJsonPath = "SpeedJson/speed_flash_in.json";
        } else if (position == 6) {
            mJsonPath = "SpeedJson/speed_flash_out.json";
        }
        jsonData = FileUtils.getAssetsFileString(mContext, mJsonPath);
        try {
            // Expects an object whose "data" array holds id, speed and an optional node, the
            // node's horizontal position as a percentage; optInt yields 0 when node is absent.
            JSONArray dataArray = new JSONObject(jsonData).getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject jsonObj = dataArray.getJSONObject(i);
                SpeedBean bean = new SpeedBean();
                bean.id = jsonObj.getInt("id");
                bean.speed = jsonObj.getDouble("speed");
                bean.node = jsonObj.optInt("node");
                DLog.e("node", bean.node + "");
                DLog.e("id", bean.id + "");
                speedBeanList.add(bean);
                //根据倍速求出v的坐标
                PointF point = new PointF();
                // Integer arithmetic, so the result truncates: with mWidth 1000 and node 25, x is
                // 250.
                point.x = mWidth * bean.node / 100;

                if (bean.speed <= 1) {
                    // Speeds from 0 to 1 fill the lower half: with mHalfHeight 300, speed 1 gives
                    // 300, speed 0.5 gives 450 and speed 0 gives 600 (mHeight).
                    point.y = (float) (mHalfHeight + (1 - bean.speed) * mHalfHeight);
                } else {
                    // Speeds above 1 fill the upper half of the curve: speed 1 gives mHalfHeight
                    // and speed 10 gives 0, with a smaller y higher up.
                    point.y = (float) ((10 - bean.speed) / 9 * mHalfHeight);
                }
                points.add(point);
                //把速率节点对应的时间做缓存
                if (i != 0) {
                    // Node 0 starts no segment, so it is skipped. The i == 1 branch measures from
                    // zero, which equals the difference form when the first node is 0. With a
                    // 20000 total and node 25: 20000 * 25 = 500000, / 1000 = 500, / 100 = 5.
                    if (i == 1) {
                        animDurList.add(((VideoEditActivity) mContext).getTotalDurationMs() * bean.node / 1000 / 100);
                    } else {
                        animDurList.add(((VideoEditActivity) mContext).getTotalDurationMs() * (bean.node - speedBeanList.get(i - 1).node) / 1000 / 100);
                    }
                }
            }
            // Runs only if every entry parsed; a JSONException skips animator creation and leaves
            // animatorList empty.
            initAnim(dataArray.length());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // CurveView receives the same PointF objects the handles later edit, so each updatePoint
        // call redraws the edited positions.
        curveView.updatePoint(points);
        //绘制v
        for (int i = 0; i < points.size(); i++) {
            final int x = (int) points.get(i).x;
            final int y = (int) points.get(i).y;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    MeasureUtil.dip2px(mContext, 20),
                    MeasureUtil.dip2px(mContext, 20));
            View pixelView = new View(mContext);
            pixelView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_pixel_bg));
            // The last handle is pinned to the right edge with a 10dp end margin. Every other
            // handle is offset by x - radius + 20dp, which is x + 10dp because radius is 10dp.
            if (i == points.size() - 1) {
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                params.setMargins(0, y, MeasureUtil.dip2px(mContext, 10), 0);
            } else {
                params.setMargins(x - radius + MeasureUtil.dip2px(mContext, 20), y, 0, 0);
            }
            pixelView.setLayoutParams(params);
            pixelView.setTag(i);
            rlParent.addView(pixelView);
            pixelView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int tag = (int) v.getTag();
                    // Maps raw screen coordinates into curve space by removing 2 * radius (20dp)
                    // horizontally and mBlankHeight plus 6 * radius (60dp) vertically.
                    float _x = event.getRawX() - radius * 2;
                    float _y = event.getRawY() - mBlankHeight - radius * 6;

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            // Any down or move ends the segment animators and pauses playback, so
                            // the marker and the video stay still while a handle is dragged.
                            stopAnim();
                            if (concatCompositionView != null && concatCompositionView.isPlaying()) {
                                concatCompositionView.pause();
                            }
                            DLog.e("x", _x + "");
                            DLog.e("y", _y + "");
                            int touchX = (int) _x;
                            int touchY = (int) _y;
                            //y上的边界控制。不能超出0-mHeight
                            RelativeLayout.LayoutParams _params = (RelativeLayout.LayoutParams) v.getLayoutParams();
                            // Clamps y into 0..mHeight: a touch 30px above the box stores 0, and
                            // one below it stores mHeight.
                            if (touchY <= 0) {
                                points.get(tag).y = 0;
                            } else if (touchY >= mHeight) {
                                points.get(tag).y = mHeight;
                            } else {
                                points.get(tag).y = touchY;
                            }
                            // The first and last nodes keep their x; only their height changes.
                            if (tag == 0 || tag == points.size() - 1) {
                                //第一个和最后一个节点 x轴的坐标不能动
                                if (tag == points.size() - 1) {
                                    _params.setMargins(0, (int) points.get(tag).y, MeasureUtil.dip2px(mContext, 10), 0);
                                    mAddX = radius * 2;
                                } else {
                                    _params.setMargins(_params.getMarginStart(), (int) points.get(tag).y, 0, 0);
                                    mAddX = mHeight - radius * 2;
                                }
                            } else {
                                //x上的边界控制 与前一个和后一个重叠不行。
                                if (points.get(tag - 1).x + radius * 2 > touchX) {
                                    points.get(tag).x = points.get(tag - 1).x + radius * 2;
                                    _params.setMargins((int) points.get(tag - 1).x + radius * 3, (int) points.get(tag).y, 0, 0);
                                    mAddX = (int) points.get(tag - 1).x + radius * 3;
                                } else if (touchX + radius * 2 > points.get(tag + 1).x) {
                                    points.get(tag).x = points.get(tag + 1).x - radius * 2;
                                    _params.setMargins((int) points.get(tag + 1).x - radius, (int) points.get(tag).y, 0, 0);
                                    mAddX = (int) points.get(tag + 1).x - radius;
                                } else {
                                    points.get(tag).x = _x;
                                    _params.setMargins(touchX + radius, (int) points.get(tag).y, 0, 0);
                                    mAddX = touchX + radius * 2;
                                }
                            }
                            curveView.updatePoint(points);
                            pixelView.setLayoutParams(_params);
                            rlParent.invalidate();
                            //重新绘制后进度条也重设位置
                            vAnimProgress.setX(mAddX);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // Releasing restarts the chain from the first segment. With fewer than
                            // two points the list is empty and get(0) throws
                            // IndexOutOfBoundsException.
                            animatorList.get(0).start();
                            if (concatCompositionView != null) {
                                concatCompositionView.isPlaying();
                            }
                            break;
                    }
                    return true;
                }
            });
        }

        // A tap on the parent moves the marker to the tap's x. Returning false lets the view's own
        // handling run, but no later events of that gesture reach this listener.
        rlParent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mAddX = event.getX();
                        vAnimProgress.setX(mAddX);
                        break;
                }
                return false;
            }
        });
    }

    public void playAnim() {
        // start() runs before setCurrentPlayTime so the seek applies to the running animation and
        // resumes at the saved offset.
        animatorList.get(currentAnimIndex).start();
        animatorList.get(currentAnimIndex).setCurrentPlayTime(mCurrentAnimPlayTime);
    }

    public void pauseAnim() {
        // The play time is read before pausing so playAnim can seek back to it. Animator.pause
        // needs API 19.
        mCurrentAnimPlayTime = animatorList.get(currentAnimIndex).getCurrentPlayTime();
        animatorList.get(currentAnimIndex).pause();
    }

    public void stopAnim() {
        // end() fires onAnimationEnd, which starts the next segment, so later iterations find that
        // segment running and end it too. The cascade reaches the last listener, which puts the
        // marker back at 2 * radius.
        for (int i = 0; i < animatorList.size(); i++) {
            if (animatorList.get(i).isRunning()) {
                animatorList.get(i).end();
            }
        }
    }

    private void initAnim(int size) {
        // size is the JSON entry count, equal to the number of points. Start and end x are passed
        // as values when each animator is built, so drags made afterwards do not change them.
        for (int i = 0; i < size - 1; i++) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(vAnimProgress, "translationX", points.get(i).x, points.get(i + 1).x);
            animator.setDuration(animDurList.get(i));
            animator.setRepeatCount(0);
            animator.setInterpolator(new LinearInterpolator());
            animatorList.add(animator);
        }
        //添加监听者完成连续播放
        for (int i = 0; i < animatorList.size(); i++) {
            final int index = i;
            animatorList.get(i).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    currentAnimIndex = index;
                    DLog.e("开始动画", currentAnimIndex + "");
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (index + 1 < animatorList.size()) {
                        animatorList.get(index + 1).start();
                        currentAnimIndex = index + 1;
                    } else if (index == animatorList.size() - 1) {
                        vAnimProgress.setX(radius * 2);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    DLog.e("暂停动画", currentAnimIndex + "");
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Both the close and the confirm button dismiss the dialog.
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_ok:
                for (int i = 0; i < points.size(); i++) {
                    PointF point = points.get(i);
                    float x = point.x;
                    ((VideoEditActivity) mContext).getTotalDurationMs();
                }
                dismiss();
                break;
            default:
                break;
        }
    }
}
