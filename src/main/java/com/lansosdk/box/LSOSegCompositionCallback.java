package com.lansosdk.box;

public interface LSOSegCompositionCallback {
}
