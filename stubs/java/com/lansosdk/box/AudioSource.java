package com.lansosdk.box;

// Stand-in for the engine's audio-file probe (a MediaInfo2 for audio): probes nothing, so prepare() reports failure.
public class AudioSource extends MediaInfo2 {
    public AudioSource(String path) {
        super(path);
    }
}
