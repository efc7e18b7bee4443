package com.lansosdk.box;

public interface LayerProgressListener extends PlayController {
}
