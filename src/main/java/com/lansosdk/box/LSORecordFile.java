package com.lansosdk.box;

public class LSORecordFile {
    public long durationUs;
    public String path;
    public LSORecordFile(Object a0, String a1) {
    }
}
