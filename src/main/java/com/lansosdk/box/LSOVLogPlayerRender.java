/*
 * Plays and exports a VLog template on its own render thread. setup starts the thread, which
 * builds an EGL context on the given SurfaceTexture and signals readiness. prepareAsync then lets
 * it prepare layers, start or resume enter the play loop, and startExport makes that loop hand
 * over to offline encoding with a separate audio mix. Callers on other threads talk to the render
 * thread through atomic flags (paused, cancelled, exporting, seekPending, switchPending) and the
 * integer playState, which steps 601, 602, 605, 606, 607 and returns to 601 at teardown. Each
 * frame first updates and renders the base video, the template layers, the MV overlay, the layer
 * manager's layers and the logo, then draws them in that same order to the window or the encoder
 * surface.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.JsonReader;
import android.view.Surface;

import com.lansosdk.LanSongFilter.LanSongFilter;
import com.lansosdk.VLog.LSOVLogAsset;
import com.lansosdk.VLog.VLogBody;
import com.lansosdk.aex.model.layer.AeLayer;
import com.lansosdk.aex.model.layer.ProgressListener;
import com.lansosdk.aex.parser.VLogParser;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs its own body on the thread started by setup; its public methods are called from other
 * threads and mostly just set flags or pending values for the render thread to act on.
 */
public class LSOVLogPlayerRender extends VLogRenderBase implements Runnable {
	private Context context;
	private int compWidth;
	private int compHeight;

	private EglCore2 eglCore;
	private EglWindowSurface2 windowSurface;
	/**
	 * Shared by two handshakes: signalReady/waitForReady for readyFlag, and the end of run with
	 * waitForThreadDone for threadDone.
	 */
	final Object waitLock = new Object(); // 上下文等待锁
	volatile boolean threadDone = false;


	private SurfaceTexture surfaceTexture;
	private VideoLayer4 baseLayer;
	private MvLayer overlayLayer;
	private LSOCamAudioLayer audioLayer;
	private AssetLayer endVideoLayer;
	private YuvVideoLayer endTextLayer;
	private LSOVLogModule module=null;  //包含mv信息和json信息.
	private ArrayList<VLogBody> endBodies =null;
	private VLogBody endTextBody;
	private BitmapLayer4 logoLayer =null;   //水印使用.
	/**
	 * Static, so shared by every instance: holds the helper thread started by cancel, which
	 * updatePlayerSize joins for up to one second before clearing it.
	 */
	static Thread renderThread=null;


	private long durationUs;  //这里的时间包含 json中显示结束标签的长度
	private AtomicBoolean activityPaused=new AtomicBoolean(false);
	private  AtomicBoolean switchPending=new AtomicBoolean(false); //切换中,表示 设置了合成参数,或者surface切换了 还未完成的标志.
	private  AtomicBoolean surfaceChangePending=new AtomicBoolean(false); //新的表面标记
	/**
	 * Set by signalReady and read by waitForReady; setup clears it before starting the thread so
	 * an earlier run's signal is not reused.
	 */
	private volatile boolean readyFlag = false;

	private AtomicBoolean paused = new AtomicBoolean(false); // 用户的pause
	/**
	 * 601 idle, 602 set by setup, 605 set by run once GL is ready, 606 set by prepareAsync and
	 * after each play or export pass, 607 set by start, resume and the seek methods; run's phases
	 * each loop while the state holds one value.
	 */
	private AtomicInteger playState = new AtomicInteger(601); //播放状态

	private AtomicBoolean cancelled = new AtomicBoolean(false);
	private AtomicBoolean surfaceReady = new AtomicBoolean(false);
	private AtomicBoolean looping = new AtomicBoolean(false);
	/**
	 * Minimum gap between preview frames in playLoop; addVLogModule recomputes it from the
	 * composition frame rate, e.g. 30 fps gives 33333 µs.
	 */
	private long frameIntervalUs = 1000000 / 25;  //解析VLog时读取
	private int frameRate=25;
	private int bitRate=0;

	private CamAudioLayerManager audioManager=new CamAudioLayerManager();  //这里纯用来管理音频的,没有视频层在内部.
	private LayerManager layerManager=new LayerManager(); //管理所有添加的图层.


	private int outputWidth, outputHeight;
	private List<BitmapLayer3> layers=new ArrayList<BitmapLayer3>();
	

	/**
	 * Guarded by its own monitor: setEndTextVideo adds bodies from the caller's thread and
	 * releasePendingBodies releases them on the render thread.
	 */
	private ArrayList<VLogBody> pendingBodies=new ArrayList<VLogBody>();  //待释放的对象.

	private float audioVolume = 1.0f; //音量控制

	private Bitmap logoBitmap =null; // 水印
	private  LSOLayerPosition logoPosition=null;  //水印位置.
	private  LSOPoint logoPoint=null ; //水印坐标

	private boolean modified = false;

	int progressPercent=0;
	float layerWeight=1.0f;

	/////////////////////////////////视频模板/////////////////////////////////
	private long currentTimeUs = 0;                             //rendering time
	private AtomicBoolean seekPending = new AtomicBoolean(false);

	private AtomicBoolean exporting = new AtomicBoolean(false);
	private String exportPath;
	
	private int exportWidth =0;
	private int exportHeight =0;

	/**
	 * Starts at -1 so the first rendered frame always triggers notifyTime.
	 */
	private long lastFrameTimeUs = -1;                          //used to check if the time has updated
	
	private AudioEncodePad audioMixer;
	
	private LSOVLogAsset currentAsset=null; //当前的项
	private LSOVLogAsset firstAsset=null;
	
	private int currentAssetIndex=0;
	private List<LSOVLogAsset> assetList=null; //和模版解析出来的是一样的.
	
	private long pendingSeekUs = -1;   //seek的目标时间,下次绘制时生效.

	private PlaybackClock timeline=new PlaybackClock();
	
	public LSOVLogPlayerRender(Context context) {
		this.context=context;
	}

	/**
	 * 等待渲染线程结束.
	 */
	private void waitForThreadDone() {
		// The flag is cleared only after the wait, so a completion signalled earlier is not lost.
		synchronized (waitLock) {
			while (!threadDone) {
				try {
					waitLock.wait(200);
				} catch (InterruptedException e) {
				}
			}
		}
		threadDone = false;
	}

