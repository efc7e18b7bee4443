/*
 * Relays camera recording, error, picture and path add, set and remove events to listeners set by
 * the app, on the thread of the Looper found at construction. Each notify method either stores its
 * payload in a field (progress, duration, output path) or packs it into a Message, then posts a
 * numbered message through eventHandler. The dispatch methods read those values back and call the
 * listener only if one is set. Listener setters simply replace references and take no lock. If
 * eventHandler is null, the notify methods post nothing, and all of them except notifyTakePicture
 * log a warning.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;

import java.nio.ByteBuffer;

public class LSOCameraRunnableCallback extends LSOObject {
    private OnTakePictureListener takePictureListener = null;
    /**
     * 录像时长变化回调
     */
    private OnRecordProgressListener recordProgressListener;
    /**
     * 录像 完成回调
     */
    OnRecordCompletedListener recordCompletedListener = null;

    /**
     * 摄像头重新打开失败的回调
     */
    private OnCameraResumeErrorListener cameraResumeErrorListener;

    /**
     * 错误回调
     */
    private OnLanSongSDKErrorListener errorListener = null;

    /**
     * Null only when no Looper was found; every notify method checks it first and, when it is
     * null, stores nothing and posts nothing.
     */
    private CameraCallbackHandler eventHandler;

    /**
     * Package-visible listeners for path operations, set through the protected setters near the
     * end; dispatchAddPathSuccess and dispatchRemoveCompleted clear theirs after one call, while
     * dispatchSetCompleted keeps its listener.
     */
    OnAddPathListener addPathListener;
    OnRemoveCompletedListener removeCompletedListener;
    OnSetCompletedListener setCompletedListener;

    /**
     * Prefers the Looper of the constructing thread and falls back to the main Looper. If neither
     * exists, every notify call only logs and no listener is ever called.
     */
    public LSOCameraRunnableCallback(){
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            eventHandler = new CameraCallbackHandler(this,this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            eventHandler = new CameraCallbackHandler(this,this, looper);
        } else {
            eventHandler = null;
            LSOLog.e("Unable to obtain the thread Looper, may not be able to send listener;");
        }
    }

    /**
     * Reads recordPath at the moment the handler runs, so a later notifyRecordCompleted that arrives
     * before this runs replaces the path this listener receives.
     */
    static void dispatchRecordCompleted(LSOCameraRunnableCallback callback) {
        OnRecordCompletedListener listener = callback.recordCompletedListener;
        if (listener != null) {
            listener.onRecordCompleted(callback.recordPath);
        }
    }

    static void dispatchAddPathPercent(LSOCameraRunnableCallback callback, int percent) {
        OnAddPathListener listener = callback.addPathListener;
        if (listener != null) {
            // The percent is passed through unchanged; no range check happens on this side.
            listener.onPercent(percent);
        }
    }

    /**
     * 添加路径完成后通知一次, 然后清除监听.
     */
    static void dispatchAddPathSuccess(LSOCameraRunnableCallback callback, Object result) {
        OnAddPathListener listener = callback.addPathListener;
        if (listener != null) {
            // The flag mirrors whether result is null: dispatchAddPathSuccess(cb, null) calls
            // onSuccess(null, false). The listener is then dropped, so a second success is ignored
            // until setAddPathListener is called again.
            listener.onSuccess(result, result != null);
            callback.addPathListener = null;
        }
    }

    static void dispatchSetCompleted(LSOCameraRunnableCallback callback) {
        OnSetCompletedListener listener = callback.setCompletedListener;
        if (listener != null) {
            // Always reports true and leaves the listener set, so every later dispatch calls it
            // again.
            listener.onSuccess(true);
        }
    }

    /**
     * 移除完成后通知一次, 然后清除监听.
     */
    static void dispatchRemoveCompleted(LSOCameraRunnableCallback callback) {
        OnRemoveCompletedListener listener = callback.removeCompletedListener;
        if (listener != null) {
            listener.onSuccess(true);
            // Cleared after the call, so a repeated remove dispatch reaches no one unless a new
            // listener is set.
            callback.removeCompletedListener = null;
        }
    }

    @Override
    public void release() {

    }
    /**
     * 描述:录像的进度回调
     */
    public void setOnRecordProgressListener(OnRecordProgressListener listener) {
        recordProgressListener = listener;
    }
    /**
     * 当摄像头自动恢复失败时的回调
     */
    public void setOnCameraResumeErrorListener(OnCameraResumeErrorListener listener) {
        this.cameraResumeErrorListener = listener;
    }

    public void setOnTakePictureListener(OnTakePictureListener listener) {
        takePictureListener = listener;
    }

    public void setOnLanSongSDKErrorListener(OnLanSongSDKErrorListener listener) {
        errorListener = listener;
    }
    /**
     * 描述:录像完成回调
     */
    public void setOnRecordCompletedListener(OnRecordCompletedListener listener) {
        recordCompletedListener = listener;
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

    /**
     * Written together by notifyRecordProgress and read by dispatchRecordProgress; the message
     * carries no values, so if notices of 1000 and 2000 both arrive before the first dispatch
     * runs, both dispatches report 2000.
     */
    private long progressMs ;
    private long durationMs ;

    protected final void notifyRecordProgress(long time, long duration) {
        if (eventHandler != null) {
            progressMs=time;
            durationMs=duration;
            eventHandler.sendMessage(eventHandler.obtainMessage(306));
        } else {
            LSOLog.w("event handler is null. send message error.");
        }
    }

    protected final void dispatchRecordProgress() {
        OnRecordProgressListener listener = recordProgressListener;
        if (listener != null) {
            listener.onRecordProgress(progressMs,durationMs);
        }
    }
    
    /**
     * Written by notifyRecordCompleted just before it posts, and read by dispatchRecordCompleted.
     */
    String recordPath;
    
    protected final void notifyRecordCompleted(String outPath) {
        if (eventHandler != null) {
            recordPath=outPath;
            eventHandler.sendMessage(eventHandler.obtainMessage(307));
        } else {
            LSOLog.w(" event handler is null. send message error.");
        }
    }
    protected final void notifyError(int aError) {
        if (eventHandler != null) {
            Message m = eventHandler.obtainMessage(308);
            // The error code rides in arg1 of the message itself, so each error keeps its own code
            // even when several are queued.
            m.arg1 = aError;
            eventHandler.sendMessage(m);
        } else {
            LSOLog.w(" event handler is null. send message error.");
        }
    }
    protected final void notifyTakePicture(int width,int height,ByteBuffer pixels) {
        if (eventHandler != null) {
            // Width and height go in arg1 and arg2 and the buffer as obj, passed by reference;
            // unlike the other notices, a null eventHandler drops the picture without a log.
            eventHandler.sendMessage(eventHandler.obtainMessage(309,width,height,pixels));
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

    protected final void dispatchCameraError() {
        OnCameraResumeErrorListener listener = cameraResumeErrorListener;
        if (listener != null) {
            listener.onCameraError();
        }
    }
    protected final void notifyCameraError() {
        if (eventHandler != null) {
            eventHandler.sendMessage(eventHandler.obtainMessage(3100));
        } else {
            LSOLog.w("event handler is null. send message error.");
        }
    }

    protected final void notifySetCompleted() {
        if (eventHandler != null) {
            Message m=eventHandler.obtainMessage(3101);
            eventHandler.sendMessage(m);
        } else {
            LSOLog.w(" event handler is null. send message error.");
        }
    }
    protected final void notifyAddPathPercent(int percent) {
        if (eventHandler != null) {
            Message m=eventHandler.obtainMessage(3102);
            // The percent travels in arg1, so queued percent notices keep their own values, unlike
            // record progress.
            m.arg1=percent;
            eventHandler.sendMessage(m);
        } else {
            LSOLog.w(" event handler is null. send message error.");
        }
    }
    protected final void notifyAddPathSuccess(LSOCamLayer synchronizedLayer) {
        if (eventHandler != null) {
            Message m=eventHandler.obtainMessage(3103);
            // The layer goes as obj; dispatchAddPathSuccess takes it as an Object and derives its
            // success flag from whether it is null.
            m.obj=synchronizedLayer;
            eventHandler.sendMessage(m);
        } else {
            LSOLog.w(" event handler is null. send message error.");
        }
    }
    protected final void notifyRemoveCompleted() {
        if (eventHandler != null) {
            Message m=eventHandler.obtainMessage(3104);
            eventHandler.sendMessage(m);
        } else {
            LSOLog.w(" event handler is null. send message error.");
        }
    }
    /**
     * Setting a new listener also re-arms delivery after dispatchAddPathSuccess has cleared the
     * old one.
     */
    protected final void setAddPathListener(OnAddPathListener addPathListener) {
        this.addPathListener=addPathListener;
    }
    protected final void setRemoveCompletedListener(OnRemoveCompletedListener removeCompletedListener) {
        this.removeCompletedListener=removeCompletedListener;
    }
    protected final void setSetCompletedListener(OnSetCompletedListener setCompletedListener) {
        this.setCompletedListener=setCompletedListener;
    }
}
