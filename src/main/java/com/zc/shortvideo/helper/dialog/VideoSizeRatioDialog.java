/*
 * Shows a dialog of nine aspect-ratio tiles that act as a single-choice group that can also be
 * left empty, and reports the chosen ratio to one listener. initView binds each tile with a label,
 * a preview shape, optional icons and a click handler; the constructor then wires the back image
 * to dismiss. A click on an unchecked tile clears every tile through cancelCheck, checks the
 * clicked one and, if a listener is set, passes its width and height parts plus the matching
 * LSORatioType. The listener's default onCheckRatio turns that ratio into a pixel size and
 * forwards it to onCheckVideoRatio.
 */
package com.zc.shortvideo.helper.dialog;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.lansosdk.box.LSORatioType;
import com.zc.shortvideo.helper.R;
import com.zc.shortvideo.helper.base.BaseDialog;
import com.zc.shortvideo.helper.view.RatioView;

public class VideoSizeRatioDialog extends BaseDialog {

    /**
     * Null until setOnCheckVideoRatioListener is called; each click handler checks it, so a choice
     * made before a listener is set is shown but never reported.
     */
    private OnCheckVideoRatioListener onCheckVideoRatioListener;

    /**
     * Tiles filled by initView; at most one is checked at a time, because the only path that
     * checks a tile runs cancelCheck first.
     */
    RatioView original;
    RatioView size9_16;
    RatioView size16_9;
    RatioView size1_1;
    RatioView size4_3;
    RatioView size2_1;
    RatioView size3_4;
    RatioView size235_1;
    RatioView size185_1;
    ImageView back;

