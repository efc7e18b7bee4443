package com.lansosdk.box;

public class LSOSegmentProcessFeedBack {
}
