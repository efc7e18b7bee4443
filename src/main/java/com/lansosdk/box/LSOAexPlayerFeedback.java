/*
 * Delivers playback, export, compress, add-path and prepare events to user listeners on one
 * callback thread. Each notify method stores its data in a field or in the message's arg1 and
 * posts a message code to a handler on the Looper picked in the constructor. handleMessage
 * switches on the code and calls the matching dispatch method, which reads the stored data and
 * calls the listener if one is set. Fields such as currentTime, state, selectedImage and
 * exportPath are read when the message is handled, so a listener sees the latest value written.
 * notifyError and notifyExportProgress call their listeners directly on the caller's thread.
 */
package com.lansosdk.box;

import android.os.Looper;
import android.os.Message;

import com.lansosdk.aex.LSOAexImage;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 使用AEX生成,进行播放控制的父类,只有事件回调类,以及事件的回调处理;
 * 
 */
public class LSOAexPlayerFeedback extends LSOObject{

	
	/**
	 * 消息处理器
	 */
	private AexPlayerFeedbackHandler handler;
	
	
    /**播放进度改变的回调*/
	OnLanSongSDKTimeChangedListener timeChangedListener = null;
	
	/**
	 * Listener fields stay null until their setter is called; every dispatch method checks for
	 * null, so an unset listener simply drops the event.
	 */
	OnLanSongSDKPlayProgressListener playProgressListener = null;
	OnLanSongSDKPlayCompletedListener playCompletedListener = null;
	OnLanSongSDKExportCompletedListener exportCompletedListener = null;
	OnLanSongSDKStateChangedListener stateChangedListener= null;
	OnPrepareListener prepareListener=null;
	OnAddPathListener addPathListener=null;
	
	OnCompressListener compressListener=null;
	
	OnAexImageSelectedListener imageSelectedListener=null;
	OnAexTextSelectedListener textSelectedListener=null;
	OnLSOAexImageChangedListener aexImageChangedListener = null;
	OnLanSongSDKCompressListener sdkCompressListener=null;
	/**
	 * The background colour components are only stored by setBackGroundColor; nothing in this
	 * class reads them.
	 */
	protected  float backgroundRed;
	protected  float backgroundGreen;
	protected  float backgroundBlue;
	protected  float backgroundAlpha;
	private OnLanSongSDKErrorListener errorListener=null;
	private OnLanSongSDKExportProgressListener exportProgressListener=null;
	
    /**
     * Image passed to the last notifyAexImageChanged; dispatchImageSelected treats null as a
     * cancelled selection rather than a selection.
     */
    LSOAexImage selectedImage;
    
	/**
	 * Last state passed to notifyStateChanged, read later by dispatchStateChanged on the handler
	 * thread; starts as PAUSE.
	 */
	LSOStateType state= LSOStateType.PAUSE;
	/**
	 * 当前播放的时间,用于改变时回调;
	 * 当前播放的时间
	 */
	long currentTime;
	/**
	 * 总的时间
	 */
	long totalDuration=1000L*1000L;
	
	protected AtomicBoolean enabled=new AtomicBoolean(true);
	
	/**
	 * 导出的输出路径
	 */
	String exportPath;

	/**
	 * 创建一个事件回调对象
	 */
	public LSOAexPlayerFeedback() {
		
		AexPlayerFeedbackHandler _handler=null;
		
		// The calling thread's Looper is preferred, so callbacks arrive on the thread that built
		// this object; if that thread has none, the main Looper is used instead.
		Looper looper = Looper.myLooper();
		
		if (looper != null) {
			
			_handler = new AexPlayerFeedbackHandler(this,this, looper);
		} else {

			looper = Looper.getMainLooper();
			
			if (looper != null) {
				
				_handler = new AexPlayerFeedbackHandler(this,this, looper);
			} else {
				// Without a Looper, every notify method that posts a message only logs a warning,
				// so those events never reach a listener.
				_handler = null;
				LSOLog.e("Unable to obtain the thread Looper, may not be able to send listener;");
			}
		}
		handler=_handler;
		// The chosen Looper, or null if none was found, is also published in
		// BoxGlobals.callbackLooper, so each new feedback object overwrites the previous value.
		BoxGlobals.callbackLooper=looper;
	}
	
