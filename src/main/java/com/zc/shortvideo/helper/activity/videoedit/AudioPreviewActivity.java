/*
 * Plays the audio file at tempPath with a MediaPlayer and copies it to targetPath when the user
 * saves. A Handler runnable moves the seek bar and time label every 500 ms while playback runs.
 * Saving needs a login, and then either remaining daily quota (config.saveMaxCount minus
 * config.saveCount) or a completed reward video; otherwise the VIP page opens. A successful copy
 * deletes the temp file, reports the save to the server, raises the local count and closes the
 * screen. Back with the temp file still present asks whether to discard it or save it.
 */
package com.zc.shortvideo.helper.activity.videoedit;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.LoginActivity;
import com.zc.shortvideo.helper.activity.NewVipActivity;
import com.zc.shortvideo.helper.ads.AdUnlockUtils;
import com.zc.shortvideo.helper.application.MyApplication;
import com.zc.shortvideo.helper.base.BaseFragmentActivity;
import com.zc.shortvideo.helper.model.UserInfo;
import com.zc.shortvideo.helper.utils.BannerUtils;
import com.zc.shortvideo.helper.web.request.AddUserOperateCountRequest;
import com.zc.shortvideo.helper.web.request.BaseRequest;
import com.zc.shortvideo.helper.web.response.BaseResponse;
import com.zz.ui.dialog.OnButtonClickListener;
import com.zz.ui.dialog.TipsDialog;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.FileUtils;
import com.zz.utils.RxJavaUtil;

import java.io.File;

/**
 * Plays an extracted audio file (MediaPlayer) and saves it to its target path behind the same
 * gate as VideoPreviewActivity: login, then the daily save quota, else a reward video or VIP.
 */
public class AudioPreviewActivity extends BaseFragmentActivity {

