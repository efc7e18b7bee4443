/*
 * Passes every touch on the texture view to the layout, whose boolean result tells Android whether
 * the event was consumed.
 */
package com.lansosdk.box;

import android.view.MotionEvent;
import android.view.View;

final class TextureTouchListener implements View.OnTouchListener {
    private LSOFrameLayout layout;

    TextureTouchListener(LSOFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return this.layout.onTextureViewTouchEvent(event);
    }
}
