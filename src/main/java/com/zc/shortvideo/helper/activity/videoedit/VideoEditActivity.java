package com.zc.shortvideo.helper.activity.videoedit;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansosdk.box.ILayerInterface;
import com.lansosdk.box.LSOAsset;
import com.lansosdk.box.LSOAudioLayer;
import com.lansosdk.box.LSOEffect;
import com.lansosdk.box.LSOExportType;
import com.lansosdk.box.LSOFileNotSupportException;
import com.lansosdk.box.LSOLayer;
import com.lansosdk.box.LSOMosaicRect;
import com.lansosdk.box.LSORect;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.box.OnLanSongSDKBeforeRenderFrameListener;
import com.lansosdk.box.OnLanSongSDKDurationChangedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKExportCompletedListener;
import com.lansosdk.box.OnLanSongSDKExportProgressListener;
import com.lansosdk.box.OnLanSongSDKLayerTouchEventListener;
import com.lansosdk.box.OnLanSongSDKPlayProgressListener;
import com.lansosdk.box.OnLanSongSDKThumbnailBitmapListener;
import com.lansosdk.box.OnLanSongSDKUserSelectedLayerListener;
import com.lansosdk.box.OnResumeListener;
import com.lansosdk.videoeditor.LSOEditPlayer;
import com.lansosdk.videoeditor.LSOLayerTouchView;
import com.lansosdk.videoeditor.MediaInfo;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.LoginActivity;
import com.zc.shortvideo.helper.activity.NewVipActivity;
import com.zc.shortvideo.helper.activity.videoedit.adapter.AddPicAndMusicAdapter;
import com.zc.shortvideo.helper.activity.videoedit.adapter.VideoOperateAdapter;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.dialog.AdjustAttributePopupWindow;
import com.zc.shortvideo.helper.dialog.AnimationAddPopupWindow;
import com.zc.shortvideo.helper.dialog.AnimationPopupwindow;
import com.zc.shortvideo.helper.dialog.AudioLayerSettingsDialog;
import com.zc.shortvideo.helper.dialog.AudioRecordingDialog;
import com.zc.shortvideo.helper.dialog.BackgroundDialog;
import com.zc.shortvideo.helper.dialog.BitmapLayerSettingsDialog;
import com.zc.shortvideo.helper.dialog.CanvasSelectDialog;
import com.zc.shortvideo.helper.dialog.CutTimeDialog;
import com.zc.shortvideo.helper.dialog.EffectsLayerSettingsDialog;
import com.zc.shortvideo.helper.dialog.LanSongFilterSelectDialog;
import com.zc.shortvideo.helper.dialog.MosaicDialog;
import com.zc.shortvideo.helper.dialog.MvEffectsDialog;
import com.zc.shortvideo.helper.dialog.SoundEffectsDialog;
import com.zc.shortvideo.helper.dialog.SpecialEffectsDialog;
import com.zc.shortvideo.helper.dialog.StickerSelectDialog;
import com.zc.shortvideo.helper.dialog.SubmenuPopupWindow;
import com.zc.shortvideo.helper.dialog.SubtitleDialog;
import com.zc.shortvideo.helper.dialog.TextLayerSettingsDialog;
import com.zc.shortvideo.helper.dialog.TextStylePopupWindow;
import com.zc.shortvideo.helper.dialog.TransitionAnimDialog;
import com.zc.shortvideo.helper.dialog.VideoAnimationDialog;
import com.zc.shortvideo.helper.dialog.VideoBeautyDialog;
import com.zc.shortvideo.helper.dialog.VideoExportDialog;
import com.zc.shortvideo.helper.dialog.VideoMusicDialog;
import com.zc.shortvideo.helper.dialog.VideoParameterAdjustDialog;
import com.zc.shortvideo.helper.dialog.VideoSizeRatioDialog;
import com.zc.shortvideo.helper.dialog.VideoSpeedDialog;
import com.zc.shortvideo.helper.dialog.VideoTransparentDialog;
import com.zc.shortvideo.helper.dialog.VideoVolumeDialog;
import com.zc.shortvideo.helper.manager.CommonLayer;
import com.zc.shortvideo.helper.manager.CompositionManager;
import com.zc.shortvideo.helper.manager.ConnectLayer;
import com.zc.shortvideo.helper.manager.Constant;
import com.zc.shortvideo.helper.manager.TotalLayer;
import com.zc.shortvideo.helper.model.AddPicAndMusicBean;
import com.zc.shortvideo.helper.model.MediaData;
import com.zc.shortvideo.helper.model.MediaEntityBean;
import com.zc.shortvideo.helper.model.MusicInfo;
import com.zc.shortvideo.helper.model.MvEffectsInfo;
import com.zc.shortvideo.helper.model.SoundInfo;
import com.zc.shortvideo.helper.model.SpecialEffectsInfo;
import com.zc.shortvideo.helper.model.TextInfo;
import com.zc.shortvideo.helper.model.VideoOperateInfo;
import com.zc.shortvideo.helper.model.WordsBean;
import com.zc.shortvideo.helper.tts.util.FileUtil;
import com.zc.shortvideo.helper.utils.BannerUtils;
import com.zc.shortvideo.helper.utils.Constants;
import com.zc.shortvideo.helper.utils.EventCommitUtils;
import com.zc.shortvideo.helper.utils.LoadingUtil;
import com.zc.shortvideo.helper.utils.TextPictureFactory;
import com.zc.shortvideo.helper.utils.TimeUtils;
import com.zc.shortvideo.helper.utils.VideoUtils;
import com.zc.shortvideo.helper.view.MosaicView2;
import com.zc.shortvideo.helper.view.MvEffectsView;
import com.zc.shortvideo.helper.view.SoundEffectsView;
import com.zc.shortvideo.helper.view.StickerSelectView;
import com.zc.shortvideo.helper.view.VideoMusicView;
import com.zc.shortvideo.helper.view.timeview.CustomHorizontalScrollView;
import com.zc.shortvideo.helper.view.timeview.ThumbnailStrip;
import com.zc.shortvideo.helper.view.timeview.ThumbnailsManager;
import com.zc.shortvideo.helper.view.timeview.ThumbnailsView;
import com.zc.shortvideo.helper.view.timeview.TimeLine;
import com.zc.shortvideo.helper.view.timeview.TimeLineView;
import com.zc.shortvideo.helper.view.timeview.TimeLinesManager;
import com.zz.ui.dialog.OnButtonClickListener;
import com.zz.ui.dialog.TipsDialog;
import com.zz.ui.toast.ToastUtils;
import com.zz.ui.utils.MeasureUtil;
import com.zz.ui.utils.ZZProgressDialog;
import com.zz.utils.DLog;
import com.zz.utils.DeviceUtils;
import com.zz.utils.DrawableUtils;
import com.zz.utils.ParserUtils;
import com.zz.utils.SelectPicUtil;
import com.zz.utils.permissions.PermissionsUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Editor screen; the cut panel, music menu, popups and dialogs are created lazily or once and then
 * re-pointed at whichever layer is selected.
 */
public class VideoEditActivity extends BaseFragmentActivity implements View.OnClickListener {
    private boolean styleChanging = false;

    /**
     * Media handed over by the launching intent; initVideo connects it as the main track and then
     * clears it, so it is used only once.
     */
    private List<MediaData> pathList;
    /**
     * Cached copy of compositionManager.getmTotalDurationMs(), refreshed only by updateVideoInfo;
     * the row and subtitle code divides by it when turning times into pixel positions.
     */
    private long mTotalDurationMs;
    /**
     * Cached total thumbnail width from compositionManager, refreshed with mTotalDurationMs; the
     * time-to-pixel conversions multiply by it.
     */
    private int mVideoTotalWidth;
    /**
     * Scroll length last computed by scrollToTime while playing; addAudioLayerByVideo uses it as
     * the start X of a newly added audio row.
     */
    private int oldXX;
    /**
     * Set by any drag, scale or rotate gesture; onLayerTouchUp consumes it to record one automatic
     * key frame per gesture and then clears it.
     */
    private boolean hasPropertyChange = false;

    private TextView btn_export;
    private TextView tv_total;
    private TextView tv_current;
    private View img_frame_add;
    private View img_frame_delete;
    private View img_add;
    private TextView tv_video_rotation;
    private View rl_logo;
    private RelativeLayout centerHorizontal;
    private RelativeLayout centerVertical;
    private RelativeLayout layout_time;
    private RelativeLayout layout_contain;

    /**
     * Popups and managers below are created in init steps or on first use, so most are null until
     * the player has finished onCreateAsync.
     */
    AdjustAttributePopupWindow adjustAttributePopupWindow;
    TextStylePopupWindow textStylePopupWindow;
    BackgroundDialog backgroundDialog;
    CompositionManager compositionManager;
    LoadingUtil loadingUtil;
    TimeLinesManager timeLinesManager;
    TimeLineView timeLineView;
    ThumbnailsManager thumbnailsManager;
    ThumbnailsView thumbnailsView;
    SubmenuPopupWindow submenuPopupWindow;
    AnimationAddPopupWindow animationAddPopupWindow;
    /**
     * Layer being built by the text style popup for a brand-new subtitle; null means the next
     * bitmap creates a new layer, and the popup's dismiss listener resets it to null.
     */
    LSOLayer textLayer;
    /**
     * Shared guard for the slide animations of both rl_cut and rl_music; while either animation
     * runs, any further toggle of either panel is ignored.
     */
    private boolean anim;
    /**
     * Last item picked in each dialog; selectMVEffectsInfo is read again when the MV dialog is
     * confirmed.
     */
    private MusicInfo selectMusicInfo;
    private SoundInfo selectSoundInfo;
    private MvEffectsInfo selectMVEffectsInfo;

    LSOLayerTouchView layerTouchView;
    LSOEditPlayer compositionView;
    RecyclerView rv_operate;
    private ImageView img_play;
    private MosaicView2 mosaicView;

    /**
     * Next rotation the rotate button applies; it runs 90, 180, 270, 360, then wraps back to 90,
     * because after applying 360 it is reset to 0 and then increased by 90.
     */
    private int angle = 90;
    /**
     * Handler for delayed UI work such as hiding the rotation label and re-highlighting animation
     * items.
     */
    private Handler mHandler = new Handler();

    /**
     * Bit rate of the first path when it is a readable video, clamped into [minBitrate,
     * maxBitrate]; it stays 0 when the first path is not such a video.
     */
    private int bitrate;
    private int maxBitrate = 5242880;
    private int middleBitrate = 3072000;
    private int minBitrate = 1049600;

    private VideoOperateAdapter videoOperateAdapter;
    private VideoOperateAdapter videoMusicMenuAdapter;
    private CustomHorizontalScrollView customHorizontalScrollView;
    private View rl_cut;
    private View rl_music;
    private VideoOperateAdapter videoCutOperateAdapter;
    /**
     * Picker flags: each is set just before a picker activity starts and is read in
     * onActivityResult to route the returned media.
     */
    private boolean isAddVideo;
    private boolean isAddAudio;
    private boolean isAddMarker;
    private boolean isAddSticker;
    private boolean isAddCanvas;
    /**
     * Intent reused by the music menu for its two picker launches.
     */
    private Intent intent;
    private VideoMusicDialog videoMusicDialog;
    private VideoSpeedDialog videoSpeedDialog;
    private AudioRecordingDialog audioRecordingDialog;
    private String subtitle;
    private VideoBeautyDialog videoBeautyDialog;
    private VideoTransparentDialog videoTransparentDialog;
    /**
     * Picture-in-picture layer chosen on a time line or by tap; while it is non-null,
     * hasPipLayer() is true and the cut panel acts on it instead of the current main-track clip.
     */
    private LSOLayer lsoLayer_pip;
    private TransitionAnimDialog transitionAnimDialog;
    private VideoVolumeDialog videoVolumeDialog;
    /**
     * Audio layer most recently added from the music or sound dialog; the dialog closes only when
     * this is non-null after an add.
     */
    private LSOAudioLayer lsoAudioLayer;
    private LSOEffect lsoEffect;
    private VideoParameterAdjustDialog videoParameterAdjustDialog;
    private LanSongFilterSelectDialog filterSelectDialog;
    private VideoAnimationDialog videoAnimationDialog;

    /**
     * Thumbnail frame settings, set once in initViewAndEvent: a square of one sixth of the device
     * width and a one-second interval.
     */
    private long mShowFrameIntervalMs;
    private int mFrameWidth;
    private int mFrameHeight;
    /**
     * Local path of the animation JSON most recently copied out of the assets for an in, out or
     * group animation.
     */
    String animationPath;

    private RecyclerView rvPicMusic;
    /**
     * Rows shown by rvPicMusic; findRowPosition looks rows up by reference to their TotalLayer.
     */
    private List<AddPicAndMusicBean> mAddPicAndMusicList;
    private AddPicAndMusicAdapter mAddPicAndMusicAdapter;
    /**
     * Mosaic rectangle the mosaic dialog is editing; onTypeChange replaces it, and onCancel
     * restores the value it had when the dialog opened.
     */
    private LSOMosaicRect lsoMosaicRect;
    /**
     * Set before the picture picker (request 1666); onActivityResult then adds the result as a
     * picture-in-picture layer and clears it.
     */
    private boolean isPictures;
    /**
     * Snap-vibration latches for the center guides and right angles; they start true so a layer
     * that starts centered or square does not buzz until it has left the snap zone once.
     */
    private boolean hasCenterVibrate = true;
    private boolean hasHorizontalVibrate = true;
    private boolean hasVibrate = true;
    /**
     * Dialogs kept as fields; the ratio dialog is rebuilt on each use, the export dialog is built
     * once.
     */
    private VideoSizeRatioDialog videoSizeRatioDialog;
    private VideoExportDialog videoExportDialog;


