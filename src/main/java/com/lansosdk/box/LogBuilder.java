package com.lansosdk.box;

public class LogBuilder {
    public LogBuilder(String a0) {
    }
    public boolean shouldEmit(long a0) { return false; }
}
