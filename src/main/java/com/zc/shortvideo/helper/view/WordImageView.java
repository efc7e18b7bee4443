/*
 * Draws the content description as centred text over the image, after the normal image drawing,
 * using an 8 sp paint in the app's primary text colour. With no description only the image is
 * drawn.
 */
package com.zc.shortvideo.helper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import com.zc.shortvideo.helper.R;

/**
 * An image control that carries its word (its content description) on its shape, so the word
 * shows and hides with the control.
 */
public class WordImageView extends AppCompatImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics()));
        paint.setColor(getResources().getColor(R.color.primary_textcolor));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence word = getContentDescription();
        if (word != null) {
            // The baseline puts the text's vertical middle at the view's middle: height 40, ascent
            // -8 and descent 2 give (40 + 8 - 2) / 2 = 23.
            canvas.drawText(word.toString(), getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
        }
    }
}
