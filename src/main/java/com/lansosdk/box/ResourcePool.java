package com.lansosdk.box;

public class ResourcePool {
    public void acquire() {}
    public void clear() {}
    public void fill() {}
    public static ResourcePool getInstance() { return null; }
    public void init() {}
    public void release() {}
}
