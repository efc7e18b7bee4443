package com.lansosdk.box;

public class RawFileWriter {
    public RawFileWriter(String a0) {
    }
    public void close() {}
    public void write(byte[] a0) {}
}