	@Override
	public void release() {
	}
	/**
	 * Stores the time without clamping it to totalDuration; dispatchTimeChanged later turns it
	 * into a percentage and caps that at 100.
	 */
	protected final void notifyTimeChanged(long time) {
		if (handler != null) {
			currentTime = time;
			handler.sendMessage(handler.obtainMessage(LSO_AEX_CURRENT_TIME_CHANGED));
		} else {
			LSOLog.w("event handler is null. send message error.");
		}
	}

	/**
	 * Clamps the stored time before posting, e.g. 1,200,000 with the default total of 1,000,000 is
	 * stored as 1,000,000.
	 */
	protected final void notifyPlayProgress(long time) {
		if (handler != null) {
				currentTime = time;
			if(currentTime > totalDuration){
				currentTime= totalDuration;
			}
			handler.sendMessage(handler.obtainMessage(LSO_AEX_PLAY_PROGRESS));
		} else {
			LSOLog.w(" event handler is null. send message error.");
		}
	}
	
	protected final void notifyPlayCompleted() {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(LSO_AEX_PLAY_COMPLETED));
		} else {
			LSOLog.w(" event handler is null. send message error.");
		}
	}

	/**
	 * The progress travels in arg1 only; the handler passes it to both compress listeners and
	 * reads arg2 as the total.
	 */
	protected final void notifyCompressProgress(int progress) {
		if (handler != null) {
			Message msg=handler.obtainMessage(LSO_AEX_COMPRESS_PROGRESS);
			msg.arg1=progress;
			handler.sendMessage(msg);
		}else{
			LSOLog.w(" event handler is null. send message error.");
		}
	}
	/**
	 * arg1 is 1, which the handler turns into onSuccess(true) before it calls onCompressCompleted.
	 */
	protected final void notifyCompressCompleted() {
		if (handler != null) {
			Message msg=handler.obtainMessage(LSO_AEX_COMPRESS_COMPLETED);
			msg.arg1=1;
			handler.sendMessage(msg);
			
		}else{
			LSOLog.w(" event handler is null. send message error.");
		}
	}
	/**
	 * Posts arg1 = 30, which the handler forwards as compressListener.onPercent(30).
	 */
	protected final void notifyCompressStarted() {
		if (handler != null) {
			  
			Message msg=handler.obtainMessage(LSO_AEX_COMPRESS_STARTED);
			msg.arg1=30;
			handler.sendMessage(msg);
		}else{
			LSOLog.w(" event handler is null. send message error.");
		}
	}
	/**
	 * Clamps the time like notifyPlayProgress, but the handler reports it through
	 * dispatchTimeChanged, so the time listener, not the play-progress listener, receives seek
	 * results.
	 */
	protected final void notifySeekCompleted(long time) {
		if (handler != null) {
			currentTime = time;
			currentTime = time;
			if(currentTime> totalDuration){
				currentTime= totalDuration;
			} 
			handler.sendMessage(handler.obtainMessage(LSO_AEX_SEEK_COMPLETED));
		} else {
			LSOLog.w(" event handler is null. send message error.");
		}
	}
	/**
	 * arg1 selects an extra callback in the handler: 0 also fires the image-selected listener and
	 * 1 also fires the text-select cancel. Every value then reaches onAexPlayerAexImageChanged
	 * with the stored image.
	 */
	protected final void notifyAexImageChanged(int selectedIndex,LSOAexImage image) {
		if (handler != null) {
			this.selectedImage=image;
			Message msg=handler.obtainMessage(LSO_AEX_IMAGE_CHANGED);
			msg.arg1=selectedIndex;
			handler.sendMessage(msg);
		} else {
			LSOLog.w(" event handler is null. send message error.");
		}
	}
	
	protected final void notifyStateChanged(LSOStateType state) {
		if (handler != null) {
			this.state = state;
			
			Message msg=handler.obtainMessage(LSO_AEX_STATE_CHANGED);
			handler.sendMessage(msg);
		} else {
			LSOLog.w(" event handler is null. send message error.");
		}
	}

	protected final void notifyExportCompleted(String path) {
		if (handler != null) {
			this.exportPath = path;
			Message msg=handler.obtainMessage(LSO_AEX_EXPORT_COMPLETED);
			handler.sendMessage(msg);
		} else {
			LSOLog.w(" event handler is null. send message error.");
		}
	}
	protected final void notifyError(int error) {
		if (errorListener != null) {
			errorListener.onLanSongSDKError(error);
		}
	}


	/**
	 * A zero totalDuration is replaced by 1000*1000 before dividing, so the division cannot fail,
	 * and the result is capped at 100. For example, currentTime 250,000 of 1,000,000 gives 25.
	 */
	protected final void notifyExportProgress() {
		if (exportProgressListener != null) {
			if(totalDuration==0){
				totalDuration=1000L*1000L;
				LSOLog.e("json error. total Duration is zero");
			}
			int progress= (int)(currentTime * 100/ totalDuration);
			if(progress>100){
				progress=100;
			}
			exportProgressListener.onLanSongSDKExportProgress(currentTime, progress);
		}
	}
	
	protected final void setAddPathListener(OnAddPathListener l) {
		addPathListener=l;
	}
	/**
	 * arg1 carries the percent, which dispatchAddPathPercent forwards to
	 * addPathListener.onPercent.
	 */
	protected final void notifyAddPathProgress(int progress) {
		if (handler != null) {
			Message msg=handler.obtainMessage(LSO_AEX_ADD_PATH_PROGRESS);
			msg.arg1=progress;
			handler.sendMessage(msg);
		}else{
			LSOLog.w(" event handler is null. send message error.");
		}
	}
	/**
	 * arg1 = 1 becomes onSuccess(null, true) in dispatchAddPathSuccess.
	 */
	protected final void notifyAddPathSuccess() {
		if (handler != null) {
			Message msg=handler.obtainMessage(LSO_AEX_ADD_PATH_SUCCESS);
			msg.arg1=1;
			handler.sendMessage(msg);
		}else{
			LSOLog.w(" event handler is null. send message error.");
		}
	}
	
	
	protected final void setPrepareListener(OnPrepareListener l) {
		prepareListener=l;
	}
	/**
	 * Prepare events mirror the add-path pair: the arg1 percent goes to onPercent, and
	 * notifyPrepareSuccess's arg1 = 1 becomes onSuccess(true).
	 */
	protected final void notifyPrepareProgress(int progress) {
		if (handler != null) {
			Message msg=handler.obtainMessage(LSO_AEX_PREPARE_PROGRESS);
			msg.arg1=progress;
			handler.sendMessage(msg);
		}else{
			LSOLog.w(" event handler is null. send message error.");
		}
	}
	protected final void notifyPrepareSuccess() {
		if (handler != null) {
			Message msg=handler.obtainMessage(LSO_AEX_PREPARE_SUCCESS);
			msg.arg1=1;
			handler.sendMessage(msg);
		}else{
			LSOLog.w(" event handler is null. send message error.");
		}
	}
	
	//=================================== 以下在消息线程中回调给用户
	void dispatchPlayProgress() {
		// Runs on the handler thread and uses currentTime as last stored, not the value at the
		// time of posting.
		if (playProgressListener != null) {
			// Replacing a zero totalDuration here also changes it for every later progress
			// computation in this object.
			if(totalDuration==0){
				totalDuration=1000L*1000L;
				LSOLog.e("json error. total Duration is zero");
			}
			int progress= (int)(currentTime * 100/ totalDuration);
			if(progress>100){
				progress=100;
			}
			playProgressListener.onLanSongSDKPlayProgress(currentTime, progress);
		}
	}
	void dispatchAexImageChanged(int index) {
		if(aexImageChangedListener!=null){
			aexImageChangedListener.onAexPlayerAexImageChanged(index,selectedImage);
		}
	}
	void dispatchSdkCompressProgress(int progress,int total) {
		if(sdkCompressListener!=null){
			sdkCompressListener.onCompressProgress(progress, total, 0);
		}
	}
	void dispatchPrepareSuccess(boolean success) {
		if(prepareListener!=null){
			prepareListener.onSuccess(success);
		}
	}
	void dispatchTimeChanged() {
		if (timeChangedListener != null) {
			if(totalDuration==0){
				totalDuration=1000L*1000L;
				LSOLog.e("json error. total Duration is zero");
			}
			// notifyTimeChanged does not clamp, so the cap matters here: currentTime 3,000,000
			// over a total of 2,000,000 gives 150, which is reported as 100.
			int progress= (int)(currentTime * 100/ totalDuration);
			if(progress>100){
				progress=100;
			}
			timeChangedListener.onLanSongSDKTimeChanged(currentTime, progress);
		}
	}
	void dispatchPreparePercent(int percent) {
		if(prepareListener!=null){
			prepareListener.onPercent(percent);
		}
	}
	void dispatchCompressSuccess(boolean success) {
		if(compressListener!=null){
			compressListener.onSuccess(success);
		}
	}
	void dispatchPlayCompleted() {
		if (playCompletedListener != null) {
			playCompletedListener.onLanSongSDKPlayCompleted();
		}
	}
	void dispatchCompressPercent(int percent) {
		if(compressListener!=null){
			compressListener.onPercent(percent);
		}
	}
	void dispatchAddPathSuccess(boolean success) {
		if(addPathListener!=null){
			addPathListener.onSuccess(null, success);
		}
	}
	void dispatchExportCompleted() {
		if (exportCompletedListener != null) {
			exportCompletedListener.onLanSongSDKExportCompleted(exportPath);
		}
	}
	void dispatchAddPathPercent(int percent) {
		if(addPathListener!=null){
			addPathListener.onPercent(percent);
		}
	}
	void dispatchSdkCompressCompleted() {
		if(sdkCompressListener!=null){
			sdkCompressListener.onCompressCompleted();
		}
	}
	void dispatchStateChanged() {
		if (stateChangedListener != null) {
			stateChangedListener.onLanSongSDKTimeChanged(state);
		}
	}
	/**
	 * 有选中的图片时回调选中, 否则回调取消;
	 */
	void dispatchImageSelected() {
		if(imageSelectedListener!=null){
			if(selectedImage!=null){
				imageSelectedListener.onSelected(selectedImage);
				return;
			}
			imageSelectedListener.onCancel();
		}
	}
	void dispatchTextSelectCanceled() {
		if(textSelectedListener!=null){
			textSelectedListener.onCancel();
		}
	}
	
	/**
	 * Message codes must stay distinct, since handleMessage switches on them to choose the
	 * dispatch path.
	 */
	private static final int LSO_AEX_STATE_CHANGED = 316;//状态改变
	private static final int LSO_AEX_EXPORT_COMPLETED = 307;//视频导出成功后的回调
	
	private static final int LSO_AEX_CURRENT_TIME_CHANGED = 304;//当前时间改变后的回调
	
	private static final int LSO_AEX_IMAGE_CHANGED = 315;//AEX图片改变后的回调
	private static final int LSO_AEX_COMPRESS_COMPLETED = 322;
	private static final int LSO_AEX_COMPRESS_PROGRESS = 308;
	private static final int LSO_AEX_COMPRESS_STARTED = 323;
	private static final int LSO_AEX_SEEK_COMPLETED = 306;
	private static final int LSO_AEX_PLAY_COMPLETED = 305;
	private static final int LSO_AEX_PLAY_PROGRESS = 309;
	
	private static final int LSO_AEX_ADD_PATH_PROGRESS = 318;//资源添加进度回调;
	private static final int LSO_AEX_ADD_PATH_SUCCESS = 319;//资源添加成功
	private static final int LSO_AEX_PREPARE_PROGRESS = 320;//预解析进度回调
	private static final int LSO_AEX_PREPARE_SUCCESS = 321;//预解析成功的回调. 
	
	/**
	 * Runs on the Looper chosen in the constructor and maps each message code to one or more
	 * dispatch calls on the feedback object passed in as ref.
	 */
	static class AexPlayerFeedbackHandler extends WeakHandler<LSOAexPlayerFeedback> {

		public AexPlayerFeedbackHandler(LSOAexPlayerFeedback t, LSOAexPlayerFeedback ref, Looper looper) {
			super(t, ref, looper);
		}

		@Override
		protected void handleMessage(LSOAexPlayerFeedback ref, Message msg) {
			switch (msg.what) {
			case LSO_AEX_COMPRESS_STARTED:
				// A compress start is reported only as a percent to compressListener.
				ref.dispatchCompressPercent(msg.arg1);
				break;
			case LSO_AEX_COMPRESS_PROGRESS:
				// Progress goes to both compress listeners: the SDK one gets arg1 and arg2, the
				// other gets only arg1.
				ref.dispatchSdkCompressProgress(msg.arg1, msg.arg2);
				
				ref.dispatchCompressPercent(msg.arg1);
				break;
				
			case LSO_AEX_COMPRESS_COMPLETED:
				ref.dispatchCompressSuccess(msg.arg1==1);
				
				ref.dispatchSdkCompressCompleted();
				
				break;
			// Seek completion and time change take the same path, so the time listener cannot tell
			// them apart.
			case LSO_AEX_SEEK_COMPLETED:
				ref.dispatchTimeChanged();
				break;
			case LSO_AEX_CURRENT_TIME_CHANGED:
				ref.dispatchTimeChanged();
				break;
			case LSO_AEX_EXPORT_COMPLETED:
				ref.dispatchExportCompleted();
				break;
				
			case LSO_AEX_IMAGE_CHANGED:
				
				// arg1 values 0 and 1 each add one extra callback before the general image-changed
				// callback; other values get only the general one.
				if(msg.arg1==0){
					ref.dispatchImageSelected();
				}
				
				if(msg.arg1==1){
					ref.dispatchTextSelectCanceled();
				}
				
				ref.dispatchAexImageChanged(msg.arg1);
				
				break;
			case LSO_AEX_STATE_CHANGED:
				ref.dispatchStateChanged();
				break;
			
			case LSO_AEX_PLAY_COMPLETED:
				ref.dispatchPlayCompleted();
				break;
			case LSO_AEX_PLAY_PROGRESS:
				ref.dispatchPlayProgress();
				break;
					
			case LSO_AEX_ADD_PATH_PROGRESS:
				ref.dispatchAddPathPercent(msg.arg1);
				break;
				
			case LSO_AEX_ADD_PATH_SUCCESS:
				ref.dispatchAddPathSuccess(msg.arg1==1);
				break;
				
			case LSO_AEX_PREPARE_PROGRESS:
				ref.dispatchPreparePercent(msg.arg1);
				break;
			case LSO_AEX_PREPARE_SUCCESS:
				ref.dispatchPrepareSuccess(msg.arg1==1);
				break;
					
			// Unknown codes are ignored.
			default:
				break;
			}
		}
	}
	/**
	 * Only stores the four components; the values are not range-checked.
	 */
	public void setBackGroundColor(float r,float g,float b,float a){
		 backgroundRed=r;
		 backgroundGreen=g;
		 backgroundBlue=b;
		 backgroundAlpha=a;
	}
	
	public void setOnCompressListener(OnCompressListener l) {
		compressListener = l;
	}

	public void setOnAexImageSelectedListener(OnAexImageSelectedListener l) {
		imageSelectedListener=l;
	}
	public void setOnAexTextSelectedListener(OnAexTextSelectedListener l) {
		textSelectedListener=l;
	}
	/**
	 * 设置AEX内的图片变化后的回调函数;
	 * @param listener
	 */
	public void setOnAexImageChangedListener(OnLSOAexImageChangedListener listener) {
		aexImageChangedListener=listener;
	}
	
	
	public void setOnLanSongSDKCompressListener(OnLanSongSDKCompressListener listener)
	{
		// The setters for the SDK compress, time, play-progress and play-completed listeners lock
		// on this object; the other setters assign without locking.
		synchronized(this){
			sdkCompressListener = listener;
		}
	}
	
	public void setOnLanSongSDKTimeChangedListener(OnLanSongSDKTimeChangedListener listener) {
		synchronized(this){
			timeChangedListener = listener;//设置播放进度的回调
		}
	}
	
	/**
	 * 设置播放进度的监听回调;
	 * 
	 * @param listener: 监听回调函数.
	 */
	public void setOnLanSongSDKPlayProgressListener(OnLanSongSDKPlayProgressListener listener) {
		synchronized(this){
			playProgressListener = listener;
		}
	}

	/**
	 * 设置播放完成的监听函数.
	 * 
	 * @param l 播放完成的监听函数.
	 */
	public void setOnLanSongSDKPlayCompletedListener(OnLanSongSDKPlayCompletedListener l) {
		synchronized(this){
			playCompletedListener = l;
		}
	}

	/**
	 * 设置导出进度的监听函数.
	 * 
	 * @param l 导出进度的监听函数.
	 */
	public void setOnLanSongSDKExportProgressListener(OnLanSongSDKExportProgressListener l) {
		this.exportProgressListener=l;
	}
	
	/**
	 * 设置导出完成监听函数.
	 * 
	 * @param l 导出完成的监听函数.
	 */
	public void setOnLanSongSDKExportCompletedListener(OnLanSongSDKExportCompletedListener l) {
		exportCompletedListener = l;
	}
	public void setOnLanSongSDKErrorListener(OnLanSongSDKErrorListener l) {
		errorListener = l;
	}

	public void setOnLanSongSDKStateChangedListener(OnLanSongSDKStateChangedListener listener) {
		stateChangedListener=listener;
	}

}
