/*
 * Queues render work for a live camera runnable and runs it on this handler's thread: codes 1 and
 * 4 to 10 each call one renderer method, while 2, 3 and unknown codes do nothing. The constructor
 * passes no Looper to Handler, so the handler binds to the Looper of the thread that creates it.
 * Redraw requests, refresh requests and frame-available callbacks from layers all arrive here as
 * messages.
 */
package com.lansosdk.box;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 把渲染消息转发给 LSOCameraLiveRunnable 执行.
 */
public final class LiveRenderHandler extends Handler implements CameraHelper2,
        FrameRequestListener {

    private LSOCameraLiveRunnable renderer;
    /**
     * These codes are fixed to 1 through 10 in the constructor and must match the case labels in
     * handleMessage.
     */
    private final int messageSetup;
    private final int messageStartPlayback;
    private final int messageStopPlayback;
    private final int messageRedraw;
    private final int messageResize;
    private final int messageRefresh;
    private final int messageAudioSync;
    private final int messageSurfaceReset;
    private final int messageRelease;
    private final int messageFlush;

    /**
     * handleMessage dispatches through this weak reference, while refresh requests set needUpdate
     * on the strongly held owner.
     */
    private WeakReference<LSOCameraLiveRunnable> rendererRef;

    public LiveRenderHandler(LSOCameraLiveRunnable owner,
                             LSOCameraLiveRunnable renderer) {
        this.renderer = owner;
        this.messageSetup = 1;
        this.messageStartPlayback = 2;
        this.messageStopPlayback = 3;
        this.messageRedraw = 4;
        this.messageResize = 5;
        this.messageRefresh = 6;
        this.messageAudioSync = 7;
        this.messageSurfaceReset = 8;
        this.messageRelease = 9;
        this.messageFlush = 10;

        rendererRef = new WeakReference<LSOCameraLiveRunnable>(renderer);
    }

    @Override
    public final void handleMessage(Message message) {
        int i = message.what;

        LSOCameraLiveRunnable renderer = rendererRef.get();

        if (renderer == null) {
            LSOLog.w("RenderHandler.handleMessage: weak ref is null");
            return;
        }

        switch (i) {
            case 1:
                // setup is a static call and does not use the resolved renderer.
                LSOCameraLiveRunnable.setup();
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                renderer.redraw();
                break;
            case 5:
                renderer.resize();
                break;
            case 6:
                renderer.renderFrame();
                break;
            case 7:
                renderer.audioSync();
                break;
            case 8:
                renderer.surfaceReset();
                break;
            case 9:
                renderer.release();
                break;
            case 10:
                renderer.flush();
                break;
            default:
                break;
        }
    }

    public final void sendRedraw() {
        sendMessage(obtainMessage(messageRedraw));
    }

    @Override
    public final void requestRedraw() {
        sendMessage(obtainMessage(messageRedraw));
    }

    @Override
    public final void onFrameAvailable(Layer layer, long presentationTimeNsec) {
        renderer.needUpdate.set(true);
        // Removing any queued refresh before sending keeps at most one pending; e.g. three frames
        // arriving before the handler runs produce one renderFrame call.
        removeMessages(messageRefresh);
        sendMessage(obtainMessage(messageRefresh));
    }

    public final void requestRefresh() {
        this.renderer.needUpdate.set(true);
        removeMessages(messageRefresh);
        sendMessage(obtainMessage(messageRefresh));
    }
}