    /**
     * Only sets the layout, the title banner and the back button; views are looked up and the
     * editor is built in initViewAndEvent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViewAndEvent looks up its views in this layout, so it has to be set first.
        setContentView(R.layout.activity_video_edit);
        BannerUtils.setBannerStyle(mActivity, true);
        BannerUtils.setTitle(mActivity, "视频编辑");
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    /**
     * Builds the whole editor. The order matters: views are found first, CompositionManager needs
     * compositionView, click and touch listeners need the views, and the player is created last
     * with one asset per path.
     */
    @Override
    public void initViewAndEvent() {
        // Precondition: the launching intent carries a non-empty "pathList"; the loops and the log
        // below index into it.
        pathList = (List<MediaData>) this.getIntent().getSerializableExtra("pathList");
        btn_export = findViewById(R.id.btn_export);
        btn_export.setBackground(getResources().getDrawable(R.drawable.btn_app_color_redius_4_background));
        btn_export.setVisibility(View.VISIBLE);
        btn_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportVideo();
            }
        });

        // Must run before anything below, since every later step uses the views it assigns.
        findViews();

        // Progress popup whose message the connect, reverse and add callbacks update and whose
        // dismiss they call on completion.
        loadingUtil = new LoadingUtil(mContext);
        compositionManager = new CompositionManager(compositionView);

        clickEvent();
        initLayerTouchView();

        // Fallback output size, used when no video in the list reports a non-zero width and
        // height.
        videoWidth = 1088;
        videoHeight = 1920;
        // Scans for the first video whose size is non-zero and stops there. The bit rate is read
        // only when that video is at index 0: for [image, video] the size comes from index 1 and
        // bitrate stays 0. A first-clip rate of 8,000,000 is cut to maxBitrate, and 500,000 is
        // raised to minBitrate.
        for (int i = 0; i < pathList.size(); i++) {
            if (pathList.get(i).isVideo) {
                LSOAsset lsoAsset = null;
                // A path that fails to open is skipped and the scan moves on to the next video.
                try {
                    lsoAsset = new LSOAsset(pathList.get(i).path);
                    if (lsoAsset.getWidth() != 0 && lsoAsset.getHeight() != 0) {
                        videoWidth = lsoAsset.getWidth();
                        videoHeight = lsoAsset.getHeight();
                        if (i == 0) {
                            bitrate = VideoUtils.getBitrate(pathList.get(i).path);
                            if (bitrate > maxBitrate) {
                                bitrate = maxBitrate;
                            } else if (bitrate < minBitrate) {
                                bitrate = minBitrate;
                            }
                            DLog.d(TAG, "bitrate: " + bitrate);
                        }
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Builds one LSOAsset per path, images included; any failure prints the error and returns
        // before the menus are built, leaving the editor without its operation rows.
        try {
            List<LSOAsset> listAssets;
            listAssets = new ArrayList<>();
            for (int i = 0; i < pathList.size(); i++) {
                LSOAsset asset = new LSOAsset(pathList.get(i).path);
                listAssets.add(asset);
            }
            // Hands the assets to the player; the rest of the setup continues in init once the
            // player reports it has been created.
            initEditPlayer(listAssets);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Logs the first path, so this line also relies on the list being non-empty.
        Log.e(TAG, "initViewAndEvent path: " + pathList.get(0).path);

        // Square frame side of one sixth of the screen width, e.g. 1080 px gives 180 px.
        mFrameWidth = mFrameHeight = DeviceUtils.getDeviceWidth(mContext) / 6;
        mShowFrameIntervalMs = 1000;
        // These four build the bottom menus and the added-layer rows; they don't depend on the
        // player being ready.
        initOperate();
        initCutOperate();
        initMusicMenu();
        initRvPicMusic();
    }

    /**
     * Output size chosen by the scan above; not changed elsewhere in this class.
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * Registers every player listener before calling onCreateAsync, so events from creation onward
     * reach this class; the remaining setup runs in init from the create callback.
     */
    private void initEditPlayer(List<LSOAsset> list) {
        // Lets the overlay touch view drive the player's layers; the player's own touch handling
        // is switched off later in init.
        layerTouchView.setTouchPlayer(compositionView);
        compositionView.setOnUserSelectedLayerListener(new OnLanSongSDKUserSelectedLayerListener() {
            @Override
            public void onSelected(LSOLayer lsoLayer) {
                // Layers tagged "effect" are not selectable; the touch view listener applies the
                // same filter.
                if ("effect".equalsIgnoreCase(lsoLayer.getTag())) {
                    return;
                }
                selectLayer(lsoLayer);
            }

            @Override
            public void onCancel() {

            }
        });
        // A change in total length, e.g. after a cut, speed or reverse, refreshes the cached
        // totals and redraws the start-time labels under the strip.
        compositionView.setOnDurationChangedListener(new OnLanSongSDKDurationChangedListener() {
            @Override
            public void onDurationChanged(long durationUs) {
                updateVideoInfo();
                customHorizontalScrollView.drawTimeText(compositionManager.getAllVideoStartTime());
            }
        });

        // Runs for every frame at currentTimeUs in this order: move the current clip index, apply
        // the key frame values for that time, then check whether the time is on a key frame.
        compositionView.setOnBeforeRenderFrameListener(new OnLanSongSDKBeforeRenderFrameListener() {
            @Override
            public void onBeforeRenderFrame(long currentTimeUs) {
                compositionManager.autoChangeCurrentPosition(currentTimeUs);
                compositionManager.setValueAtTimeUs(currentTimeUs);
                compositionManager.findKeyFrame(currentTimeUs);
            }
        });

        // The player's own touch callbacks only flag property changes; the key frame itself is
        // recorded in the touch view's onLayerTouchUp.
        compositionView.setOnLayerTouchEventListener(new OnLanSongSDKLayerTouchEventListener() {
            @Override
            public void onLayerTouchDown(LSOLayer lsoLayer) {

            }

            @Override
            public void onLayerTouchMove(LSOLayer lsoLayer, float moveXDistance, float moveYDistance) {
                hasPropertyChange = true;
            }

            @Override
            public void onLayerTouchScale(LSOLayer lsoLayer, float scale, float rotationAngle) {
                hasPropertyChange = true;
            }

            @Override
            public void onLayerTouchRotate(LSOLayer lsoLayer, float angleAll) {

            }

            @Override
            public void onLayerTouchRotate3D(LSOLayer lsoLayer, float angleX, float angleY, float angleZ) {

            }

            @Override
            public void onLayerTouchUp() {

            }
        });
        // Creates the player asynchronously; init runs from the callback and any exception it
        // throws is only printed.
        compositionView.onCreateAsync(list, new OnCreateListener() {
            @Override
            public void onCreate() {
                try {
                    init();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Second half of setup, after the player exists. initTimeView builds thumbnailsManager and
     * timeLinesManager, which the connect callbacks registered in initCompositionManager use, so
     * it runs before initVideo starts connecting clips; the preview listeners are set last.
     */
    private void init() throws IOException, LSOFileNotSupportException {
        // Matches the touch overlay to the player's view size so touch coordinates line up with
        // the video.
        resetLayerTouchView();
        // The mosaic overlay is centered over the player with the player's size and kept hidden
        // until a mosaic rectangle is added.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(compositionView.getWidth(), compositionView.getHeight());
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mosaicView.setVisibility(View.GONE);
        mosaicView.setLayoutParams(params);

        // Touches go through layerTouchView instead of the player.
        compositionView.setDisableTouchEvent(true);

        // Registers the manager callbacks before initVideo, so the add-video event of the first
        // connect is delivered.
        initCompositionManager();
        initTimeView();
        initCustomHorizontalScrollView();
        // Connects the intent list as the main track; the thumbnails appear through the onAddVideo
        // callback.
        initVideo();
        startPreview();
    }

    /**
     * Touches the layout only when the size actually differs, so an unchanged size causes no
     * relayout.
     */
    private void resetLayerTouchView() {
        ViewGroup.LayoutParams layoutParams = layerTouchView.getLayoutParams();
        // Compares both dimensions against the player's view size; either one differing triggers
        // the update.
        if (layoutParams.height != compositionView.getViewHeight() || layoutParams.width != compositionView.getViewWidth()) {
            layoutParams.height = compositionView.getViewHeight();
            layoutParams.width = compositionView.getViewWidth();
            layerTouchView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Wires the play/pause toggle, the logo overlay and the add-clip button.
     */
    private void clickEvent() {
        // The button flips between play and pause from the player's current state.
        img_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (compositionView.isPlaying()) {
                    pause();
                } else {
                    play();
                }
            }
        });
        // Tapping the logo overlay sends a logged-out user to login and a logged-in non-VIP user
        // to the VIP screen; only a VIP removes the overlay.
        rl_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyApplication.getInstance().getUserInfo().isLogin) {
                    LoginActivity.start(mContext);
                    return;
                }

                if (!MyApplication.getInstance().getUserInfo().isVip) {
                    NewVipActivity.start(mContext);
                    return;
                }
                // Hides the overlay for this session; addLogo at export checks VIP again on its
                // own.
                rl_logo.setVisibility(View.GONE);
            }
        });
        // Appending clips: isAddVideo is set and isAddAudio cleared so onActivityResult routes
        // request 1001 to addVideo or insertPicture.
        img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAddVideo = true;
                isAddAudio = false;
                Intent intent = new Intent(mContext, SelectAlbumActivity.class);
                intent.putExtra("media", 0);
                intent.putExtra("model", 0);
                // Allows up to 9 picks here; the replace action uses the same request with a
                // maximum of 1.
                intent.putExtra("max", 9);
                mActivity.startActivityForResult(intent, 1001);
            }
        });
    }

    /**
     * Looks up the views used during setup; rl_cut, rl_music, rv_operate and rv_pic_music are
     * looked up later by their own init methods.
     */
    private void findViews() {
        rl_logo = findViewById(R.id.rl_logo);
        layerTouchView = findViewById(R.id.id_video_comp_layer_touch);
        centerHorizontal = findViewById(R.id.video_edit_center_horizontal);
        centerVertical = findViewById(R.id.video_edit_center_vertical);
        customHorizontalScrollView = findViewById(R.id.horizontal_scrollview);
        compositionView = findViewById(R.id.video_eidtplay);
        mosaicView = findViewById(R.id.mosaic_view);
        timeLineView = (TimeLineView) findViewById(R.id.time_line_view);
        thumbnailsView = (ThumbnailsView) findViewById(R.id.thumbnails_view);
        layout_time = (RelativeLayout) findViewById(R.id.layout_time);
        layout_contain = (RelativeLayout) findViewById(R.id.item_container);
        tv_current = findViewById(R.id.tv_time_current);
        tv_total = findViewById(R.id.tv_time_total);
        img_frame_add = findViewById(R.id.add_key_frame);
        img_frame_delete = findViewById(R.id.delete_key_frame);
        img_play = findViewById(R.id.img_play);
        tv_video_rotation = findViewById(R.id.tv_video_rotation);
        img_add = findViewById(R.id.iv_operate_add_video);
    }

    /**
     * Returns null until initOperate has run.
     */
    public RecyclerView getRvVideoOperate() {
        return rv_operate;
    }

    /**
     * Attaches the touch overlay's handles to the given layer.
     */
    public void setLayerSelect(LSOLayer lsoLayer_pip) {
        layerTouchView.setLayer(compositionView, lsoLayer_pip);
    }

    /**
     * Handles selection, drag snapping, rotation feedback, key-framing and deletion from the touch
     * overlay.
     */
    private void initLayerTouchView() {
        if (layerTouchView != null) {
            // Draws the selection frame around the selected layer.
            layerTouchView.setDisableSelectLine(false);
            // All callbacks here run from the overlay's touch handling and update the guides, the
            // rotation label and the selection panels.
            layerTouchView.setOnLayerTouchListener(new LSOLayerTouchView.OnLayerTouchListener() {

                @Override
                public void onLayerSelected(ILayerInterface iLayerInterface) {

                    // The overlay is attached only to LSOLayer instances in this class, so the
                    // cast holds; layers tagged "effect" are ignored, as in the player listener.
                    LSOLayer lsoLayer = (LSOLayer) iLayerInterface;
                    if ("effect".equalsIgnoreCase(lsoLayer.getTag())) {
                        return;
                    }
                    selectLayer(lsoLayer);
                }


                // Snaps the layer to the view center. pivotX is half the player width minus
                // offsetX; within 5 px the overlay is nudged by that amount and the vertical guide
                // shows. With width 1080 and offsetX 537, pivotX is 3, so the layer snaps.
                @Override
                public void onLayerMove(ILayerInterface iLayerInterface, float offsetX, float offsetY) {
                    hasPropertyChange = true;
                    // Integer division on the width: 1081 px gives 540 before the float
                    // subtraction.
                    float pivotX = compositionView.getWidth() / 2 - offsetX;
                    float pivotY = compositionView.getHeight() / 2 - offsetY;
                    // A 5 px dead zone on each side of the center line.
                    if (Math.abs(pivotX) < 5) {
                        // Vibrates once each time the layer enters the zone; the latch is cleared
                        // only when it leaves, so wiggling inside the zone stays quiet.
                        if (!hasHorizontalVibrate) {
                            Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                            if (vibrator != null) {
                                vibrator.vibrate(200);
                                hasHorizontalVibrate = true;
                            }
                        }
                        // Moves the overlay by the remaining gap so the layer lands exactly on the
                        // center line.
                        layerTouchView.updatePos(pivotX, 0);
                        if (centerHorizontal.getVisibility() == View.GONE) {
                            centerHorizontal.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (centerHorizontal.getVisibility() == View.VISIBLE) {
                            centerHorizontal.setVisibility(View.GONE);
                        }
                        // Leaving the zone re-arms the vibration for the next entry.
                        if (hasHorizontalVibrate) {
                            hasHorizontalVibrate = false;
                        }
                    }
                    // Same snap on the vertical axis, with its own latch and guide.
                    if (Math.abs(pivotY) < 5) {
                        if (!hasCenterVibrate) {
                            Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                            if (vibrator != null) {
                                vibrator.vibrate(200);
                                hasCenterVibrate = true;
                            }
                        }
                        layerTouchView.updatePos(0, pivotY);
                        if (centerVertical.getVisibility() == View.GONE) {
                            centerVertical.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (centerVertical.getVisibility() == View.VISIBLE) {
                            centerVertical.setVisibility(View.GONE);
                        }
                        if (hasCenterVibrate) {
                            hasCenterVibrate = false;
                        }
                    }
                }

                // Shows the rotation label and buzzes at right angles; the label text is the
                // absolute angle truncated to one decimal.
                @Override
                public void onLayerScaleRotate(ILayerInterface iLayerInterface, float scale, float rotate, float angle) {
                    hasPropertyChange = true;
                    if (tv_video_rotation.getVisibility() == View.GONE) {
                        tv_video_rotation.setVisibility(View.VISIBLE);
                    }

                    // Truncates rather than rounds: -93.47 becomes 934.7, then 934, then 93.4.
                    float angleResult = (int) Math.abs(angle * 10) * 1.0f / 10;
                    // One wrap only: 370.25 shows about 10.2.
                    if (angleResult > 360) {
                        angleResult -= 360;
                    }
                    // The guides appear only on exact integer equality between half the player
                    // size and the layer center.
                    if (compositionView.getWidth() / 2 == iLayerInterface.getCenterPositionInView().x) {
                        if (centerHorizontal.getVisibility() == View.GONE) {
                            centerHorizontal.setVisibility(View.VISIBLE);
                        }
                    }
                    if (compositionView.getHeight() / 2 == iLayerInterface.getCenterPositionInView().y) {
                        if (centerVertical.getVisibility() == View.GONE) {
                            centerVertical.setVisibility(View.VISIBLE);
                        }
                    }

                    // Truncates toward zero before the modulo, so 90.7 and -180.3 both count as
                    // right angles, and so does 0.
                    if ((int) angle % 90 == 0) {
                        if (!hasVibrate) {
                            Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                            if (vibrator != null) {
                                vibrator.vibrate(200);
                                hasVibrate = true;
                            }
                        }
                    } else {
                        // Leaving a right angle re-arms the vibration.
                        if (hasVibrate) {
                            hasVibrate = false;
                        }
                    }

                    // Label text is the truncated angle followed by a degree sign.
                    tv_video_rotation.setText(angleResult + "°");
                    if (compositionView.getWidth() / 2 == iLayerInterface.getCenterPositionInView().x) {
                        if (centerHorizontal.getVisibility() == View.GONE) {
                            centerHorizontal.setVisibility(View.VISIBLE);
                        }
                    }
                    if (compositionView.getHeight() / 2 == iLayerInterface.getCenterPositionInView().y) {
                        if (centerVertical.getVisibility() == View.GONE) {
                            centerVertical.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // Ends a gesture. Only when a property changed: one automatic key frame is stored
                // at the current play time, the rotation label is hidden 2 s later, and the guides
                // are hidden. Without a change it returns at once and nothing else happens.
                @Override
                public void onLayerTouchUp() {
                    // The flag is cleared right after use, so the next gesture starts clean.
                    if (hasPropertyChange) {
                        compositionManager.setKeyFrameAuto(compositionView.getCurrentTimeUs());
                        hasPropertyChange = false;
                    } else {
                        return;
                    }
                    // A delay rather than an immediate hide leaves the final angle readable for a
                    // moment.
                    if (tv_video_rotation.getVisibility() == View.VISIBLE) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tv_video_rotation.setVisibility(View.GONE);
                            }
                        }, 2000);
                    }
                    if (centerHorizontal.getVisibility() == View.VISIBLE) {
                        centerHorizontal.setVisibility(View.GONE);
                    }
                    if (centerVertical.getVisibility() == View.VISIBLE) {
                        centerVertical.setVisibility(View.GONE);
                    }
                    // Re-armed as true so a new rotate gesture that starts on a right angle does
                    // not buzz at once.
                    hasVibrate = true;
                }

                // Deletes the layer from the composition and from its time line, then clears every
                // selection surface: strip check, time-line check, popups, cut panel and overlay.
                @Override
                public void onLayerDeleted(ILayerInterface iLayerInterface) {
                    DLog.e(TAG, "onLayerDeleted: ");
                    LSOLayer lsoLayer = (LSOLayer) iLayerInterface;
                    // An empty tag marks a main-track clip; any other tag is a layer added on top.
                    if ("".equalsIgnoreCase(lsoLayer.getTag())) {
                        List<ConnectLayer> connectLayers = compositionManager.getConnectLayers();
                        // The main track must keep one clip; deleting the last one only shows a
                        // toast.
                        if (connectLayers.size() != 1) {
                            // -1 means the layer is not in the connected list, and then nothing is
                            // deleted.
                            int position = compositionManager.findConnectLSOLayer(lsoLayer);
                            if (position != -1) {

                                compositionManager.deleteConnectLayer(position);

                                TotalLayer totalLayer = compositionManager.findAddedLSOLayer(lsoLayer);
                                timeLinesManager.deleteTimeLine(totalLayer);
                            }
                        } else {
                            ToastUtils.show(mContext, getString(R.string.video_edit_delete_error));
                        }
                    } else {
                        // Added layers are removed only when the manager knows them; an unknown
                        // layer only clears the selection.
                        TotalLayer totalLayer = compositionManager.findAddedLSOLayer(lsoLayer);
                        if (totalLayer != null) {
                            compositionManager.deleteAddedLayer(totalLayer);
                            timeLinesManager.deleteTimeLine(totalLayer);
                        }
                    }

                    // Runs for both branches, including the refused last-clip delete.
                    thumbnailsManager.cancelCheck();
                    timeLinesManager.clearCheck();
                    if (submenuPopupWindow != null) {
                        submenuPopupWindow.dismiss();
                    }
                    if (textStylePopupWindow != null) {
                        textStylePopupWindow.dismiss();
                    }
                    if (rl_cut.getVisibility() == View.VISIBLE) {
                        rl_cut.setVisibility(View.GONE);
                    }
                    layerTouchView.clearAllLayers();
                }

                // Mirroring from the overlay is not acted on here.
                public void onLayerMirror(ILayerInterface iLayerInterface) {

                }

                // Touching outside any layer drops every selection surface but deletes nothing.
                public void onTouchOutSide() {
                    thumbnailsManager.cancelCheck();
                    timeLinesManager.clearCheck();
                    if (submenuPopupWindow != null) {
                        submenuPopupWindow.dismiss();
                    }
                    if (textStylePopupWindow != null) {
                        textStylePopupWindow.dismiss();
                    }
                    if (rl_cut.getVisibility() == View.VISIBLE) {
                        rl_cut.setVisibility(View.GONE);
                    }
                }
            });
        }
    }


    /**
     * Links the scroll view to the player: a paused scroll seeks, a touch scroll pauses, and limit
     * changes move the time lines' bounds.
     */
    private void initCustomHorizontalScrollView() {
        customHorizontalScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Only while paused. During playback scrollToTime sets scrollX itself, and seeking
                // from that scroll would feed the player its own position.
                if (!compositionView.isPlaying()) {
                    // Fraction of the scroll span, clamped to [0, 1]. With min 0, max 2000 and
                    // scrollX 500 it is 0.25; a total of 8,000,000 then seeks to 2,000,000.
                    float result = (scrollX - customHorizontalScrollView.getMinScrollDistance()) * 1.0f / ((customHorizontalScrollView.getMaxScrollDistance() - customHorizontalScrollView.getMinScrollDistance()) * 1.0f);
                    if (result > 1f) {
                        result = 1;
                    } else if (result < 0) {
                        result = 0;
                    }
                    // The fraction is multiplied by getmTotalDurationMs() and passed to
                    // seekToTimeUs, so that total is taken in the player's time unit.
                    long currentTime = (long) (result * compositionManager.getmTotalDurationMs());
                    compositionView.seekToTimeUs(currentTime);
                    tv_current.setText(TimeUtils.generateTime(currentTime));
                }
            }
        });
        // Any finger scroll stops playback first, so the paused branch above takes over.
        customHorizontalScrollView.setOnTouchScrollListener(new CustomHorizontalScrollView.OnTouchScrollListener() {
            @Override
            public void onTouchScroll() {
                if (compositionView.isPlaying()) {
                    pause();
                }
            }
        });
        // The scroll view's limits are shifted into time-line coordinates by adding half the
        // screen width, where the strip begins.
        customHorizontalScrollView.setOnLimitChangeListener(new CustomHorizontalScrollView.OnLimitChangeListener() {
            @Override
            public void onMinLimitChange(float offset, boolean isMan) {
                // Example: offset 120 on a 1080 px screen gives a left limit of 660.
                int minLimit = (int) (offset + MeasureUtil.getScreenWidth(mContext) / 2);
                timeLinesManager.setEntiretyLeftLimit(minLimit, isMan);
            }

            @Override
            public void onMaxLimitChange(float offset) {
                int maxLimit = (int) (offset + MeasureUtil.getScreenWidth(mContext) / 2);
                timeLinesManager.setEntiretyRightLimit(maxLimit);
            }
        });
        customHorizontalScrollView.hideAddCoverView();
    }


    /**
     * Registers the manager callbacks that keep the strip, key frame buttons, time lines and cover
     * in step with composition changes.
     */
    private void initCompositionManager() {
        compositionManager.setOnCurrentLayerChangeListener(new CompositionManager.OnCurrentLayerChangeListener() {
            @Override
            public void onCurrentLayerChange(int position, int oldPosition, boolean checkLayer) {
                // The work is posted to the UI thread because the callback touches views and may
                // come from the per-frame listener.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Moving to another clip closes the cut panel, hides both key frame
                        // buttons and clears the strip check.
                        if (rl_cut.getVisibility() == View.VISIBLE) {
                            toggleCutOperateView();
                        }
                        img_frame_add.setVisibility(View.GONE);
                        img_frame_delete.setVisibility(View.GONE);
                        thumbnailsManager.cancelCheck();
                        if (oldPosition < position && checkLayer) {
                            thumbnailsManager.getScrollDistanceByIndex(position);
                        }
                        if (oldPosition > position && checkLayer) {
                            thumbnailsManager.getScrollDistanceByIndex(position);
                            thumbnailsManager.getThumbnailStripByIndex(position).getThumbnailDstRectF().width();
                        }
                        // Drops the selection flag on the clip that was current before the change.
                        compositionManager.getCurrentLayerByIndex(oldPosition).setSelected(false);
                    }
                });

            }
        });

        // 关键帧增删时同步更新缩略图条上的关键帧标记
        compositionManager.setOnKeyFrameListener(new CommonLayer.OnKeyFrameListener() {
            @Override
            public void OnKeyFrameAdd(int indexKeyFrame, int position, long startTime) {
                thumbnailsManager.addKeyFrame(position, customHorizontalScrollView.getScrollX());
            }

            @Override
            public void OnKeyFrameDelete(int indexKeyFrame, int position, long startTime) {
                thumbnailsManager.deleteKeyFrame(position);
            }

            @Override
            public void OnKeyFrameDeleteAll() {
                thumbnailsManager.deleteAllKeyFrame();
            }
        });

        // The per-frame key frame check drives the buttons: on a key frame the delete button is
        // shown, bound to that key frame's index; otherwise the add button returns. Buttons change
        // only while the cut panel is visible.
        compositionManager.setOnPassKeyFrameListener(new CommonLayer.OnPassKeyFrameListener() {
            @Override
            public void OnPassKeyFrame(boolean passKeyFrame, int indexKeyFrame, int index) {
                // 当前帧被判断是关键帧
                if (passKeyFrame) {
                    // Marks the key frame on the strip before the UI update is posted.
                    thumbnailsManager.setInKeyFrameStatus(index, indexKeyFrame);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The buttons belong to the cut panel, so they are not shown while it
                            // is hidden.
                            if (rl_cut.getVisibility() == View.VISIBLE) {
                                img_frame_delete.setVisibility(View.VISIBLE);
                                img_frame_delete.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // After removing the key frame, the values at the current
                                        // time are applied again so the preview shows the layer
                                        // without it.
                                        compositionManager.removeKeyFrame(indexKeyFrame);
                                        compositionManager.setValueAtTimeUs(compositionView.getCurrentTimeUs());
                                    }
                                });
                                img_frame_add.setVisibility(View.GONE);
                            }
                        }
                    });
                } else {
                    // Leaving a key frame restores the add button and clears the strip's key frame
                    // mark with -1.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (rl_cut.getVisibility() == View.VISIBLE) {
                                img_frame_delete.setVisibility(View.GONE);
                                img_frame_add.setVisibility(View.VISIBLE);
                                thumbnailsManager.setInKeyFrameStatus(index, -1);
                            }
                        }
                    });
                }
            }
        });

        // Keeps the thumbnail strip in step with the main track after add, delete, replace and
        // insert.
        compositionManager.setOnConnectVideoEventListener(new CompositionManager.OnConnectVideoEventListener() {
            @Override
            public void onAddVideo(int[] indexArray) {
                updateVideoInfo();
                img_add.setVisibility(View.GONE);
                // All strips are reserved before any bitmap can arrive, so each later load writes
                // into a strip that already exists.
                for (int i = 0; i < indexArray.length; i++) {
                    int index = indexArray[i];
                    ConnectLayer connectLayer = compositionManager.getConnectLayer(index);
                    thumbnailsManager.prepareAddThumbnailStrip(connectLayer.getThumbnailsWidth(), index);
                }
                // Each strip is marked not loaded before its load starts; loadOverThumbnailsBitmap
                // reports when the loads finish.
                for (int i = 0; i < indexArray.length; i++) {
                    int index = indexArray[i];
                    ConnectLayer connectLayer = compositionManager.getConnectLayer(index);
                    thumbnailsManager.getThumbnailStripByIndex(index).setLoadThumbnailOver(false);
                    connectLayer.getLsoConcatVideoLayer().getThumbnailAsync(new OnLanSongSDKThumbnailBitmapListener() {
                        @Override
                        public void onThumbnailBitmap(Bitmap bitmap) {
                            thumbnailsManager.addBitmapToThumbnailStrip(bitmap, index);
                        }

                        @Override
                        public void onCompleted(boolean success) {

                            // After the loads finish, the time labels are redrawn and the cover
                            // icon is taken from the first thumbnail of the first strip.
                            if (thumbnailsManager.loadOverThumbnailsBitmap(index)) {
                                customHorizontalScrollView.drawTimeText(getCompositionManager().getAllVideoStartTime());
                                customHorizontalScrollView.setAddCoverViewIcon(thumbnailsManager.getThumbnailStrips().get(0).getThumbnail().get(0));
                            }
                            // Each completed load shows the add button again and seeks to the
                            // start.
                            img_add.setVisibility(View.VISIBLE);
                            compositionView.seekToTimeUs(0);
                        }
                    });
                }
            }

            // Removes the clip's strip, redraws the time labels and detaches the overlay from the
            // removed layer.
            @Override
            public void onDeleteVideo(int index) {
                updateVideoInfo();
                thumbnailsManager.deleteThumbnailStrip(index);
                customHorizontalScrollView.drawTimeText(compositionManager.getAllVideoStartTime());
                layerTouchView.clearAllLayers();
            }

            // Rebuilds the strip at the same index with the new clip's width and the current strip
            // height, then refills it with thumbnails.
            @Override
            public void onReplaceVideo(int index) {
                updateVideoInfo();
                ConnectLayer connectLayer = compositionManager.getConnectLayer(index);
                thumbnailsManager.replaceThumbnailStrip(index, connectLayer.getThumbnailsWidth(), thumbnailsManager.getTotalHeight());

                connectLayer.getLsoConcatVideoLayer().getThumbnailAsync(new OnLanSongSDKThumbnailBitmapListener() {
                    @Override
                    public void onThumbnailBitmap(Bitmap bitmap) {
                        thumbnailsManager.addBitmapToThumbnailStrip(bitmap, index);
                    }

                    @Override
                    public void onCompleted(boolean success) {
                        customHorizontalScrollView.drawTimeText(compositionManager.getAllVideoStartTime());
                        compositionView.seekToTimeUs(0);
                    }
                });
            }

            // Inserting a clip removes the transition at index - 1, the one leading into the
            // inserted clip, on both the composition and the strip.
            @Override
            public void onInsertVideo(int index) {
                updateVideoInfo();
                compositionManager.removeTransition(index - 1);
                thumbnailsManager.removeTransitionStatus(index - 1);
            }
        });
        // Places a time line for each newly added layer, with startTime read in microseconds.
        compositionManager.setOnAddedLayerListener(new CompositionManager.OnAddedLayerListener() {
            @Override
            public void onAddLayer(TotalLayer totalLayer, String tag) {
                // X position is half the screen, plus the minimum scroll distance, plus start
                // seconds times PERBITMAP_SIZE; a start of 2,500,000 lands 2.5 × PERBITMAP_SIZE px
                // to the right of that base.
                float startPosition = MeasureUtil.getScreenWidth(mContext) / 2 + customHorizontalScrollView.getMinScrollDistance() + (int) (totalLayer.getStartTime() * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE);
                timeLinesManager.addTimeLine(totalLayer, startPosition, tag);
                "effect".equalsIgnoreCase(tag);
            }

            // The overlay is cleared first so its handles don't stay on the removed layer.
            @Override
            public void onDeleteAddedLayer(TotalLayer totalLayer) {
                layerTouchView.clearAllLayers();
                timeLinesManager.deleteTimeLine(totalLayer);
            }
        });
        // Manual key frame at the current play time, separate from the automatic one set on touch
        // up.
        img_frame_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compositionManager.setKeyFrameManual(compositionView.getCurrentTimeUs());
            }
        });
    }

    /**
     * Connects the intent list as the main track and shows how long loading took; the list is
     * cleared after the call so a later call adds nothing.
     */
    private void initVideo() {
        // A null or empty list is skipped; the player has no clips connected then.
        if (pathList != null && pathList.size() > 0) {
            try {
                // Start time for the load-time toast in onComplete.
                startTimeMs = System.currentTimeMillis();
                List<MediaEntityBean> videoList = new ArrayList<>();
                MediaEntityBean entity = new MediaEntityBean();
                entity.path = pathList.get(0).path;
                videoList.add(entity);

                // The whole intent list is connected in one call; onProgress reports the percent
                // and the item index out of the count.
                compositionManager.connectLayer(pathList, new CompositionManager.OnConnectVideoListener() {
                    @Override
                    public void onProgress(int percent, int index, int count) {
                        loadingUtil.setMessage("增加素材, 进度: " + percent + "(" + index + "/" + count + ")");
                    }

                    @Override
                    public void onComplete(List<LSOLayer> list) {
                        loadingUtil.dismiss();
                        // Seconds truncated to two decimals: 1234 ms gives 123.4, then 123, then
                        // 1.23.
                        float v = (int) ((System.currentTimeMillis() - startTimeMs) / 1000.f * 100) / 100f;
                        ToastUtils.show(mContext, "极速加载, 时间: " + v + " (秒)");
                        // Starts the preview once all clips are connected.
                        compositionView.startPreview(true);
                        // The logo overlay is shown only for non-VIP users.
                        if (!MyApplication.getInstance().getUserInfo().isVip) {
                            rl_logo.setVisibility(View.VISIBLE);
                        }
                        DLog.e(TAG, "onComplete getConnectLayers.size: " + compositionManager.getConnectLayers().size());
                        DLog.e(TAG, "onComplete getConnectLayers.size compositionView: " + compositionView.getAllConcatLayers().size());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show(mContext, "添加素材失败");
            }
            // Cleared even when connecting threw, so the list is never connected twice.
            pathList.clear();
        }
    }

    /**
     * Set by initVideo just before connecting; read by its completion toast.
     */
    private long startTimeMs;


    /**
     * Returns null before the manager exists and after onDestroy clears it.
     */
    public LSOLayer getCurrentLayer() {
        if (compositionManager == null) {
            return null;
        }
        return compositionManager.getCurrentLayer();
    }

    /**
     * Shows the mosaic overlay at the player's size, limits drawing to the current layer's
     * rectangle in view coordinates, and forwards each drag to the mosaic rectangle.
     */
    private void setMosaicViewSize(LSOMosaicRect mosaicRect) {
        // Enabled before the overlay appears, so the first drag already shows.
        mosaicRect.setEnable(true);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mosaicView.getLayoutParams();
        params.width = compositionView.getWidth();
        params.height = compositionView.getHeight();
        mosaicView.setLayoutParams(params);
        mosaicView.setVisibility(View.VISIBLE);
        // The limit rectangle is built from the layer's x, y, width and height at this moment;
        // later moves of the layer do not update it.
        RectF rectF = new RectF();
        LSORect rectInView = getCurrentLayer().getCurrentRectInView();
        rectF.left = rectInView.x;
        rectF.top = rectInView.y;
        rectF.right = rectF.left + rectInView.width;
        rectF.bottom = rectF.top + rectInView.height;
        mosaicView.setLimitRectF(rectF);
        // Each drag sends the rectangle to setMosaicRect2 together with the limit's width and
        // height.
        mosaicView.setOnMoveListener(new MosaicView2.onMoveListener() {
            // One LSORect is reused for every move event.
            LSORect lsoRect = new LSORect(0f, 0f, 0f, 0f);

            @Override
            public void onMove(float startX, float startY, float finalX, float finalY) {
                // The listener's final coordinates are stored in the width and height fields as
                // given.
                lsoRect.x = startX;
                lsoRect.y = startY;
                lsoRect.width = finalX;
                lsoRect.height = finalY;
                if (mosaicRect != null) {
                    mosaicRect.setMosaicRect2(lsoRect, rectF.width(), rectF.height());
                }
            }
        });
    }

    /**
     * Builds the main operation row. Names and types come from resources and icons from the list
     * below, matched by index, so the names array has to be no longer than the 11 icons or the
     * types array.
     */
    private void initOperate() {
        String[] operateNames = getResources().getStringArray(R.array.video_edit_operate);
        int[] operateTypes = getResources().getIntArray(R.array.video_edit_operate_type);
        // Icon order must follow the order of R.array.video_edit_operate.
        int[] operateIcons = new int[]{R.drawable.icon_operate_cut, R.drawable.icon_operate_text, R.drawable.icon_operate_audio,
                R.drawable.icon_operate_add_sticker, R.drawable.icon_operate_mv, R.drawable.icon_operate_effect, R.drawable.icon_operate_watermarker,
                R.drawable.icon_operate_background, R.drawable.ic_mosaic, R.drawable.ic_picture, R.drawable.ic_scal};
        List<VideoOperateInfo> data = new ArrayList<>();
        // One VideoOperateInfo per resource entry; the adapter shows them in this order.
        for (int i = 0; i < operateNames.length; i++) {
            VideoOperateInfo operateInfo = new VideoOperateInfo(operateNames[i], operateIcons[i], operateTypes[i]);
            data.add(operateInfo);
        }
        rv_operate = findViewById(R.id.rv_operate);
        videoOperateAdapter = new VideoOperateAdapter(mContext, data);
        rv_operate.setAdapter(videoOperateAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_operate.setLayoutManager(linearLayoutManager);
        // Routes a tapped operation by its type, not by its position in the row.
        videoOperateAdapter.setOnClickListener((position, operateInfo) -> {
            switch (operateInfo.type) {
                // Opens or closes the clip panel and shows the add key frame button; the toggle is
                // ignored while a panel animation runs.
                case VideoOperateInfo.type_cut:
                    toggleCutOperateView();
                    img_frame_add.setVisibility(View.VISIBLE);
                    img_frame_delete.setVisibility(View.GONE);
                    break;

                case VideoOperateInfo.type_text:
                    showCreateSubtitleDialog();
                    break;

                case VideoOperateInfo.type_music:
                    toggleMusicMenuView();
                    img_frame_add.setVisibility(View.GONE);
                    img_frame_delete.setVisibility(View.GONE);
                    break;

                case VideoOperateInfo.type_sticker:
                    showStickerDialog();
                    break;
                case VideoOperateInfo.type_effect:
                    // 特效
                    showSpecialEffectsDialog();
                    break;

                case VideoOperateInfo.type_add_marker:
                    // 水印
                    try {
                        // The flag is set before the album opens, so onActivityResult treats the
                        // returned image as a watermark layer.
                        isAddMarker = true;
                        SelectPicUtil.getByAlbum(mActivity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case VideoOperateInfo.type_background:
                    //画布
                    showCanvasDialog();
                    break;
                case VideoOperateInfo.type_mv:
                    showMVEffectsDialog();
                    break;

                case VideoOperateInfo.type_mosaic:
                    showMosaicDialog();
                    break;

                case VideoOperateInfo.type_scale:
                    // A new ratio dialog is built for each tap; the chosen size goes to the player
                    // with 0 as the frame rate argument.
                    videoSizeRatioDialog = new VideoSizeRatioDialog(mActivity, true, R.layout.dialog_proportion);
                    videoSizeRatioDialog.setBottom();
                    videoSizeRatioDialog.show();
                    videoSizeRatioDialog.setOnCheckVideoRatioListener(new VideoSizeRatioDialog.OnCheckVideoRatioListener() {
                        @Override
                        public void onCheckVideoRatio(int videoWidth, int videoHeight) {
                            if (compositionManager == null) {
                                return;
                            }
                            // Ignored once the manager is gone, e.g. after onDestroy.
                            compositionView.changeVideoSizeAndFramerate(videoWidth, videoHeight, 0);
                        }
                    });
                    break;
                case VideoOperateInfo.type_picture:
                    // Single pick under request 1666; onActivityResult reads isPictures, not the
                    // request code.
                    isPictures = true;
                    Intent intent = new Intent(mActivity, SelectAlbumActivity.class);
                    intent.putExtra("max_count", 1);
                    intent.putExtra("media", 1);
                    startActivityForResult(intent, 1666);
                    break;
                default:
            }
        });
    }

    /**
     * Built once and reused; its listener is replaced on each show.
     */
    private MosaicDialog mosaicDialog;

    /**
     * A session snapshot: keptRect holds the rectangle before the dialog opened and added collects
     * the rectangles made in this session, so cancelling removes exactly those and restores the
     * snapshot.
     */
    private void showMosaicDialog() {
        if (mosaicDialog == null) {
            mosaicDialog = new MosaicDialog(mActivity, true, R.layout.dialog_mosaic, 1);
        }
        // With no current layer the dialog is not shown, though it may already have been built
        // above.
        LSOLayer lsoLayer = compositionManager.getCurrentLayer();
        if (lsoLayer == null) {
            return;
        }
        // Captured once per show; onCancel puts this value back.
        final LSOMosaicRect keptRect = lsoMosaicRect;
        // Only this session's rectangles; earlier ones are left alone on cancel.
        final List<LSOMosaicRect> added = new ArrayList<>();
        mosaicDialog.setOnMosaicClickListener(new MosaicDialog.OnMosaicClickListener() {
            @Override
            public void onMosaicClick(int checked, float value) {
                // The value is applied only when checked is 1 and a rectangle exists.
                if (checked == 1 && lsoMosaicRect != null) {
                    lsoMosaicRect.setPixelWidth(value);
                }
            }

            @Override
            public void onTypeChange(int checkId) {
                // checkId 1 adds a new rectangle to the layer and makes it current; any other id
                // removes the current one.
                if (checkId == 1) {
                    // The layer captured when the dialog opened receives the rectangle, even if
                    // selection changes later.
                    lsoMosaicRect = lsoLayer.addMosaicRect();
                    added.add(lsoMosaicRect);
                    // The seek bar shows the pixel width scaled by 100, e.g. 0.05 shows as 5.
                    mosaicDialog.seekBarMosaic.setProgress(lsoMosaicRect.getPixelWidth() * 100);
                    lsoMosaicRect.setEnable(true);
                    setMosaicViewSize(lsoMosaicRect);
                } else {
                    // Only the current rectangle is removed and dropped from the session list.
                    lsoLayer.removeMosaicRect(lsoMosaicRect);
                    added.remove(lsoMosaicRect);
                }
            }

            @Override
            public void onCancel() {
                if (!added.isEmpty()) {
                    // Cancelling removes only the mosaic rects added in this session.
                    for (LSOMosaicRect rect : added) {
                        lsoLayer.removeMosaicRect(rect);
                    }
                    lsoMosaicRect = keptRect;
                }
            }
        });
        mosaicDialog.setBottom();
        mosaicDialog.show();

    }

    public MosaicView2 getMosaicView() {
        return mosaicView;
    }

    /**
     * Builds the clip panel row; its 14 icons are matched to the resource arrays by index, so
     * those arrays must keep this order and length.
     */
    private void initCutOperate() {
        rl_cut = findViewById(R.id.rl_cut);
        String[] operateNames = getResources().getStringArray(R.array.video_cut_operate);
        int[] operateTypes = getResources().getIntArray(R.array.video_cut_operate_type);
        // Icon order must follow R.array.video_cut_operate.
        int[] operateIcons = new int[]{R.drawable.icon_t_tihuan, R.drawable.icon_t_shanchu, R.drawable.icon_t_jiequ, R.drawable.icon_t_animation, R.drawable.icon_t_lvjing,
                R.drawable.icon_t_meiyan, R.drawable.icon_t_tiaose, R.drawable.icon_t_biansu, R.drawable.icon_t_yinliang, R.drawable.icon_t_toumingdu, R.drawable.icon_t_daoxu, R.drawable.icon_t_xuanzhuan,
                R.drawable.icon_t_zuoyou, R.drawable.icon_t_shangxia};
        List<VideoOperateInfo> data = new ArrayList<>();
        for (int i = 0; i < operateNames.length; i++) {
            VideoOperateInfo operateInfo = new VideoOperateInfo(operateNames[i], operateIcons[i], operateTypes[i]);
            data.add(operateInfo);
        }
        findViewById(R.id.iv_cut_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCutOperateView();
                img_frame_add.setVisibility(View.GONE);
                img_frame_delete.setVisibility(View.GONE);
                compositionManager.unselectedAllLayer();
            }
        });
        RecyclerView rvVideoCutOperate = findViewById(R.id.rv_cut_operate);
        videoCutOperateAdapter = new VideoOperateAdapter(mContext, data);
        rvVideoCutOperate.setAdapter(videoCutOperateAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvVideoCutOperate.setLayoutManager(linearLayoutManager);
        // Each tap first picks its target: the picture-in-picture layer when one is selected,
        // otherwise the current main-track clip.
        videoCutOperateAdapter.setOnClickListener((position, operateInfo) -> {
            LSOLayer lsoLayer;

            // Replace, reverse and speed refuse a picture-in-picture target; the other operations
            // accept either.
            if (hasPipLayer()) {
                lsoLayer = lsoLayer_pip;
            } else {
                lsoLayer = compositionManager.getCurrentLayer();
            }

            switch (operateInfo.type) {
                case VideoOperateInfo.type_cut_change:
                    // Replacement works only on main-track clips.
                    if (hasPipLayer()) {
                        ToastUtils.show(mContext, getString(R.string.video_edit_pip_replace_error_hint));
                        return;
                    }
                    // With both flags false, onActivityResult sends request 1001 to replaceVideo,
                    // limited to one pick.
                    isAddVideo = false;
                    isAddAudio = false;
                    Intent intent = new Intent(mContext, SelectAlbumActivity.class);
                    intent.putExtra("media", 0);
                    intent.putExtra("model", 0);
                    intent.putExtra("max", 1);
                    mActivity.startActivityForResult(intent, 1001);
                    break;

                case VideoOperateInfo.type_cut_time:
                    // Nothing happens without a current clip. The dialog reports times in
                    // microseconds and the overlay shows them as fractions of the whole
                    // composition.
                    if (compositionManager.getCurrentLayer() != null) {
                        CutTimeDialog cutTimeDialog = new CutTimeDialog(mContext);
                        cutTimeDialog.setOnCutTimeListener(new CutTimeDialog.OnCutTimeListener() {
                            @Override
                            public void onProgress(long startTimeUs, long endTimeUs) {
                                // Start 2,000,000 and end 5,000,000 on a 10,000,000 total give the
                                // overlay 0.2 and 0.5.
                                float startD = startTimeUs;
                                float totalD = compositionManager.getTotalDurationUs();
                                layerTouchView.setMinProgress(1.0f * startD / totalD);

                                layerTouchView.setMaxProgress(1.0f * endTimeUs / totalD);
                            }

                            // Success and cancel both store the reported cut on the current clip
                            // and refresh the rows, with the duration from the manager; confirm
                            // stores the cut only.
                            @Override
                            public void onSuccess(long startTimeUs, long endTimeUs, long previewStartTimeUs, long previewEndTimeUs) {
                                compositionManager.getCurrentLayer().setCutoffTime(startTimeUs, endTimeUs);
                                // The strip used here is the one of the current main-track clip,
                                // which is the clip the cut applies to.
                                mAddPicAndMusicAdapter.setLayer(compositionManager.getCurrentLayer(), thumbnailsManager.getThumbnailStrips().get(compositionManager.getCurrentPosition()), compositionManager.getDurationUs());
                            }

                            // Cancel also resets the overlay's progress marks before putting the
                            // reported cut back.
                            @Override
                            public void onCancel(long startTimeUs, long endTimeUs) {
                                layerTouchView.reset();
                                compositionManager.getCurrentLayer().setCutoffTime(startTimeUs, endTimeUs);
                                mAddPicAndMusicAdapter.setLayer(compositionManager.getCurrentLayer(), thumbnailsManager.getThumbnailStrips().get(compositionManager.getCurrentPosition()), compositionManager.getDurationUs());
                            }

                            @Override
                            public void onConfirm(long startTimeUs, long endTimeUs) {
                                compositionManager.getCurrentLayer().setCutoffTime(startTimeUs, endTimeUs);
                            }
                        });
                        // The dialog is given the chosen target and the current clip's thumbnails,
                        // located by the manager's current position.
                        cutTimeDialog.setCurrentLayerShow(lsoLayer, thumbnailsManager.getThumbnailStrips().get(compositionManager.getCurrentPosition()).getThumbnail());
                    }
                    break;

                case VideoOperateInfo.type_cut_filter:
                    // The filter, color, volume, beauty and alpha dialogs are built once and
                    // pointed at the chosen target on every tap.
                    if (filterSelectDialog == null) {
                        filterSelectDialog = new LanSongFilterSelectDialog(mContext);
                    }
                    // Re-pointed on each tap, so one dialog instance serves any clip or
                    // picture-in-picture layer.
                    filterSelectDialog.setVideoLayer(lsoLayer);
                    filterSelectDialog.show();
                    break;
                case VideoOperateInfo.type_cut_color:
                    if (videoParameterAdjustDialog == null) {
                        videoParameterAdjustDialog = new VideoParameterAdjustDialog(mContext);
                    }
                    videoParameterAdjustDialog.setVideoLayer(lsoLayer);
                    videoParameterAdjustDialog.show();
                    break;
                case VideoOperateInfo.type_cut_volume:
                    if (videoVolumeDialog == null) {
                        videoVolumeDialog = new VideoVolumeDialog(mContext);
                    }
                    videoVolumeDialog.setVideoLayer(lsoLayer);
                    videoVolumeDialog.show();
                    break;
                case VideoOperateInfo.type_cut_beauty:
                    if (videoBeautyDialog == null) {
                        videoBeautyDialog = new VideoBeautyDialog(mContext);
                    }
                    videoBeautyDialog.setVideoLayer(lsoLayer);
                    videoBeautyDialog.show();
                    break;

                case VideoOperateInfo.type_cut_alhpa:
                    if (videoTransparentDialog == null) {
                        videoTransparentDialog = new VideoTransparentDialog(mContext);
                    }
                    videoTransparentDialog.setVideoLayer(lsoLayer);
                    videoTransparentDialog.show();
                    break;
                // A picture-in-picture target is removed with its time line and the panel is
                // hidden. A main-track clip can be deleted only while more than one strip exists,
                // and the view then scrolls to the clip that takes its place.
                case VideoOperateInfo.type_cut_delete:
                    // Uses the time-line path, because the picture-in-picture layer lives among
                    // the added layers, not the connected ones.
                    if (hasPipLayer()) {
                        TotalLayer totalLayer = compositionManager.findAddedLSOLayer(lsoLayer);
                        compositionManager.deleteAddedLayer(totalLayer);
                        timeLinesManager.deleteTimeLine(totalLayer);
                        rl_cut.setVisibility(View.GONE);
                        return;
                    } else {
                        // Keeps at least one clip; otherwise only a toast is shown.
                        if (thumbnailsManager.getThumbnailStrips().size() > 1) {
                            // Returns the index the deleted clip had.
                            int deletePosition = compositionManager.deleteCurrentLayer();

                            // Clamps to the last clip when the deleted one was last: three clips,
                            // index 2 deleted, two remain, so the target is 1.
                            int targetPosition = deletePosition >= compositionManager.getConnectLayers().size() ? compositionManager.getConnectLayers().size() - 1 : deletePosition;
                            // Scroll distance of the target strip's start.
                            int scrollOffset = (int) thumbnailsManager.getScrollDistanceByIndex(targetPosition);
                            // Places the strip's start 20 px left of the screen center.
                            customHorizontalScrollView.setScrollX(scrollOffset - (MeasureUtil.getScreenWidth(mContext) / 2 - 20));

                            // Makes the neighbor current, so the panel's later actions act on it.
                            compositionManager.setCurrentPosition(targetPosition);
                        } else {
                            // Refuses the delete when only one clip remains.
                            ToastUtils.show(mContext, "必须保留1个素材");
                        }
                    }
                    break;
                // Null asks showAnimateDialog to animate the current connected clip.
                case VideoOperateInfo.type_cut_animation:
                    showAnimateDialog(null);
                    break;

                // Reverses the current clip's direction; refused for picture-in-picture and
                // skipped for layer type 3.
                case VideoOperateInfo.type_cut_reverse:
                    if (hasPipLayer()) {
                        ToastUtils.show(mContext, getString(R.string.video_edit_pip_upan_error_hint));
                        return;
                    }
                    // Type 3 layers are left unchanged.
                    if (compositionManager.getCurrentLayer().getLayerType() == 3) {
                        return;
                    }
                    // Reads the clip's current direction and asks for the opposite.
                    boolean isVideoReverse = compositionManager.getCurrentLayer().isVideoReverse();
                    isVideoReverse = !isVideoReverse;
                    // Progress goes to the loading popup; on completion the totals are refreshed
                    // because the length may change.
                    compositionManager.reverseVideo(isVideoReverse, new CompositionManager.OnConnectVideoReverseListener() {
                        @Override
                        public void onProgress(int percent, int index, int count) {
                            loadingUtil.setMessage("视频倒序进度: " + percent + "% (" + index + "/" + count + ")");
                        }

                        @Override
                        public void onReverseComplete() {
                            loadingUtil.dismiss();
                            updateVideoInfo();
                        }

                    });
                    // Seeking and pausing happen right after the request, not after the reverse
                    // completes.
                    compositionView.seekToTimeUs(0);
                    pause();
                    break;

                // Applies the current angle and advances it; four taps apply 90, 180, 270 and 360,
                // and the fifth applies 90 again.
                case VideoOperateInfo.type_cut_rotate:
                    // The angle is absolute, not added to the layer's present rotation.
                    lsoLayer.setRotation(angle);
                    // Reset before the increment, so 360 is followed by 90, not 450.
                    if (angle == 360) {
                        angle = 0;
                    }
                    angle = angle + 90;
                    break;

                // Horizontal flip toggle: an X-mirrored layer has its mirror cancelled, otherwise
                // X mirroring is set with Y off.
                case VideoOperateInfo.type_cut_flip_h:
                    if (lsoLayer.isMirrorX()) {
                        lsoLayer.cancelLayerMirror();
                    } else {
                        lsoLayer.setLayerMirror(true, false);
                    }
                    break;

                // Vertical counterpart of the flip above, keyed on the Y mirror state.
                case VideoOperateInfo.type_cut_flip_v:
                    if (lsoLayer.isMirrorY()) {
                        lsoLayer.cancelLayerMirror();
                    } else {
                        lsoLayer.setLayerMirror(false, true);
                    }
                    break;
                // Speed works on main-track clips only; the dialog is built once and given the
                // whole player.
                case VideoOperateInfo.type_cut_biansu:
                    if (hasPipLayer()) {
                        ToastUtils.show(mContext, getString(R.string.video_edit_pip_error_hint));
                        return;
                    }
                    if (videoSpeedDialog == null) {
                        videoSpeedDialog = new VideoSpeedDialog(mContext);
                    }
                    // The dialog gets the player itself, not the selected layer.
                    videoSpeedDialog.setConcatCompositionView(compositionView);
                    videoSpeedDialog.show();
                    break;
            }

        });
    }

    /**
     * Chooses the animated layer the same way as the cut panel; with a null totalLayer the current
     * connected clip owns the animation, otherwise the given added layer does.
     */
    private void showAnimateDialog(TotalLayer totalLayer) {
        LSOLayer lsoLayer;

        if (hasPipLayer()) {
            lsoLayer = lsoLayer_pip;
        } else {
            lsoLayer = compositionManager.getCurrentLayer();
        }
        if (videoAnimationDialog == null) {
            videoAnimationDialog = new VideoAnimationDialog(mContext);
        }
        // Null comes from the cut panel and a layer from the submenu's animation button.
        if (totalLayer == null) {
            videoAnimationDialog.setVideoLayer(lsoLayer, compositionManager.getCurrentConnectLayer());
        } else {
            videoAnimationDialog.setVideoLayer(lsoLayer, totalLayer);
        }

        videoAnimationDialog.show();
    }

    /**
     * Slides the clip panel out or in. While a slide runs, anim blocks further toggles of this
     * panel and of the music menu.
     */
    private void toggleCutOperateView() {
        // Dropping the call keeps the panel's visibility from changing in the middle of a slide.
        if (anim) {
            return;
        }
        anim = true;
        // Visible means close: the slide-out animation plays and the listener hides the panel at
        // its end.
        if (rl_cut.getVisibility() == View.VISIBLE) {
            Animation animationOut = AnimationUtils.loadAnimation(mContext, R.anim.to_bottom_no_alpha);
            animationOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    anim = false;
                    // The panel ends INVISIBLE rather than GONE, so checks elsewhere compare
                    // against VISIBLE.
                    rl_cut.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // The listener above clears anim when the slide ends.
            rl_cut.startAnimation(animationOut);
        } else {
            // Made visible before the slide-in so the animation has something to draw.
            rl_cut.setVisibility(View.VISIBLE);
            Animation animationIn = AnimationUtils.loadAnimation(mContext, R.anim.in_from_bottom_no_alpha);
            animationIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    anim = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            rl_cut.startAnimation(animationIn);
        }
    }

    /**
     * Builds the music menu row; its five icons are matched by index to R.array.video_music_menu
     * and its type array.
     */
    private void initMusicMenu() {
        rl_music = findViewById(R.id.rl_music);

        String[] operateNames = getResources().getStringArray(R.array.video_music_menu);
        int[] operateTypes = getResources().getIntArray(R.array.video_music_menu_type);
        // Icon order must follow R.array.video_music_menu.
        int[] operateIcons = new int[]{R.drawable.icon_m_music, R.drawable.icon_m_sound, R.drawable.icon_m_recording, R.drawable.icon_m_extract, R.drawable.icon_m_storage};
        List<VideoOperateInfo> data = new ArrayList<>();

        for (int i = 0; i < operateNames.length; i++) {
            VideoOperateInfo operateInfo = new VideoOperateInfo(operateNames[i], operateIcons[i], operateTypes[i]);
            data.add(operateInfo);
        }
        findViewById(R.id.iv_music_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMusicMenuView();
            }
        });
        RecyclerView rvVideoCutOperate = findViewById(R.id.rv_music_menu);
        videoMusicMenuAdapter = new VideoOperateAdapter(mContext, data);
        rvVideoCutOperate.setAdapter(videoMusicMenuAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvVideoCutOperate.setLayoutManager(linearLayoutManager);
        // Routes by type to the music, sound and recording dialogs or to a picker.
        videoMusicMenuAdapter.setOnClickListener((position, operateInfo) -> {
            switch (operateInfo.type) {
                case VideoOperateInfo.type_music_music:
                    showMusicDialog();
                    break;
                case VideoOperateInfo.type_music_sound:
                    showSoundDialog();
                    break;
                case VideoOperateInfo.type_music_recording:
                    showRecordingDialog();
                    break;
                // Picks a video through the album picker with media 1; isAddAudio makes
                // onActivityResult add its audio through addAudioLayerByVideo.
                case VideoOperateInfo.type_music_extract:
                    isAddVideo = false;
                    isAddAudio = true;
                    intent = new Intent(mContext, SelectAlbumActivity.class);
                    intent.putExtra("media", 1);
                    intent.putExtra("model", 0);
                    intent.putExtra("max", 1);
                    mActivity.startActivityForResult(intent, 1001);
                    break;
                // Same routing as above, with the picker started using media 3.
                case VideoOperateInfo.type_music_storage:
                    isAddVideo = false;
                    isAddAudio = true;
                    int media = 3;
                    intent = new Intent(mContext, SelectAlbumActivity.class);
                    intent.putExtra("media", media);
                    intent.putExtra("model", 0);
                    intent.putExtra("max", 1);
                    mActivity.startActivityForResult(intent, 1001);
                    break;
            }
        });
    }

    /**
     * Same slide logic as toggleCutOperateView, and it shares the anim guard, so the two panels
     * can't animate at once.
     */
    private void toggleMusicMenuView() {
        if (anim) {
            return;
        }
        anim = true;
        // Visible means close; the panel ends INVISIBLE.
        if (rl_music.getVisibility() == View.VISIBLE) {
            Animation animationOut = AnimationUtils.loadAnimation(mContext, R.anim.to_bottom_no_alpha);
            animationOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    anim = false;
                    rl_music.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            rl_music.startAnimation(animationOut);
        } else {
            rl_music.setVisibility(View.VISIBLE);
            Animation animationIn = AnimationUtils.loadAnimation(mContext, R.anim.in_from_bottom_no_alpha);
            animationIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    anim = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            rl_music.startAnimation(animationIn);
        }
    }

    /**
     * Builds the rows of added media. Tapping a row drops every selection and opens the settings
     * dialog that matches the row's type.
     */
    private void initRvPicMusic() {
        rvPicMusic = findViewById(R.id.rv_pic_music);
        mAddPicAndMusicList = new ArrayList<>();
        mAddPicAndMusicAdapter = new AddPicAndMusicAdapter(R.layout.item_pic_music, mAddPicAndMusicList);
        // The listener receives the row index and the row type.
        mAddPicAndMusicAdapter.setOnClickTimerShaftListener(new AddPicAndMusicAdapter.onClickTimerShaftListener() {
            @Override
            public void onClickTimerShaft(int layerIndex, int type) {
                // Unlocks and deselects every layer before opening a dialog.
                compositionManager.unLockAllLayer();
                compositionManager.unselectedAllLayer();
                img_frame_add.setVisibility(View.GONE);
                img_frame_delete.setVisibility(View.GONE);
                compositionManager.unselectedAllLayer();
                // The row's TotalLayer may be null, e.g. for the recognised subtitle row built in
                // showCreateSubtitleDialog.
                TotalLayer totalLayer = mAddPicAndMusicList.get(layerIndex).totalLayer;

                // After this toast the switch still runs; each settings dialog returns at once on
                // a null layer.
                if (totalLayer == null){
                    ToastUtils.show(mContext, "当前选中的效果未被添加");
                }
                // Types 2, 3, 4 and 8 map to the watermark, music, subtitle-list and picture
                // dialogs; other types open nothing.
                switch (type)
                {
                    case 2:
                        showBitmapSettingDialog("水印", "water_mark", totalLayer);
                        break;
                    case 3:
                        showAudioSettingDialog("音乐", "audio", totalLayer);
                        break;
                    case 4:
                        //字幕集
                        showTextListSettingDialog("字幕集", "subtitle_list", totalLayer);
                        break;
                    case 8:
                        showBitmapSettingDialog(getString(R.string.video_edit_poctures), "pip", totalLayer);
                        break;
                }

                // Refreshes the tapped row's look.
                mAddPicAndMusicAdapter.refreshItem(layerIndex);
            }
        });
        rvPicMusic.setLayoutManager(new LinearLayoutManager(this));
        // No item animator, so rows redraw in place without change animations on refresh.
        rvPicMusic.setItemAnimator(null);
        rvPicMusic.setAdapter(mAddPicAndMusicAdapter);
    }

    /**
     * -1 clears key frames on every layer; any other value clears only that clip's. In both cases
     * the add button returns and delete hides.
     */
    public void removeAllKeyFrame(int index) {
        if (compositionManager != null) {
            // -1 is the all-layers signal; replaceVideo uses it.
            if (index == -1) {
                compositionManager.removeAllKeyFrame();
            } else {
                compositionManager.removeVideoAllKeyFrame(index);
            }
            // With no key frames left, the add button is the only one that makes sense.
            img_frame_add.setVisibility(View.VISIBLE);
            img_frame_delete.setVisibility(View.GONE);
        }
    }

    /**
     * Only the title bar's back arrow is handled; it asks before leaving.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                showTipsDialog();
            break;

        }
    }

    /**
     * Refreshes the cached totals and the total-time label; anything that changes the main track
     * should call it before the cached totals are used.
     */
    private void updateVideoInfo() {
        // Recomputes the totals inside the manager before they are read below.
        compositionManager.updateInfo();
        mTotalDurationMs = compositionManager.getmTotalDurationMs();
        mVideoTotalWidth = compositionManager.getVideoThumbnailsWidth();
        tv_total.setText("/" + TimeUtils.generateTime(compositionManager.getmTotalDurationMs()));
    }

    /**
     * Creates the strip and time-line managers and registers their callbacks; it must run before
     * any clip is connected.
     */
    private void initTimeView() {
        thumbnailsManager = new ThumbnailsManager(mContext, thumbnailsView);
        thumbnailsView.setThumbnailsManager(thumbnailsManager);

        timeLinesManager = new TimeLinesManager(timeLineView);
        // The time lines start with the strip's width; onTotalWidthChange keeps both in step
        // later.
        timeLinesManager.setTotalWidth(thumbnailsManager.getTotalWidth());
        timeLineView.setTimeLinesManager(timeLinesManager);

        // Checking a strip makes its clip current. The picture-in-picture target and the time-line
        // check are dropped, the overlay is attached to the clip, the cut panel is shown without
        // animation if it was hidden, popups close and playback pauses.
        thumbnailsManager.setOnCheckedThumbnailStripListener(new ThumbnailsManager.OnCheckedThumbnailStripListener() {
            @Override
            public void onChecked(int index) {
                refreshCurrentPipLsolayer(null);
                timeLinesManager.clearCheck();
                compositionManager.checkLayer(index);
                layerTouchView.setLayer(compositionView, compositionManager.getCurrentLayer());
                // The panel is shown directly, and the music menu is hidden so the two panels
                // don't overlap.
                if (rl_cut.getVisibility() != View.VISIBLE) {
                    rl_cut.setVisibility(View.VISIBLE);
                    rl_music.setVisibility(View.GONE);
                    img_frame_add.setVisibility(View.VISIBLE);
                    img_frame_delete.setVisibility(View.GONE);
                }
                if (submenuPopupWindow != null) {
                    submenuPopupWindow.dismiss();
                }
                if (textStylePopupWindow != null) {
                    textStylePopupWindow.dismiss();
                }
                // Pausing keeps the per-frame listener from moving the current clip while it is
                // being edited.
                pause();
            }

            // Unchecking a strip hides the panel and both key frame buttons and detaches the
            // overlay.
            @Override
            public void onCancelChecked(int index) {
                refreshCurrentPipLsolayer(null);
                compositionManager.unselectedAllLayer();
                rl_cut.setVisibility(View.GONE);
                img_frame_add.setVisibility(View.GONE);
                img_frame_delete.setVisibility(View.GONE);
                layerTouchView.clearAllLayers();
            }
        });
        // The tapped transition icon opens the transition dialog for that join.
        thumbnailsManager.setOnTransitionIconClickListener(new ThumbnailsManager.OnTransitionIconClickListener() {
            @Override
            public void onTransitionClick(final int position) {
                showTransitionDialog(position, null);
            }
        });
        // Dragging a transition's duration on the strip passes it to the clip at that index with
        // false as the second argument.
        thumbnailsManager.setOnTransitionDurationChangeListener(new ThumbnailsManager.OnTransitionDurationChangeListener() {
            @Override
            public void onTransitionChange(int index, long duration) {
                compositionManager.getConnectLayer(index).changeTransitionDuration(duration, false);
            }
        });
        // 素材被剪切情况发生改变
        thumbnailsManager.setOnLimitChangeListener(new ThumbnailsManager.OnLimitChangeListener() {
            // Only the drag-end callbacks act; prepare and in-drag moves need nothing here.
            @Override
            public void onPrepare(int index) {
            }

            @Override
            public void onLeftChange(int index, float offset, float xx) {
            }

            @Override
            public void onRightChange(int index, float offset, float xx) {
            }

            // Trims a clip's start. The pixel offset becomes time as offset / PERBITMAP_SIZE
            // seconds; a user drag (isMan) moves the cut start by it and shortens the display
            // length, then the scroll limit, time labels and time lines move with it.
            @Override
            public void onLeftChangeEnd(int index, float offset, boolean isMan) {
                // A zero offset means nothing moved.
                if (offset == 0) {
                    return;
                }

                // Both cut bounds are read before anything changes, so the updates below work from
                // the old values.
                long oldCutStartTime = compositionManager.getCurrentLayer().getCutStartTimeUs();
                long oldCutEndTime = compositionManager.getCurrentLayer().getCutEndTimeUs();
                // 拖动偏移量换算成的时长（微秒）
                long orientationOffset = (long) ((offset / Constant.PERBITMAP_SIZE) * 1000f * 1000f);

                // The start shifts by the offset; a negative result is clamped to 0 when used
                // below.
                long tempCutStartTimeUs = oldCutStartTime + orientationOffset;
                // Example: offset 1.5 × PERBITMAP_SIZE gives 1,500,000; from a start of 1,000,000
                // and a display length of 6,000,000 the cut becomes 2,500,000 with a length of
                // 4,500,000.
                if (isMan) {
                    long newClipTimeLength = compositionManager.getCurrentLayer().getDisplayDurationUs() - orientationOffset;
                    compositionManager.cutoffLayerDuration(tempCutStartTimeUs < 0 ? 0 : tempCutStartTimeUs, oldCutEndTime, newClipTimeLength);
                }
                // 更新最小边界值
                customHorizontalScrollView.setMinScrollOffsetDistance(offset, index == 0);
                customHorizontalScrollView.drawTimeText(compositionManager.getAllVideoStartTime());

                // The cut is then applied again through setCutoffLayerDuration, using the clip's
                // getDuration() minus the offset as the length.
                if (isMan) {
                    long newCutStartTime = getDuration() - orientationOffset;
                    setCutoffLayerDuration(tempCutStartTimeUs < 0 ? 0 : tempCutStartTimeUs, oldCutEndTime, newCutStartTime);

                    // 时间轴也向开始时间偏移相同的值
                    timeLinesManager.updateTimeLineStartTimeMapStrip(offset, index == 0);
                }
            }

            // Trims a clip's end: the offset in seconds, times 1,000,000, moves the cut end and
            // changes the display length by the same amount; a negative offset shortens the clip.
            @Override
            public void onRightChangeEnd(int index, float offset, boolean isMan) {
                if (offset == 0) {
                    return;
                }
                long oldCutStartTime = compositionManager.getCurrentLayer().getCutStartTimeUs();
                long oldCutEndTime = compositionManager.getCurrentLayer().getCutEndTimeUs();
                // 拖动偏移量换算成的时长（微秒）
                long otherwiseTime = (long) ((offset / Constant.PERBITMAP_SIZE) * 1000f * 1000f);

                // An offset of -0.5 × PERBITMAP_SIZE gives -500,000, so an end of 6,000,000
                // becomes 5,500,000.
                long tempCutEndTimeUs = oldCutEndTime + otherwiseTime;
                if (isMan) {
                    long newClipTimeLength = compositionManager.getCurrentLayer().getDisplayDurationUs() + otherwiseTime;
                    compositionManager.cutoffLayerDuration(oldCutStartTime, tempCutEndTimeUs, newClipTimeLength);
                }
                // 更新最大边界值
                customHorizontalScrollView.setMaxScrollOffsetDistance(offset);
                customHorizontalScrollView.drawTimeText(compositionManager.getAllVideoStartTime());
                // The right edge passes false, so the time lines move as for a clip that is not
                // first.
                if (isMan) {
                    long newCutEndTime = getDuration() + otherwiseTime;
                    setCutoffLayerDuration(oldCutStartTime, tempCutEndTimeUs, newCutEndTime);
                    timeLinesManager.updateTimeLineStartTimeMapStrip(offset, false);
                }
            }

            // Both views get the strip width minus 10 px; the same 10 px comes off the maximum in
            // onRest.
            @Override
            public void onTotalWidthChange(int totalWidth, boolean isMan) {
                // The scroll view and time lines share this width, so their positions stay
                // aligned.
                customHorizontalScrollView.setTotalWidth(totalWidth - 10);
                timeLinesManager.setTotalWidth(totalWidth - 10);
                if (isMan) {
                    customHorizontalScrollView.setMinScrollDistance(0);
                }
            }
        });
        // The strip's reset values become the scroll bounds, the right one 10 px short, matching
        // the width above.
        thumbnailsManager.setOnResetDistanceListener(new ThumbnailsManager.OnResetDistanceListener() {
            @Override
            public void onRest(float leftOffset, float rightOffset) {
                customHorizontalScrollView.setMinScrollDistance((int) leftOffset);
                customHorizontalScrollView.setMaxScrollDistance(((int) rightOffset) - 10);
            }
        });
        // Tapping a time line drops every selection first, then opens the popup for its type;
        // visible layers also get the overlay and a scroll that centers the line.
        timeLinesManager.setOnTimeLineClickListener(new TimeLinesManager.OnTimeLineClickListener() {
            @Override
            public void onClickTimeLine(TimeLine tTimeLine) {
                // Strip check, lock, selection, overlay, panel and picture-in-picture target are
                // all cleared before the new choice is applied.
                thumbnailsManager.cancelCheck();
                DLog.e(TAG, "onClickTimeLine: ");
                compositionManager.unLockAllLayer();
                compositionManager.unselectedAllLayer();
                layerTouchView.clearAllLayers();
                rl_cut.setVisibility(View.GONE);
                img_frame_add.setVisibility(View.GONE);
                img_frame_delete.setVisibility(View.GONE);
                refreshCurrentPipLsolayer(null);

                // The type is the tag the time line was created with; unknown types only clear the
                // selection.
                switch (tTimeLine.getType()) {
                    case "sticker":
                        initSettingPopupWindow(getString(R.string.video_edit_paper), "sticker", tTimeLine.getTotalLayer());
                        layerTouchView.setLayer(compositionView, tTimeLine.getTotalLayer().getLsoLayer());
                        // Centers the line's body on screen: left 1500, width 300, screen 1080
                        // gives 1500 - 540 + 150 = 1110.
                        customHorizontalScrollView.setScrollX((int) (tTimeLine.getBody().left - MeasureUtil.getScreenWidth(mContext) / 2 + (tTimeLine.getBody().width()) / 2));
                        break;
                    case "water_mark":
                        initSettingPopupWindow(getString(R.string.video_edit_picture), "water_mark", tTimeLine.getTotalLayer());
                        layerTouchView.setLayer(compositionView, tTimeLine.getTotalLayer().getLsoLayer());
                        customHorizontalScrollView.setScrollX((int) (tTimeLine.getBody().left - MeasureUtil.getScreenWidth(mContext) / 2 + (tTimeLine.getBody().width()) / 2));
                        break;
                    case "audio":
                        initSettingPopupWindow(getString(R.string.video_edit_music), "audio", tTimeLine.getTotalLayer());
                        break;
                    case "subtitle":
                        initSettingPopupWindow(getString(R.string.video_edit_word), "subtitle", tTimeLine.getTotalLayer());
                        layerTouchView.setLayer(compositionView, tTimeLine.getTotalLayer().getLsoLayer());
                        customHorizontalScrollView.setScrollX((int) (tTimeLine.getBody().left - MeasureUtil.getScreenWidth(mContext) / 2 + (tTimeLine.getBody().width()) / 2));
                        break;
                    case "effect":
                    case "mv":
                        initSettingPopupWindow(getString(R.string.video_edit_effect), "effect", tTimeLine.getTotalLayer());
                        break;
                    // Picture-in-picture reuses the cut panel. The layer becomes the panel's
                    // target, is selected and gets the overlay, and the line's left edge is
                    // scrolled to the screen center.
                    case "pip":
                        if (textStylePopupWindow != null){
                            textStylePopupWindow.dismiss();
                        }
                        refreshCurrentPipLsolayer(tTimeLine.getTotalLayer().getLsoLayer());
                        tTimeLine.getTotalLayer().getLsoLayer().setSelected(true);
                        layerTouchView.setLayer(compositionView, tTimeLine.getTotalLayer().getLsoLayer());
                        // Left edge at center, unlike the centered body used for the other types.
                        customHorizontalScrollView.setScrollX((int) (tTimeLine.getBody().left - MeasureUtil.getScreenWidth(mContext) / 2));
                        rl_cut.setVisibility(View.VISIBLE);
                        img_frame_add.setVisibility(View.GONE);
                        img_frame_delete.setVisibility(View.GONE);
                        break;
                }
            }

            // Deselecting a time line closes the adjust popup and, for a real line, the submenu
            // and text popups; a null line clears the strip check instead. The panel and overlay
            // are cleared in both cases.
            @Override
            public void onCancelChecked(TimeLine tTimeLine) {
                refreshCurrentPipLsolayer(null);

                if (adjustAttributePopupWindow != null) {
                    if (adjustAttributePopupWindow.isShowing()) {
                        adjustAttributePopupWindow.dismiss();
                    }
                }
                // A null line comes from a cancel that belongs to no line.
                if (tTimeLine != null) {
                    if (submenuPopupWindow != null) {
                        submenuPopupWindow.dismiss();
                    }

                    if (textStylePopupWindow != null) {
                        textStylePopupWindow.dismiss();
                    }
                } else {
                    thumbnailsManager.cancelCheck();
                }

                rl_cut.setVisibility(View.GONE);
                rv_operate.setVisibility(View.VISIBLE);
                layerTouchView.clearAllLayers();
            }
        });
        // Long-press drags shift an added layer in time; the offset is in seconds.
        timeLinesManager.setOnTimeLineLongClickListener(new TimeLinesManager.OnTimeLineLongClickListener() {
            @Override
            public void onSuccessChange(TimeLine tTimeLine, float offset, float on) {
                // Offset 0.4 moves the start by 400,000.
                compositionManager.setOffsetStartTime(tTimeLine.getTotalLayer(), tTimeLine.getTotalLayer().getStartTime() + (long) (offset * 1000 * 1000));
            }

            @Override
            public void onLongClickTimeLine(TimeLine tTimeLine) {

            }

            @Override
            public void onLongClickStop(TimeLine tTimeLine) {

            }
        });
        // The second value is treated as an end, so the length is end minus start: start 1.2 with
        // 3.5 gives 2,300,000.
        timeLinesManager.setOnTimeLineChangeListener(new TimeLinesManager.OnTimeLineChangeListener() {
            @Override
            public void onChangeStop(TimeLine tTimeLine, float startTime, float duration, float leftOld, float rightOld) {
                // Seconds are converted to microseconds before the cast, so fractions are kept.
                compositionManager.setDuration(tTimeLine.getTotalLayer(), (long) (startTime * 1000 * 1000), (long) ((duration - startTime) * 1000 * 1000), (long) ((leftOld) * 1000 * 1000), (long) ((rightOld) * 1000 * 1000), false);
            }

            @Override
            public void onChangeTimeLine(TimeLine tTimeLine) {

            }

            // Removing a line also removes its layer from the composition.
            @Override
            public void onDelete(TimeLine tTimeLine, int position) {
                compositionManager.deleteAddedLayer(tTimeLine.getTotalLayer());
            }
        });
    }

    /**
     * Length of the current clip, or -1 without a manager or with an index out of range.
     */
    public long getDuration() {
        return getDuration(getCurrentVideoIndex());
    }

    /**
     * Applies a cut to the current connected clip; nothing happens when there is none.
     */
    public void setCutoffLayerDuration(long currentPositionTime, long endPositionTime, long duration) {
        ConnectLayer currentLayer = getCurrentConnectLayer();
        setCutoffLayerDuration(currentLayer, currentPositionTime, endPositionTime, duration);
    }

    /**
     * After the cut the player seeks to 1 µs, just past the start.
     */
    public void setCutoffLayerDuration(ConnectLayer connectLayer, long currentPositionTime, long endPositionTime, long duration) {
        if (connectLayer != null) {
            compositionManager.cutoffLayerDuration(connectLayer, currentPositionTime, endPositionTime, duration);
            // Seeking here moves the play position back to the start after every trim.
            compositionView.seekToTimeUs(1);
        }
    }

    /**
     * Null before the manager exists and after onDestroy.
     */
    public ConnectLayer getCurrentConnectLayer() {
        if (compositionManager == null) {
            return null;
        }
        return compositionManager.getCurrentConnectLayer();
    }

    /**
     * -1 signals no manager, which getDuration then rejects.
     */
    public int getCurrentVideoIndex() {
        if (compositionManager != null) {
            return compositionManager.getCurrentPosition();
        }
        return -1;
    }

    /**
     * Range check against the connected list; with no manager the size is -1, so every index is
     * rejected.
     */
    public long getDuration(int position) {
        if (position >= 0 && position < getConnectLayersSize()) {
            return compositionManager.getConnectLayer(position).getDuration();
        } else {
            return -1;
        }
    }

    /**
     * -1 means no manager rather than an empty list.
     */
    public int getConnectLayersSize() {
        if (compositionManager == null) {
            return -1;
        }
        return compositionManager.getConnectLayers().size();
    }

    /**
     * Shows the bottom submenu for an added layer. The adjust popup is created first because the
     * submenu needs it; the submenu itself is built once, and its buttons are rebound on every
     * call to the layer passed in.
     */
    private void initSettingPopupWindow(String title, String tag, TotalLayer totalLayer) {
        // Runs before the null check, so the adjust popup exists even when the call stops early.
        initAdjustAttributePopupWindowNoShow();

        // A null layer shows a toast and opens nothing.
        if (totalLayer == null){
            ToastUtils.show(mContext, R.string.video_edit_non_content);
            return;
        }

        // Sized to the operation row's height at first creation; later calls reuse that size.
        if (submenuPopupWindow == null) {
            int height = rv_operate.getHeight();
            submenuPopupWindow = new SubmenuPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_setting, null), ViewGroup.LayoutParams.MATCH_PARENT, height, mActivity);
            submenuPopupWindow.cancelEnable(false);
        }
        submenuPopupWindow.setAdjustAttributePopupWindow(adjustAttributePopupWindow);
        submenuPopupWindow.setSettingTitle(title);
        submenuPopupWindow.setTotalLayer(totalLayer);
        submenuPopupWindow.setMenuType(tag);
        // Attached above rv_operate only when not already showing, so switching layers updates it
        // in place.
        if (!submenuPopupWindow.isShowing()) {
            submenuPopupWindow.setBottomPopup(rv_operate);
        }
        // The delete listener is installed once; it receives the layer as an argument, so one
        // listener serves every later layer.
        if (submenuPopupWindow.getOnSubmenuDeleteListener() == null) {
            submenuPopupWindow.setOnSubmenuOperationListener(new SubmenuPopupWindow.OnSubmenuOperationListener() {
                @Override
                public void onDeleteLayer(TotalLayer totalLayer) {
                    // -1 means the manager no longer holds the layer; then nothing is removed.
                    int index = compositionManager.findTotalLayerPosition(totalLayer);
                    if (index == -1) {
                        ToastUtils.show(mContext, getString(R.string.video_edit_delete_failed));
                        return;
                    }
                    compositionManager.deleteAddedLayer(totalLayer);
                    timeLinesManager.deleteTimeLine(totalLayer);
                    if (rv_operate.getVisibility() == View.GONE) {
                        rv_operate.setVisibility(View.VISIBLE);
                    }
                    layerTouchView.clearAllLayers();
                    timeLinesManager.clearCheck();
                }
            });
        }
        // Rebound each time so the animation button acts on the layer of this call, not a previous
        // one.
        submenuPopupWindow.animation_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAnimateDialog(totalLayer);
            }
        });
        // Back clears the overlay and time-line check before closing.
        submenuPopupWindow.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layerTouchView.clearAllLayers();
                timeLinesManager.clearCheck();
                submenuPopupWindow.dismiss();
            }
        });
    }

    /**
     * Built once, with a height of the scroll view plus the time row; shown by the submenu when it
     * needs it.
     */
    private void initAdjustAttributePopupWindowNoShow() {
        if (adjustAttributePopupWindow == null) {
            // Heights are read when first built, so the views must be laid out by then.
            int height = customHorizontalScrollView.getHeight() + layout_time.getHeight();
            adjustAttributePopupWindow = new AdjustAttributePopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_adjust_attribute, null), ViewGroup.LayoutParams.MATCH_PARENT, height, this);
            adjustAttributePopupWindow.cancelEnable(false);
        }
    }

    /**
     * A new animation popup opens above the operation row each time; its three buttons open the
     * add popup for in, out or group animations on the given layer.
     */
    private void initAnimationPopupWindow(CommonLayer commonLayer) {
        int height = rv_operate.getHeight();
        AnimationPopupwindow animationPopupwindow = new AnimationPopupwindow(getLayoutInflater().inflate(R.layout.popupwindow_animation, null), ViewGroup.LayoutParams.MATCH_PARENT, height, mActivity);
        animationPopupwindow.cancelEnable(true);
        animationPopupwindow.setBottomPopup(rv_operate);
        // Each button passes its own type constant and the same layer.
        animationPopupwindow.animation_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationAddPopupWindow(AnimationAddPopupWindow.ANIMATION_IN, commonLayer);
            }
        });
        animationPopupwindow.animation_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationAddPopupWindow(AnimationAddPopupWindow.ANIMATION_OUT, commonLayer);
            }
        });
        animationPopupwindow.animation_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAnimationAddPopupWindow(AnimationAddPopupWindow.ANIMATION_GROUP, commonLayer);
            }
        });
    }

    /**
     * Prepares the add popup for one animation kind. When the layer has that kind, the seek bar
     * shows its duration and the used item is highlighted; when it doesn't, the time row is hidden
     * and that kind is removed from the layer. Picks and seek releases then write back to the
     * layer.
     */
    private void initAnimationAddPopupWindow(int type, CommonLayer commonLayer) {
        // Built once; later calls only change its type, values and listeners.
        if (animationAddPopupWindow == null) {
            int height = (layout_contain.getBottom() - layout_contain.getTop());
            animationAddPopupWindow = new AnimationAddPopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_animation_add, null), ViewGroup.LayoutParams.MATCH_PARENT, height, mActivity);
            animationAddPopupWindow.cancelEnable(true);
        }
        animationAddPopupWindow.setType(type);
        animationAddPopupWindow.animation_time.setMin(0.1f);
        // The maximum is the current clip's display length in whole seconds, since the division is
        // on longs: 4,700,000 gives 4.
        animationAddPopupWindow.animation_time.setMax(compositionManager.getCurrentLayer().getDisplayDurationUs() / 1000 / 1000);
        // An existing in animation sets the seek bar to its seconds, e.g. 800,000 shows as 0.8.
        if (type == AnimationAddPopupWindow.ANIMATION_IN && commonLayer.getLsoAnimationIn() != null) {
            animationAddPopupWindow.animation_time.setProgress(commonLayer.getAnimationInDuration() * 1.0f / 1000 / 1000);
            // The highlight is posted 200 ms later, after the cancelSelect below has run, so it
            // survives.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(commonLayer.getAnimationInIndex());
                }
            }, 200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (type == AnimationAddPopupWindow.ANIMATION_OUT && commonLayer.getLsoAnimationOut() != null) {
            animationAddPopupWindow.animation_time.setProgress(commonLayer.getAnimationOutDuration() * 1.0f / 1000 / 1000);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationAddPopupWindow.animationAddAdapter.refreshItem(commonLayer.getAnimationOutIndex());
                }
            }, 200);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else if (type == AnimationAddPopupWindow.ANIMATION_GROUP && commonLayer.getLsoAnimationGroup().size() != 0) {
            animationAddPopupWindow.animation_time.setProgress(commonLayer.getAnimationGroupDuration() * 1.0f / 1000 / 1000);
            animationAddPopupWindow.animation_time_ll.setVisibility(View.VISIBLE);
        } else {
            // Without an animation of this kind the time row hides and the bar resets to 1.
            animationAddPopupWindow.animation_time_ll.setVisibility(View.INVISIBLE);
            animationAddPopupWindow.animation_time.setProgress(1);
            switch (type) {
                case AnimationAddPopupWindow.ANIMATION_IN:
                    commonLayer.removeAnimationIn();
                    break;
                case AnimationAddPopupWindow.ANIMATION_OUT:
                    commonLayer.removeAnimationOut();
                    break;
                case AnimationAddPopupWindow.ANIMATION_GROUP:
                    commonLayer.removeAllGroupAnimation();
                    break;
                default:
            }
        }
        // Clears any previous highlight before the delayed refresh sets the current one.
        if (animationAddPopupWindow.animationAddAdapter != null) {
            animationAddPopupWindow.animationAddAdapter.cancelSelect();
        }
        // Shown above the operation row, like the other bottom popups.
        animationAddPopupWindow.setBottomPopup(rv_operate);
        // Replaced each time, so the listener always uses this call's type and layer.
        animationAddPopupWindow.setOnAddAnimationListener(new AnimationAddPopupWindow.OnAddAnimationListener() {
            @Override
            public void OnAddAnimation(int index) {
                // Item 0 removes the current kind from the layer and hides the time row; any other
                // item adds that animation.
                if (index == 0) {
                    animationAddPopupWindow.times_current.setText("0");
                    switch (type) {
                        case AnimationAddPopupWindow.ANIMATION_IN:
                            commonLayer.removeAnimationIn();
                            break;
                        case AnimationAddPopupWindow.ANIMATION_OUT:
                            commonLayer.removeAnimationOut();
                            break;
                        case AnimationAddPopupWindow.ANIMATION_GROUP:
                            commonLayer.removeAllGroupAnimation();
                            break;
                    }
                    animationAddPopupWindow.animation_time_ll.setVisibility(View.INVISIBLE);
                } else {
                    // In and out keep the duration the layer already had, so swapping the style
                    // does not reset the timing.
                    long duration;
                    switch (type) {
                        case AnimationAddPopupWindow.ANIMATION_IN:
                            duration = commonLayer.getAnimationInDuration();
                            // Assets are copied to a file named from the kind and the item index,
                            // e.g. "animation_in_3.json" from "startAnimate".
                            animationPath = FileUtil.copyAssets(mContext, "startAnimate", "animation_in_" + index + ".json");
                            commonLayer.setLsoAnimationIn(animationPath, index, false);
                            commonLayer.setAnimationInDuration(duration, true);
                            commonLayer.setAnimationInIndex(index);
                            break;
                        case AnimationAddPopupWindow.ANIMATION_OUT:
                            duration = commonLayer.getAnimationOutDuration();
                            animationPath = FileUtil.copyAssets(mContext, "startAnimate", "animation_out_" + index + ".json");
                            commonLayer.setLsoAnimationOut(animationPath, index, false);
                            commonLayer.setAnimationOutDuration(duration, true);
                            commonLayer.setAnimationOutIndex(index);
                            break;
                        case AnimationAddPopupWindow.ANIMATION_GROUP:
                            // A group animation with no duration yet takes the seek bar's seconds,
                            // e.g. 1.5 gives 1,500,000.
                            duration = commonLayer.getAnimationGroupDuration();
                            if (duration == 0) {
                                duration = (long) (animationAddPopupWindow.animation_time.getProgressFloat() * 1000 * 1000);
                            }
                            // Group animations are capped: nothing is added once the manager
                            // counts 20 or more, and a toast is shown.
                            if (compositionManager.getConnectLayerAnimationCount() < 20) {
                                animationPath = FileUtil.copyAssets(mContext, "json", "combination_" + index + ".json");
                                commonLayer.setLsoAnimationGroup(animationPath, index, compositionView.getCurrentTimeUs(), false);
                                animationAddPopupWindow.times_current.setText("" + commonLayer.getLsoAnimationGroup().size());
                                commonLayer.setAnimationGroupDuration(duration, true);
                            } else {
                                ToastUtils.show(mContext, getString(R.string.video_edit_max));
                            }
                            break;
                    }
                }
            }
        });
        // The time seek bar writes only when the finger lifts, not during the drag.
        animationAddPopupWindow.animation_time.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

            }

            // Seconds from the bar become microseconds for the selected kind: 1.5 gives 1,500,000.
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
                switch (type) {
                    case AnimationAddPopupWindow.ANIMATION_IN:
                        commonLayer.setAnimationInDuration((long) (indicatorSeekBar.getProgressFloat() * 1000 * 1000), true);
                        break;
                    case AnimationAddPopupWindow.ANIMATION_OUT:
                        commonLayer.setAnimationOutDuration((long) (indicatorSeekBar.getProgressFloat() * 1000 * 1000), true);
                        break;
                    case AnimationAddPopupWindow.ANIMATION_GROUP:
                        commonLayer.setAnimationGroupDuration((long) (indicatorSeekBar.getProgressFloat() * 1000 * 1000), true);
                        break;
                }
            }
        });

    }

    /**
     * Starting playback closes the clip panel, key frame buttons, strip check and overlay, so
     * nothing stays selected while the time moves.
     */
    public void play() {
        rl_cut.setVisibility(View.GONE);
        img_frame_add.setVisibility(View.GONE);
        img_frame_delete.setVisibility(View.GONE);
        // The strip check is cleared so the per-frame clip changes don't fight a checked strip.
        thumbnailsManager.cancelCheck();
        layerTouchView.clearAllLayers();
        if (compositionView != null) {
            startPlayback();
        }
    }

    /**
     * Pausing keeps the selection surfaces as they are.
     */
    public void pause() {
        if (compositionView != null) {
            pausePlayback();
        }
    }

    /**
     * The button icon follows the player state.
     */
    private void startPlayback() {
        compositionView.start();
        img_play.setImageResource(R.drawable.ic_video_stop);
    }

    /**
     * Icon switches back to play.
     */
    private void pausePlayback() {
        compositionView.pause();
        img_play.setImageResource(R.drawable.ic_video_play);
    }

    /**
     * Sets the error and progress listeners; each progress tick scrolls the strip and updates the
     * current time label.
     */
    private void startPreview() {
        compositionView.setOnErrorListener(new OnLanSongSDKErrorListener() {
            @Override
            public void onLanSongSDKError(int what) {
                DLog.d(TAG, "视频播放失败：" + what);
            }
        });
        // Progress drives the scroll position and the time label.
        compositionView.setOnLanSongSDKPlayProgressListener(new OnLanSongSDKPlayProgressListener() {
            @Override
            public void onLanSongSDKPlayProgress(long currentUs, int currentSecond) {
                scrollToTime(currentUs, currentSecond);
                tv_current.setText(TimeUtils.generateTime(currentUs));
            }
        });
    }

    /**
     * Moves the strip to match the play time and pauses when currentSecond reaches 100; otherwise
     * the length is kept in oldXX for new audio rows.
     */
    private void scrollToTime(long currentUs, int currentSecond) {
        int length = getScrollLengthByTime(currentUs);
        // The minimum scroll distance is added so the length counts from the strip's left bound.
        customHorizontalScrollView.setScrollX((int) (length + customHorizontalScrollView.getMinScrollDistance()));

        // At 100 playback is paused and oldXX keeps the previous value.
        if (currentSecond == 100) {
            pause();
        } else {
            oldXX = length;
        }
    }

    /**
     * Maps a time linearly onto the scroll span: total 10,000,000, span 2000, time 2,500,000 gives
     * 500.
     */
    private int getScrollLengthByTime(long time) {
        return (int) (time * 1.0 / compositionManager.getmTotalDurationMs() * (customHorizontalScrollView.getMaxScrollDistance() - customHorizontalScrollView.getMinScrollDistance()) * 1.0f);
    }

    /**
     * Opens the subtitle dialog. Typed text goes to the text style popup as a new layer; the
     * recognition switch inserts a fixed set of three subtitle lines as a row.
     */
    private void showCreateSubtitleDialog() {
        SubtitleDialog subtitleDialog = new SubtitleDialog(mContext);
        subtitleDialog.setOnSubtitleListener(new SubtitleDialog.OnSubtitleListener() {
            @Override
            public void onCreateSubtitle(String text) {
                // The soft keyboard is hidden on API 23 and up before the style popup opens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // A null layer puts the popup in create mode, so its first bitmap makes a new text
                // layer.
                TextInfo textInfo = new TextInfo(text);
                initTextStylePopupWindow(textInfo, null);
            }

            @Override
            public void onStartRecognition(boolean isRecognition) {
                // Only turning recognition on builds rows; turning it off shows a toast.
                if (isRecognition) {
                    // Three fixed lines at 100,000, 2,100,000 and 4,300,000, each with edTime
                    // 2,000,000, used below as widths.
                    List<WordsBean> wordsList = new ArrayList<>();
                    WordsBean firstWords = new WordsBean();
                    firstWords.words = new StringBuffer();
                    firstWords.words.append("第一条字幕");
                    firstWords.bgTime = 100000f;
                    firstWords.edTime = 2000000f;
                    wordsList.add(firstWords);
                    WordsBean secondWords = new WordsBean();
                    secondWords.words = new StringBuffer();
                    secondWords.words.append("第二条字幕");
                    secondWords.bgTime = 2100000f;
                    secondWords.edTime = 2000000f;
                    wordsList.add(secondWords);
                    WordsBean thirdWords = new WordsBean();
                    thirdWords.words = new StringBuffer();
                    thirdWords.words.append("第三条字幕");
                    thirdWords.bgTime = 4300000f;
                    thirdWords.edTime = 2000000f;
                    wordsList.add(thirdWords);
                    Map<Long, Bitmap> bitmapMap = new HashMap<>();
                    // Each line's width is edTime as a share of the total, times the total width:
                    // 2,000,000 of 10,000,000 at 2000 px gives 400 px.
                    for (int i = 0; i < wordsList.size(); i++) {
                        // Float arithmetic, so the width keeps fractions.
                        float width = wordsList.get(i).edTime / mTotalDurationMs * mVideoTotalWidth;
                        wordsList.get(i).width = width;
                        if (!TextUtils.isEmpty(wordsList.get(i).words.toString())) {
                            TextPictureFactory textPictureFactory = new TextPictureFactory();
                            textPictureFactory.setTextColor(Color.RED);
                            // Each non-empty line is drawn in red at the composition width.
                            textPictureFactory.setWidth(compositionView.getCompWidth());
                            Bitmap bitmap = textPictureFactory.textAsBitmap(wordsList.get(i).words.toString());
                            // Bitmaps are keyed by start time; this map stays local to the method.
                            bitmapMap.put((long) wordsList.get(i).bgTime, bitmap);
                        }
                    }
                    AddPicAndMusicBean bean = new AddPicAndMusicBean();
                    bean.type = 4;
                    bean.wordsBeanList = wordsList;
                    // The row starts at the first line's start: 100,000 of 10,000,000 at 2000 px
                    // gives 20.
                    bean.startX = (int) ((double) wordsList.get(0).bgTime / (double) mTotalDurationMs * mVideoTotalWidth);
                    mAddPicAndMusicAdapter.setVideoTotalWidth(mVideoTotalWidth);
                    mAddPicAndMusicAdapter.setVideoTotalTime(mTotalDurationMs);
                    mAddPicAndMusicList.add(bean);
                    mAddPicAndMusicAdapter.notifyItemInsertData();
                    compositionView.seekToTimeUs(0);
                    pause();
                } else {
                    ToastUtils.show(mContext, "暂未支持");
                }
            }
        });
        subtitleDialog.show();
    }

    /**
     * Shows the text style popup. A null layer means create mode: the first bitmap adds a text
     * layer and later ones replace its bitmap. A given layer means edit mode: every bitmap
     * replaces that layer's bitmap.
     */
    private void initTextStylePopupWindow(TextInfo textInfo, LSOLayer lsoLayer) {
        // Height is the scroll view plus twice 70 dp.
        int height = customHorizontalScrollView.getHeight() + MeasureUtil.dip2px(mActivity, 70f) * 2;
        // Built once; later calls reuse it and only swap listeners and text.
        if (textStylePopupWindow == null) {
            textStylePopupWindow = new TextStylePopupWindow(getLayoutInflater().inflate(R.layout.popupwindow_text_style, null), ViewGroup.LayoutParams.MATCH_PARENT, height, mActivity);
            textStylePopupWindow.cancelEnable(false, false);
        }
        // Attached above the operation row only when not already showing.
        if (!textStylePopupWindow.isShowing()) {
            textStylePopupWindow.setBottomPopup(rv_operate);
        }
        // The listener is replaced on every call, so only the latest mode is active.
        if (lsoLayer == null) {
            textStylePopupWindow.setOnCreateBitmapListener(new TextStylePopupWindow.OnCreateBitmapListener() {
                @Override
                public void onCreateBitmap(Bitmap bitmap) {
                    // textLayer persists across bitmaps until dismiss, so one typing session
                    // builds one layer.
                    if (textLayer == null) {
                        textLayer = compositionManager.addTextLayer(bitmap, textStylePopupWindow.getTextInfo());
                        selectLayer(textLayer);
                    } else {
                        // Later styles replace the bitmap and store the updated TextInfo on the
                        // layer.
                        textLayer.switchBitmapWithRecycle(bitmap, true);
                        textLayer.setUserObject(textStylePopupWindow.getTextInfo());
                    }
                }
            });
        } else {
            // Edit mode updates the existing subtitle layer in place.
            textStylePopupWindow.setOnCreateBitmapListener(new TextStylePopupWindow.OnCreateBitmapListener() {
                @Override
                public void onCreateBitmap(Bitmap bitmap) {
                    lsoLayer.switchBitmapWithRecycle(bitmap, true);
                    lsoLayer.setUserObject(textStylePopupWindow.getTextInfo());
                }
            });
        }
        textStylePopupWindow.setTextInfo(textInfo);
        // Dismissing returns the operation row and clears the overlay and time-line check.
        textStylePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (rv_operate.getVisibility() == View.GONE) {
                    rv_operate.setVisibility(View.VISIBLE);
                }
                // Reset so the next create session makes a new layer.
                textLayer = null;
                layerTouchView.clearAllLayers();
                timeLinesManager.clearCheck();
            }
        });
    }

    /**
     * Music picker, built and loaded once. A pick is checked for an existing file and a supported
     * format before it is added, and the dialog closes only when the add returns a layer.
     */
    private void showMusicDialog() {
        // Data loads once; later shows reuse the list.
        if (videoMusicDialog == null) {
            videoMusicDialog = new VideoMusicDialog(mContext);
            videoMusicDialog.loadMusicData();
        }
        // Replaced on every show; only the current selection listener fires.
        videoMusicDialog.setOnMusicSelectListener(new VideoMusicView.OnMusicSelectListener() {
            @Override
            public void onMusicSelect(MusicInfo musicInfo) {
                selectMusicInfo = musicInfo;
                // A missing file stops the add with a toast.
                if (!new File(musicInfo.path).exists()) {
                    ToastUtils.show(mContext, "文件不存在");
                    return;
                }
                // Format check comes before the add; unsupported files only show a toast.
                if (ParserUtils.supportAudioFormat(musicInfo.path)) {
                    lsoAudioLayer = compositionManager.addAudioLayer(musicInfo.path, musicInfo.name);
                    if (lsoAudioLayer == null) {
                        ToastUtils.show(mContext, "添加失败");
                    } else {
                        videoMusicDialog.cancel();
                    }
                } else {
                    ToastUtils.show(mContext, "仅支持mp3,mp4,wav,m4a格式");
                }
            }
        });
        videoMusicDialog.show();
    }

    /**
     * Sound-effect picker, built and loaded once; same checks as music, with the name prefixed in
     * the layer title.
     */
    private void showSoundDialog() {
        if (soundEffectsDialog == null) {
            soundEffectsDialog = new SoundEffectsDialog(mContext);
            soundEffectsDialog.loadSoundData();
        }
        soundEffectsDialog.setOnSoundSelectListener(new SoundEffectsView.OnSoundSelectListener() {
            @Override
            public void onSoundSelect(SoundInfo soundInfo) {
                selectSoundInfo = soundInfo;
                if (!new File(soundInfo.path).exists()) {
                    ToastUtils.show(mContext, "文件不存在");
                    return;
                }
                if (ParserUtils.supportAudioFormat(soundInfo.path)) {
                    // A NegativeArraySizeException from the add is caught and reported with a
                    // toast.
                    try {
                        lsoAudioLayer = compositionManager.addAudioLayer(soundInfo.path, "音效：" + soundInfo.name);
                    } catch (NegativeArraySizeException e) {
                        ToastUtils.show(mContext, getString(R.string.video_edit_add_voice_effect_error));
                    }
                    // The dialog closes only when lsoAudioLayer is non-null.
                    if (lsoAudioLayer == null) {
                        ToastUtils.show(mContext, getString(R.string.video_edit_add_voice_effect_error));
                    } else {
                        soundEffectsDialog.cancel();
                    }
                } else {
                    ToastUtils.show(mContext, "仅支持mp3,mp4,wav,m4a格式");
                }
            }
        });
        soundEffectsDialog.show();
    }

    /**
     * Records audio and adds it as a layer; the recording permission is checked and requested
     * first.
     */
    private void showRecordingDialog() {
        // Without permission it returns after the request, so the user taps again once permission
        // is granted.
        if (!PermissionsUtils.checkAndRequestRecording(mActivity, 0)) {
            return;
        }
        if (audioRecordingDialog == null) {
            audioRecordingDialog = new AudioRecordingDialog(mContext);
        }
        audioRecordingDialog.setOnAudioAddListener(new AudioRecordingDialog.OnAudioAddListener() {
            @Override
            public void onAudioAdd(String path, long duration) {
                if (!new File(path).exists()) {
                    ToastUtils.show(mContext, "文件不存在");
                    return;
                }
                if (ParserUtils.supportAudioFormat(path)) {
                    // The recorded duration is passed to the add together with the label.
                    compositionManager.addAudioLayer(path, duration, getString(R.string.video_edit_record));
                } else {
                    ToastUtils.show(mContext, "仅支持mp3,mp4,wav,m4a格式");
                }
            }
        });
        audioRecordingDialog.show();
    }

    private SoundEffectsDialog soundEffectsDialog;

    /**
     * Transition editor for the join at position; the strip's transition mark follows what is
     * chosen.
     */
    private void showTransitionDialog(final int position, View transitionIcon) {
        if (transitionAnimDialog == null) {
            transitionAnimDialog = new TransitionAnimDialog(mContext);
        }
        // Points the dialog at this join through the manager.
        transitionAnimDialog.setPosition(position, compositionManager);
        transitionAnimDialog.setOnTransitionClickListener(new TransitionAnimDialog.OnTransitionClickListener() {
            @Override
            public void onTransitionClick(String name, int effectId, long duration) {
                // Effect id 0 clears the mark; any other id marks the join with the chosen
                // duration.
                if (effectId != 0) {
                    thumbnailsManager.setTransitionStatus(position, duration);
                } else {
                    thumbnailsManager.removeTransitionStatus(position);
                }
            }

            @Override
            public void onDurationChange(long duration) {
                // A duration change updates the mark only when it is non-zero and the strip
                // already has a transition.
                if (duration != 0 && thumbnailsManager.getThumbnailStrips().get(position).isHasTransition()) {
                    thumbnailsManager.setTransitionStatus(position, duration);
                }
            }
        });
        transitionAnimDialog.show();
    }

    private MvEffectsDialog mvEffectsDialog;

    /**
     * MV effects: built once with its listeners. A pick adds a preview at the current play time;
     * confirm commits the last pick, cancel discards the preview.
     */
    private void showMVEffectsDialog() {
        // Listeners are set only on first build, so they keep using the fields, not captured
        // locals.
        if (mvEffectsDialog == null) {
            mvEffectsDialog = new MvEffectsDialog(mContext);
            mvEffectsDialog.setOnMVSelectListener(new MvEffectsView.OnMVSelectListener() {
                @Override
                public void onMVSelect(MvEffectsInfo mvEffectsInfo) {
                    selectMVEffectsInfo = mvEffectsInfo;
                    // The preview starts at the current play time; progress shows in the loading
                    // popup.
                    compositionManager.addLSOMvEffectPreview(mvEffectsInfo.mvColorPath, mvEffectsInfo.mvMaskPath, compositionView.getCurrentTimeUs(), new CompositionManager.OnAddedMvLayerProgressListener() {
                        @Override
                        public void onProgress(int p, int position, int count) {
                            loadingUtil.setMessage(getResources().getString(R.string.video_edit_add_loading) + p + "(" + position + "/" + count + ")");
                        }

                        @Override
                        public void onComplete() {
                            loadingUtil.dismiss();
                        }
                    });
                }
            });
            // Confirm and cancel decide whether the preview stays.
            mvEffectsDialog.setOnConfirmListener(new MvEffectsDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    if (compositionManager == null) {
                        return;
                    }
                    // Nothing is committed when no effect was picked.
                    if (selectMVEffectsInfo != null) {
                        compositionManager.addLSOMvEffectComplete(selectMVEffectsInfo.name, selectMVEffectsInfo.mvColorPath, selectMVEffectsInfo.mvMaskPath);
                    }
                }

                @Override
                public void onCancel() {
                    // Cancel removes the preview.
                    compositionManager.cancelLSOMvEffect();
                }
            });
            mvEffectsDialog.loadMVData();
        }

        mvEffectsDialog.show();
    }

    private SpecialEffectsDialog specialEffectsDialog;

    /**
     * Special effects: built once; picks add previews, confirm commits them and cancel removes
     * them.
     */
    private void showSpecialEffectsDialog() {
        if (specialEffectsDialog == null)
        {
            specialEffectsDialog = new SpecialEffectsDialog(mContext, new SpecialEffectsDialog.OnSpecialEffectsAddListener() {
                @Override
                public void OnSpecialEffectsAdd(SpecialEffectsInfo specialEffectsInfo) {
                    // -1 from the preview means it failed, and only a toast follows.
                    int effectId = compositionManager.addLSOEffectPreview(specialEffectsInfo.effectsPath, false);
                    if (effectId == -1) {
                        ToastUtils.show(mContext, getString(R.string.video_edit_add_effect_error));
                    }
                }

                @Override
                public void OnConfirm() {
                    // Commits the previewed effect.
                    compositionManager.addLSOEffectComplete();
                }

                @Override
                public void OnCancel() {
                    compositionManager.cancelLSOEffect();
                }
            });
        }
        specialEffectsDialog.show();
    }

    /**
     * Effect layer settings; delete removes the layer and its row, and a duration change clamps
     * the length to the composition and resizes the row.
     */
    private void showEffectsSettingDialog(String title, String menuType, TotalLayer totalLayer) {
        if (totalLayer == null) {
            return;
        }
        // The dialog is built for each call with its own listener.
        EffectsLayerSettingsDialog effectsLayerSettingsDialog = new EffectsLayerSettingsDialog(mContext, new EffectsLayerSettingsDialog.OnMenuListener() {
            @Override
            public void onLayerDelete(TotalLayer totalLayer) {
                int index = compositionManager.findTotalLayerPosition(totalLayer);
                if (index == -1) {
                    ToastUtils.show(mContext, "删除失败");
                    return;
                }
                compositionManager.deleteAddedLayer(totalLayer);
                // Layers without a row are removed from the composition only.
                index = findRowPosition(totalLayer);
                if (index == -1) {
                    return;
                }
                mAddPicAndMusicList.remove(index);
                mAddPicAndMusicAdapter.cancelSelect();
                mAddPicAndMusicAdapter.notifyData();
            }

            @Override
            public void onDurationChange(TotalLayer totalLayer, long startTime, long endTime) {
                int index = findRowPosition(totalLayer);

                DLog.d(TAG, "index=" + index + ",mAddPicAndMusicList: " + mAddPicAndMusicList.size());
                if (index == -1) {
                    ToastUtils.show(mContext, "修改时长失败");
                    return;
                }
                // endTime is a length here: start 8,000,000 with length 3,000,000 on a 10,000,000
                // total is cut to 2,000,000.
                if (startTime + endTime > compositionManager.getmTotalDurationMs()) {
                    endTime = compositionManager.getmTotalDurationMs() - startTime;
                }
                compositionManager.setDuration(totalLayer, startTime, endTime, false);

                // Row width and start are recomputed with the same time-to-pixel ratio as
                // elsewhere.
                mAddPicAndMusicList.get(index).width = (endTime / (double) mTotalDurationMs * mVideoTotalWidth);
                mAddPicAndMusicList.get(index).startX = (int) (startTime / (double) mTotalDurationMs * mVideoTotalWidth);
                mAddPicAndMusicAdapter.notifyItemChanged(index);
            }
        });
        effectsLayerSettingsDialog.setLayerInfo(title, menuType, totalLayer);
        effectsLayerSettingsDialog.show();
    }

    private CanvasSelectDialog canvasSelectDialog;

    /**
     * Canvas picker; built once with the player, and its listener stores whether an album image is
     * to be used for the canvas.
     */
    private void showCanvasDialog() {
        if (canvasSelectDialog == null) {
            canvasSelectDialog = new CanvasSelectDialog(mContext);
            canvasSelectDialog.setCompostionView(compositionView);
        }
        // isAddCanvas makes onActivityResult send the next picked image to the canvas dialog.
        canvasSelectDialog.setOnSelectLinstener(new CanvasSelectDialog.OnSelectPictureListener() {
            @Override
            public void onSelect(boolean isAddCanvas) {
                VideoEditActivity.this.isAddCanvas = isAddCanvas;
            }
        });
        canvasSelectDialog.show();
    }

    private StickerSelectDialog stickerSelectDialog;

    /**
     * Sticker picker, built and loaded once. A bitmap is added as a sticker at once; a null bitmap
     * opens the album instead.
     */
    private void showStickerDialog() {
        // Built once; its listener stays for later shows.
        if (stickerSelectDialog == null) {
            stickerSelectDialog = new StickerSelectDialog(mContext, new StickerSelectView.OnImageSelectListener() {
                @Override
                public void onImageSelect(Bitmap bitmap, String bitmapType, String bitmapPath) {
                    // A null bitmap means the user asked to pick from the album.
                    if (bitmap != null) {
                        DLog.e(TAG, "onImageSelect bitmapPath: " + bitmapPath);
                        addSticker(bitmap, bitmapType, bitmapPath);
                    } else {
                        try {
                            // The flag tells onActivityResult to add the picked image as a
                            // sticker.
                            isAddSticker = true;
                            SelectPicUtil.getByAlbum(mActivity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            stickerSelectDialog.loadStickerData();
        }
        stickerSelectDialog.show();
    }

    /**
     * Subtitle-list settings; same delete and duration handling as the effect dialog, with an
     * extra flag passed through to the manager.
     */
    private void showTextListSettingDialog(String title, String menuType, TotalLayer totalLayer) {
        if (totalLayer == null) {
            return;
        }
        TextLayerSettingsDialog textLayerSettingsDialog = new TextLayerSettingsDialog(mContext, new TextLayerSettingsDialog.OnMenuListener() {
            @Override
            public void onLayerDelete(TotalLayer totalLayer) {
                int index = compositionManager.findTotalLayerPosition(totalLayer);
                if (index == -1) {
                    ToastUtils.show(mContext, "删除失败");
                    return;
                }
                compositionManager.deleteAddedLayer(totalLayer);
                index = findRowPosition(totalLayer);
                if (index == -1) {
                    return;
                }
                mAddPicAndMusicList.remove(index);
                mAddPicAndMusicAdapter.cancelSelect();
                mAddPicAndMusicAdapter.notifyData();
            }

            @Override
            public void onDurationChange(TotalLayer totalLayer, long startTime, long endTime, boolean b) {
                int index = findRowPosition(totalLayer);

                DLog.d(TAG, "index=" + index + ",mAddPicAndMusicList: " + mAddPicAndMusicList.size());
                if (index == -1) {
                    ToastUtils.show(mContext, "修改时长失败");
                    return;
                }
                if (startTime + endTime > compositionManager.getmTotalDurationMs()) {
                    endTime = compositionManager.getmTotalDurationMs() - startTime;
                }
                compositionManager.setDuration(totalLayer, startTime, endTime, b);

                mAddPicAndMusicList.get(index).width = (endTime / (double) mTotalDurationMs * mVideoTotalWidth);
                mAddPicAndMusicList.get(index).startX = (int) (startTime / (double) mTotalDurationMs * mVideoTotalWidth);
                mAddPicAndMusicAdapter.notifyItemChanged(index);
            }
        });
        textLayerSettingsDialog.setLayerInfo(title, menuType, totalLayer);
        textLayerSettingsDialog.show();
    }

    /**
     * Bitmap layer settings, shared by watermark and picture rows; the picture dialog hides its
     * time controls.
     */
    private void showBitmapSettingDialog(String title, String menuType, TotalLayer totalLayer) {
        if (totalLayer == null) {
            return;
        }
        BitmapLayerSettingsDialog bitmapLayerSettingsDialog = new BitmapLayerSettingsDialog(mContext, new BitmapLayerSettingsDialog.OnMenuListener() {
            @Override
            public void onLayerDelete(TotalLayer totalLayer) {
                int index = compositionManager.findTotalLayerPosition(totalLayer);
                if (index == -1) {
                    ToastUtils.show(mContext, "删除失败");
                    return;
                }
                compositionManager.deleteAddedLayer(totalLayer);
                index = findRowPosition(totalLayer);
                if (index == -1) {
                    return;
                }
                mAddPicAndMusicList.remove(index);
                mAddPicAndMusicAdapter.cancelSelect();
                mAddPicAndMusicAdapter.notifyData();
            }

            @Override
            public void onDurationChange(TotalLayer totalLayer, long startTime, long endTime, boolean b) {
                int index = findRowPosition(totalLayer);

                DLog.d(TAG, "index=" + index + ",mAddPicAndMusicList: " + mAddPicAndMusicList.size());
                if (index == -1) {
                    ToastUtils.show(mContext, "修改时长失败");
                    return;
                }
                if (startTime + endTime > compositionManager.getmTotalDurationMs()) {
                    endTime = compositionManager.getmTotalDurationMs() - startTime;
                }
                compositionManager.setDuration(totalLayer, startTime, endTime, b);

                mAddPicAndMusicList.get(index).width = (endTime / (double) mTotalDurationMs * mVideoTotalWidth);
                mAddPicAndMusicList.get(index).startX = (int) (startTime / (double) mTotalDurationMs * mVideoTotalWidth);
                mAddPicAndMusicAdapter.notifyItemChanged(index);
            }
        });
        bitmapLayerSettingsDialog.setLayerInfo(title, menuType, totalLayer);
        // Compares the title with the picture label to decide whether time controls are shown.
        if (title.equals(getString(R.string.video_edit_poctures))) {
            bitmapLayerSettingsDialog.setTimeControlVisible(false);
        }
        bitmapLayerSettingsDialog.show();
    }

    /**
     * Audio layer settings, with the same delete and duration logic as the other settings dialogs.
     */
    private void showAudioSettingDialog(String title, String menuType, TotalLayer totalLayer) {
        if (totalLayer == null) {
            return;
        }
        AudioLayerSettingsDialog audioLayerSettingsDialog = new AudioLayerSettingsDialog(mContext, new AudioLayerSettingsDialog.OnMenuListener() {
            @Override
            public void onLayerDelete(TotalLayer totalLayer) {
                int index = compositionManager.findTotalLayerPosition(totalLayer);
                if (index == -1) {
                    ToastUtils.show(mContext, "删除失败");
                    return;
                }
                compositionManager.deleteAddedLayer(totalLayer);
                index = findRowPosition(totalLayer);
                if (index == -1) {
                    return;
                }
                mAddPicAndMusicList.remove(index);
                mAddPicAndMusicAdapter.cancelSelect();
                mAddPicAndMusicAdapter.notifyData();
            }

            @Override
            public void onDurationChange(TotalLayer totalLayer, long startTime, long endTime, boolean b) {
                int index = findRowPosition(totalLayer);

                DLog.d(TAG, "index=" + index + ",mAddPicAndMusicList: " + mAddPicAndMusicList.size());
                if (index == -1) {
                    ToastUtils.show(mContext, "修改时长失败");
                    return;
                }
                if (startTime + endTime > compositionManager.getmTotalDurationMs()) {
                    endTime = compositionManager.getmTotalDurationMs() - startTime;
                }
                compositionManager.setDuration(totalLayer, startTime, endTime, b);

                mAddPicAndMusicList.get(index).width = (endTime / (double) mTotalDurationMs * mVideoTotalWidth);
                mAddPicAndMusicList.get(index).startX = (int) (startTime / (double) mTotalDurationMs * mVideoTotalWidth);
                mAddPicAndMusicAdapter.notifyItemChanged(index);
            }
        });
        audioLayerSettingsDialog.setLayerInfo(title, menuType, totalLayer);
        audioLayerSettingsDialog.show();
    }

    /** The timeline row that shows this layer, or -1 (stickers, text and effects have none). */
    private int findRowPosition(TotalLayer totalLayer) {
        // Compares by reference, so only the exact TotalLayer object matches.
        for (int i = 0; i < mAddPicAndMusicList.size(); i++) {
            if (mAddPicAndMusicList.get(i).totalLayer == totalLayer) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Adds the picked file as an audio layer and a matching row. The row width follows the audio's
     * length and its start is the last playback scroll position.
     */
    private void addAudioLayerByVideo(MediaData mediaData) {
        // Null media or a missing file only shows a toast.
        if (mediaData == null || !new File(mediaData.path).exists()) {
            ToastUtils.show(mContext, "音频文件不存在");
            return;
        }
        if (ParserUtils.supportAudioFormat(mediaData.path)) {
            LSOAudioLayer audioLayer = compositionManager.addAudioLayer(mediaData.path, mediaData.name);
            if (audioLayer == null) {
                ToastUtils.show(mContext, "添加失败");
            } else {
                // Audio length in pixels: 5,000,000 on a 10,000,000 total at 2000 px gives 1000.
                double startPosition;
                startPosition = audioLayer.getDisplayDurationUs();
                startPosition = startPosition / (double) mTotalDurationMs * mVideoTotalWidth;

                AddPicAndMusicBean bean = new AddPicAndMusicBean();
                bean.width = startPosition;
                bean.type = 3;
                bean.description = "音乐: 来自" + mediaData.name;
                // oldXX is 0 until playback has scrolled the strip.
                bean.startX = oldXX;
                // Links the row to the manager's entry for this audio, so findRowPosition and the
                // settings dialog can find it.
                bean.totalLayer = compositionManager.findAddedLSOAudio(audioLayer);
                mAddPicAndMusicList.add(bean);

                mAddPicAndMusicAdapter.setVideoTotalWidth(mVideoTotalWidth);
                mAddPicAndMusicAdapter.setVideoTotalTime(mTotalDurationMs);
                mAddPicAndMusicAdapter.notifyItemInsertData();
            }
        } else {
            ToastUtils.show(mContext, "仅支持mp3,mp4,wav,m4a格式");
        }
    }

    /**
     * "GIF" (exact case) adds an animated layer from the file path; anything else, empty included,
     * adds the bitmap.
     */
    private void addSticker(Bitmap bitmap, String bitmapType, String filePath) {
        LSOLayer lsoLayer;
        // An empty type from the album path also takes the bitmap branch.
        if (!TextUtils.isEmpty(bitmapType) && bitmapType.equals("GIF")) {
            lsoLayer = compositionManager.addGIFLayer(filePath, "sticker", getString(R.string.video_edit_paper));
        } else {
            lsoLayer = compositionManager.addBitmapLayer(bitmap, "sticker", getString(R.string.video_edit_paper));
        }
        if (lsoLayer == null) {
            ToastUtils.show(mContext, "素材添加失败");
            return;
        }
        selectLayer(lsoLayer);
    }

    /**
     * Appends picked videos to the main track; thumbnails come through the onAddVideo callback.
     * Afterwards the panel, key frame buttons, strip check and selection are all cleared.
     */
    private void addVideo(List<MediaData> mediaDataList) {
        try {
            // A completion with no layers shows an error toast.
            compositionManager.connectLayer(mediaDataList, new CompositionManager.OnConnectVideoListener() {
                @Override
                public void onProgress(int percent, int index, int count) {
                    loadingUtil.setMessage("增加素材, 进度: " + percent + "(" + index + "/" + count + ")");
                }

                @Override
                public void onComplete(List<LSOLayer> addLayers) {
                    loadingUtil.dismiss();
                    if (addLayers == null || addLayers.size() < 1) {
                        ToastUtils.show(mContext, getString(R.string.video_edit_error));
                    }
                    Log.e(TAG, "Add onComplete getConnectLayers.size: " + compositionManager.getConnectLayers().size());
                }
            });
            // The panel is closed because the current clip may change.
            if (rl_cut.getVisibility() == View.VISIBLE) {
                toggleCutOperateView();
            }
            img_frame_add.setVisibility(View.GONE);
            img_frame_delete.setVisibility(View.GONE);
            thumbnailsManager.cancelCheck();
            compositionManager.unselectedAllLayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 替换视频
     *
     * @param mediaData 要插入的 视频对象
     */
    private void replaceVideo(MediaData mediaData) {
        // Replaces the current clip with the picked one, then clears the panel, buttons and
        // selection, and removes all key frames.
        try {
            compositionManager.replaceVideoLayer(mediaData, new CompositionManager.OnConnectVideoListener() {
                @Override
                public void onProgress(int percent, int index, int count) {
                    loadingUtil.setMessage("增加素材, 进度:  " + percent + "% (" + index + "/" + count + ")");
                }

                @Override
                public void onComplete(List<LSOLayer> addLayers) {
                    loadingUtil.dismiss();
                    img_add.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(mContext, "添加素材失败");
        }

        // Runs even if the replace threw, so the selection surfaces always reset.
        if (rl_cut.getVisibility() == View.VISIBLE) {
            toggleCutOperateView();
        }
        img_frame_add.setVisibility(View.GONE);
        img_frame_delete.setVisibility(View.GONE);
        compositionManager.unselectedAllLayer();
        // Every key frame is cleared, not only those of the replaced clip.
        removeAllKeyFrame(-1);
    }

    /**
     * Appends picked images to the main track the same way clips are connected, refreshing the
     * totals on completion.
     */
    private void insertPicture(List<MediaData> mediaDataList) {
        try {
            compositionManager.connectLayer(mediaDataList, new CompositionManager.OnConnectVideoListener() {
                @Override
                public void onProgress(int percent, int index, int count) {
                    loadingUtil.setMessage(getResources().getString(R.string.video_edit_picture) + percent + "(" + index + "/" + count + ")");
                }

                @Override
                public void onComplete(List<LSOLayer> addLayers) {
                    loadingUtil.dismiss();
                    // Totals refresh after the images are in.
                    updateVideoInfo();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(mContext, "添加素材失败");
        }
    }

    /**
     * Export needs a login; listeners are set each call, and the quality dialog is built once.
     */
    private void exportVideo() {
        // Without a login the user goes to the login screen and export doesn't start.
        if (!MyApplication.getInstance().getUserInfo().isLogin) {
            LoginActivity.start(mContext);
            return;
        }
        // Progress shows the second value as a percent in the progress dialog.
        compositionView.setOnExportProgressListener(new OnLanSongSDKExportProgressListener() {
            @Override
            public void onLanSongSDKExportProgress(long currentTimeUs, int currentSecond) {
                ZZProgressDialog.showMessage((Activity) mContext, "视频导出中: " + currentSecond + "%");
            }
        });
        // On completion the progress dialog is released and the output file is checked before
        // moving on.
        compositionView.setOnExportCompletedListener(new OnLanSongSDKExportCompletedListener() {
            @Override
            public void onLanSongSDKExportCompleted(String dstVideoPath) {
                ZZProgressDialog.releaseDialog();
                // Inspects the output with MediaInfo before the existence check.
                MediaInfo.checkFile(dstVideoPath);
                File file = new File(dstVideoPath);
                if (file.exists()) {
                    // The editor closes only after a successful export.
                    finish();
                    VideoPreviewActivity.start(mContext, dstVideoPath, Constants.getCameraTargetPath());
                } else {
                    ToastUtils.show(mContext, "导出失败，请重试");
                }
            }
        });

        // Built once; its callback handles every later choice.
        if (videoExportDialog == null) {
            videoExportDialog = new VideoExportDialog(mContext, type -> {
                // The logo is added for non-VIP users before any export starts, and the overlay
                // view is hidden since the logo now sits in the video.
                addLogo();
                rl_logo.setVisibility(View.GONE);
                switch (type) {
                    case 1:
                        compositionView.startExport(LSOExportType.TYPE_540P);
                        break;
                    // Types 2 and 3 need VIP; otherwise the VIP screen opens and export doesn't
                    // start.
                    case 2:
                        if (!MyApplication.getInstance().getUserInfo().isVip) {
                            Intent intent = new Intent(mContext, NewVipActivity.class);
                            startActivity(intent);
                            return;
                        }
                        compositionView.startExport(LSOExportType.TYPE_720P);
                        break;
                    case 3:
                        if (!MyApplication.getInstance().getUserInfo().isVip) {
                            Intent intent = new Intent(mContext, NewVipActivity.class);
                            startActivity(intent);
                            return;
                        }
                        compositionView.startExport(LSOExportType.TYPE_1080P);
                        break;
                }
            });
        }
        // The dialog opens whether it was just built or reused.
        videoExportDialog.show();
    }

    /**
     * Exposes the player and manager to dialogs that need them.
     */
    public LSOEditPlayer getCompositionView() {
        return compositionView;
    }

    public CompositionManager getCompositionManager() {
        return compositionManager;
    }

    /**
     * Cached total from the last updateVideoInfo.
     */
    public long getTotalDurationMs() {
        return mTotalDurationMs;
    }

    /**
     * Routes picker results. Request 1001 uses isAddVideo and isAddAudio; the sticker, watermark,
     * canvas and picture flags are checked after it in that order, whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with data is routed.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            List<MediaData> pathList = (List<MediaData>) data.getSerializableExtra("list");
            if (pathList != null && pathList.size() > 0) {
                // A first item that is a video appends all items as clips; otherwise they go in as
                // images.
                if (isAddVideo) {
                    if (pathList.get(0).isVideo) {
                        addVideo(pathList);
                    } else {
                        insertPicture(pathList);
                    }
                } else if (isAddAudio) {
                    addAudioLayerByVideo(pathList.get(0));
                } else {
                    // With both flags false this is the replace action, using only the first item.
                    replaceVideo(pathList.get(0));
                }
            }
        }
        // The sticker flag is cleared by the result of the pick, whatever it holds.
        if (isAddSticker) {
            isAddSticker = false;
            // SelectPicUtil decodes the picked image; a null result adds nothing.
            Bitmap bitmap = SelectPicUtil.onActivityResult(mActivity, requestCode, resultCode, data);
            if (bitmap != null) {
                addSticker(bitmap, "", "");
            }
        } else if (isAddMarker && data != null && data.getData() != null) {
            // The watermark is added from the file path behind the returned URI.
            String picturePath = SelectPicUtil.getFilePathByUri(mContext, data.getData());
            LSOLayer lsoLayer = compositionManager.addBitmapLayer(picturePath, "water_mark", getResources().getString(R.string.video_edit_picture));

            if (lsoLayer == null) {
                ToastUtils.show(mContext, getString(R.string.video_edit_add_error));
                return;
            }
            selectLayer(lsoLayer);
            // Cleared only after a successful add; a failed add returns with the flag still set.
            isAddMarker = false;
        } else if (isAddCanvas && data != null) {
            if (canvasSelectDialog != null) {
                // Hands the picked image path to the canvas dialog if it still exists.
                String picturePath = SelectPicUtil.getFilePathByUri(mContext, data.getData());
                canvasSelectDialog.setCanvas2Album(picturePath);
            }
            isAddCanvas = false;
        } else if (isPictures && data != null) {
            // A picture-in-picture pick; an existing first file is added asynchronously and placed
            // at the screen center.
            List<MediaData> list = (List<MediaData>) data.getSerializableExtra("list");
            if (list.size() > 0) {
                if (!FileUtil.isExists(list.get(0).path)) {
                    ToastUtils.show(mContext, getString(R.string.video_edit_resource_error));
                    return;
                }
                try {
                    // Progress shows in the loading popup; completion places time lines and
                    // selects the last layer.
                    compositionManager.addVideoLayerAsync(list.get(0), new CompositionManager.OnAddedLayerAsyncListener() {
                        @Override
                        public void onProgress(int p, int position, int count) {
                            loadingUtil.setMessage(getResources().getString(R.string.video_edit_resource_adding) + p + "(" + position + "/" + count + ")");
                        }

                        @Override
                        public void onAddComplete(List<TotalLayer> totalLayers) {
                            loadingUtil.dismiss();
                            if (totalLayers.size() != 0) {
                                // New lines start at the screen center: scrollX 400 on a 1080 px
                                // screen gives 940.
                                float startPosition = customHorizontalScrollView.getScrollX() + MeasureUtil.getScreenWidth(getApplicationContext()) / 2;
                                for (int i = 0; i < totalLayers.size(); i++) {
                                    timeLinesManager.addTimeLine(totalLayers.get(i), startPosition, "pip");
                                }
                                // Selecting the last added layer opens its picture-in-picture
                                // editing.
                                selectLayer(totalLayers.get(totalLayers.size() - 1).getLsoLayer());
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Cleared whether or not a file was added.
            isPictures = false;
        }
    }

    /**
     * Central selection. A null or untagged layer is a main-track clip and checks its strip. A
     * tagged layer must be registered and have a time line; then that line is checked and the tool
     * for its tag opens.
     */
    private void selectLayer(LSOLayer lsoLayer) {
        // Any previous picture-in-picture target is dropped; the pip branch sets it again.
        refreshCurrentPipLsolayer(null);

        // An empty tag marks a connected clip.
        if (lsoLayer == null || lsoLayer.getTag().isEmpty()) {
            //视频拼接
            mAddPicAndMusicAdapter.cancelSelect();
            // A clip missing from the connected list stops with a toast.
            int position = compositionManager.findConnectLSOLayer(lsoLayer);
            if (position == -1) {
                ToastUtils.show(mContext, "当前视频缩略图不存在");
                return;
            }
            // Selecting the already checked clip does nothing, so the panel doesn't toggle closed.
            if (thumbnailsManager.getCheckedIndex() == position) {
                return;
            }
            // Checking the strip triggers its onChecked listener, which attaches the overlay.
            thumbnailsManager.checkThumbnailsStrip(position);
            rv_operate.setVisibility(View.VISIBLE);
            if (rl_cut.getVisibility() != View.VISIBLE) {
                toggleCutOperateView();
                img_frame_add.setVisibility(View.VISIBLE);
                img_frame_delete.setVisibility(View.GONE);
            }
        } else {
            DLog.d(TAG, "LanSongSDKUserSelectedLayer: " + lsoLayer.getTag());
            // A layer the manager doesn't know stops with a toast.
            TotalLayer totalLayer = compositionManager.findAddedLSOLayer(lsoLayer);
            if (totalLayer == null) {
                ToastUtils.show(mContext, "当前选中的效果未被添加");
                return;
            }
            // A known layer without a time-line index also stops with a toast.
            int index = compositionManager.findAddedLSOLayerPosition(lsoLayer);
            if (index == -1) {
                ToastUtils.show(mContext, "当前选中的效果没有添加时间轴");
                return;
            }
            thumbnailsManager.cancelCheck();
            // Only one of the strip and the time lines is checked at a time.
            timeLinesManager.setCheckBodyByIndex(index, true);


            // The tag picks the tool: submenu for sticker and watermark, style popup for subtitle,
            // list dialog for subtitle_list, the cut panel target for pip.
            if (lsoLayer.getTag().equals("sticker")) {
                initSettingPopupWindow(getResources().getString(R.string.video_edit_paper), "sticker", totalLayer);
                layerTouchView.setLayer(compositionView, lsoLayer);
            } else if (lsoLayer.getTag().equals("water_mark")) {
                initSettingPopupWindow(getString(R.string.video_edit_picture), "water_mark", totalLayer);
                layerTouchView.setLayer(compositionView, lsoLayer);
            } else if (lsoLayer.getTag().equals("subtitle")) {
                initTextStylePopupWindow((TextInfo) totalLayer.getLsoLayer().getUserObject(), lsoLayer);
                layerTouchView.setLayer(compositionView, lsoLayer);
            } else if (lsoLayer.getTag().equals("subtitle_list")) {
                showTextListSettingDialog("字幕集", "subtitle_list", totalLayer);
                layerTouchView.setLayer(compositionView, lsoLayer);
            } else if (lsoLayer.getTag().equals("pip")) {
                if (submenuPopupWindow != null) {
                    submenuPopupWindow.dismiss();
                }

                if (textStylePopupWindow != null) {
                    textStylePopupWindow.dismiss();
                }

                // The picture-in-picture layer becomes the cut panel's target.
                refreshCurrentPipLsolayer(lsoLayer);
                rv_operate.setVisibility(View.VISIBLE);
                layerTouchView.setLayer(compositionView, lsoLayer);
            }
        }
    }

    /**
     * Sets or clears the layer the cut panel acts on.
     */
    private void refreshCurrentPipLsolayer(LSOLayer lsoLayer){
        lsoLayer_pip = lsoLayer;
    }

    /**
     * True while a picture-in-picture layer is the cut panel's target.
     */
    final boolean hasPipLayer() {
        return lsoLayer_pip != null;
    }

    /**
     * Adds the logo bitmap to the composition only for non-VIP users.
     */
    private void addLogo() {
        if (!MyApplication.getInstance().getUserInfo().isVip) {
            Bitmap logoBitmap = DrawableUtils.getBitmap(mContext, R.drawable.ic_logo);
            compositionManager.addLogo(logoBitmap);
        }
    }

    /**
     * Resumes the player; once it is back, playback is paused if running, so returning to the
     * screen never auto-plays. A page-view event is also sent.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The callback runs after the player has resumed; errors are shown as a toast and playback
        // pauses.
        compositionView.onResumeAsync(new OnResumeListener() {
            @Override
            public void onResume() {
                try{
                    if (compositionView.isPlaying()) {
                        compositionView.pause();
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                    ToastUtils.show(mContext,"素材加载错误");
                    pause();
                }
            }
        });
        // 统计该页面的显示量
        EventCommitUtils.commitShowEvent(mContext,  "展示:视频拼接");
    }

    /**
     * Pauses the player's rendering when the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (compositionView != null){
            compositionView.onPause();
        }

    }



    /**
     * Back closes the open panel first (clip panel, then music menu) and asks before leaving only
     * when neither is open.
     */
    @Override
    public void onBackPressed() {
        // Closing the clip panel also hides the key frame buttons and deselects all layers.
        if (rl_cut.getVisibility() == View.VISIBLE) {
            toggleCutOperateView();
            img_frame_add.setVisibility(View.GONE);
            img_frame_delete.setVisibility(View.GONE);
            compositionManager.unselectedAllLayer();
            return;
        }
        if (rl_music.getVisibility() == View.VISIBLE) {
            toggleMusicMenuView();
            return;
        }
        showTipsDialog();
    }

    /**
     * Releases the manager, then nulls it so the getters return null or -1, and destroys the
     * player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (compositionManager != null) {
            // clean runs before the player is destroyed.
            compositionManager.clean();
            compositionManager = null;
        }
        if (compositionView != null) {
            compositionView.onDestroy();
        }
    }

    /**
     * Asks before leaving; the left button finishes the activity, the right one only closes the
     * dialog.
     */
    private void showTipsDialog() {
        TipsDialog dialog = new TipsDialog(mContext, new OnButtonClickListener() {
            @Override
            public void onLeftButtonClick() {
                // Leaves without saving.
                finish();
            }

            @Override
            public void onRightButtonClick() {

            }
        });
        dialog.setLeftButtonName("退出");
        dialog.setRightButtonName("继续编辑");
        dialog.setMessage("视频还未保存，是否退出编辑？");
        dialog.show();
    }

    private void showMVLayerSettingDialog(String title, String menuType, TotalLayer totalLayer) {
    }
}
