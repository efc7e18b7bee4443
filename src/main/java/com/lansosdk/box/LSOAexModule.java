package com.lansosdk.box;

import com.lansosdk.aex.AexJsonData;

/**
 * AE template module the app keeps in MyApplication: LSOAexSegmentModule under the app's name.
 */
public class LSOAexModule extends LSOAexSegmentModule {

    protected String jsonPath;
    AexJsonData jsonData;
    private float audioVolume = 1.0f;

    public LSOAexModule(String jsonPath) {
        super(jsonPath);
        this.jsonPath = jsonPath;
    }

    public float getAudioVolume() {
        return audioVolume;
    }
}
