package com.lansosdk.box;

/**
 * AE template module the app keeps in MyApplication; the same module as LSOAexSegmentModule.
 */
public class LSOAexModule {

    protected String jsonPath;

    public LSOAexModule(String jsonPath) {
        this.jsonPath = jsonPath;
    }

    public void release() {
    }
}
