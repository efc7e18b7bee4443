/*
 * Turns messages posted to a Looper into DrawPad callbacks on that Looper's thread, choosing the
 * action by the message's what code. Pixel payloads arrive as IntBuffer, ByteBuffer or VideoFrame
 * buffers and are copied into new ARGB_8888 bitmaps. 64-bit times arrive split across arg1 and
 * arg2. Callbacks go to a weakly held pad, so messages that arrive after it is collected are
 * logged and dropped.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

/**
 * DrawPad 的消息处理 Handler, 在指定的 Looper 上处理截图, 进度和完成等事件;
 */
public final class DrawPadMessageHandler extends Handler {

    private final WeakReference<DrawPad> padRef;
    private DrawPad drawPad;

    /**
     * The first argument is kept strongly and is read only for the frame listener check; the
     * second is held weakly and receives every callback.
     */
    public DrawPadMessageHandler(DrawPad pad, DrawPad drawPad, Looper looper) {
        super(looper);
        this.drawPad = pad;

        this.padRef = new WeakReference<DrawPad>(drawPad);
    }

    @Override
    public final void handleMessage(Message inputMessage) {
        final DrawPad pad = padRef.get();

        if (pad == null) {
            LSOLog.e(" unhandled events. error");
            return;
        }
        obtainMessage();

        switch (inputMessage.what) {
            case 309:
                // 截图, IntBuffer 形式的数据;
                IntBuffer iBuffer = (IntBuffer) inputMessage.obj;
                // arg1 is the width and arg2 the height. copyPixelsFromBuffer needs at least width
                // × height × 4 bytes left in the buffer, or it throws.
                final Bitmap previewBitmap = Bitmap.createBitmap(inputMessage.arg1,
                        inputMessage.arg2,
                        Bitmap.Config.ARGB_8888); // 是rgb8888的!!!;
                previewBitmap.copyPixelsFromBuffer(iBuffer);
                pad.onCaptureBitmap(previewBitmap);
                break;

            case 305:
                // 截图, ByteBuffer 形式的数据.
                ByteBuffer buffer = (ByteBuffer) inputMessage.obj;

                final Bitmap bitmap = Bitmap.createBitmap(inputMessage.arg1,
                        inputMessage.arg2,
                        Bitmap.Config.ARGB_8888); // 是rgb8888的!!!;
                bitmap.copyPixelsFromBuffer(buffer);
                pad.onCaptureBitmap(bitmap);
                break;

            case 311:
                // 当录制编码结束时
                pad.doOnRecordCompletedListener((String) inputMessage.obj);
                break;

            case 312:
                pad.onRecordTime(inputMessage.arg1);
                break;

            case 304:
                pad.doOnCompletedListener();
                break;

            case 308:
                // Frames become bitmaps only while a frame listener exists and is enabled. A
                // ByteBuffer is used before an IntBuffer, and a frame with neither is dropped.
                if (drawPad.frameListener != null && drawPad.frameListenerEnabled) {
                    VideoFrame videoFrame = (VideoFrame) inputMessage.obj;
                    if (videoFrame != null) {
                        if (videoFrame.byteBuffer != null) {
                            ByteBuffer frameByteBuffer = videoFrame.byteBuffer;
                         final Bitmap frameBitmap = Bitmap.createBitmap(videoFrame.width,
                                    videoFrame.height,
                                    Bitmap.Config.ARGB_8888); // 是rgb8888的!!!;
                            frameBitmap.copyPixelsFromBuffer(frameByteBuffer);
                            pad.onFrameBitmap(frameBitmap, videoFrame.pts);

                        } else if (videoFrame.intBuffer != null) { // 当是int buffer的视频时.
                            IntBuffer frameIntBuffer = videoFrame.intBuffer;

                            final Bitmap frameBitmap = Bitmap.createBitmap(videoFrame.width,
                                    videoFrame.height,
                                    Bitmap.Config.ARGB_8888); // 是rgb8888的!!!;
                            frameBitmap.copyPixelsFromBuffer(frameIntBuffer);
                            pad.onFrameBitmap(frameBitmap, videoFrame.pts);
                        }
                    }
                }
                break;

            case 310:
                // arg1 为高32位, arg2 为低32位;
                long pts = (long) inputMessage.arg1 << 32
                        | (long) inputMessage.arg2 & 0xffffffffL;
                pad.doOnProgressListener(pts);
                break;

            case 302:
                // Same split as the progress case: arg1 holds the high 32 bits and arg2 the low
                // 32.
                long currentTime = (long) inputMessage.arg1 << 32
                        | (long) inputMessage.arg2 & 0xffffffffL;
                pad.onCurrentTime(currentTime);
                break;
            case 806:
                VideoFrame videoframe = (VideoFrame) inputMessage.obj;
                // Passes the frame's raw data and size on without building a bitmap.
                pad.onFrameData(videoframe.data, videoframe.width, videoframe.height);
                break;
            default:
                break;
        }

    }

}
