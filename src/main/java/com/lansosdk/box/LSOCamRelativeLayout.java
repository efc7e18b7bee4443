/*
 * A RelativeLayout that, once a ViewLayer is bound, renders its children into that layer's canvas
 * instead of the screen canvas. Drawing and binding share a lock so the layer cannot be swapped
 * mid-draw. Setup forces software rendering and starts a RelativeLayoutRefreshHandler by sending
 * message 0; unBindViewLayer stops that handler.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class LSOCamRelativeLayout extends RelativeLayout {
    Handler handler;
    private final Object lock = new Object();
    private ViewLayer boundLayer;
    private boolean needsLayout = false;

    public LSOCamRelativeLayout(Context context) {
        super(context);
        init();
    }

    public LSOCamRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LSOCamRelativeLayout(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        handler = new RelativeLayoutRefreshHandler(this);
        handler.sendEmptyMessage(0);
    }

    /**
     * needsLayout makes the next draw request a layout pass for the newly bound layer.
     */
    protected void bindViewLayer(ViewLayer layer) {
        synchronized (lock) {
            this.boundLayer = layer;
            needsLayout = true;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // While bound, nothing is drawn on the screen canvas; unlockCanvas is called even when
        // lockCanvas returned null.
        if (boundLayer != null) {
            synchronized (lock) {
                Canvas bitmapCanvas = boundLayer.lockCanvas();
                if (bitmapCanvas != null) {
                    super.draw(bitmapCanvas);
                }
                boundLayer.unlockCanvas();
                if (needsLayout) {
                    requestLayout();
                    needsLayout = false;
                }
            }
        } else {
            super.draw(canvas);
        }
    }
    /**
     * Unbinding removes every pending handler message and drops the handler; later draws go to the
     * screen canvas.
     */
    public void unBindViewLayer() {
        synchronized (lock) {
            boundLayer = null;
           handler.removeCallbacksAndMessages(null);
           handler=null;
        }
    }
}
