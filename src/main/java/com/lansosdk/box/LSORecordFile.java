/*
 * One recorded file: its path and its duration in microseconds.
 */
package com.lansosdk.box;

public class LSORecordFile {
    public long durationUs;
    public String path;

    public LSORecordFile(long durationUs, String path) {
        this.durationUs = durationUs;
        this.path = path;
    }
}
