/*
 * Trims a span of a media file's audio into a PCM segment through AudioEditor.extractPcmSegment
 * and wraps it in an AudioSpeedLayer for speed, volume and seek control. All trimming happens in
 * the constructor, so the clip path and duration are fixed after it. The other methods forward to
 * the layer until release drops it and asks the shared AsyncExecutor to remove the clip path's
 * entry.
 */
package com.lansosdk.box;

/**
 * 音频的裁剪和倍速处理;
 */
public final class AudioClip {

    private AudioSpeedLayer audioClipper;
    private String clipPath = null;
    private long durationUs;
    private String filePath;

    public AudioClip(MediaInfo2 info,  float speed,long start_us, long end_us) {
        filePath = info.filePath;

        // An end of -1, or one past the file's duration, becomes the audio track's duration.
        if (end_us > info.getDurationUs() || end_us == -1) {
            end_us = info.getAudioDurationUs();
        }
        AudioEditor audioeditor = new AudioEditor();

        clipPath = audioeditor.extractPcmSegment(filePath, start_us / 1000000.0f,
                end_us / 1000000.0f - start_us / 1000000.0f);

        // Built with the clip length.
        audioClipper = new AudioSpeedLayer(clipPath,end_us - start_us);
        audioClipper.setSpeed(speed);

        // Stores the source span, not divided by speed: start 2,000,000 and end 5,000,000 give
        // 3,000,000.
        durationUs=end_us-start_us;
    }

    /**
     * 取消当前裁剪.
     */
    public final void  cancelClip(){
        if(audioClipper!=null){
            audioClipper.cancel();
        }
    }

    public final void setSpeed(float newTempo){
        if(audioClipper!=null){
            // Tempos outside 0 to 5 inclusive are ignored without notice.
            if(newTempo>=0 && newTempo<=5){
                audioClipper.setSpeed(newTempo);
            }
        }
    }

    public final void setVolume(float volume){
        if(audioClipper!=null){
            audioClipper.setVolume(volume);
        }
    }

    /**
     * @param timeUs
     */
    public final void seek(long timeUs){
        if(audioClipper!=null){
            audioClipper.seek(timeUs);
            audioClipper.flush();
        }
    }

    /**
     * 获取裁剪后的时长
     * @return
     */
    public final long getDurationUs(){
        return durationUs;
    }

    /**
     * 获取裁剪后的文件路径
     */
    public final String getClipPath() {
        return clipPath;
    }

    public final void release() {
        if (null != audioClipper) {
            audioClipper.release();
            audioClipper = null;
        }
        AsyncExecutor.getInstance().remove(clipPath);
    }
}