    /**
     * tempPath is the source to play and copy; targetPath is where the copy goes, and its file
     * name is shown as the title.
     */
    private String tempPath, targetPath;
    /**
     * Builds the "FUNCTION_" + type key checked on save; -1 when the extra is absent.
     */
    private int type;
    /**
     * Null when preparing failed or after onDestroy; every use checks for null first.
     */
    private MediaPlayer mediaPlayer;
    private TextView btn_play, tv_time;
    private SeekBar seekBar;
    private ProgressDialog progressDialog;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One run refreshes the seek bar and time label once, and it reschedules itself only while
     * playback continues, so a run after a pause or completion ends the loop.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                tv_time.setText(time(mediaPlayer.getCurrentPosition()) + "/" + time(mediaPlayer.getDuration()));
                if (mediaPlayer.isPlaying()) {
                    handler.postDelayed(this, 500);
                }
            }
        }
    };

    public static void start(Context context, String tempPath, String targetPath, int type) {
        Intent intent = new Intent(context, AudioPreviewActivity.class);
        intent.putExtra("tempPath", tempPath);
        intent.putExtra("targetPath", targetPath);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_preview);
        BannerUtils.setBannerStyle(mActivity, true);
        BannerUtils.setTitle(mActivity, getString(R.string.audio_preview_title));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void initViewAndEvent() {
        tempPath = getIntent().getStringExtra("tempPath");
        targetPath = getIntent().getStringExtra("targetPath");
        // The default -1 yields the key FUNCTION_-1.
        type = getIntent().getIntExtra("type", -1);
        TextView btn_done = findViewById(R.id.btn_done);
        btn_done.setText(R.string.audio_preview_save);
        btn_done.setVisibility(View.VISIBLE);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyApplication.getInstance().getUserInfo().isLogin) {
                    LoginActivity.start(mContext);
                    return;
                }
                // A FUNCTION_<type> flag held by MyApplication is closed on every save tap, before
                // the quota check and whether or not the save goes ahead.
                if (MyApplication.getInstance().hasFunction("FUNCTION_" + type)) {
                    MyApplication.getInstance().closeFuntions("FUNCTION_" + type);
                }
                checkSaveCount();
            }
        });
        ((TextView) findViewById(R.id.tv_name)).setText(new File(targetPath).getName());
        tv_time = findViewById(R.id.tv_time);
        seekBar = findViewById(R.id.seek_bar);
        btn_play = findViewById(R.id.btn_play);
        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek; the progress runnable's own setProgress calls
                // arrive with fromUser false.
                if (fromUser && mediaPlayer != null) {
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(tempPath);
            // prepare is blocking, so the duration is known on the next lines.
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    btn_play.setText(R.string.audio_preview_play);
                    // Playback has stopped by now, so this run refreshes the final position once
                    // without rescheduling.
                    progress.run();
                }
            });
            // The seek bar runs in milliseconds, so its progress goes straight to seekTo.
            seekBar.setMax(mediaPlayer.getDuration());
            progress.run();
            // Playback starts as soon as the file is ready.
            togglePlay();
        } catch (Exception e) {
            // Nulling the player turns togglePlay, the progress runnable and onPause into no-ops;
            // the screen stays open without playback.
            mediaPlayer.release();
            mediaPlayer = null;
            ToastUtils.show(mContext, getString(R.string.audio_preview_unplayable));
        }
    }

    private void togglePlay() {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            btn_play.setText(R.string.audio_preview_play);
        } else {
            mediaPlayer.start();
            btn_play.setText(R.string.audio_preview_pause);
            // Removing any pending run first keeps two update loops from running at once after a
            // quick pause and play.
            handler.removeCallbacks(progress);
            progress.run();
        }
    }

    private static String time(int ms) {
        // For example, 125000 ms gives s = 125 and "02:05"; minutes have no cap, so 3725000 ms
        // gives "62:05".
        int s = ms / 1000;
        return String.format("%02d:%02d", s / 60, s % 60);
    }

    private void checkSaveCount() {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo();
        // With saveMaxCount 5 and saveCount 4, one save is left and the copy starts at once; at 5
        // and 5 the dialog below is shown instead.
        if (userInfo.config.saveMaxCount - userInfo.config.saveCount > 0) {
            saveAudio();
            return;
        }
        // Chooses only the dialog's wording; the button's action re-checks
        // AdUnlockUtils.checkVideoSaveCount by itself when tapped.
        final boolean ad = userInfo.isVip || AdUnlockUtils.checkVideoSaveCount(mContext);
        TipsDialog tipsDialog = new TipsDialog(mContext, new OnButtonClickListener() {
            @Override
            public void onLeftButtonClick() {
            }

            @Override
            public void onRightButtonClick() {
                // A completed reward video saves without regard to the daily quota; when no video
                // is allowed, the VIP page opens instead.
                if (AdUnlockUtils.checkVideoSaveCount(mContext)) {
                    AdUnlockUtils.loadRewardVideo(mActivity, new AdUnlockUtils.RewardVideoCallBack() {
                        @Override
                        public void onVideoComplete() {
                            saveAudio();
                        }

                        @Override
                        public void onAdLoadFail(String message) {
                            ToastUtils.show(mContext, message);
                        }
                    });
                } else {
                    NewVipActivity.start(mContext);
                }
            }
        });
        tipsDialog.setTitle(getString(R.string.audio_preview_save_title));
        tipsDialog.setLeftButtonName(getString(R.string.tips_cancel));
        tipsDialog.setRightButtonName(getString(ad ? R.string.tips_watch_video : R.string.tips_open_vip));
        tipsDialog.setMessage(getString(ad ? R.string.save_limit_ad : R.string.save_limit_vip));
        tipsDialog.show();
    }

    /** Copies the audio to its target, lets the media scanner list it, and counts the save. */
    private void saveAudio() {
        // The dialog cannot be cancelled, so the user cannot act again until the copy ends or
        // fails.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(getString(R.string.audio_preview_saving));
        progressDialog.setCancelable(false);
        progressDialog.show();
        RxJavaUtil.run(new RxJavaUtil.OnRxAndroidListener<String>() {
            @Override
            public String doInBackground() throws Throwable {
                File target = new File(targetPath);
                // Creates any missing parent folders so that the copy can write the target.
                target.getParentFile().mkdirs();
                FileUtils.copyFile(new File(tempPath), target);
                // Tells the media scanner about the new file so it shows up in media listings.
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
                // The temp file is deleted only after the copy; once it is gone, onBackPressed
                // leaves without asking.
                FileUtils.deleteFileByPath(tempPath);
                return targetPath;
            }

            @Override
            public void onFinish(String path) {
                progressDialog.dismiss();
                // The save is counted only after a successful copy; a failed copy uses none of the
                // quota.
                commitSaveCount();
                ToastUtils.show(mContext, getString(R.string.audio_preview_saved, path));
                finish();
            }

            @Override
            public void onError(Throwable throwable) {
                // On failure the temp file is left in place, so the user can try to save again or
                // discard it on back.
                progressDialog.dismiss();
                ToastUtils.show(mContext, getString(R.string.audio_preview_save_fail));
            }
        });
    }

    private void commitSaveCount() {
        AddUserOperateCountRequest request = new AddUserOperateCountRequest.Builder(mContext)
                .setToken(MyApplication.getInstance().getUserInfo().token)
                .setType("save")
                .build();
        request.request(new BaseRequest.RequestListener() {
            @Override
            public void onPretreatment(BaseResponse mTag) {
            }

            @Override
            public void onResponse(BaseResponse response) {
                // Any server response, successful or not, raises the local count and persists it,
                // so the next checkSaveCount sees one fewer save left.
                MyApplication.getInstance().getUserInfo().config.saveCount++;
                MyApplication.getInstance().updateUserInfo();
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With no temp file left, because it was saved or never existed, there is nothing to lose
        // and the screen closes normally.
        if (!new File(tempPath).exists()) {
            super.onBackPressed();
            return;
        }
        TipsDialog tipsDialog = new TipsDialog(mContext, new OnButtonClickListener() {
            @Override
            public void onLeftButtonClick() {
                // Discarding deletes the extracted audio before closing.
                FileUtils.deleteFileByPath(tempPath);
                finish();
            }

            @Override
            public void onRightButtonClick() {
                // Choosing save goes through the same quota gate as the save button, without its
                // login check or function-flag step.
                checkSaveCount();
            }
        });
        tipsDialog.setLeftButtonName(getString(R.string.tips_not_save));
        tipsDialog.setRightButtonName(getString(R.string.audio_preview_save));
        tipsDialog.setMessage(getString(R.string.audio_preview_unsaved));
        tipsDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses playback through togglePlay, which also resets the play
        // button's text.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            togglePlay();
        }
    }

    @Override
    protected void onDestroy() {
        // The pending update is removed before the player is released, so the runnable never reads
        // a released player.
        handler.removeCallbacks(progress);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
