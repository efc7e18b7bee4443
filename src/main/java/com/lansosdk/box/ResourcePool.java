package com.lansosdk.box;

public class ResourcePool {
    public void acquire() {}
    public void clear() {}
    public void fill() {}
    private static final ResourcePool instance = new ResourcePool();
    public static ResourcePool getInstance() { return instance; }
    public void init() {}
    public void release() {}
}
