/*
 * Shows a centred, non-cancelable dialog that plays a video bundled in the app's raw resources.
 * customPanel inflates the layout, wires the close image to onClick, and calls initVideoView to
 * load the clip and hook up replay. A caller opens it with startVideoShow, which shows the dialog
 * and starts playback. When the clip ends a replay button appears; tapping it reloads and restarts
 * the clip. releaseVideo stops playback and is separate from dismissal.
 */
package com.zc.shortvideo.helper.dialog;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.zc.shortvideo.helper.R;
import com.zz.ui.dialog.BaseDialog;

public class VideoCenterDialog extends BaseDialog implements View.OnClickListener
{
    private View view;

    private VideoView videoView;
    private ImageView img_play;
    public VideoCenterDialog(Context context)
    {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.VERTICAL, false,R.color.translucent);
        //实现全透明的状态栏效果
        if (Build.VERSION.SDK_INT >= 21){
            Window window = getWindow();
            //去除半透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //全屏显示内容
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // setStatusBarColor only takes effect when the window draws its own system bar
            // backgrounds, so this flag has to be set first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.translucent));
            // findViewById returns null when no view with this id is in the window yet, hence the
            // check.
            View mContentView = findViewById(R.id.root_layout);
            if (mContentView != null) {
                mContentView.setFitsSystemWindows(false);
            }
        }
        // With these three calls, back presses and outside touches do not close the dialog, so the
        // close image's click is its own way out.
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }


    @Override
    protected View customPanel()
    {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_center_video, null);

        ImageView img=(ImageView) view.findViewById(R.id.dialog_voideo_img);
        // initVideoView dereferences both videoView and img_play, so it must run after these two
        // lookups.
        videoView=(VideoView)view.findViewById(R.id.dialog_voideo_video);
        img_play=(ImageView) view.findViewById(R.id.dialog_voideo_img_play);
        img.setOnClickListener(this);
        initVideoView();
        return view;
    }

    @Override
    public void onClick(View view)
    {
        this.view = view;
        dismiss();
    }

    private void initVideoView() {
        final Uri parse=Uri.parse("android.resource://" + mContext.getPackageName() + "/"+R.raw.guide_video1);
        videoView.setVideoURI(parse);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer)
            {
                try
                {
                    // Playback finished: reveal the replay button so the user can start the clip
                    // again.
                    img_play.setVisibility(View.VISIBLE);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        img_play.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                if (videoView != null) {
                    // The same URI is set again so start() plays the clip from the beginning
                    // rather than resuming at its end.
                    videoView.setVideoURI(parse);
                    videoView.start();
                    img_play.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The null check covers a call before customPanel has assigned videoView; in that case the
     * dialog still shows but nothing plays.
     */
    public void startVideoShow() {
        show();
        if (videoView != null) {
            videoView.start();
            img_play.setVisibility(View.GONE);
        }
    }

    /**
     * Dismissing the dialog does not call this, so the owner stops playback here itself.
     */
    public void releaseVideo() {
        if (videoView != null)
            videoView.stopPlayback();
    }
}
