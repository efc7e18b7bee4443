/*
 * Bottom sheet that sets the background of an LSOEditPlayer composition, either to a solid color
 * from a ColorSeekBar or to an image from a CanvasSelectView or the photo album. The two tabs
 * switch which of the two pickers is visible. Image choices go through setCanvas2Album, which
 * removes the previous image layer before adding a new one. Color choices remove that layer and
 * set the player's background color. setCompostionView must be called before any picker is used,
 * because every branch uses the player.
 */
package com.zc.shortvideo.helper.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lansosdk.box.LSOLayer;
import com.lansosdk.videoeditor.LSOEditPlayer;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.view.CanvasSelectView;
import com.zz.ui.dialog.BaseDialog;
import com.zz.ui.toast.ToastUtils;
import com.zz.ui.view.ColorSeekBar;
import com.zz.utils.SelectPicUtil;

public class CanvasSelectDialog extends BaseDialog implements View.OnClickListener {
    private TextView tv_color_canvas, tv_image_canvas;
    private ColorSeekBar colorSeekBar;
    private CanvasSelectView canvasSelectView;
    private OnSelectPictureListener onSelectPictureListener;
    /**
     * Image layer currently serving as the background; it is kept so the next change can remove it
     * from the player.
     */
    private LSOLayer background;
    /**
     * Set via setCompostionView; every background change is sent through this player.
     */
    private LSOEditPlayer compositionView;
    /**
     * Gates a one-time toast: while it is true, the next image or color choice shows the notice
     * and clears the flag.
     */
    private boolean first;

    public CanvasSelectDialog(Context context) {
        // Anchored to the bottom at full width, with a transparent status bar color.
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, true, R.color.transparent);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View decorView = this.findViewById(R.id.dialog_root_layout);
            if (decorView != null) {
                decorView.setFitsSystemWindows(false);
            }
        }
    }

    public void setCompostionView(LSOEditPlayer compositionView) {
        this.compositionView = compositionView;
    }

    @Override
    protected View customPanel() {
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.dialog_canvas_select, null);
        tv_color_canvas = view.findViewById(R.id.tv_color_canvas);
        // The color tab starts selected; onClick keeps the selected tab and the visible picker in
        // step.
        tv_color_canvas.setSelected(true);
        tv_image_canvas = view.findViewById(R.id.tv_image_canvas);
        tv_color_canvas.setOnClickListener(this);
        tv_image_canvas.setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.iv_ok).setOnClickListener(this);

        canvasSelectView = view.findViewById(R.id.canvasSelectView);
        canvasSelectView.setOnImageSelectListener(new CanvasSelectView.OnImageSelectListener() {
            @Override
            public void onImageSelect(Bitmap bitmap, int position, String path) {
                if (onSelectPictureListener != null) {
                    // Position 1 reports true to the listener, and every other position reports
                    // false.
                    if (position == 1) {
                        onSelectPictureListener.onSelect(true);
                    } else {
                        onSelectPictureListener.onSelect(false);
                    }
                }
                // A picked canvas image replaces the previous image layer, as an album pick does.
                if (bitmap != null) {
                    setCanvas2Album(path);
                } else {
                    // With no bitmap, position 0 resets the background to black with no image
                    // layer, and any other position opens the album picker; the cast needs the
                    // dialog to have been created with an Activity context.
                    if (position == 0) {
                        if (background != null) {
                            compositionView.removeLayerAsync(background);
                        }
                        compositionView.setBackgroundColor(Color.parseColor("#000000"));
                    } else {
                        SelectPicUtil.getByAlbum((Activity) mContext);
                    }
                }
            }
        });
        colorSeekBar = view.findViewById(R.id.colorSeekBar);
        colorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChange(int color) {
                // Any image layer is removed first, so the chosen color is not hidden behind an
                // old picture.
                if (background != null) {
                    compositionView.removeLayerAsync(background);
                }
                // The value -100 is handled like the no-image choice and resets the background to
                // black; any other value is applied directly as the color.
                if (color == -100) {
                    compositionView.setBackgroundColor(Color.parseColor("#000000"));
                } else {
                    if (first) {
                        ToastUtils.show(mContext, "视频和背景大小一样，视频会盖住背景");
                        first = false;
                    }
                    compositionView.setBackgroundColor(color);
                }
            }
        });
        return view;
    }

    public void setCanvas2Album(String path) {
        if (first) {
            ToastUtils.show(mContext, "视频和背景大小一样，视频会盖住背景");
            first = false;
        }
        // Removing first leaves only the newest image layer in the player; the handle returned for
        // the new layer replaces the stored one.
        if (background != null) {
            compositionView.removeLayerAsync(background);
        }
        background = compositionView.setBackGroundBitmapPath(path);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_color_canvas:
                tv_color_canvas.setSelected(true);
                tv_image_canvas.setSelected(false);
                canvasSelectView.setVisibility(View.GONE);
                colorSeekBar.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_image_canvas:
                tv_color_canvas.setSelected(false);
                tv_image_canvas.setSelected(true);
                canvasSelectView.setVisibility(View.VISIBLE);
                colorSeekBar.setVisibility(View.GONE);
                break;
            // Close and confirm both just dismiss, because each choice has already been applied to
            // the player as it was made.
            case R.id.iv_close:
            case R.id.iv_ok:
                dismiss();
                break;
        }
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
        // Sets the image list's current position to -1 on each dismissal; the null check covers a
        // dismissal before the panel was inflated.
        if (canvasSelectView != null) {
            canvasSelectView.setCurrentPosition(-1);
        }
    }

    public void setOnSelectLinstener(OnSelectPictureListener onSelectPictureListener) {
        this.onSelectPictureListener = onSelectPictureListener;
    }

    /**
     * The listener learns whether the image pick was at position 1 (true) or at any other position
     * (false).
     */
    public interface OnSelectPictureListener {
        void onSelect(boolean last);
    }
}
