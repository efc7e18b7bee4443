/*
 * A mutable record that VLogParser builds for each image layer. Its times are in seconds, derived
 * from frames and the frame rate, and its public fields can be changed in place.
 */
package com.lansosdk.VLog;

/** One replaceable video slot of a VLog template: its name, time span and body source. */
public class LSOVLogAsset {
    public String videoName;
    public float startTimeS;
    public float durationS;
    public VLogBody videoBody;

    public LSOVLogAsset(String videoName, float startTimeS, float durationS, VLogBody videoBody) {
        this.videoName = videoName;
        this.startTimeS = startTimeS;
        this.durationS = durationS;
        this.videoBody = videoBody;
    }
}