	/**
	 * 单独执行的线程.
	 * */
	@Override
	public void run() {
		try{
			MediaUtils.logRunning(getClass().getName());
			boolean ready = false;
			// GL is built only when setSurface was called and cancelSurface was not; otherwise
			// ready stays false and the thread signals and exits through finally.
			if (surfaceTexture != null && surfaceReady.get() == true) {

				if(!MediaUtils.isVLogLayerAvailable()){
					MediaUtils.logVLogAuthError();
					ready =false;
				}else{
					this.eglCore = new EglCore2(1);
					windowSurface = new EglWindowSurface2(eglCore,new Surface(surfaceTexture), false);
					if (windowSurface.isValid()) {
						windowSurface.makeCurrent();
						ready = true;
					} else { // 创建窗口失败;释放core.
						if (eglCore != null) {
							eglCore.release();
							eglCore = null;
						}
						ready = false;
						LSOLog.e(getClass().getName()+" build window surface error.");
						throw new Exception(getClass().getName()+" build window surface error.");
					}
				}
			}
			

			// Without a context the thread signals at once; setup then sees playState still at 602
			// and returns false.
			if (ready == false) {
				this.signalReady();
			} else {
				// Composition sizes are normalized by MediaUtils before any layer reads them in
				// setupLayers.
				compWidth = MediaUtils.normalizeWidth1936(compWidth);
				compHeight = MediaUtils.normalizeWidth1936(compHeight);
				GlViewport.setSize(outputWidth, outputHeight);
				GlesHelper.clearColor(viewportX, viewportY, viewportWidth, viewportHeight);
				GlesHelper.clear(GLES20.GL_COLOR_BUFFER_BIT);

				LayerShader.beginFrame();
				// 605 is stored before signalReady so that setup, once woken, reads it and returns
				// true.
				playState.set(605);
				signalReady();
								
				// Idle phase: clears the window and services audio and pending releases every 10
				// ms until prepareAsync moves the state to 606 or cancel is called.
				while (playState.get() == 605 && !cancelled.get()) {
					windowSurface.makeCurrent();
					GlViewport.setSize(outputWidth, outputHeight);
					GlesHelper.clearColor(viewportX, viewportY, viewportWidth, viewportHeight);
					GlesHelper.clear(GLES20.GL_COLOR_BUFFER_BIT);
					
					audioManager.flushLayers();
					releasePendingBodies();
					MediaUtils.sleepMillis(10);
				}
				
				// setupLayers runs once, on this thread with the context current; the loop after
				// it waits in 30 ms steps until start moves the state to 607.
				setupLayers();
				while (playState.get() == 606 && !cancelled.get()) {
					audioManager.flushLayers();
					releasePendingBodies();
					 MediaUtils.sleepMillis(30);
				}
				
				audioManager.flushLayers();
				
				// The logo layer is built here only if a logo was set before this point;
				// exportVideo builds it later if it is still missing.
				if(logoBitmap!=null){
					logoLayer =new BitmapLayer4(logoBitmap);
					logoLayer.setViewport(compWidth, compHeight, outputWidth, outputHeight);
					logoLayer.setDuration(durationUs);
					logoLayer.prepare();
					if(logoPosition!=null){
						logoLayer.setPosition(logoPosition);
					}else if(logoPoint!=null){
						logoLayer.setPosition(logoPoint.x, logoPoint.y);
					}
				}
				// playLoop returns when an export is requested or on cancel; the export then runs,
				// the state drops to 606 and playback pauses, so later passes just sleep until
				// start sets 607 again.
				while (!cancelled.get()) {
				    
					if(playState.get()==607){
						playLoop();
					}
					layerManager.syncLayers();
					if (exporting.get() &&  !cancelled.get()) {
						exportVideo();
					}
					playState.set(606);
					if(!paused.get()){
						pause();
					}else{
						MediaUtils.sleepMillis(20);
					}
				}
				// Teardown after cancel: releases layers, surfaces and context, then resets the
				// flags and returns the state to 601 so setup can start a new thread.
				if (baseLayer != null) {
					baseLayer.release();
				}
				if (layers != null) {
					for(BitmapLayer3 bl:layers){
						bl.release();
					}
				}
				layers.clear();
				for(VLogBody body: endBodies){
					body.release();
				}
				if (overlayLayer != null) {
					overlayLayer.release();
				}
				layerManager.finishLayers();
				audioManager.releaseAll();
				if (windowSurface != null) {
					windowSurface.release();
					windowSurface = null;
				}
				if (eglCore != null) {
					eglCore.release();
					eglCore = null;
				}
				playState.set(601);
				cancelled.set(false);
				paused.set(false);
				seekPending.set(false);
				MediaUtils.logAlreadyCompleted(getClass().getName());
				// The finally block repeats the release and the signal, so every exit path,
				// including an exception, wakes waitForThreadDone.
				synchronized (waitLock) {
					threadDone = true;
					waitLock.notify();
				}
			}
		}catch(Exception e){
			LSOLog.e("VLog Render run is error!!!", e);
			// Any exception on the render thread reports error code 1200 to the base class and
			// ends the thread.
			setErrorCode(1200);
			LayerShader.endFrame();
			e.printStackTrace();
		}finally{
			audioManager.releaseAll();
			layerManager.finishLayers();
			
			if (windowSurface != null) {
				windowSurface.release();
				windowSurface = null;
			}
			if (eglCore != null) {
				eglCore.release();
				eglCore = null;
			}
			synchronized (waitLock) {
				threadDone = true;
				waitLock.notify();
			}
		}
	}

	/**
	 * 准备,开始.所有的层和Renderloop.即共同管理操作.
	 * */
	public void start() {
		if(surfaceTexture ==null){
			reportError(1206);
			return;
		}
		if (exporting.get() == true) {
			LSOLog.e("startPreview error.  exporting.  code is 20013");
			return;
		}
		// From the prepared state (606) this only flips to 607; the render thread's main loop sees
		// it and enters playLoop. A paused player is resumed instead.
		if (playState.get() == 606) {
			playState.set(607);
			setState(LSOStateType.PLAYING);
		} else if(!isPlaying()){
			resume();
		}else{
			LSOLog.e("startPreview play error.  code is 20013");
		}
	}


	/**
	 * Returns early if already paused; otherwise pauses every layer, the clock and the audio
	 * layers, so playLoop keeps rendering the paused clock time without advancing.
	 */
	public void pause() {
		if (paused.get() == true)
			return;

		paused.set(true);
		if (baseLayer != null) {
			baseLayer.pause();
		}
		if (overlayLayer != null) {
			overlayLayer.pause();
		}
		for(BitmapLayer3 bl:layers){
			bl.pause();
		}
		layerManager.setLayersPlaying(true);

		timeline.setPaused(true);
		audioManager.setLayersPaused(true);

		setState(LSOStateType.PAUSE);
	}


