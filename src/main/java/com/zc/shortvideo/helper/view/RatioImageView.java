/*
 * An image view whose measured height is its width times a height-to-width ratio, taken from
 * layout attributes or from setRatio. With no ratio set, it measures like an ordinary image view.
 */
package com.zc.shortvideo.helper.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zc.shortvideo.helper.R;
import com.zz.utils.DPUtils;
import com.zz.utils.DeviceUtils;

public class RatioImageView extends AppCompatImageView {

    private float ratio; // 高 / 宽
    private String desc;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            // Reads the styleable by index: index 2 as the horizontal part, index 1 as the
            // vertical part and index 0 as the string kept in desc. The ratio is set only when
            // both parts are positive, and stays 0 otherwise.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
            int ratioX = ta.getInteger(2, 0);
            int ratioY = ta.getInteger(1, 0);
            desc = ta.getString(0);
            if (ratioX > 0 && ratioY > 0) {
                // For parts 16 and 9 this gives 9 / 16 = 0.5625.
                ratio = ratioY * 1.0F / ratioX;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // A zero width is replaced by the device width less 32 dp.
        if (widthSize == 0) {
            widthSize = DeviceUtils.getDeviceWidth(getContext()) - DPUtils.dip2px(getContext(), 32);
        }

        if (ratio != 0) {
            // The height is rounded to the nearest pixel, and the height spec is ignored. Width
            // 1080 with ratio 0.5625 gives 607.5 + 0.5, stored as 608.
            setMeasuredDimension(widthSize, (int) (widthSize * ratio + 0.5F));
        } else {
            // With no ratio, the default image view measurement applies.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * The new ratio takes effect at the next measure pass; this method does not request one.
     */
    public void setRatio(float ratio){
        this.ratio = ratio;
    }
}
