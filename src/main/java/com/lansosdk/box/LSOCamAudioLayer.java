/*
 * Plays a media file's audio track in step with a composition playhead. renderAudio maps the
 * playhead to composition-local time, then through a SampleCursor cut range to track time. From
 * that it starts, reseeks or pauses an AudioDecoderTrack. pause, resume and setMuted gate
 * renderAudio through a shared paused flag. Cut range, looping and volume settings are passed both
 * to the cursor and to the decoder track.
 */
package com.lansosdk.box;

import java.util.concurrent.atomic.AtomicBoolean;

public class LSOCamAudioLayer extends LSOObject {


    private AudioDecoderTrack audioPlayer;
    private String filePath;
    private long originalDurationUs; // 添加时确定.
    private SampleCursor cutRange; // 裁剪范围.
    private boolean muted;
    private long playheadUs;
    private AtomicBoolean paused=new AtomicBoolean(false);
    private boolean playing;
    private float audioVolume=1f;
    private long displayDurationUs=0; //这是播放时长
    private long startTimeOfComp=0; //相对于合成时间/时长是的位置,
    /**
     * Track time most recently computed while already playing; resume seeks to it. -1 means no
     * time has been recorded.
     */
    private long pendingPlayUs = -1;
    private AtomicBoolean looping = new AtomicBoolean(false);
    public LSOCamAudioLayer(MediaInfo2 info) {
        this.filePath = info.filePath;
        // aDuration is in seconds, so 2.5 becomes 2,500,000 us.
        this.originalDurationUs = (long) (info.aDuration *1000*1000);
        this.displayDurationUs=originalDurationUs;
        this.cutRange = new SampleCursor(this.originalDurationUs);
        this.audioPlayer=new AudioDecoderTrack(info);
    }
    protected final String getSourcePath() {
        return (audioPlayer!=null)? audioPlayer.getFilePath() : null;
    }
    /**
     * 更新播放头.
     * @param playheadUs
     */
    protected final void setPlayheadUs(long playheadUs) {
        this.playheadUs = playheadUs;
    }
    /**
     * Muting also sets paused, so renderAudio returns early until resume is called; passing false
     * alone does not clear paused.
     */
    protected final void setMuted(boolean muted) {
        this.muted = muted;
        if(muted){
            paused.set(true);
            audioPlayer.pause();
        }
    }


    /**
     * 根据播放头位置渲染音频.
     *
     * @param playheadUs
     */
    final void renderAudio(long playheadUs) {
        if(paused.get()){
            return;
        }

        if (audioPlayer != null && playheadUs >= startTimeOfComp) {
            if(muted){
                audioPlayer.pause();
                playing=false;
                return;
            }
            // With startTimeOfComp 1,000,000 and playhead 1,500,000, local time is 500,000 us,
            // which the cursor turns into a track time inside the cut range.
            long localTime=playheadUs-startTimeOfComp;
            long localAudioPlayTimestamp = cutRange.toTrackTimeUs(localTime);// 更新裁剪区域给track的播放时间

            if(localAudioPlayTimestamp<0){//到音频末尾了

                if(playing){//当正在播放时.
                    audioPlayer.pause();
                    playing=false;
                }

                return;
            }

            if (!audioPlayer.isPlaying()) {//没有播放
                audioPlayer.seekTo(localAudioPlayTimestamp);
                audioPlayer.play();
                playing=true;
                return;
            }else{
                if(cutRange.looped.get()){//循环播放
                    this.cutRange.looped.set(false);//重置循环
                    audioPlayer.seekTo(localAudioPlayTimestamp);
                    audioPlayer.play();
                    playing=true;
                    return;
                }
                this.pendingPlayUs = localAudioPlayTimestamp;
            }
        }
    }

    protected final boolean isLooping() {
        return looping.get();
    }


    protected final void pause(){
        if(paused.get() ==false && audioPlayer !=  null){
            paused.set(true);
            audioPlayer.pause();
        }
    }
    /**
     * Only clears paused and seeks; playback restarts on the next renderAudio call, which plays
     * when the track reports it is not playing.
     */
    protected final void resume(){
        if(paused.get()==true && audioPlayer !=  null){
            paused.set(false);
            if(this.pendingPlayUs >=0){
                audioPlayer.seekTo(pendingPlayUs);
            }
        }
    }
    public float getAudioVolume(){
        return audioVolume;
    }

    public long getCutEndTimeUs() {
        return cutRange.getEndUs();
    }
    public long getCutStartTimeUs() {
        return cutRange.getStartUs();
    }

    public long getDisplayDurationUs() {
        // When looping there is no fixed end, so the elapsed time since startTimeOfComp is
        // returned.
        if(looping.get()){ //循环播放返回播放进度时长.
            return (playheadUs - startTimeOfComp);
        }else{
            return displayDurationUs;
        }
    }
    /***
     * 原始时长
     *
     * @return
     */
    public long getOriginalDurationUs() {
        return originalDurationUs;
    }

    public long getStartTimeOfComp() {
        return startTimeOfComp;
    }

    @Override
    public void release(){
        super.release();
        if(audioPlayer !=  null){
            audioPlayer.release();
            audioPlayer=null;
        }
    }
    public void setAudioVolume(float audioVolume) {
        // Volumes above 5.0 are rejected and the previous volume is kept.
        if(audioVolume > 5.0f){
            LSOLog.e("setAudioVolume error. audio volume max value is 5.0f");
            return;
        }
        this.audioVolume = audioVolume;
        if(audioPlayer !=  null){
            audioPlayer.setVolume(audioVolume);
        }
    }


    /**
     * The range is clamped to 0..originalDurationUs and must be longer than 300,000 us (300 ms): a
     * cut of 0..200,000 is rejected, while 0..400,000 is applied and sets the display duration to
     * 400,000.
     */
    public void setCutDurationUs(long cutStartUs, long cutEndUs) {
        //音频不能超出大小
        if(cutEndUs> originalDurationUs){
            cutEndUs=originalDurationUs;
        }
        if(cutStartUs<0){
            cutStartUs=0;
        }

        if(cutEndUs > (3000*100) + cutStartUs){//至少300毫秒.
            cutRange.setRange(cutStartUs,cutEndUs);
            this.audioPlayer.setCutRange(cutStartUs,cutEndUs);
            this.displayDurationUs=cutRange.getEndUs() -cutRange.getStartUs();//计算出真实剪切时间.
        }else{
            LSOLog.e("The minimum time is at least 300ms 裁剪至少300毫秒. ");
        }
    }


    /**
     * The flag is always stored, but the cursor and decoder are updated only while the decoder
     * still exists.
     */
    public void setLooping(boolean flag) {
        looping.set(flag);
        if(audioPlayer !=  null){
            cutRange.setLooping(flag);
            audioPlayer.setLooping(flag);
        }
    }
    /**
     * Negative start times are ignored.
     */
    public void setStartTimeOfComp(long startTimeOfComp) {
        if(startTimeOfComp>=0){
            this.startTimeOfComp = startTimeOfComp;
        }
    }
}
