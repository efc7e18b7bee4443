/*
 * Shows a bitmap scaled to cover a centred crop frame that has the output's aspect, and shades
 * everything outside the frame. A drag moves the image, clamped so the frame stays covered.
 * layoutFrame recomputes the frame, scale and image offset whenever the bitmap or the view size
 * changes. clip replays the same placement into an outWidth x outHeight bitmap.
 */
package com.zc.shortvideo.helper.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A large image under a fixed crop frame of the output's proportions (setBitmap(bitmap, w, h)).
 * The image is dragged under the frame; clip() gives the framed part as a w x h bitmap.
 */
public class ImageCropView extends View {
    private Bitmap bitmap;
    private int outWidth, outHeight;
    /** image scale (view px per image px) and its top-left in view px */
    private float scale = 1, imageLeft, imageTop;
    private final RectF frame = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private float lastX, lastY;

    public ImageCropView(Context context) {
        this(context, null);
    }

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setColor(0x99000000);
    }

    public void setBitmap(Bitmap bitmap, int width, int height) {
        this.bitmap = bitmap;
        this.outWidth = width;
        this.outHeight = height;
        // Before the first layout the view has no size, so the frame is built later in
        // onSizeChanged.
        if (getWidth() > 0) {
            layoutFrame(getWidth(), getHeight());
        }
        invalidate();
    }

    /** The framed part of the image, scaled to the output size. */
    public Bitmap clip() {
        if (frame.isEmpty()) {
            // If the frame was never laid out, one is built at least the output's size, so clip
            // still works on an unmeasured view. For example, a 0x0 view with 1080x1920 output
            // gets a frame of 0,0,1080,1920.
            layoutFrame(Math.max(getWidth(), outWidth), Math.max(getHeight(), outHeight));
        }
        Bitmap out = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // White fills any part of the output the image does not cover.
        canvas.drawColor(Color.WHITE);
        // s maps frame pixels to output pixels; for example, a 540 px wide frame and a 1080 px
        // output give s = 2.
        float s = outWidth / frame.width();
        Matrix matrix = new Matrix();
        // The steps apply in order: image pixels to view pixels, then a shift that puts the
        // frame's top-left at the origin, then frame pixels to output pixels.
        matrix.postScale(scale, scale);
        matrix.postTranslate(imageLeft - frame.left, imageTop - frame.top);
        matrix.postScale(s, s);
        canvas.drawBitmap(bitmap, matrix, paint);
        return out;
    }

    /** The largest frame of the output's proportions inside the view; the image covers it. */
    private void layoutFrame(int w, int h) {
        if (bitmap == null || outWidth <= 0 || outHeight <= 0) {
            return;
        }
        // The frame first tries the full width and falls back to the full height if it is too
        // tall. For example, a 1000x1000 view with 1080x1920 output gives fh ≈ 1777.8 > 1000, so
        // fh = 1000, fw = 562.5 and the left edge is 218.75.
        float ratio = outWidth / (float) outHeight;
        float fw = w;
        float fh = w / ratio;
        if (fh > h) {
            fh = h;
            fw = h * ratio;
        }
        frame.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
        // The larger ratio makes the image cover the frame in both directions. For example, a
        // 2000x1000 image in that 562.5x1000 frame takes max(0.28, 1.0) = 1.0, and centring gives
        // imageLeft = 500 - 1000 = -500.
        scale = Math.max(fw / bitmap.getWidth(), fh / bitmap.getHeight());
        imageLeft = frame.centerX() - bitmap.getWidth() * scale / 2;
        imageTop = frame.centerY() - bitmap.getHeight() * scale / 2;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutFrame(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.save();
        canvas.translate(imageLeft, imageTop);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.restore();
        // EVEN_ODD with the view rect and the frame rect fills only the area outside the frame,
        // leaving the framed part unshaded.
        Path shade = new Path();
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        shade.addRect(frame, Path.Direction.CW);
        canvas.drawPath(shade, shadePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // Only moves shift the image; DOWN and UP just record the position, so each drag starts
        // from where the finger went down.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // the image keeps covering the frame
            imageLeft = Math.min(frame.left, Math.max(frame.right - bitmap.getWidth() * scale, imageLeft + x - lastX));
            imageTop = Math.min(frame.top, Math.max(frame.bottom - bitmap.getHeight() * scale, imageTop + y - lastY));
            invalidate();
        }
        lastX = x;
        lastY = y;
        // Returning true claims the gesture so the view keeps receiving the moves that follow
        // DOWN.
        return true;
    }
}
