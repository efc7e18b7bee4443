package com.lansosdk.box;

// Stand-in for the video engine's camera audio mixer (an audio codec part). It mixes the added
// audio files over the recorded length through the project's AudioEncodePad, whose encoder is
// itself a stand-in.
public class CamAudioMixer {
    private final AudioEncodePad pad = new AudioEncodePad();

    public CamAudioMixer() {
    }
    public CamAudioTrack addTrack(String path, long durationUs, long startUs) {
        AudioFileInput input = pad.addSegment(path, durationUs, startUs);
        return input != null ? new CamAudioTrack(input) : null;
    }
    public void prepare() {
        pad.startEncoding();
    }
    public void setCompDurationUs(long durationUs) {
        pad.setTimeline(durationUs);
    }
    /** Blocks until the mix is written and returns its path. */
    public String waitFinished() {
        return pad.waitFinished();
    }
}