	/**
	 * Ignored during export or when not paused.
	 */
	public void resume() {
		if (exporting.get() == true)
			return;

		if (this.paused.get() == false)
			return;

		for(BitmapLayer3 bl:layers){
			bl.setSelected(false);
		}
		if(timeline!=null){
			playState.set(607);
			
			// A pending seek is applied here so that the first frame after resuming uses the seek
			// target.
			if (seekPending.get() && this.pendingSeekUs >= 0) {
				currentTimeUs=pendingSeekUs;
				pendingSeekUs=-1;
			}
			if (baseLayer != null) {
				baseLayer.resume();
			}
			if (overlayLayer != null) {
				overlayLayer.resume();
			}
			for(BitmapLayer3 bl:layers){
				bl.resume();
			}
			
			seekPending.set(false);
			paused.set(false);
			
			layerManager.setLayersPlaying(false);
			timeline.setPaused(false);
			audioManager.setLayersPaused(false);
		}
		setState(LSOStateType.PLAYING);
	}

	/**
	 * 返回是否正在播放
	 */
	public boolean isPlaying(){
		// True only when the state is at least 607 and the user has not paused.
		return (playState.get()>=607) && paused.get()==false;
	}

	public boolean isRunning(){
		// True from the moment setup starts the thread (602) until teardown returns to 601.
		return playState.get()>602;
	}

	/**
	 * While activityPaused is set, playLoop only sleeps; renderEnabled belongs to the base class.
	 */
	public void onActivityPaused(boolean isPaused){
		activityPaused.set(isPaused);
		if(isPaused){
			pause();
		}
		renderEnabled.set(!isPaused);
	}

	/**
	 * 更新片尾的文字.
	 * */
	public void updateEndText(String text){
		if(endTextBody!=null){
			endTextBody.setText(text);
		}else{
			LSOLog.e("updateEndText  error. body is null");
		}
	}

	/**
	 * 设置片尾的json文件和片尾视频.
	 */
	public void setEndTextVideo(final String lsoJsonPath, String endVideo,OnSetCompletedListener listener) {
		if (endTextLayer != null) {
			layerManager.removeLayer(endTextLayer);
			endTextLayer = null;
		}

		if (endVideoLayer != null) {
			layerManager.removeLayer(endVideoLayer);
			endVideoLayer = null;
		}

		if (endTextBody != null) {
			synchronized (pendingBodies) {
				pendingBodies.add(endTextBody);
			}
			endTextBody=null;
		}
		setListener(listener);
		MediaInfo2 info = new MediaInfo2(endVideo);
		// If the end video opens, loadEndJson is queued on the new layer with enqueue; otherwise
		// it runs at once on the caller's thread.
		if (info.prepare()) {
			endTextLayer = new YuvVideoLayer(info);

			endTextLayer.enqueue(new Runnable() {
				@Override
				public void run() {
					loadEndJson(lsoJsonPath);
				}
			});
		}else{
			loadEndJson(lsoJsonPath);
		}
	}
	/**
	 * 切换合成surface的大小,方便跟随外部window的变化而变化.
	 * 方便外面的SurfaceView等被调整时,随着调整合成器输出的宽度和高度.
	 * 
	 * 注意只能在播放时调用.
	 * */
	public void switchCompSurface(int compWidth,int compHeight,SurfaceTexture newSurface,int newWidth,int newHeight) {
		if(switchPending.get()==false && newSurface!=null && playState.get()==607
				&& compWidth>0 && compHeight>0 && newWidth>0 && newHeight>0){
			if (compWidth == this.compWidth 
					&& compHeight==this.compHeight
					&& newWidth == outputWidth 
					&& newHeight==outputHeight
					&& newSurface == surfaceTexture) { 
				LSOLog.d("all value is same  switchCompSurface method not work ");
			} else{
				pendingTexture=newSurface;
				this.pendingCompWidth =compWidth;
				this.pendingCompHeight =compHeight;
				this.pendingSurfaceWidth =newWidth;
				this.pendingSurfaceHeight =newHeight;
				this.surfaceChangePending.set(true);
				this.switchPending.set(true);
				LSOLog.d("switchCompSurface work . newSurface != this.surface is: "+(newSurface != surfaceTexture));
			}
			return;
		}
		if(playState.get()==607){
			LSOLog.e(" switchCompSurface error. comp size :"+compWidth+" x "+compHeight+" surface:"+newWidth+" x "+newHeight);
		}
	}
	
	/***
	 * 开始导出视频, 但主动停止导出过程需要控制.
	 */
	public void startExport() {
		for(BitmapLayer3 bl:layers){
			bl.setSelected(false);
		}
		if (this.exporting.get() == true)
			return;

		if (playState.get() == 607) {
			exporting.set(true);
		} else {
			LSOLog.e("play error.  code is 20014");
		}
	}


	public long getDurationUs() {
		return durationUs;
	}


	public float getAudioVolume() {
		return audioVolume;
	}

