/*
 * The timing and size setters keep nothing, and the constructor passes zero and null up to
 * LSOLayer whatever source it is given.
 */
package com.lansosdk.box;

import android.content.Context;

// Stand-in for the video engine's GifLayer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class GifLayer extends LSOLayer {
    public GifLayer(Object gifSource, Context context) {
        super(0, null);
    }
    public void prepare() {}
    public void prepareDisplay() {}
    public void requestRedraw() {}
    public void setCompAndSurfaceSize(int compWidth, int compHeight, int surfaceWidth, int surfaceHeight) {}
    public void setCompDurationUs(long durationUs) {}
    public void setCompositionSize(int compWidth, int compHeight, int surfaceWidth, int surfaceHeight) {}
    public void setDrawPadSize(int compWidth, int compHeight, int surfaceWidth, int surfaceHeight) {}
    public void setInPointUs(long inPointUs) {}
    public void setRenderListener(LayerStateListener listener) {}
    public void setStartOffsetUs(long offsetUs) {}
    public void setStartTimeUs(long startTimeUs) {}
}
