/*
 * Dialog over the VideoEditActivity that selects one of two effect modes, 0 or 1, and a strength
 * for the activity's current layer. While it is shown, that layer's rotation is reset and every
 * layer in the composition manager is locked, and dismiss unlocks them. The two mode rows repaint
 * their icons and text colours and report the new mode, the seek bar reports mode and strength on
 * release, close reports a cancel, and confirm hides the activity's mosaic view and re-enables
 * touch on the current layer without calling the listener.
 */
package com.zc.shortvideo.helper.dialog;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansosdk.box.LSOLayer;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.activity.videoedit.VideoEditActivity;
import com.zc.shortvideo.helper.base.BaseDialog;

public class MosaicDialog extends BaseDialog {
    public interface OnMosaicClickListener{
        void onMosaicClick(int type, float value);

        void onTypeChange(int type);

        void onCancel();
    }
    ImageView iv_close;

    ImageView iv_confirm;



    /**
     * Current mode: 0 for the ll_watermark row and 1 for the ll_mosaic row; it is sent with every
     * strength change.
     */
    private int mType ;

    float speed = 0.1f;
    public IndicatorSeekBar seekBarMosaic;
    /**
     * May be null; each call to it is guarded.
     */
    public MosaicDialog.OnMosaicClickListener onMosaicClickListener;

    /**
     * 设置事件监听器
     *
     * @param onBeautyClickListener
     */
    public void setOnMosaicClickListener(
            MosaicDialog.OnMosaicClickListener onBeautyClickListener) {
        this.onMosaicClickListener = onBeautyClickListener;
    }

    /**
     * Rotation is reset before the layers are locked, and both act on the layer that is current at
     * show time, not the one saved by the constructor.
     */
    @Override
    public void show() {
        super.show();
        // 重置方向
        ((VideoEditActivity) mActivity).getCompositionManager().getCurrentLayer().setRotation(0);
        // 锁定图层
        ((VideoEditActivity) mActivity).getCompositionManager().lockAllLayer();
    }

    @Override
    public void dismiss() {
        // Both the close and confirm buttons go through here, so either one unlocks the layers.
        super.dismiss();
        ((VideoEditActivity) mActivity).getCompositionManager().unLockAllLayer();
    }
    TextView tv_watermark;
    TextView tv_mosaic;
    LinearLayout ll_watermark;
    LinearLayout ll_mosaic;
    ImageView img_watermark;
    ImageView img_mosaic;
    /**
     * Captured once in the constructor; the show and confirm paths look the current layer up again
     * instead.
     */
    LSOLayer currentLayer;
    public MosaicDialog(final Activity activity, boolean isRequestFullWindow, int layoutResId, int mType) {
        super(activity, isRequestFullWindow, layoutResId);
        // FLAG_NOT_FOCUSABLE keeps the dialog from taking input focus and lets touches outside it
        // pass to the activity window behind.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);


        // The cast needs mActivity to be a VideoEditActivity.
        currentLayer = ((VideoEditActivity) mActivity).getCompositionManager().getCurrentLayer();

        this.mType = mType;
        iv_close = findViewById(R.id.iv_close);
        iv_confirm = findViewById(R.id.iv_confirm);
        tv_watermark = findViewById(R.id.tv_watermark);
        tv_mosaic = findViewById(R.id.tv_mosaic);
        ll_watermark = findViewById(R.id.ll_watermark);
        ll_mosaic = findViewById(R.id.ll_mosaic);

        img_watermark = findViewById(R.id.img_watermark);
        img_mosaic = findViewById(R.id.img_mosaic);



        seekBarMosaic = findViewById(R.id.seek_bar_mosaic);
        seekBarMosaic.setProgress(1f);
        seekBarMosaic.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // Strength is sent only when a drag ends, not while seeking, so the listener gets
                // one call per drag; releasing at 35 sends the mode and 0.35.
                int progress = seekBar.getProgress();
                if (onMosaicClickListener != null) {
                    // Progress 0 to 100 is sent as a strength from 0 to 1.
                    onMosaicClickListener.onMosaicClick(MosaicDialog.this.mType, progress / 100f);
                }
            }
        });
        ll_watermark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing a row updates the highlight first, then tells the listener; the
                // strength is not sent again.
                MosaicDialog.this.mType = 0;
                setCheData(MosaicDialog.this.mType);
                if (onMosaicClickListener != null)
                    onMosaicClickListener.onTypeChange(MosaicDialog.this.mType);

            }
        });
        ll_mosaic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MosaicDialog.this.mType = 1;
                setCheData(MosaicDialog.this.mType);
                if (onMosaicClickListener != null)
                    onMosaicClickListener.onTypeChange(MosaicDialog.this.mType);
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel is reported before dismiss, which then unlocks the layers.
                if (onMosaicClickListener != null)
                    onMosaicClickListener.onCancel();
                dismiss();
            }
        });

        // Confirm sends nothing to the listener; it only hides the mosaic view, restores touch on
        // the current layer and closes.
        iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((VideoEditActivity)activity).getMosaicView().setVisibility(View.GONE);
                ((VideoEditActivity) mActivity).getCompositionManager().getCurrentLayer().setTouchEnable(true);
                dismiss();
            }
        });

        // Paints the starting highlight from the mode passed to the constructor.
        setCheData(this.mType);
    }






    /**
     * Marks the selected row with a yellow label and its _p icon and the other with a white label
     * and its _n icon; a mode other than 0 or 1 leaves both rows as they are.
     */
    private void setCheData(int mType) {
        switch (mType) {
            case 0:
                img_watermark.setImageResource(R.drawable.mosaic_blur_p);
                tv_watermark.setTextColor(getContext().getResources().getColor(R.color.yellow));
                img_mosaic.setImageResource(R.drawable.mosaic_square_n);
                tv_mosaic.setTextColor(getContext().getResources().getColor(R.color.white));
                break;
            case 1:
                img_watermark.setImageResource(R.drawable.mosaic_blur_n);
                tv_watermark.setTextColor(getContext().getResources().getColor(R.color.white));
                img_mosaic.setImageResource(R.drawable.mosaic_square_p);
                tv_mosaic.setTextColor(getContext().getResources().getColor(R.color.yellow));
                break;
        }
    }
}
