package com.lansosdk.box;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

// Stand-in for the video engine's LSOEditPlayerRender (render/GL part): the editing player's GL
// render thread. It draws nothing; it keeps the preview range and preview state its helpers
// (PreviewEffectListener) set, and the play position a seek or preview moves it to.
public class LSOEditPlayerRender {
    public final AtomicLong previewStartUs = new AtomicLong();
    public final AtomicLong previewEndUs = new AtomicLong();
    /** 1 while a range set by PreviewEffectListener plays, 0 otherwise. */
    public final AtomicInteger previewState = new AtomicInteger();

    long currentTimeUs;
    boolean playing;

    public void seekToTimeUs(long timeUs) {
        currentTimeUs = timeUs;
    }

    public void startPreview() {
        playing = true;
    }

    public void cancelPlayback() {
        playing = false;
        previewState.set(0);
    }

    /** Clears what a cancelled render leaves behind: a stand-in leaves nothing. */
    public static void resetState() {
    }

    /** An effect was added: the GL render would redraw the current frame. */
    public void notifyEffectCompleted() {
    }

    /** A frame was rendered (the GL thread's callback). */
    public void onRenderCallback() {
    }
}
