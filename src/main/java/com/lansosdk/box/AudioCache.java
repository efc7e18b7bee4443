package com.lansosdk.box;

public class AudioCache {
    public void execute(Runnable a0) {}
    public static java.util.concurrent.ExecutorService getExecutor() { return null; }
    public static AudioCache getInstance() { return null; }
    public void remove(String a0) {}
}
