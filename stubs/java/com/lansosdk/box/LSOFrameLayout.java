package com.lansosdk.box;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.widget.FrameLayout;

// Stand-in for the video engine's preview view base (LSOFrameLayout): a FrameLayout holding a
// TextureView; it keeps the surface and calls the create/resume listeners once the surface exists,
// with no GL rendering of its own.
public class LSOFrameLayout extends FrameLayout {
    SurfaceTexture surfaceTexture;
    int surfaceWidth;
    int surfaceHeight;
    boolean surfaceReady;
    OnCreateListener createListener;
    OnResumeListener resumeListener;
    OnTextureUpdateListener sizeListener;
    OnTextureUpdateListener frameListener;
    boolean created;
    TextureView textureView;

    public LSOFrameLayout(Context context) {
        super(context);
        init(context);
    }

    public LSOFrameLayout(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public LSOFrameLayout(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init(context);
    }

    private void init(Context context) {
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new SurfaceTextureListenerImpl(this, (byte) 0));
        textureView.setOnTouchListener(new TextureTouchListener(this));
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public void setOnLanSongSDKTextureUpdateListener(OnTextureUpdateListener listener) {
        frameListener = listener;
    }

    /** The content size needs no GL setup here; the create listener runs once the surface is ready. */
    void setPlayerSizeAsync(int width, int height, OnCreateListener listener) {
        createListener = listener;
        if (surfaceReady) {
            sendOnCreateListener();
        }
    }

    protected void sendOnCreateListener() {
        post(new CreateNotifyTask(this));
    }

    void notifyCreated() {
        created = true;
    }

    public void onResumeAsync(OnResumeListener listener) {
        resumeListener = listener;
        if (surfaceReady) {
            sendOnResumeListener();
        }
    }

    public void sendOnResumeListener() {
        if (resumeListener != null) {
            resumeListener.onResume();
            resumeListener = null;
        }
    }

    void onSurfaceChanged() {
        if (!created && createListener != null) {
            sendOnCreateListener();
        } else if (resumeListener != null) {
            sendOnResumeListener();
        }
    }

    void onSurfaceReleased() {
    }

    void clearSurface() {
        surfaceWidth = 0;
        surfaceHeight = 0;
    }

    public boolean start() {
        return surfaceReady;
    }

    public void onPause() {
    }

    public void onDestroy() {
        createListener = null;
        resumeListener = null;
    }

    public boolean onTextureViewTouchEvent(MotionEvent event) {
        return false;
    }
}
