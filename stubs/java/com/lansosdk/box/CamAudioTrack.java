package com.lansosdk.box;

// Stand-in for the video engine's camera audio track (an audio codec part): one file fed into
// CamAudioMixer, trimmed and with its volume set on the underlying AudioFileInput.
public class CamAudioTrack {
    private final AudioFileInput input;

    CamAudioTrack(AudioFileInput input) {
        this.input = input;
    }
    public void setCutRange(long startUs, long endUs) {
        input.setTrim(startUs, endUs);
    }
    /** The mixer plays each file once; looping is not supported by the stand-in. */
    public void setLooping(boolean looping) {}
    public void setVolume(float volume) {
        input.setVolume(volume);
    }
}
