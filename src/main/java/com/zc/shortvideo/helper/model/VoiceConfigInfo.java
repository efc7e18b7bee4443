/*
 * Holds voice playback settings: an off flag plus type, speed, tone and volume. It also offers a
 * reset to fixed defaults and a string key built from the four numbers.
 */
package com.zc.shortvideo.helper.model;

import java.io.Serializable;

public class VoiceConfigInfo implements Serializable {

    //本地属性
    private boolean isOff;//是否关闭

    /**
     * All four ints start at 0 until setDefault or a setter runs, so a fresh instance does not
     * match the values setDefault applies.
     */
    private int voiceType;//语音类型
    private int voiceSpeed;//语音播放速度
    private int voiceTone;//语音音色
    private int voiceVolume;//语音音量

    public boolean isOff() {
        return isOff;
    }

    public void setOff(boolean off) {
        isOff = off;
    }

    public int getVoiceType() {
        return voiceType;
    }

    public void setVoiceType(int voiceType) {
        this.voiceType = voiceType;
    }

    public int getVoiceSpeed() {
        return voiceSpeed;
    }

    public void setVoiceSpeed(int voiceSpeed) {
        this.voiceSpeed = voiceSpeed;
    }

    public int getVoiceTone() {
        return voiceTone;
    }

    public void setVoiceTone(int voiceTone) {
        this.voiceTone = voiceTone;
    }

    public int getVoiceVolume() {
        return voiceVolume;
    }

    public void setVoiceVolume(int voiceVolume) {
        this.voiceVolume = voiceVolume;
    }

    /**
     * Sets volume 5, tone 5, speed 1 and type 0, and leaves isOff unchanged.
     */
    public void setDefault(){
        voiceVolume = 5;
        voiceTone = 5;
        voiceSpeed = 1;
        voiceType = 0;
    }
    /**
     * The leading "" makes + join text instead of adding numbers. The values run together with no
     * separator in the order type, speed, tone, volume, so the defaults give "0155".
     */
    public String toStrings(){
        return ""+voiceType+voiceSpeed+voiceTone+voiceVolume;
    }
}
