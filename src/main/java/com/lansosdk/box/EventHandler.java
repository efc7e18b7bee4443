/*
 * Delivers messages posted on the given Looper to a ListenerFeedback, mapping each message code to
 * one notify call and passing arg1 on as the value for progress and error codes. The listener is
 * read through a weak reference, so once it has been collected every message is logged and
 * dropped. Frame messages carry a VideoFrame whose raw bytes are turned into an ARGB_8888 Bitmap
 * on the looper thread before delivery.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public final class EventHandler extends Handler {
    
    private ListenerFeedback feedback;
    private final WeakReference<ListenerFeedback> feedbackRef;

    public EventHandler(final ListenerFeedback feedback, final ListenerFeedback wkFeedback, final Looper looper) {
        super(looper);
        this.feedback = feedback;
        this.feedbackRef = new WeakReference<ListenerFeedback>(wkFeedback);
    }

    @Override
    public final void handleMessage(final Message msg) {
        // The weak reference is read on every message, so delivery stops as soon as the listener
        // it points to is collected.
        final ListenerFeedback feedback = feedbackRef.get();
        if (feedback== null) {
            LSOLog.e(" unhandled events. error");
            return;
        }
        
        obtainMessage();

        // Codes without a case are ignored; arg1 holds the value only for 306, 307 and 312.
        switch (msg.what) {
            case 302: {
                feedback.notifyStart();
                break;
            }
            case 303: {
                feedback.notifyStop();
                break;
            }
            case 304: {
                feedback.notifyComplete();
                break;
            }
            case 306: {
                feedback.notifyProgress(msg.arg1);
                break;
            }
            case 307: {
                feedback.notifyError(msg.arg1);
                break;
            }
            case 312: {
            	feedback.notifyMuxProgress(msg.arg1);
                break;
            }
            case 313: {
            	feedback.notifyMuxComplete();
                break;
            }
            case 314:{
            	// data must hold width*height*4 bytes, four per ARGB_8888 pixel, or
            	// copyPixelsFromBuffer throws; a null frame or null data delivers nothing.
            	VideoFrame frame=(VideoFrame)msg.obj;
    			if(frame!=null && frame.data!=null){
    				byte[] pixels=frame.data;
    				Bitmap bitmap=Bitmap.createBitmap(frame.width, frame.height, Bitmap.Config.ARGB_8888);
    				bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(pixels));
    				feedback.notifyFrame(bitmap);
    			}
            	break; 
            }
        }
    }
}
