package com.lansosdk.box;

public class AsyncExecutor {
    public void deleteFile(String a0) {}
    public void execute(Runnable a0) {}
    public static AsyncExecutor getInstance() { return null; }
    public void releaseFile(String a0) {}
    public void remove(String a0) {}
}
