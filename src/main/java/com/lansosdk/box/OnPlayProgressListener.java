package com.lansosdk.box;

public interface OnPlayProgressListener {
}
