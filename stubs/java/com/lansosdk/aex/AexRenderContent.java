package com.lansosdk.aex;

import com.lansosdk.aex.engine.ImageRenderer;
import com.lansosdk.aex.engine.layer.AexCompLayer;
import com.lansosdk.aex.engine.layer.PreCompLayer;
import com.lansosdk.aex.engine.sFrameBuf;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the AE template's GPU render graph (layers, frame buffers, image renderers): empty on the JVM. */
public class AexRenderContent {
    public List<AexCompLayer> getLayers() {
        return new ArrayList<AexCompLayer>();
    }

    public List<PreCompLayer> getPreCompLayers() {
        return new ArrayList<PreCompLayer>();
    }

    public ArrayList<sFrameBuf> getFrameBuffers() {
        return null;
    }

    public ArrayList<ImageRenderer> getImageRenderers() {
        return null;
    }
}
