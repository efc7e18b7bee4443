package com.lansosdk.box;

public class LSOMaskAnimation {
    public Object parsedData;
}