	/**
	 * 指定所有的音频图层的音频总音量
	 * @param volume 总的音量.范围0-10.0f;
	 */
	public void setAudioVolume(float volume) {
		// Values outside 0 to 10 are ignored without an error.
		if(volume>=0 && volume<=10){
			this.audioVolume = volume;
			if(audioManager!=null){
				audioManager.setAllAudioVolume(volume);
			}
		}
	}
	
	
	/**
	 * Reaches only the template layers in layers, not the base video or the layers held by
	 * layerManager.
	 */
	public void setFilterForAllVideo(LanSongFilter filter){
		for(BitmapLayer3 bl:layers){
			bl.setFilter(filter);
		}
	}
	public void setVolumeForAllVideo(float volume){
		for(BitmapLayer3 bl:layers){
			bl.setAudioVolume(volume);
		}
	}
 
	
	/**
	 * Preview loop for one play pass: each pass applies a pending surface switch, services the
	 * managers, handles the end of the timeline, renders when the clock has moved far enough, then
	 * consumes a pending seek.
	 */
	private boolean playLoop() throws Exception{
		timelineEndUs=durationUs;
		resume();
		if(surfaceReady.get() && windowSurface==null){ //如果surface准备完毕， 而WindowSurface 为空,则重新 切换一下.
			windowSurface.makeCurrent();
		}
		
		audioManager.setLayersMuted(false);
		
		GlViewport.setSize(outputWidth, outputHeight);
		GlesHelper.clearColor(viewportX, viewportY, viewportWidth, viewportHeight);
		GlesHelper.clear(GLES20.GL_COLOR_BUFFER_BIT);
		
		// The clock restarts from zero for each pass and runs unpaused.
		timeline.reset();
		timeline.setPaused(false);
		audioManager.setLayersPaused(false);
		boolean done = false;
		
		while(cancelled.get()==false && exporting.get()==false){
			if (activityPaused.get() == true) {
				MediaUtils.sleepMillis(10);
			} else{
				// A missing window surface is rebuilt from the current SurfaceTexture; failure
				// releases the context and throws to run.
				if(windowSurface==null && surfaceTexture!=null){ //窗口为空时重新创建.
					windowSurface=new EglWindowSurface2(eglCore, new Surface(surfaceTexture), false);
					if (!windowSurface.isValid()) { // 创建窗口失败;
						if (eglCore != null) {
							eglCore.release();
							eglCore = null;
						}
						LSOLog.e(getClass().getName()+" build window surface error.");
						throw new Exception(getClass().getName()+" build window surface error.");
					}
				}
				
				// A new window surface is made only when the texture changed; the new composition
				// and output sizes are taken over in either case.
				if(switchPending.get() && this.pendingTexture!=null && pendingSurfaceHeight>0 && pendingSurfaceWidth>0){
					if(pendingTexture != surfaceTexture){
						surfaceTexture=pendingTexture;
						if(windowSurface!=null){
							windowSurface.release();
							windowSurface=null;
						}
						windowSurface=new EglWindowSurface2(eglCore, new Surface(pendingTexture), false);
						if (!windowSurface.isValid()) { // 创建窗口失败;
							if (eglCore != null) {
								eglCore.release();
								eglCore = null;
							}
							LSOLog.e(getClass().getName()+" build window surface error.");
							throw new Exception(getClass().getName()+" build window surface error.");
						}
					}
					compWidth =pendingCompWidth;
					compHeight =pendingCompHeight;
					outputWidth = pendingSurfaceWidth;
					outputHeight = pendingSurfaceHeight;
					
					windowSurface.makeCurrent();
					GlViewport.setSize(outputWidth, outputHeight);
					GlesHelper.clearColor(viewportX, viewportY, viewportWidth, viewportHeight);
					GlesHelper.clear(GLES20.GL_COLOR_BUFFER_BIT);
					switchPending.set(false);
					surfaceChangePending.set(false);
				}
				
				audioManager.flushLayers();
				layerManager.syncLayers();
				releasePendingBodies();
				updateAeLayers();
				
				boolean stepFrame = false;
				// At the end of the timeline, looping seeks to 0 and resumes; otherwise the end
				// time is reported and playback paused once, and done keeps later passes to a 40
				// ms sleep until a frame renders again.
				if (timeline!=null&&timeline.ended.get() == true) {
					if (looping.get() == true) {
						seekToTimeUs(0,false);
						resume();
					} else{
						if(done==false){
							updateTime(durationUs);
							notifyTime(durationUs);
							finishSeek();
							pause();
							done = true;
						}else{
							MediaUtils.sleepMillis(40);
						}
					}
				} else{
					if (timeline!=null ) {
						// Paused: re-render the clock time about every 10 ms so seeks show.
						// Playing: render at 0 or once the clock passes the last frame by more
						// than frameIntervalUs, e.g. at 40000 µs a frame at 80000 is followed by
						// the next when the clock reaches 120001 or later.
						long now = timeline.getCurrentTimeUs();
						if (paused.get()) {
							currentTimeUs = now; 
							MediaUtils.sleepMillis(10);
							stepFrame = true;
						} else if (now == 0 || now > currentTimeUs + frameIntervalUs) {
							currentTimeUs = timeline.getCurrentTimeUs(); 
							stepFrame = true;
						}
					}
					if (stepFrame) {
						renderFrame(currentTimeUs);
					} else{
						MediaUtils.sleepMillis(15);
					}
					done = false;
				}
				if(seekPending.get() || paused.get()){
					MediaUtils.sleepMillis(6);
				}
				// The pending seek is taken here and rendered on the next pass.
				if(seekPending.get() && this.pendingSeekUs >=0 ){
					currentTimeUs=pendingSeekUs;
					pendingSeekUs=-1;
					seekPending.set(false);
				}
			}
		}
		currentTimeUs=0;
		return true;
	}
	
	public long getCurrentTimeUs() {
		return currentTimeUs;
	}
	/**
	 * Two passes over the same layer order: update and render each active layer, then bind the
	 * window, clear, and draw them; afterwards it tracks the current asset and reports time.
	 */
	private void renderFrame(long timeUs){
		// A failed frame check reports error code 1204 and cancels, which ends the render thread.
		if (!LayerShader.checkFrame(viewportX,viewportY,viewportWidth,viewportHeight,6)) {
			setErrorCode(1204);
			cancelled.set(true);
			return;
		}
		
		audioManager.seekAllLayers(timeUs);
		
		if(baseLayer!=null){
			baseLayer.updateTime(timeUs);
			if(baseLayer.isActive()){
				baseLayer.render();
			}
		}
		for(BitmapLayer3 bl:layers){
			bl.updateTime(timeUs);
			if(bl.isActive()){
				bl.render();
			}
		}
		if (overlayLayer != null) {
			overlayLayer.updateTime(timeUs);
			if(overlayLayer.isActive()){
				overlayLayer.render();
			}
		}
		
		layerManager.setLayerTime(timeUs);
		layerManager.renderLayers();
		
		if(logoLayer !=null){
			logoLayer.updateTime(timeUs);
			if(logoLayer.isActive()){
				logoLayer.render();
			}
		}

		windowSurface.makeCurrent();
		GlViewport.setSize(outputWidth, outputHeight);
		GlesHelper.clearColor(viewportX, viewportY, viewportWidth, viewportHeight);
		GlesHelper.clear(GLES20.GL_COLOR_BUFFER_BIT);
		
		if(baseLayer!=null && baseLayer.isActive()){
			baseLayer.draw();
		}
		for(BitmapLayer3 bl:layers){
			if(bl.isActive()){
				bl.draw();
			}
		}
		if(overlayLayer!=null && overlayLayer.isActive()){
			overlayLayer.draw();
		}
		layerManager.finishLayers();
		
		if(logoLayer !=null && logoLayer.isActive()){
			logoLayer.draw();
		}
		
		LayerShader.flushFrame();

		// The presentation time is the frame time in microseconds scaled by 1000, e.g. 40000 µs
		// gives 40,000,000.
		windowSurface.setPresentationTime(timeUs*1000);
		windowSurface.render();

		
		float timeS = MediaUtils.microsToRoundedSeconds(timeUs);
				
		// No lookup before the first asset starts; the asset list is scanned again only when the
		// time leaves the current asset's range, and with overlapping ranges the last match wins,
		// e.g. at 3.0 s with assets [0,3] and [3,6] the second is picked with index 1.
		if (timeS < firstAsset.startTimeS) {
		} else {
			// 当需要的时候,才会遍历来找当前的asset
			if (currentAsset == null || timeS > currentAsset.startTimeS + currentAsset.durationS || timeS < currentAsset.startTimeS) {
				List<LSOVLogAsset> tmps = new ArrayList<LSOVLogAsset>();
				for (int i = 0; i < assetList.size(); i++) {
					LSOVLogAsset tmp = assetList.get(i);
					if (timeS >= tmp.startTimeS && timeS <= tmp.startTimeS + tmp.durationS) {
						this.currentAssetIndex = i;
						tmps.add(tmp);
					}
				}
				currentAsset = tmps.isEmpty() ? null : tmps.get(tmps.size() - 1);

				if (currentAsset != null) {
					this.setCurrentAsset(currentAssetIndex, currentAsset);
				}

			}
		}
		
		// The time update is withheld while seeking or paused, and notifyTime fires only when the
		// frame time differs from the last one notified.
		if(seekPending.get()==false && paused.get()==false){
			this.updateTime(timeUs);
		}
		if (lastFrameTimeUs != timeUs) { // just notify if updated
			lastFrameTimeUs = timeUs;
			this.notifyTime(timeUs);
		}
	}

