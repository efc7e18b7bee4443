/*
 * Lets the user lay doodles, rendered text and sticker images over a playing video, then burns
 * that layer into the video with FFmpeg. After the first layout pass, the video metadata is read
 * and used to size the player and the edit container to the same aspect-fitted box, so overlay
 * pixels line up with the frame. The bottom bars swap with slide animations. Dragged overlays show
 * a delete hint and are removed when released outside their limits. composeVideo renders the edit
 * container to a PNG scaled to the video's resolution and runs FFmpeg asynchronously, updating a
 * progress dialog and opening the preview screen when it completes.
 */
package com.zc.shortvideo.helper.activity.videoedit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.coder.ffmpeg.call.IFFmpegCallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.coder.ffmpeg.utils.FFmpegUtils;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.dialog.StickerSelectDialog;
import com.zc.shortvideo.helper.gsyvideo.CustomGSYVideoView;
import com.zc.shortvideo.helper.gsyvideo.GSYHorizontalVideoController;
import com.zc.shortvideo.helper.utils.BannerUtils;
import com.zc.shortvideo.helper.utils.Constants;
import com.zc.shortvideo.helper.utils.EventCommitUtils;
import com.zc.shortvideo.helper.view.StickerSelectView;
import com.zc.shortvideo.helper.view.TouchView;
import com.zc.shortvideo.helper.view.TuYaView;
import com.zz.ui.toast.ToastUtils;
import com.zz.ui.view.ColorSeekBar;
import com.zz.utils.DLog;
import com.zz.utils.DeviceUtils;
import com.zz.utils.FileUtils;
import com.zz.utils.SelectPicUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class AddMarkActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Rendered into the watermark bitmap by composeVideo and resized by initVideoSize to exactly
     * the player's box, so both share one coordinate space.
     */
    private ViewGroup rl_edit;
    /**
     * Parent of the draggable overlays; addImage and addText add their TouchViews here, and a drop
     * outside the limits removes them from here.
     */
    private ViewGroup rl_touch_view;
    private RelativeLayout rl_bottom_bar, rl_tuya_bar;
    private TextView tv_hint_delete;
    private CustomGSYVideoView gsyVideoView;
    private GSYHorizontalVideoController gsyHorizontalVideoController;
    private TuYaView tuYaView;
    private TextView btn_done;
    private ColorSeekBar colorSeekBar;
    private String mVideoPath;
    /**
     * Clip length from METADATA_KEY_DURATION, in milliseconds; 0 when the key is absent.
     */
    private long duration;
    private TextView btn_edit_tuya, btn_edit_text, btn_edit_image;
    /**
     * Width, height and rotation are stored as the metadata reports them: width and height are not
     * yet swapped for rotation, and rotation is in degrees.
     */
    private long height;
    private long width;
    private long rotation;

    /**
     * Pixel value of R.dimen.dp_100: the side of a new sticker, and half of it is taken off the
     * bottom of every overlay's vertical drag limit.
     */
    private int dp100;
    private int windowWidth;
    private int windowHeight;

    /**
     * Bar that toggleTouchView(true) hid during a drag, remembered so that toggleTouchView(false)
     * can show the same bar again.
     */
    private View lastInvisibleView;
    /**
     * True while a toggleBottomBar hide animation runs; cleared in onAnimationEnd so that
     * overlapping toggles are ignored.
     */
    private boolean anim;

    private ProgressDialog progressDialog;

    /**
     * Built on the first tap of the image button and kept afterwards, so loadStickerData runs only
     * once.
     */
    private StickerSelectDialog stickerSelectDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_mark);
        BannerUtils.setBannerStyle(mActivity, true);
        BannerUtils.setTitle(mActivity, "视频编辑");
    }

    @Override
    public void initViewAndEvent() {

        btn_done = findViewById(R.id.btn_done);
        btn_done.setVisibility(View.VISIBLE);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                composeVideo();
            }
        });

        // The source path is required. With it missing or empty the screen finishes and returns
        // before the layout listener is registered, so no metadata read is attempted.
        mVideoPath = getIntent().getStringExtra("path");
        if (TextUtils.isEmpty(mVideoPath)) {
            finish();
            return;
        }

        //画板容器
        rl_edit = findViewById(R.id.rl_edit);
        //涂鸦视图
        tuYaView = findViewById(R.id.tuYaView);
        //操作容器
        rl_touch_view = findViewById(R.id.rl_touch_view);
        //底部操作栏
        rl_bottom_bar = findViewById(R.id.rl_bottom_bar);
        btn_edit_tuya = findViewById(R.id.btn_edit_tuya);
        btn_edit_text = findViewById(R.id.btn_edit_text);
        btn_edit_image = findViewById(R.id.btn_edit_image);
        btn_edit_tuya.setOnClickListener(this);
        btn_edit_text.setOnClickListener(this);
        btn_edit_image.setOnClickListener(this);

        //提示删除控件
        tv_hint_delete = findViewById(R.id.tv_hint_delete);

        // Must run before any bar toggling, because rl_tuya_bar is only assigned inside it and
        // both toggle methods dereference it.
        initTuYaBarUI();

        gsyVideoView = findViewById(R.id.gsyVideoView);
        gsyHorizontalVideoController = findViewById(R.id.gsyVideoController);

        // The player's size is only known after layout (getWidth/getHeight are 0 before), so
        // sizing waits for the first global layout, and the listener removes itself to run once.
        gsyVideoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                gsyVideoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Order matters: getVideoInfo fills width, height and rotation, which
                // initVideoSize needs, and the controller is bound only after the view has its
                // final size.
                getVideoInfo();
                initVideoSize();
                gsyHorizontalVideoController.setGsyVideoView(gsyVideoView, mVideoPath);
            }
        });

        dp100 = (int) getResources().getDimension(R.dimen.dp_100);
        windowWidth = DeviceUtils.getDeviceWidth(mContext);
        windowHeight = DeviceUtils.getDeviceHeight(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only a controller that reports paused, the counterpart of onPause, which pauses
        // only while playing.
        if (gsyHorizontalVideoController != null && gsyHorizontalVideoController.isPause()) {
            gsyHorizontalVideoController.resume();
        }
        EventCommitUtils.commitShowEvent(mContext, "展示:添加水印");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (gsyHorizontalVideoController != null && gsyHorizontalVideoController.isPlaying()) {
            gsyHorizontalVideoController.pause();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Slides the doodle bar in and turns on drawing on the doodle layer; the doodle bar's
            // buttons turn drawing off again.
            case R.id.btn_edit_tuya:
                toggleBottomBar(rl_tuya_bar);
                tuYaView.setDrawMode(true);
                break;
            case R.id.btn_edit_text:
                // Request code 10000 is matched in onActivityResult, which takes the rendered text
                // bitmap from the "image" extra and places it with addText.
                startActivityForResult(new Intent(mContext, EditTextActivity.class), 10000);
                break;
            case R.id.btn_edit_image:
                if (stickerSelectDialog == null) {
                    stickerSelectDialog = new StickerSelectDialog(mContext, new StickerSelectView.OnImageSelectListener() {
                        @Override
                        public void onImageSelect(Bitmap bitmap, String name, String url) {
                            // Only the bitmap is used; the sticker's name and url are ignored
                            // here.
                            addImage(bitmap);
                        }
                    });
                    stickerSelectDialog.loadStickerData();
                }
                stickerSelectDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Handles the three doodle-bar buttons; each button gets its own instance, and all of them
     * share this activity's views.
     */
    private class TuYaOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Confirm keeps the strokes, swaps back to the main bar and stops drawing; close
                // does the same after clearing every stroke.
                case R.id.iv_ok:
                    toggleBottomBar(rl_bottom_bar);
                    tuYaView.setDrawMode(false);
                    break;
                case R.id.iv_close://清除涂鸦
                    tuYaView.clearAll();
                    toggleBottomBar(rl_bottom_bar);
                    tuYaView.setDrawMode(false);
                    break;
                case R.id.iv_return:
                    // Undo removes a stroke through backPath and stays in doodle mode; falling
                    // into default adds nothing.
                    tuYaView.backPath();
                default:
                    break;
            }
        }
    }


    private void initTuYaBarUI() {
        rl_tuya_bar = findViewById(R.id.rl_tuya_bar);
        //关闭设置
        rl_tuya_bar.findViewById(R.id.iv_close).setOnClickListener(new TuYaOnClick());
        //完成设置
        rl_tuya_bar.findViewById(R.id.iv_ok).setOnClickListener(new TuYaOnClick());
        //返回
        rl_tuya_bar.findViewById(R.id.iv_return).setOnClickListener(new TuYaOnClick());
        //涂鸦颜色
        colorSeekBar = rl_tuya_bar.findViewById(R.id.colorSeekBar);
        colorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChange(int color) {
                // -100 is the value the color bar sends for its eraser slot. It is replaced with
                // the int 0xFFFFFF, whose alpha byte is 0 when read as an ARGB color, before it
                // reaches the paint.
                if (color == -100) {
                    //橡皮擦功能
                    color = 0xFFFFFF;
                }
                tuYaView.setNewPaintColor(color);
            }
        });
    }

    /**
     * 显示或隐藏底部操作栏
     *
     * @param nextView 即将显示视图
     */
    private void toggleBottomBar(final View nextView) {
        // A second toggle while a hide animation is still running is dropped rather than queued.
        if (anim) {
            return;
        }
        anim = true;
        final View lastView;
        // The outgoing view is picked by priority: main bar, then doodle bar, then delete hint,
        // with the main bar as the fallback. For example, tapping the doodle button while the main
        // bar shows slides the main bar down and the doodle bar up.
        if (rl_bottom_bar.getVisibility() == View.VISIBLE) {
            lastView = rl_bottom_bar;
        } else if (rl_tuya_bar.getVisibility() == View.VISIBLE) {
            lastView = rl_tuya_bar;
        } else if (tv_hint_delete.getVisibility() == View.VISIBLE) {
            lastView = tv_hint_delete;
        } else {
            lastView = rl_bottom_bar;
        }
        if (lastView == null) {
            anim = false;
            return;
        }
        //上一个准备隐藏的view下沉动画
        Animation to_bottom = AnimationUtils.loadAnimation(mContext, R.anim.to_bottom);
        to_bottom.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                anim = false;
                // The view is hidden only when its slide-down ends, so the animation stays
                // visible; INVISIBLE keeps its layout space.
                lastView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        lastView.startAnimation(to_bottom);

        //即将显示的view上升的动画
        nextView.setVisibility(View.VISIBLE);
        Animation in_from_bottom = AnimationUtils.loadAnimation(mContext, R.anim.in_from_bottom);
        nextView.startAnimation(in_from_bottom);
    }


    /**
     * Called on touch down and touch up of every overlay. Down shows the delete hint and hides
     * whichever bar is visible, falling back to the main bar; up restores that remembered bar.
     */
    private void toggleTouchView(boolean isShow) {
        if (isShow) {
            tv_hint_delete.setVisibility(View.VISIBLE);
            if (rl_bottom_bar.getVisibility() == View.VISIBLE) {
                lastInvisibleView = rl_bottom_bar;
            } else if (rl_tuya_bar.getVisibility() == View.VISIBLE) {
                lastInvisibleView = rl_tuya_bar;
            } else {
                lastInvisibleView = rl_bottom_bar;
            }
            lastInvisibleView.setVisibility(View.INVISIBLE);
        } else {
            // GONE instead of INVISIBLE, so that toggleBottomBar's visibility checks skip the hint
            // once a drag ends.
            tv_hint_delete.setVisibility(View.GONE);
            if (lastInvisibleView != null) {
                lastInvisibleView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void addGif(int resId) {
        TouchView view = new TouchView(this);
        Glide.with(mContext).load(resId).into(view);
        view.setLimitsX(0, windowWidth);
        view.setLimitsY(0, windowHeight - dp100 / 2);
        view.setOnLimitsListener(new TouchView.OnLimitsListener() {
            @Override
            public void OnOutLimits(float x, float y) {
                tv_hint_delete.setTextColor(Color.RED);
            }

            @Override
            public void OnInnerLimits(float x, float y) {
                tv_hint_delete.setTextColor(Color.WHITE);
            }
        });
        view.setOnTouchListener(new TouchView.OnTouchListener() {
            @Override
            public void onMove(TouchView view, MotionEvent event) {

            }

            @Override
            public void onDown(TouchView view, MotionEvent event) {
                toggleTouchView(true);
            }

            @Override
            public void onUp(TouchView view, MotionEvent event) {
                toggleTouchView(false);
                if (view.isOutLimits()) {
                    rl_touch_view.removeView(view);
                }
            }
        });
        rl_touch_view.addView(view);
    }

    /**
     * Places a sticker as a dp100 square centered in the touch container and center-cropped. The
     * drag limits span the screen width and the screen height minus half a sticker; for example,
     * with a 1920 px screen and dp100 = 300 px, the vertical range is 0..1770.
     */
    private void addImage(Bitmap bitmap) {
        TouchView view = new TouchView(this);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageBitmap(bitmap);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dp100, dp100);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(lp);
        //限制滑动范围
        view.setLimitsX(0, windowWidth);
        view.setLimitsY(0, windowHeight - dp100 / 2);
        // The hint turns red while the overlay is beyond its limits and white again inside them,
        // so the user can see that releasing will delete it.
        view.setOnLimitsListener(new TouchView.OnLimitsListener() {
            @Override
            public void OnOutLimits(float x, float y) {
                tv_hint_delete.setTextColor(Color.RED);
            }

            @Override
            public void OnInnerLimits(float x, float y) {
                tv_hint_delete.setTextColor(Color.WHITE);
            }
        });
        view.setOnTouchListener(new TouchView.OnTouchListener() {
            @Override
            public void onMove(TouchView view, MotionEvent event) {

            }

            @Override
            public void onDown(TouchView view, MotionEvent event) {
                toggleTouchView(true);
            }

            @Override
            public void onUp(TouchView view, MotionEvent event) {
                // The bar comes back first; then an overlay released outside its limits is
                // removed, and that removal is the only way to delete an overlay.
                toggleTouchView(false);
                if (view.isOutLimits()) {
                    rl_touch_view.removeView(view);
                }
            }
        });
        rl_touch_view.addView(view);
    }

    /**
     * Text arrives as an already rendered bitmap and becomes the view's background at its own
     * pixel size. No layout rule is added, so RelativeLayout places it at the container's
     * top-left. The drag, limit and delete behaviour matches addImage.
     */
    private void addText(Bitmap bitmap) {
        TouchView view = new TouchView(getApplicationContext());
        view.setLayoutParams(new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
        view.setBackground(new BitmapDrawable(bitmap));
        view.setLimitsX(0, windowWidth);
        view.setLimitsY(0, windowHeight - dp100 / 2);
        view.setOnLimitsListener(new TouchView.OnLimitsListener() {
            @Override
            public void OnOutLimits(float x, float y) {
                tv_hint_delete.setTextColor(Color.RED);
            }

            @Override
            public void OnInnerLimits(float x, float y) {
                tv_hint_delete.setTextColor(Color.WHITE);
            }
        });
        view.setOnTouchListener(new TouchView.OnTouchListener() {
            @Override
            public void onMove(TouchView view, MotionEvent event) {

            }

            @Override
            public void onDown(TouchView view, MotionEvent event) {
                toggleTouchView(true);
            }

            @Override
            public void onUp(TouchView view, MotionEvent event) {
                toggleTouchView(false);
                if (view.isOutLimits()) {
                    rl_touch_view.removeView(view);
                }
            }
        });
        rl_touch_view.addView(view);
    }

    /**
     * Reads the raw frame size, rotation and duration in one retriever pass; each value is passed
     * through parseMetadata.
     */
    private void getVideoInfo() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(mVideoPath);
        String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // A missing metadata key is read as 0.
        this.height = parseMetadata(height);
        this.width = parseMetadata(width);
        this.rotation = parseMetadata(rotation);
        this.duration = parseMetadata(duration);
    }

    /**
     * Null or empty becomes 0; any non-numeric text would make Long.parseLong throw
     * NumberFormatException.
     */
    private long parseMetadata(String value) {
        return TextUtils.isEmpty(value) ? 0 : Long.parseLong(value);
    }

    /**
     * Aspect-fits the video into the player's measured box. For rotation 0/180 it fills the width
     * and then caps the height; for example, 1920x1080 in a 1080x1500 view gives 1080x607, and
     * 720x1600 gives 720x1600, which is capped to 675x1500. For any other rotation it fills the
     * height; for example, 1920x1080 at rotation 90 gives 843x1500.
     */
    private void initVideoSize() {
        DLog.d(TAG, "width: " + width + "|height: " + height + "|rotation: " + rotation + "|duration:" + duration);
        ViewGroup.LayoutParams lp = gsyVideoView.getLayoutParams();
        // Taken from the unrotated width/height; the rotated branch divides by this ratio instead
        // of multiplying to swap the orientation.
        float videoRatio = width * 1.0f / height;
        int viewHeight = gsyVideoView.getHeight();
        int viewWidth = gsyVideoView.getWidth();
        if (rotation == 0 || rotation == 180) {
            if (width < viewWidth && height < viewHeight) {
                //宽小于view 高小于view
                lp.width = (int) Math.max(viewWidth, width);
            } else {
                lp.width = (int) Math.min(viewWidth, width);
            }
            lp.height = (int) (lp.width / videoRatio);
            if (lp.height > viewHeight) {
                lp.height = viewHeight;
                lp.width = (int) (lp.height * videoRatio);
            }
        } else {
            lp.height = viewHeight;
            lp.width = (int) (lp.height / videoRatio);
        }

        // The edit container gets the exact same size, so the watermark bitmap covers the same
        // area as the video frame.
        ViewGroup.LayoutParams editLp = rl_edit.getLayoutParams();
        editLp.height = lp.height;
        editLp.width = lp.width;
        rl_edit.setLayoutParams(editLp);
        gsyVideoView.setLayoutParams(lp);
        DLog.d(TAG, "播放器大小: " + lp.width + "x" + lp.height);
    }


    /**
     * 把编辑区域画面作为水印合成到视频
     */
    private void composeVideo() {
        // The dialog cannot be cancelled. The shown code closes it on completion, on a compose
        // error, or when the PNG file cannot be opened.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("视频合成中，请耐心等待，本过程可能持续1到2分钟");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The edit area's size in view pixels, which is the source size of the watermark before
        // scaling.
        int selfWidth = rl_edit.getWidth();
        int selfHeight = rl_edit.getHeight();
        int videoWidth;
        int videoHeight;

        //视频方向
        if (rotation == 0 || rotation == 180) {
            videoWidth = (int) width;
            videoHeight = (int) height;
        } else {
            videoWidth = (int) height;
            videoHeight = (int) width;
        }

        DLog.d(TAG, "composeVideo: videoWidth=" + videoWidth + ",videoHeight=" + videoHeight);

        // Per-axis scale from view pixels to video pixels. For example, a 1080x607 edit area over
        // a 1920x1080 video gives wr ≈ 1.778 and hr ≈ 1.779.
        float wr = videoWidth * 1.0f / selfWidth;
        float hr = videoHeight * 1.0f / selfHeight;

        DLog.d(TAG, "composeVideo: wr=" + wr + ",hr=" + hr);

        try {
            // ARGB_8888 keeps an alpha channel, so the layer can carry transparency into the PNG.
            Bitmap bitmap = Bitmap.createBitmap(selfWidth, selfHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Renders the container and all its children, including the doodles and every overlay,
            // into the bitmap.
            rl_edit.draw(canvas);

            Matrix matrix = new Matrix();
            matrix.postScale(wr, hr); // 长和宽放大缩小的比例
            //再把原始bitmap缩放到视频分辨率大小
            Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            FileUtils.createMediaFolder(Constants.IMAGECACHE_PATH);
            // A timestamp file name gives each compose a new PNG instead of overwriting an earlier
            // one.
            String imagePath = Constants.IMAGECACHE_PATH + "/" + System.currentTimeMillis() + ".png";
            FileOutputStream out = new FileOutputStream(new File(imagePath));

            resizeBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

            //最终保存地址
            String targetPath = Constants.getCameraTargetPath();
            //合成生成的视频的临时地址
            String tempPath = Constants.getVideoTempPath();

            //添加水印并生成视频
            String cmd = FFmpegUtils.addWaterMark(mVideoPath, imagePath, 0, 0, tempPath);
            // Runs off the calling thread; the callbacks below close the dialog and open the
            // preview.
            FFmpegCommand.runAsync(cmd, new IFFmpegCallBack() {
                @Override
                public void onStart() {
                    DLog.d(TAG, "composeVideo onStart");
                }

                @Override
                public void onProgress(int progress) {
                    DLog.d(TAG, "composeVideo onProgress: " + progress);
                    // The long waiting message is replaced by a percentage once progress starts
                    // arriving.
                    progressDialog.setMessage("视频合成中：" + progress + "%");
                }

                @Override
                public void onComplete() {
                    DLog.d(TAG, "composeVideo onComplete");
                    progressDialog.dismiss();
                    // The preview receives both the composed temp file and the final target path.
                    VideoPreviewActivity.start(mContext, tempPath, targetPath);
                    btn_done.setEnabled(true);
                }

                @Override
                public void onCancel() {
                    DLog.d(TAG, "clearMark onCancel");
                }

                @Override
                public void onError(Throwable e) {
                    DLog.d(TAG, "composeVideo onError: " + e.getMessage());
                    progressDialog.dismiss();
                    ToastUtils.show(mContext, "合成失败");
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            ToastUtils.show(mContext, "合成失败");
        }
    }

    private void addGif() {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("视频合成中");
        progressDialog.setCancelable(false);
        progressDialog.show();


        String gif = new File("/sdcard/gif5.gif").getAbsolutePath();

        //最终保存地址
        String targetPath = new File(new File(mVideoPath).getParentFile(), System.currentTimeMillis() + ".mp4").getAbsolutePath();
        //合成生成的视频的临时地址
        String tempPath = Constants.getVideoTempPath();

        //添加gif水印
        String addGifWaterMark = FFmpegUtils.addGifWaterMark(mVideoPath, gif, 100, 100, (int) duration, tempPath);
        FFmpegCommand.runAsync(addGifWaterMark, new IFFmpegCallBack() {
            @Override
            public void onStart() {
                DLog.d(TAG, "composeVideo onStart");
            }

            @Override
            public void onProgress(int progress) {
                DLog.d(TAG, "composeVideo onProgress: " + progress);
                progressDialog.setMessage("视频合成中：" + progress + "%");
            }

            @Override
            public void onComplete() {
                DLog.d(TAG, "composeVideo onComplete");
                progressDialog.dismiss();
                VideoPreviewActivity.start(mContext, tempPath, targetPath);
                btn_done.setEnabled(true);
            }

            @Override
            public void onCancel() {
                DLog.d(TAG, "clearMark onCancel");
            }

            @Override
            public void onError(Throwable e) {
                DLog.d(TAG, "composeVideo onError: " + e.getMessage());
                progressDialog.dismiss();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back from the doodle bar or the delete hint first returns to the main bar; it leaves the
        // screen only when the main bar is already showing.
        if (rl_bottom_bar.getVisibility() != View.VISIBLE) {
            toggleBottomBar(rl_bottom_bar);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result carries no data, so nothing is added.
        if (data == null) {
            return;
        }

        // Request 801 resolves the returned URI to a file path and decodes it; a file that does
        // not decode gives null and is skipped.
        if (requestCode == 801) {
            Uri uri = data.getData();
            Bitmap bitmap = BitmapFactory.decodeFile(SelectPicUtil.getFilePathByUri(mContext, uri));
            if (bitmap != null) {
                addImage(bitmap);
            }
        } else if (requestCode == 10000) {
            // The text editor's result is a Bitmap parcelable under "image", placed as a draggable
            // text overlay.
            Bitmap bitmap = data.getParcelableExtra("image");
            addText(bitmap);
        }
    }

    @Override
    protected void onDestroy() {
        FFmpegCommand.exit();
        super.onDestroy();
    }


}