    public VideoSizeRatioDialog(Activity context, boolean mCanceled, int mTheme) {
        super(context, mCanceled, mTheme);

        // initView must come first: it fills the tile fields that the click handlers and
        // cancelCheck read.
        initView();
        back = findViewById(R.id.video_size_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only closes the dialog; it sends no ratio and leaves the current check as
                // it is.
                dismiss();
            }
        });
    }

    private void initView(){

        original = findViewById(R.id.video_size_original);
        size9_16 = findViewById(R.id.video_size_9_16);
        size16_9 = findViewById(R.id.video_size_16_9);
        size1_1 = findViewById(R.id.video_size_1_1);
        size4_3 = findViewById(R.id.video_size_4_3);
        size2_1 = findViewById(R.id.video_size_2_1);
        size3_4 = findViewById(R.id.video_size_3_4);
        size235_1 = findViewById(R.id.video_size_2_35_1);
        size185_1 = findViewById(R.id.video_size_1_85_1);

        original.setContent("原始");
        // The original tile is drawn with a 3:4 preview shape and no icons, yet it reports -1,-1
        // rather than 3 and 4.
        original.setRatio(3,4);
        original.setIcon(null,null);
        original.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the already checked tile only unchecks it and notifies nobody, so the
                // listener keeps the last ratio it got while no tile shows as checked.
                if (original.isCheck()){
                    original.setCheck(false);
                }else {
                    // Clearing all tiles before checking this one keeps the choice single; every
                    // handler below repeats this order.
                    cancelCheck();
                    original.setCheck(true);
                    if (onCheckVideoRatioListener != null){
                        onCheckVideoRatioListener.onCheckRatio(-1,-1,LSORatioType.RATIO_ORIGINAL);
                    }
                }
            }
        });


        size9_16.setContent("9:16");
        size9_16.setRatio(9,16);
        // The 9:16 tile uses the icon2 pair, while 16:9, 2:1 and 2.35:1 share the icon1 pair; each
        // setIcon call here decodes new bitmaps from mActivity's resources.
        size9_16.setIcon(BitmapFactory.decodeResource(mActivity.getResources(),R.drawable.icon_ratio_icon2_check),BitmapFactory.decodeResource(mActivity.getResources(),R.drawable.icon_ratio_icon2));
        size9_16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (size9_16.isCheck()){
                    size9_16.setCheck(false);
                }else {
                    cancelCheck();
                    size9_16.setCheck(true);
                    if (onCheckVideoRatioListener != null){
                        // With the default onCheckRatio, 9:16 becomes 720x1280: the height is the
                        // longer side, so the width is round(1280*9/16).
                        onCheckVideoRatioListener.onCheckRatio(9,16,LSORatioType.RATIO_9_16);
                    }
                }
            }
        });

        size16_9.setContent("16:9");
        size16_9.setRatio(16,9);
        size16_9.setIcon(BitmapFactory.decodeResource(mActivity.getResources(),R.drawable.icon_ratio_icon1_check),BitmapFactory.decodeResource(mActivity.getResources(),R.drawable.icon_ratio_icon1));
        size16_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (size16_9.isCheck()){
                    size16_9.setCheck(false);
                }else {
                    cancelCheck();
                    size16_9.setCheck(true);
                    if (onCheckVideoRatioListener != null){
                        onCheckVideoRatioListener.onCheckRatio(16,9,LSORatioType.RATIO_16_9);
                    }
                }
            }
        });

        size1_1.setContent("1:1");
        size1_1.setRatio(1,1);
        size1_1.setIcon(null,null);
        size1_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (size1_1.isCheck()){
                    size1_1.setCheck(false);
                }else {
                    cancelCheck();
                    size1_1.setCheck(true);
                    if (onCheckVideoRatioListener != null){
                        // 1:1 takes the w >= h branch and gives 1280x1280.
                        onCheckVideoRatioListener.onCheckRatio(1,1,LSORatioType.RATIO_1_1);
                    }
                }
            }
        });

        size4_3.setContent("4:3");
        size4_3.setRatio(4,3);
        size4_3.setIcon(null,null);
        size4_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (size4_3.isCheck()){
                    size4_3.setCheck(false);
                }else {
                    cancelCheck();
                    size4_3.setCheck(true);
                    if (onCheckVideoRatioListener != null){
                        // 4:3 gives 1280x960; 3:4 below gives 960x1280.
                        onCheckVideoRatioListener.onCheckRatio(4,3,LSORatioType.RATIO_4_3);
                    }
                }
            }
        });

        size2_1.setContent("2:1");
        size2_1.setRatio(2,1);
        size2_1.setIcon(BitmapFactory.decodeResource(mActivity.getResources(),R.drawable.icon_ratio_icon1_check),BitmapFactory.decodeResource(mActivity.getResources(),R.drawable.icon_ratio_icon1));
        size2_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (size2_1.isCheck()){
                    size2_1.setCheck(false);
                }else {
                    cancelCheck();
                    size2_1.setCheck(true);
                    if (onCheckVideoRatioListener != null){
                        // 2:1 gives 1280x640.
                        onCheckVideoRatioListener.onCheckRatio(2,1,LSORatioType.RATIO_2_1);
                    }
                }
            }
        });

        size3_4.setContent("3:4");
        size3_4.setRatio(3,4);
        size3_4.setIcon(null,null);
        size3_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (size3_4.isCheck()){
                    size3_4.setCheck(false);
                }else {
                    cancelCheck();
                    size3_4.setCheck(true);
                    if (onCheckVideoRatioListener != null){
                        onCheckVideoRatioListener.onCheckRatio(3,4,LSORatioType.RATIO_3_4);
                    }
                }
            }
        });

        size235_1.setContent("2.35:1");
        // Non-integer ratios go through as floats, so setRatio and onCheckRatio both take 2.35f
        // and 1.
        size235_1.setRatio(2.35f,1);
        size235_1.setIcon(BitmapFactory.decodeResource(mActivity.getResources(),R.drawable.icon_ratio_icon1_check),BitmapFactory.decodeResource(mActivity.getResources(),R.drawable.icon_ratio_icon1));
        size235_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (size235_1.isCheck()){
                    size235_1.setCheck(false);
                }else {
                    cancelCheck();
                    size235_1.setCheck(true);
                    if (onCheckVideoRatioListener != null){
                        // 2.35:1 gives 1280 by round(1280/2.35) = round(544.68) = 545.
                        onCheckVideoRatioListener.onCheckRatio(2.35f,1,LSORatioType.RATIO_235_1);
                    }
                }
            }
        });

        size185_1.setContent("1.85:1");
        size185_1.setRatio(1.85f,1);
        size185_1.setIcon(null,null);
        size185_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (size185_1.isCheck()){
                    size185_1.setCheck(false);
                }else {
                    cancelCheck();
                    size185_1.setCheck(true);
                    if (onCheckVideoRatioListener != null){
                        // 1.85:1 gives 1280 by round(1280/1.85) = round(691.89) = 692.
                        onCheckVideoRatioListener.onCheckRatio(1.85f,1,LSORatioType.RATIO_185_1);
                    }
                }
            }
        });

    }

    /**
     * Unchecks each of the nine tiles, so a tile added in initView must also be listed here or two
     * tiles could show as checked; the order of the checks does not matter.
     */
    private void cancelCheck(){
        if (original.isCheck()){
            original.setCheck(false);
        }
        if (size9_16.isCheck()){
            size9_16.setCheck(false);
        }
        if (size16_9.isCheck()){
            size16_9.setCheck(false);
        }
        if (size1_1.isCheck()){
            size1_1.setCheck(false);
        }
        if (size4_3.isCheck()){
            size4_3.setCheck(false);
        }

        if (size2_1.isCheck()){
            size2_1.setCheck(false);
        }
        if (size235_1.isCheck()){
            size235_1.setCheck(false);
        }
        if (size3_4.isCheck()){
            size3_4.setCheck(false);
        }
        if (size185_1.isCheck()){
            size185_1.setCheck(false);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops all reports, and no past choice is
     * replayed to the new one.
     */
    public void setOnCheckVideoRatioListener(OnCheckVideoRatioListener onCheckVideoRatioListener) {
        this.onCheckVideoRatioListener = onCheckVideoRatioListener;
    }

    // w and h are -1 when the original ratio is chosen
    public interface OnCheckVideoRatioListener{
        /**
         * A listener may override this to get the raw parts and LSORatioType, and then
         * onCheckVideoRatio is reached only if the override calls it. The w < 0 and h < 0 tests
         * catch the original's -1 values before the size formula is used.
         */
        default void onCheckRatio(float w,float h, LSORatioType ratio){
            // the canvas size of the ratio, its long side 1280 (-1,-1 keeps the original)
            onCheckVideoRatio(w < 0 ? -1 : Math.round(w >= h ? 1280 : 1280 * w / h), h < 0 ? -1 : Math.round(w >= h ? 1280 * h / w : 1280));
        }
        /**
         * Empty by default, so a listener that overrides neither method gets no effect from a
         * selection.
         */
        default void onCheckVideoRatio(int videoWidth, int videoHeight){}
    }
}
