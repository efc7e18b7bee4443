/*
 * Bridges the editing player's playback, export, asset loading, layer touch and state events to
 * listeners set by the app, on the thread of a Looper chosen at construction. Many notify methods
 * write their payload into fields such as currentTimeUs, touchedLayer, exportPath, state or
 * layers, then post a numbered message through eventHandler; the dispatch methods read those
 * fields back and call a listener only if one is set. Since fields, not messages, hold most
 * values, a notice arriving before an earlier one is dispatched changes what that earlier dispatch
 * reports. Percentages divide currentTimeUs by durationUs. Only some setters and the add-asset
 * pair take the object's lock.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Message;

import java.nio.ByteBuffer;
import java.util.List;

public class LSOEditPlayerFeedback extends LSOObject {

    /**
     * 当前的播放器状态
     */
    LSOStateType state = LSOStateType.PAUSE;

    /**
     * 显示的时间改变时的回调
     */
    OnLanSongSDKTimeChangedListener timeChangedListener = null;

    /**
     * 回调监听进度，播放完成
     */
    OnLanSongSDKPlayCompletedListener playCompletedListener = null;

    /**
     * 回调监听进度，播放的从0到100的监听
     */
    OnLanSongSDKPlayProgressListener playProgressListener = null;
    /**
     * 回调监听进度，导出完成
     */
    OnLanSongSDKExportCompletedListener exportCompletedListener = null;

    /**
     * 回调监听进度，导出的<进度的监听
     */
    private OnLanSongSDKExportProgressListener exportProgressListener = null;

    private OnLanSongSDKErrorListener errorListener = null;

    /**
     * 回调监听Layer点击事件
     */
    OnLanSongSDKLayerTouchEventListener layerTouchListener;

    OnLanSongSDKAddEffectCompletedListener addEffectCompletedListener;

    OnLanSongSDKDurationChangedListener durationChangedListener;

    private OnTakePictureListener takePictureListener = null;

    /**
     * Latest total from notifyAddAssetProgress, passed as the third argument of every add-asset
     * progress dispatch.
     */
    int assetCount;

    /**
     * Last layer given to notifyUserSelectedLayer or to a down, move, scale or rotate notice, even
     * when the selection is cancelled; touch-up leaves it unchanged.
     */
    LSOLayer touchedLayer;

    /**
     * Both scale factors start at 1, so a scale dispatch that runs before any scale notice reports
     * 1.0 by 1.0.
     */
    float touchScaleX = 1.0f;
    float touchScaleY = 1.0f;
    float touchX;
    float touchY;
    float touchRotation;

    /**
     * 导出完成后生成的输出路径;
     */
    String exportPath;

    private EditFeedbackHandler eventHandler;

    /**
     * Total length in microseconds and the divisor for every percentage; it starts at one second,
     * is set by setDurationUs, and a progress dispatch that finds it zero resets it to one second.
     */
    long durationUs = 1000000L;

    /**
     * Latest position in microseconds, written by the play, time and export progress notices; all
     * three share it, so a time notice can change what a pending export progress dispatch reports.
     */
    long currentTimeUs;
    /**
     * Result list of the latest asset add, written and read under this object's lock.
     */
    List<LSOLayer> layers;

    private OnLanSongSDKBeforeRenderFrameListener beforeRenderFrameListener = null;


    OnLanSongSDKUserSelectedLayerListener userSelectedLayerListener=null;

    /**
     * All four start at 0 and change only through setBackGroundColor.
     */
    protected float backgroundRed = 0.0f;
    protected float backgroundGreen = 0.0f;
    protected float backgroundBlue = 0.0f;
    protected float backgroundAlpha = 0.0f;


    OnAddAssetProgressListener addAssetProgressListener =null;
    /**
     * Holds the Looper eventHandler was built on, or null when none was found.
     */
    private Looper looper;

    public LSOEditPlayerFeedback() {
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            eventHandler = new EditFeedbackHandler(this, this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            eventHandler = new EditFeedbackHandler(this, this, looper);
        } else {
            eventHandler = null;
            LSOLog.e("Unable to obtain the thread Looper, may not be able to send listener;");
        }

        // The local variable holds the last Looper tried: the current thread's, else the main one,
        // else null.
        this.looper = looper;
        // Static shared field, overwritten by each new feedback object.
        BoxGlobals.feedbackLooper = this.looper;
    }

    /**
     * Synchronized on the feedback object so that layers cannot be replaced by notifyAddAssetCompleted
     * mid-dispatch. The success flag is true only when layers is non-null.
     */
    static void dispatchAddAssetCompleted(LSOEditPlayerFeedback feedback) {
        synchronized (feedback) {
            if (feedback.addAssetProgressListener != null) {
                feedback.addAssetProgressListener.onAddAssetCompleted(feedback.layers, feedback.layers != null);
            } else {
                LSOLog.e("doAddVideoCompleted error. listener is null");
            }
        }
    }

    static void dispatchAddAssetProgress(LSOEditPlayerFeedback feedback, int percent, int assetIndex) {
        OnAddAssetProgressListener listener = feedback.addAssetProgressListener;
        if (listener != null) {
            // Percent and index come from the caller, but the count is the field, so it reflects
            // the newest notifyAddAssetProgress even if this dispatch is for an older one.
            listener.onAddAssetProgress(percent, assetIndex, feedback.assetCount);
        }
    }

    /**
     * When selected is true, the listener gets the last layer stored by notifyUserSelectedLayer or the
     * layer touch events. Otherwise onCancel is called.
     */
    static void dispatchUserSelectedLayer(LSOEditPlayerFeedback feedback, boolean selected) {
        OnLanSongSDKUserSelectedLayerListener listener = feedback.userSelectedLayerListener;
        if (listener != null) {
            if (selected) {
                listener.onSelected(feedback.touchedLayer);
                return;
            }
            listener.onCancel();
        }
    }

    static void dispatchPlayProgress(LSOEditPlayerFeedback feedback) {
        if (feedback.playProgressListener != null) {
            // A zero duration is replaced for good with one second, so later percentages use it
            // until setDurationUs changes it.
            if (feedback.durationUs == 0L) {
                feedback.durationUs = 1000000L;
                LSOLog.e("json error. total Duration is zero");
            }
            // Example: 2,500,000 over 10,000,000 gives 25, and 12,000,000 would give 120, cut to
            // 100 below. Only the top is clamped, so a negative time gives a negative percent,
            // e.g. -1,000,000 gives -10.
            int progress = (int) (feedback.currentTimeUs * 100L / feedback.durationUs);
            if (progress > 100) {
                progress = 100;
            }
            feedback.playProgressListener.onLanSongSDKPlayProgress(feedback.currentTimeUs, progress);
        }
    }

    static void dispatchTimeChanged(LSOEditPlayerFeedback feedback) {
        if (feedback.timeChangedListener != null) {
            if (feedback.durationUs == 0L) {
                feedback.durationUs = 1000000L;
                LSOLog.e("json error. total Duration is zero");
            }
            // Same rule as dispatchPlayProgress; notifyTimeChanged has already capped the time at
            // durationUs, so the cap here matters when the duration has been lowered after the
            // notice.
            int progress = (int) (feedback.currentTimeUs * 100L / feedback.durationUs);
            if (progress > 100) {
                progress = 100;
            }
            feedback.timeChangedListener.onLanSongSDKTimeChanged(feedback.currentTimeUs, progress);
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap, the same size as the input, holding the input flipped top to
     * bottom. The flip is first made as an intermediate bitmap with a -1 vertical scale, then
     * drawn into the result through a Canvas from its own bounds to the full target bounds.
     */
    public static Bitmap convert(Bitmap a) {
        int w = a.getWidth();
        int h = a.getHeight();
        Bitmap newb=
                Bitmap
                        .createBitmap(
                                a.getWidth(),
                                a.getHeight(),
                                Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newb);
        Matrix m = new Matrix();
        m.postScale(1, -1);   //镜像垂直翻转

        // The matrix keeps width w and height h, so the source and destination rectangles below
        // match and the draw does no scaling.
        Bitmap flipped = Bitmap.createBitmap(a, 0, 0, w, h, m, true);
        cv.drawBitmap(flipped, new Rect(0, 0, flipped.getWidth(), flipped.getHeight()), new Rect(0, 0, a.getWidth(), a.getHeight()), null);
        return newb;
    }

    static void dispatchPlayCompleted(LSOEditPlayerFeedback feedback) {
        OnLanSongSDKPlayCompletedListener listener = feedback.playCompletedListener;
        if (listener != null) {
            listener.onLanSongSDKPlayCompleted();
        }
    }

    static void dispatchExportCompleted(LSOEditPlayerFeedback feedback) {
        OnLanSongSDKExportCompletedListener listener = feedback.exportCompletedListener;
        if (listener != null) {
            // Passes the path stored by notifyExportCompleted; if a second completion is stored
            // before this runs, both dispatches report the newer path.
            listener.onLanSongSDKExportCompleted(feedback.exportPath);
        }
    }

    static void dispatchAddEffectCompleted(LSOEditPlayerFeedback feedback) {
        OnLanSongSDKAddEffectCompletedListener listener = feedback.addEffectCompletedListener;
        if (listener != null) {
            listener.onAddEffectCompleted();
        }
    }

    static void dispatchIgnoredEvent() {}

    static void dispatchDurationChanged(LSOEditPlayerFeedback feedback) {
        OnLanSongSDKDurationChangedListener listener = feedback.durationChangedListener;
        if (listener != null) {
            // notifyDurationChanged carries no value, so this reports durationUs as it is when the
            // dispatch runs, including a one-second value set by a progress dispatch that found
            // zero.
            listener.onDurationChanged(feedback.durationUs);
        }
    }

    static void dispatchLayerTouchDown(LSOEditPlayerFeedback feedback) {
        OnLanSongSDKLayerTouchEventListener listener = feedback.layerTouchListener;
        if (listener != null) {
            listener.onLayerTouchDown(feedback.touchedLayer);
        }
    }

    static void dispatchLayerTouchMove(LSOEditPlayerFeedback feedback) {
        OnLanSongSDKLayerTouchEventListener listener = feedback.layerTouchListener;
        if (listener != null) {
            // Position values are those of the latest move notice, read from fields rather than
            // from the message.
            listener.onLayerTouchMove(feedback.touchedLayer, feedback.touchX, feedback.touchY);
        }
    }

    static void dispatchLayerTouchScale(LSOEditPlayerFeedback feedback) {
        OnLanSongSDKLayerTouchEventListener listener = feedback.layerTouchListener;
        if (listener != null) {
            listener.onLayerTouchScale(feedback.touchedLayer, feedback.touchScaleX, feedback.touchScaleY);
        }
    }

    static void dispatchLayerTouchRotate(LSOEditPlayerFeedback feedback) {
        OnLanSongSDKLayerTouchEventListener listener = feedback.layerTouchListener;
        if (listener != null) {
            listener.onLayerTouchRotate(feedback.touchedLayer, feedback.touchRotation);
        }
    }

    static void dispatchLayerTouchUp(LSOEditPlayerFeedback feedback) {
        OnLanSongSDKLayerTouchEventListener listener = feedback.layerTouchListener;
        if (listener != null) {
            listener.onLayerTouchUp();
        }
    }

    /**
     * Sends the state stored by notifyStateChanged through the listener's onLanSongSDKTimeChanged
     * method.
     */
    static void dispatchStateChanged(LSOEditPlayerFeedback feedback) {
        OnLanSongSDKStateChangedListener listener = feedback.stateChangedListener;
        if (listener != null) {
            listener.onLanSongSDKTimeChanged(feedback.state);
        }
    }

    /**
     * 导出完成的通知, 保存输出路径
     */
    protected final void notifyExportCompleted(String outPath) {
        if (eventHandler != null) {
            exportPath = outPath;
            eventHandler.sendMessage(eventHandler.obtainMessage(307));
        } else {
            LSOLog.w(" event handler is null. send message error.");
        }
    }

    /**
     * 更新当前时间(不超过总时长)并发送通知
     */
    protected final void notifyExportProgress(long pts) {
        if (eventHandler != null) {
            currentTimeUs = pts;
            currentTimeUs = pts;
            // Example: pts 11,000,000 with durationUs 10,000,000 stores 10,000,000, so
            // dispatchExportProgress reports exactly 100.
            if (currentTimeUs > durationUs) {
                currentTimeUs = durationUs;
            }
            eventHandler.sendMessage(eventHandler.obtainMessage(306));
        } else {
            LSOLog.w(" event handler is null. send message error.");
        }
    }



    /**
     * 截屏回调
     */
    protected final void dispatchTakePicture(final Bitmap bmp) {
        OnTakePictureListener listener = takePictureListener;
        if (listener != null) {
            listener.onTakePicture(bmp);
        }
    }


    protected final void notifyPlayCompleted() {
        if (eventHandler != null) {
            eventHandler.sendMessage(eventHandler.obtainMessage(305));
        } else {
            LSOLog.w(" event handler is null. send message error.");
        }
    }

    /**
     * 更新当前时间并发送通知
     */
    protected final void notifyPlayProgress(long currentUs) {
        if (eventHandler != null) {
            // Stored without a cap, so the play progress listener can get a time past durationUs
            // even though its percent stops at 100.
            currentTimeUs = currentUs;
            eventHandler.sendMessage(eventHandler.obtainMessage(304));
        } else {
            LSOLog.w("event handler is null. send message error.");
        }
    }

    protected final void notifyError(int errorCode) {
        if (eventHandler != null) {
            Message m = eventHandler.obtainMessage(308);
            // The code rides in arg1 of the message, so queued errors each keep their own code.
            m.arg1 = errorCode;
            eventHandler.sendMessage(m);
        } else {
            LSOLog.w(" event handler is null. send message error.");
        }
    }

    /**
     * 更新当前时间(不超过总时长)并发送通知
     */
    protected final void notifyTimeChanged(long currentUs) {
        if (eventHandler != null) {
            currentTimeUs = currentUs;
            // Compares the raw argument; with a zero duration every positive time is capped to 0
            // here, before any dispatch resets the duration to one second.
            if (currentUs > durationUs) {
                currentTimeUs = durationUs;
            }
            eventHandler.sendMessage(eventHandler.obtainMessage(309));
        } else {
            LSOLog.w(" event handler is null. send message error.");
        }
    }

    /**
     * 保存Asset数量, 并发送两个参数的通知
     */
    protected final void notifyAddAssetProgress(int percent, int assetIndex, int assetCount) {
        // Stored before the handler check, unlike the other notices' fields, so the count is kept
        // even when no message can be posted.
        this.assetCount = assetCount;
        if (eventHandler != null) {
            Message m = eventHandler.obtainMessage(302);
            m.arg1 = percent;
            // Percent and index travel in the message, so each queued progress dispatch keeps its
            // own pair.
            m.arg2 = assetIndex;
            eventHandler.sendMessage(m);
        } else {
            LSOLog.w(" event handler is null. send message error.");
        }
    }

    protected final void notifyAddEffectCompleted() {
        if (eventHandler != null) {
            eventHandler.sendMessage(eventHandler.obtainMessage(312));
        } else {
            LSOLog.w(" event handler is null. send message error.");
        }
    }

    /**
     * 当点击Layer时的通知, 是否选中放在arg1中
     */
    protected final void notifyUserSelectedLayer(LSOLayer layer, boolean selected) {
        if (eventHandler != null) {
            // The layer is stored even for a cancel, so a later selected or touch dispatch may
            // report it.
            touchedLayer = layer;
            Message m = eventHandler.obtainMessage(313);
            m.arg1 = selected ? 1 : 0;
            eventHandler.sendMessage(m);
        } else {
            LSOLog.w(" event handler is null. send message error.");
        }
    }

    protected final void notifyDurationChanged() {
        if (eventHandler != null) {
            eventHandler.sendMessage(eventHandler.obtainMessage(314));
        } else {
            LSOLog.w(" event handler is null. send message error.");
        }
    }

    /**
     * 描述:Layer触摸开始时的通知
     */
    protected final void notifyLayerTouchDown(LSOLayer layer) {
        if (eventHandler != null) {
            touchedLayer = layer;
            eventHandler.sendMessage(eventHandler.obtainMessage(315));
        } else {
            LSOLog.w(" event handler is null. send message error.");
        }
    }

    /**
     * 描述:Layer移动过程中的触摸通知回调函数
     */
    protected final void notifyLayerTouchMove(LSOLayer layer, float curPositionX, float curPositionY) {
        if (eventHandler != null) {
            touchedLayer = layer;
            touchX = curPositionX;
            touchY = curPositionY;
            eventHandler.sendMessage(eventHandler.obtainMessage(316));
        } else {
            LSOLog.w(" event handler is null. send message error.");
        }
    }

    /**
     * Layer缩放时的通知
     */
    protected final void notifyLayerTouchScale(LSOLayer layer, float scaleX, float scaleY) {
        if (eventHandler != null) {
            touchedLayer = layer;
            touchScaleX = scaleX;
            touchScaleY = scaleY;
            eventHandler.sendMessage(eventHandler.obtainMessage(317));
        } else {
            LSOLog.w(" event handler is null. send message error.");
        }
    }

    /**
     * Layer旋转时的通知
     */
    protected final void notifyLayerTouchRotate(LSOLayer layer, float rotation) {
        if (eventHandler != null) {
            touchedLayer = layer;
            touchRotation = rotation;
            eventHandler.sendMessage(eventHandler.obtainMessage(318));
        } else {
            LSOLog.w(" event handler is null. send message error.");
        }
    }

    protected final void notifyLayerTouchUp() {
        if (eventHandler != null) {
            // Carries no layer and leaves touchedLayer as it was.
            Message m = eventHandler.obtainMessage(319);
            eventHandler.sendMessage(m);
        } else {
            LSOLog.w(" event handler is null. send message error.");
        }
    }

    /**
     * 当播放器状态改变时的通知
     */
    protected final void notifyStateChanged(LSOStateType aState) {
        if (eventHandler != null) {
            state = aState;
            eventHandler.sendMessage(eventHandler.obtainMessage(321));
        } else {
            LSOLog.w(" event handler is null. send message error.");
        }
    }

    /**
     *  发送RGB数据的通知, ByteBuffer随消息一起传递;
     */
    protected final void notifyTakePicture(int width,int height, ByteBuffer sharedByteBuffer) {
        if (eventHandler != null) {
            // Width goes in arg1, height in arg2 and the buffer as obj by reference; with no
            // eventHandler the picture is dropped without a log, unlike the other notices.
            Message m = eventHandler.obtainMessage(322, width,height, sharedByteBuffer);
            eventHandler.sendMessage(m);
        }
    }

    protected final void notifyAddAssetCompleted(List<LSOLayer> layers) {
        // The lock pairs with dispatchAddAssetCompleted and the add-asset listener setter, so
        // these methods do not swap the list or listener while the dispatch reads them.
        synchronized (this) {
            this.layers = layers;
            if (eventHandler != null) {
                Message m = eventHandler.obtainMessage(303);
                eventHandler.sendMessage(m);
            } else {
                LSOLog.w(" event handler is null. send message error.");
            }
        }
    }

    /**
     * 错误回调
     */
    protected final void dispatchError(int aError) {
        OnLanSongSDKErrorListener listener = errorListener;
        if (listener != null) {
            listener.onLanSongSDKError(aError);
        }
    }


    /**
     * 导出进度回调, 百分比不超过100
     */
    protected final void dispatchExportProgress() {
        if (exportProgressListener != null) {
            int progress=0;
            // A zero duration is replaced with one second here too, and the change is shared with
            // the play and time dispatches.
            if( durationUs == 0){
                durationUs =1000000;
                LSOLog.e("json error. total Duration is zero");
            }
            // Example: 7,500,000 of 10,000,000 gives 75; notifyExportProgress has already capped
            // the time, so the cap below matters when the duration is lowered after the notice.
            progress= (int) (currentTimeUs *100/ durationUs);
            if(progress>100){
                progress=100;
            }
            exportProgressListener.onLanSongSDKExportProgress(currentTimeUs, progress);
        }
    }


    @Override
    public void release() {
    }

    /**
     * 导出进入进度回调.
     */
    public void setOnExportProgressListener(OnLanSongSDKExportProgressListener listener) {
        this.exportProgressListener = listener;
    }


    /**
     * 播放器在主动绘制每一帧之前
     */
    public void setOnLanSongBeforeRenderFrameListener(OnLanSongSDKBeforeRenderFrameListener beforeRenderFrameListener) {
        this.beforeRenderFrameListener = beforeRenderFrameListener;
    }

    /**
     * Calls the listener directly on the thread that calls this method, without going through
     * eventHandler.
     */
    public void sendBeforeRenderFrame(long pts) {
        OnLanSongSDKBeforeRenderFrameListener listener = beforeRenderFrameListener;
        if (listener != null) {
            listener.onBeforeRenderFrame(pts);
        }
    }

    /**
     * :背景的颜色
     */
    public void setBackGroundColor(float r, float g, float b, float a) {
        backgroundRed = r;
        backgroundGreen = g;
        backgroundBlue = b;
        backgroundAlpha = a;
    }

    /**
     * 更新当前视频的时长
     */
    public void setDurationUs(long aduration) {
        // Accepts zero: notifyTimeChanged then caps any positive time to 0, and the next
        // percentage dispatch resets the duration to one second.
        durationUs = aduration;
    }




    /**
     * 描述:进度变化的监听.
     */
    public void setOnTimeChangedListener(OnLanSongSDKTimeChangedListener listener) {
        synchronized (this) {
            this.timeChangedListener = listener;
        }
    }

    /**
     * 描述:播放完成的回调
     */
    public void setOnPlayCompletedListener(OnLanSongSDKPlayCompletedListener listener) {
        synchronized (this) {
            this.playCompletedListener = listener;
        }
    }


    /**
     * 描述:设置异步添加Asset时的回调
     */
    public void setOnAddVideoProgressListener(OnAddAssetProgressListener listener) {
        // The lock keeps this change from landing while dispatchAddAssetCompleted is calling the
        // listener.
        synchronized (this) {
            this.addAssetProgressListener = listener;
        }
    }

    /**
     * 设置对Composition总时长改变时的回调
     */
    public void setOnCompDurationChangedListener(OnLanSongSDKDurationChangedListener listener) {
        synchronized (this) {
            this.durationChangedListener = listener;
        }
    }

    /**
     * 导出完成后的回调函数
     */
    public void setOnExportCompletedListener(OnLanSongSDKExportCompletedListener listener) {
        this.exportCompletedListener = listener;
    }

    /**
     * 当对Composition播放时,播放的回调的百分比, 从0到100的进度;
     */
    public void setOnPlayProgressListener(OnLanSongSDKPlayProgressListener listener) {
        synchronized (this) {
            this.playProgressListener = listener;
        }
    }

    /**
     * 截屏的回调;
     */
    public void setOnTakePictureListener(OnTakePictureListener listen) {
        this.takePictureListener = listen;
    }

    /**
     * Layer触摸事件的回调.
     */
    public void setOnLayerTouchEventListener(OnLanSongSDKLayerTouchEventListener listener) {
        this.layerTouchListener = listener;
    }

    public void setOnUserSelectedLayerListener( OnLanSongSDKUserSelectedLayerListener listener) {
        this.userSelectedLayerListener = listener;
    }

    /**
     * 当调用addEffect()函数时的结束回调
     */
    public void setOnLanSongSDKAddEffectCompletedListener(OnLanSongSDKAddEffectCompletedListener listener) {
        this.addEffectCompletedListener = listener;
    }


    public void setOnErrorListener(OnLanSongSDKErrorListener errorListener) {
        this.errorListener = errorListener;

    }

    /**
     * 当播放器状态变化时的回调;
     */
    public void setOnLanSongSDKStateChangedListener(OnLanSongSDKStateChangedListener listener) {
        this.stateChangedListener = listener;
    }
    /**
     * Set by the setter above and read by dispatchStateChanged.
     */
    OnLanSongSDKStateChangedListener stateChangedListener;

}
