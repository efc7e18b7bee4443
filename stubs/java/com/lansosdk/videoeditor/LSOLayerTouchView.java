/*
 * Touches act on the stored layer only while the player's current time, as a fraction of its
 * duration, lies within minProgress to maxProgress. View offsets are multiplied by compWidth over
 * view width into composition pixels before setPosition.
 */
package com.lansosdk.videoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.lansosdk.box.ILayerInterface;
import com.lansosdk.box.LSOLayer;

/**
 * Stand-in for the engine's layer touch overlay View: drags, pinches and rotates the layer it is
 * given (in composition pixels) and reports through OnLayerTouchListener; draws no selection frame.
 */
public class LSOLayerTouchView extends FrameLayout {
    public interface OnLayerTouchListener {
        void onLayerSelected(ILayerInterface layer);

        void onLayerMove(ILayerInterface layer, float centerX, float centerY);

        void onLayerScaleRotate(ILayerInterface layer, float scale, float rotate, float angle);

        void onLayerTouchUp();

        /**
         * Never called by this stub.
         */
        void onLayerDeleted(ILayerInterface layer);
    }

    private LSOEditPlayer player;
    private LSOLayer layer;
    private OnLayerTouchListener listener;
    /**
     * Stored only; nothing in this stub reads it.
     */
    private boolean disableSelectLine;
    private float minProgress = 0f, maxProgress = 1f;
    private float lastX, lastY, startDist, startAngle, startScaleW, startScaleH, startRotation;
    private boolean pinching;

    public LSOLayerTouchView(Context context) {
        super(context);
    }

    public LSOLayerTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchPlayer(LSOEditPlayer player) {
        this.player = player;
    }

    public void setLayer(LSOEditPlayer player, LSOLayer layer) {
        this.player = player;
        this.layer = layer;
    }

    public LSOLayer getLayer() {
        return layer;
    }

    public void clearAllLayers() {
        layer = null;
    }

    public void reset() {
        minProgress = 0f;
        maxProgress = 1f;
    }

    public void setDisableSelectLine(boolean disable) {
        disableSelectLine = disable;
    }

    public void setMinProgress(float p) {
        minProgress = p;
    }

    public void setMaxProgress(float p) {
        maxProgress = p;
    }

    public void setOnLayerTouchListener(OnLayerTouchListener l) {
        listener = l;
    }

    /** Shifts the layer by (dx, dy) view pixels. */
    public void updatePos(float dx, float dy) {
        if (layer != null) {
            float s = compScale();
            layer.setPosition(layer.getPositionX() + dx * s, layer.getPositionY() + dy * s);
        }
    }

    private float compScale() {
        return player == null || getWidth() == 0 ? 1f : (float) player.getCompWidth() / getWidth();
    }

    private boolean touchable() {
        if (layer == null || player == null) {
            return false;
        }
        long d = player.getDurationUs();
        float p = d > 0 ? (float) player.getCurrentTimeUs() / d : 0f;
        return p >= minProgress && p <= maxProgress;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!touchable()) {
            return false;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = e.getX();
                lastY = e.getY();
                pinching = false;
                if (listener != null) {
                    listener.onLayerSelected(layer);
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (e.getPointerCount() == 2) {
                    pinching = true;
                    startDist = dist(e);
                    startAngle = angle(e);
                    startScaleW = layer.getScaleWidth();
                    startScaleH = layer.getScaleHeight();
                    startRotation = layer.getRotation();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pinching && e.getPointerCount() >= 2) {
                    // Scale is relative to the two-finger distance at ACTION_POINTER_DOWN; a zero
                    // start distance gives 1.
                    float scale = startDist > 0 ? dist(e) / startDist : 1f;
                    float rotate = angle(e) - startAngle;
                    layer.setScaledValue(startScaleW * scale, startScaleH * scale);
                    layer.setRotation(startRotation + rotate);
                    if (listener != null) {
                        listener.onLayerScaleRotate(layer, scale, rotate, startRotation + rotate);
                    }
                } else if (!pinching) {
                    updatePos(e.getX() - lastX, e.getY() - lastY);
                    lastX = e.getX();
                    lastY = e.getY();
                    if (listener != null) {
                        float s = compScale();
                        listener.onLayerMove(layer, layer.getPositionX() / s, layer.getPositionY() / s);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onLayerTouchUp();
                }
                return true;
            default:
                return true;
        }
    }

    private static float dist(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    private static float angle(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }
}