	private int pendingCompWidth,pendingCompHeight,pendingSurfaceWidth,pendingSurfaceHeight;
	private SurfaceTexture pendingTexture;

	/**
	 * Waits up to one second for cancel's helper thread, then stores the composition size used by
	 * the next setup.
	 */
	public void updatePlayerSize(int width, int height){
		if(renderThread !=null){
			try {
				renderThread.join(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			renderThread =null;
		}
		this.compWidth =width;
		this.compHeight =height;
	}
	/**
	 * 设置surface
	 */
	public void setSurface(SurfaceTexture surface, int width, int height) {
		this.surfaceTexture = surface;
		surfaceReady.set(true);
		outputWidth = width;
		outputHeight = height;
	}

	public void cancelSurface() {
		surfaceReady.set(false);
	}

	/**
	 * @param loop
	 *            loop play list
	 */
	public void setLooping(boolean loop) {
		looping.set(loop);
	}
	/**
	 * A null listener returns at once. From 605 the state moves to 606, which makes run call
	 * setupLayers, and completion is checked through the base class with scheduleCheck; when
	 * already playing the listener succeeds at once.
	 */
	public void prepareAsync(OnPrepareListener listener){
		if(listener==null){
			return ;
		}
		if(surfaceTexture ==null){
			reportError(1206);
			return ;
		}
		if(exporting.get()==true){
			listener.onSuccess(false);
			LSOLog.e("prepareAsync error.  exporting.  code is 20013");
			return ;
		}
		//gl线程就绪的状态
		if(playState.get() == 605){ 
			playState.set(606);
			setListener(listener);
			scheduleCheck(10);
		}else if(playState.get() == 607){
			listener.onSuccess(true);
		}else{
			LSOLog.e("prepareAsync play error.  code is 20013");
			listener.onSuccess(false);
		}
	}
	/**
	 * 启动渲染线程,返回是否准备成功.
	 * */
	public boolean setup() {
		if (playState.get() == 601) {
			playState.set(602);
			readyFlag = false;
			threadDone = false;

			new Thread(this).start();
			waitForReady();
			return playState.get() == 605;
		}
		return playState.get() > 601;
	}

	private void waitForReady() {
		synchronized (waitLock) {
			while (!readyFlag) {
				try {
					waitLock.wait(200);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	private void signalReady() {
		synchronized (waitLock) {
			readyFlag = true;
			waitLock.notify();
		}
	}
	
	/**
	 * 取消执行·
	 */
	public void cancel() {
		if (this.playState.get() >= 602) {
			this.cancelled.set(true);
			renderThread=new Thread(new Runnable() {
				@Override
				public void run() {
					waitForThreadDone();
					renderThread = null;
				}
			});
			renderThread.start();
		}
	}

	/**
	 * 释放资源
	 */
	@Override
	public void release() {
		this.cancel();
	}

	/**
	 * No-op when unchanged; otherwise the new total goes to the end layers, the clock, the
	 * timeline end and the layer manager.
	 */
	private void updateDuration(long duration){
		if (duration != this.durationUs) {
			this.durationUs = duration;
			timelineEndUs = duration;
			if (endVideoLayer != null) {
				endVideoLayer.setDuration(duration);
			}
			if (endTextLayer != null) {
				endTextLayer.setDuration(duration);
			}
			timeline.setDuration(this.durationUs);
			layerManager.seekLayers(this.durationUs);
			timeline.setDuration(this.durationUs);
			layerManager.seekLayers(this.durationUs);
			LSOLog.e(getClass().getName() + " : update duration is :" + duration + " module duration is : "
					+ module.getDurationUs());
		}
	}

	/**
	 * Adds the end video and end JSON layers and extends the duration. The end length is the end
	 * video's display duration, replaced by the JSON body's duration when that parses, e.g. a 10 s
	 * module and a 3 s body give 13,000,000 µs; a parse failure is only printed, and
	 * notifySetCompleted is called in every case.
	 */
	private void loadEndJson(String path){
		long endDuration=0;
		if (endTextLayer != null) {
			endTextLayer.setViewport(this.compWidth, compHeight, outputWidth, outputHeight);
			layerManager.addLayer(endTextLayer);

			endTextLayer.start();
			endTextLayer.setScaleType(LSOScaleType.VIDEO_SCALE_TYPE);
			endTextLayer.setMaxDuration(module.getDurationUs());
		  	endDuration=endTextLayer.getDisplayDurationUs();
		}
		
		if(path!=null){
			try {
				// Only the first template entry's videoBody is used.
				VLogBody body = VLogParser.parse(new JsonReader(new InputStreamReader(new FileInputStream(path))))
						.getTemplate().get(0).videoBody;
				endTextBody = body;

				if (body != null) {
					endVideoLayer = new AssetLayer(body);
					endVideoLayer.setViewport(this.compWidth, compHeight, outputWidth, outputHeight);
					layerManager.addLayer(endVideoLayer);

					endVideoLayer.start();
					endVideoLayer.setScaleType(LSOScaleType.VIDEO_SCALE_TYPE);
					endVideoLayer.setMaxDuration(module.getDurationUs());
					endDuration=endTextBody.durationUs;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		updateDuration(module.getDurationUs()+endDuration);
		notifySetCompleted();
	}
	@Override
	public void finalize() {
		this.release();
	}

	/**
	 * 增加一个合图模式
	 * @param lsoAsset:每个lsoAsset中包含一个bitmap
	 * @param currentTimeStampUs:加入到合成器中的时间
	 * */
	public LSOVLogLayer addBitmapLayer(LSOAsset lsoAsset, long currentTimeStampUs){
		if(lsoAsset!=null && lsoAsset.isBitmap()){
			BitmapLayer4 bitmapLayer = new BitmapLayer4(lsoAsset.bitmapSource);
			bitmapLayer.setViewport(compWidth, compHeight, outputWidth, outputHeight);
			bitmapLayer.setMaxDuration(currentTimeStampUs);
			layerManager.addLayer(bitmapLayer);
			bitmapLayer.setDuration(durationUs);
			bitmapLayer.start();
			return bitmapLayer;
		}else{
			LSOLog.w("addBitmapLayer error byteBuffer is null");
		}
		return null;
	}


	/**
	 * Runs on the render thread with the context current. It prepares the base and overlay layers
	 * and one BitmapLayer3 per AeLayer, then picks one audio source by priority: the video
	 * source's own track, then the MV source path, then module.audioPath.
	 */
	private void setupLayers() throws Exception {
		if(baseLayer !=null){
			baseLayer.setViewport(compWidth, compHeight, outputWidth, outputHeight);
			baseLayer.setDuration(durationUs);
			baseLayer.prepare();
			baseLayer.setScaleType(LSOScaleType.FILL_COMPOSITION);
		}

		if(overlayLayer !=null){
			overlayLayer.setViewport(compWidth, compHeight, outputWidth, outputHeight);
			overlayLayer.setDuration(durationUs);
			overlayLayer.prepare();
			overlayLayer.setScaleType(LSOScaleType.FILL_COMPOSITION);
		}

		List<AeLayer> aeLayers=  module.composition.getAeLayers();
		if(aeLayers!=null && aeLayers.size()>0){
			layerWeight=1.0f/aeLayers.size();
			progressPercent=0;
			
			for (int i =0; i < aeLayers.size(); i++) {
				AeLayer aeLayer = aeLayers.get(i);
				// Progress in whole percent before each layer, e.g. four layers give 0, 25, 50 and
				// 75.
				this.progressPercent=i*100/aeLayers.size();

				aeLayer.source.prepare(eglCore, new ProgressListener() {
					@Override
					public boolean progress(double percent) {
						return false;
					}
				});

				BitmapLayer3 bitmapLayer = new BitmapLayer3(aeLayer.source);
				bitmapLayer.setMaxDuration(aeLayer.source.durationUs);
				bitmapLayer.setViewport(compWidth, compHeight, outputWidth, outputHeight);
				bitmapLayer.setDuration(durationUs);
				bitmapLayer.prepare();
				layers.add(bitmapLayer);
			}
		}
	
		if(module ==null || module.composition==null){
			throw new Exception("addAeModule error. module json is null");
		}else{
			this.module=module;
		}
		
		// The track is first extracted from the video file into a path returned by AudioEditor.
		if(module.videoSource!=null && audioLayer==null){ //先加载module,然后加载音乐
			if(module.videoSource.hasAudio()){
				AudioEditor mAudioEditor =new AudioEditor();
				String tmpAudioPath=mAudioEditor.executeGetAudioTrack(module.videoSource.filePath);

				MediaInfo2 info = new MediaInfo2(tmpAudioPath);
				info.prepare();
				audioLayer = new LSOCamAudioLayer(info);
				audioLayer.setStartTimeOfComp(0);
				if(!isPlaying()){
					audioLayer.pause();
				}
				audioLayer.setMuted(false);
				audioManager.addLayer(audioLayer);
			}
		}
		
		if(module.mvSource !=null && audioLayer==null){
			String mvAudio=module.mvSource.getPath();
			if(mvAudio!=null){
				
				MediaInfo2 info = new MediaInfo2(mvAudio);
				info.prepare();
				audioLayer = new LSOCamAudioLayer(info);
				audioLayer.setStartTimeOfComp(0);
				audioLayer.pause();
				audioLayer.setMuted(exporting.get());
				audioManager.addLayer(audioLayer);
			}
		}
		
		
		if(module.audioPath!=null && audioLayer==null){
			MediaInfo2 info = new MediaInfo2(module.audioPath);
			if(info.prepare()){
				audioLayer = new LSOCamAudioLayer(info);
				audioLayer.setStartTimeOfComp(0);
				if(!this.isPlaying()){
					audioLayer.pause();
				}
				audioLayer.setMuted(exporting.get());
				audioManager.addLayer(audioLayer);
			}
		}
		syncLayers();
	}
	

	/**
	 * Offline export: frame times advance in fixed 1/frameRate steps rather than following the
	 * clock; video goes to the encoder surface while audio is mixed separately by AudioEncodePad
	 * and merged into the output at the end.
	 */
	private boolean exportVideo() throws Exception {
		
		if(logoBitmap !=null && logoLayer ==null){
			logoLayer =new BitmapLayer4(logoBitmap);
			logoLayer.setViewport(compWidth, compHeight, outputWidth, outputHeight);
			logoLayer.setDuration(durationUs);
			logoLayer.prepare();
			if(this.logoPosition!=null){
				logoLayer.setPosition(logoPosition);
			}else if(logoPoint!=null){
				logoLayer.setPosition(logoPoint.x, logoPoint.y);
			}
		}
		
		
		// An unset export size falls back to the composition size.
		if (exportWidth == 0 || exportHeight == 0) {
			exportWidth = compWidth;
			exportHeight = compHeight;
		}
		exportWidth = MediaUtils.normalizeWidth1936(exportWidth);
		exportHeight = MediaUtils.normalizeWidth1936(exportHeight);
		
		if(baseLayer!=null){
			baseLayer.setEnabled(true);
			baseLayer.setSize(exportWidth, exportHeight);
		}

		for(BitmapLayer3 bl:layers){
			bl.setEnabled(true);
			bl.setSize(exportWidth, exportHeight);
		}
		layerManager.resizeLayers(exportWidth, exportHeight);

		if(overlayLayer !=null){
			overlayLayer.setEnabled(true);
			overlayLayer.setSize(exportWidth, exportHeight);
		}
		
		audioManager.setLayersMuted(true);
		
		audioMixer= new AudioEncodePad();
		audioMixer.setTimeline(durationUs);
		applyTime(0);
		// Template layers join the audio mix only when they have a source path and a volume above
		// zero.
		for(BitmapLayer3 bl:layers){
			if(bl.getSourcePath()!=null){
				if(bl.getAudioVolume()>0){
					audioMixer.addSegment(bl.getSourcePath(), bl.sourceDurationUs, bl.getStartTimeOfComp()).setVolume(bl.getAudioVolume());
				}
			}
		}
		//把音频层也加入到audioMixer中.
		for(LSOCamAudioLayer cal:audioManager.layers){ 
			AudioFileInput af=audioMixer.addSegment(cal.getSourcePath(), cal.getOriginalDurationUs(), cal.getStartTimeOfComp());
			if(af!=null){
				// A layer set to zero stays silent; any other layer uses the master audioVolume;
				// looping layers are muted in the mix.
				af.setVolume(cal.getAudioVolume()==0?cal.getAudioVolume():audioVolume );
				af.setMuted(cal.isLooping()); //循环的音乐,不采用
			}
		}
		audioMixer.startEncoding();

		VideoEncoder videoEncoder = new VideoEncoder();
		videoEncoder.start();

		exportPath= FileUtils2.newTempPath();

		int fps =frameRate;
		if(fps==0){
			fps=25;
		}
		
		// A zero bit rate is derived from the frame area; the frame rate falls back to 25.
		if(bitRate==0){
			bitRate=MediaUtils.getSmallBufferSize(exportWidth * exportHeight) ;
		}
		
		videoEncoder.configure(eglCore,exportWidth, exportHeight,bitRate,fps, exportPath);
		videoEncoder.makeCurrent();
		GlViewport.setSize(exportWidth, exportHeight);
		GlesHelper.clearColor(viewportX, viewportY, viewportWidth, viewportHeight);
		GlesHelper.clear(GLES20.GL_COLOR_BUFFER_BIT);
		LayerShader.beginFrame();
		currentTimeUs = 0;       //set to start position to export
		videoEncoder.beginEncode();
		long i = 0;
		
		// Frame i is encoded at i*1000000/fps µs, e.g. frame 3 at 25 fps is 120000 µs; the loop
		// stops once the time passes durationUs.
		while (exporting.get() == true && cancelled.get() == false) {
			if (currentTimeUs > durationUs) {
				break;
			}
			this.applyTime(currentTimeUs);
			if(baseLayer!=null){
				baseLayer.updateTime(currentTimeUs);
			}
			if(overlayLayer!=null){
				overlayLayer.updateTime(currentTimeUs);
			}
			for(BitmapLayer3 bl:layers){
				bl.updateTime(currentTimeUs);
			}
			if(logoLayer !=null){
				logoLayer.updateTime(currentTimeUs);
			}
			layerManager.setLayerTime(currentTimeUs);

			if(baseLayer!=null){
				baseLayer.render();
			}
			for(BitmapLayer3 bl:layers){
				if(bl.isActive()){
					bl.render();
				}
			}
			if(overlayLayer !=null){
				overlayLayer.render();
			}
			layerManager.renderLayers();
			
			if(logoLayer !=null){
				logoLayer.render();
			}

			if (LayerShader.checkFrame(viewportX,viewportY,viewportWidth,viewportHeight,6)==false) {
				setErrorCode(1204);
				cancelled.set(true);
				return false;
			}

			GlViewport.setSize(exportWidth, exportHeight);
			GlesHelper.clearColor(viewportX, viewportY, viewportWidth, viewportHeight);
			GlesHelper.clear(GLES20.GL_COLOR_BUFFER_BIT);
			if(baseLayer!=null){
				baseLayer.draw();
			}
			for(BitmapLayer3 bl:layers){
				if(bl.isActive()){
					bl.draw();
				}
			}
			if(overlayLayer!=null){
				overlayLayer.draw();
			}
			layerManager.finishLayers();
			if(logoLayer !=null){
				logoLayer.draw();
			}
			
			LayerShader.flushFrame();
			
			if(currentTimeUs > durationUs){
				currentTimeUs=durationUs;
			}
			videoEncoder.encodeFrame(currentTimeUs);
			// After the first frame, a last PTS of -2 reports error code 1200 while encoding
			// continues.
			if(i!=0 && videoEncoder.getLastPts()==-2){
				setErrorCode(1200);
			}
			currentTimeUs = (++i) * 1000000L / (this.frameRate == 0 ? 25 : this.frameRate);
		}

		videoEncoder.stop();
		LayerShader.endFrame();
		videoEncoder.release();

		// Clearing the flag lets run drop back to 606 and pause.
		exporting.set(false);

		// On cancel the partial file is deleted. Otherwise it waits for the audio mix and merges
		// it; if there is no audio file or the merge fails, the video-only file is reported.
		if(cancelled.get()){
			FileUtils2.deleteFile(exportPath);
			audioMixer.release();
		}else{
			String segMentDonePath = audioMixer.waitFinished();

			String mergeOutput =  FileUtils2.newOutputPath();
			if(FileUtils2.fileExists(segMentDonePath) && DrawPadAllRunnable2.mergeAudioVideo(exportPath, segMentDonePath, mergeOutput)){
				FileUtils2.deleteFile(exportPath);
				setExportedPath(mergeOutput);
			}else{
				setExportedPath(exportPath);
			}
		}
		currentTimeUs=0;
		return true;
	}

	/**
	 * Searches by the rounded current time; the first matching asset wins, unlike renderFrame
	 * where the last match wins.
	 */
	public LSOVLogAsset getCurrentAssetInfo(){
		long currentTime=getCurrentTimeUs();
		List<LSOVLogAsset> assets=module.getVLogAssetList();
		float timesS=MediaUtils.microsToRoundedSeconds(currentTime);
		
		for (int i = 0; i < assets.size(); i++) {
			LSOVLogAsset item = assets.get(i);
			if (timesS >= item.startTimeS && timesS <= item.startTimeS + item.durationS) {
				return item;
			}
		}
		LSOLog.e(" getCurrentAssetInfo  error. return null");
		return null;
	}
	
	/**
	 * 知道某个资源item,查找他的V-Layer层内容
	 * */
	public LSOVLogLayer getLayerWithAsset(LSOVLogAsset item){
		if(item!=null && assetList!=null && assetList.contains(item)){
			for(BitmapLayer3 bl:layers){
				if(bl.source==item.videoBody){
					return bl;
				}
			}
		}
		LSOLog.e("getLayerWithAsset error. return null. asset is:"+(item!=null ? item.videoName : null));
		return null;
	}
	
	
	/**
	 * Returns null when the file fails to prepare or has no audio track; the layer starts paused
	 * unless playing and muted during an export.
	 */
	public LSOCamAudioLayer addAudioLayer(String audioPath,long currentTimeStampUs){
		LSOCamAudioLayer audioLayer=null;
		
		MediaInfo2 info = new MediaInfo2(audioPath);
		if(info.prepare() && info.hasAudio()){
			audioLayer = new LSOCamAudioLayer(info);
			audioLayer.setStartTimeOfComp(currentTimeStampUs);
			if(!isPlaying()){
				audioLayer.pause();
			}
			audioLayer.setMuted(exporting.get());
			audioLayer.setPlayheadUs(durationUs);
			audioManager.addLayer(audioLayer);
		}else{
			LSOLog.e("addAudioLayer error.path is :"+audioPath);
		}
		return audioLayer;
	}
	
	/**
	 * These methods only hand requests to the managers, which apply them when the render thread
	 * services them.
	 */
	public void removeALLAudioLayer(){
		if(audioManager!=null){
			audioManager.markReset();
		}
	}
	public void removeAudioLayerAsync(LSOCamAudioLayer layer) {
		if(layer !=null){
			audioManager.removeLayer(layer);
		}
	}
	public void removeLayerAsync(LSOVLogLayer  bitmap) {
		if(layerManager!=null){
			layerManager.removeLayer(bitmap);
		}
	}
	
	/**
	 * The logo is read when run reaches its logo setup or when exportVideo starts.
	 */
	public void addLogoBitmap(Bitmap logoBitmap, int  x,int y){
		this.logoBitmap=logoBitmap;
		this.logoPoint=new LSOPoint(x, y);
	}
	public void addLogoBitmap(Bitmap logoBitmap, LSOLayerPosition position){
		this.logoBitmap=logoBitmap;
		this.logoPosition=position;
	}
	
	/**
	 * Must precede prepareAsync, since setupLayers reads module. Only objects are created here; GL
	 * preparation waits for the render thread. Throws when there is no composition or when the
	 * resulting duration is not positive.
	 */
	public void addVLogModule(LSOVLogModule module) throws Exception{
		if(module ==null || module.composition==null){
			throw new Exception("addAeModule error. module json is null");
		}
		
		this.module=module;
		if (module.videoSource != null) {
			baseLayer = new VideoLayer4(context,module.videoSource);
		}
		if(module.composition.getTemplate()!=null){
			assetList=module.getVLogAssetList();
			endBodies= module.composition.getEndBodies();
			
			firstAsset = module.getVLogAssetList().get(0);
			frameIntervalUs = (long) (1000000.0f / module.composition.getFrameRate());
			updateDuration(module.getDurationUs());
			if(this.durationUs<=0){
				throw new Exception("addAeModule error.The template did not replace anything(没有替换素材)");
			}
		}
		
		if (module.mvSource != null) {
			overlayLayer = new MvLayer(module.mvSource,module.getDurationUs());
		}
		
	}
	
	
	/**
	 * Pauses first, then seeks to the asset's midpoint, e.g. start 2.0 s with duration 3.0 s gives
	 * 3,500,000 µs; the time and the current asset are reported at once rather than waiting for a
	 * frame.
	 */
	public void seekToVLogAsset(LSOVLogAsset item){
		if(timeline!=null && module!=null && module.getVLogAssetList().contains(item)==true){
			if(paused.get() == false){
				pause();
			}
			for(BitmapLayer3 bl:layers){
				LSOVLogLayer layer=(LSOVLogLayer) bl;
				layer.setSelected(false);
			}
			
			long wantUs=(long) ((item.startTimeS+item.durationS/2.0f)*1000.0f*1000.0f);
			timeline.seekTo(wantUs);
			seekPending.set(true);
			pendingSeekUs = wantUs;
			playState.set(607);

			currentAsset = item;
			for(int i=0;i<assetList.size();i++){
				if(assetList.get(i).equals(currentAsset)){
					this.currentAssetIndex=i;
					break;
				}
			}
			setCurrentAsset(currentAssetIndex, currentAsset);
			
			this.updateTime(wantUs);
			lastFrameTimeUs = pendingSeekUs;
			notifyTime(pendingSeekUs);
		}else{
			LSOLog.e("--seekToVLogAsset error. asset :"+item);
		}
	}
	
	/**
	 * 调整到视频结束的地方;
	 * */
	public void seekToEndJsonVideo(){
		long videoDurationUs=this.getDurationUs();
		long assetsDurationUs=module.getDurationUs();
		
		if(videoDurationUs>assetsDurationUs){
			seekToTimeUs(assetsDurationUs+1000*5, false);
		}else{
			seekToTimeUs(assetsDurationUs-1000*1000, false);
			LSOLog.e("seekToEndJsonVideo error. durationUs<= module duration.");	
		}
		resume();
	}
	
	/**
	 * Records the target for playLoop or resume to apply and seeks the clock; it pauses only when
	 * notifyState is true and playback is running.
	 */
	public void seekToTimeUs(long timeUs, boolean notifyState){
		if(timeline!=null){
			if(paused.get() == false && notifyState){
				pause();
			}
			
			if(timeUs<0){
				this.pendingSeekUs=0;
			}
			if(timeUs>durationUs){
				pendingSeekUs=durationUs;
			}
			
			playState.set(607);
			timeline.seekTo(timeUs);
			seekPending.set(true);
			pendingSeekUs = timeUs;
		}
	}
	
	/**
	 * Each template source updates against the context; if any reports a change, the base class is
	 * asked to refresh.
	 */
	private void updateAeLayers(){
	    boolean done=false;
	    List<AeLayer> aeLayers=  module.composition.getAeLayers();
	    
	    if(aeLayers!=null && aeLayers.size()>0){
	        for (int i =0; i < aeLayers.size(); i++) {
	            AeLayer aeLayer = aeLayers.get(i);
	            done |=aeLayer.source.update(eglCore, new ProgressListener() {
	                @Override
	                public boolean progress(double percent) {
	                    return true;
	                }
	            });
	        }
	    }
	    if(done){
	        this.requestRefresh();
        }
    }

	/**
	 * Runs on the render thread, so bodies queued from other threads are released where their
	 * layers are drawn.
	 */
	private void  releasePendingBodies(){
		synchronized (pendingBodies){
			if(pendingBodies.size()>0){
				for (VLogBody body : pendingBodies) {
					body.release();
				}
				pendingBodies.clear();
			}
		}

	}
}
