package com.lansosdk.box.render;

import com.lansosdk.box.*;

// Stand-in for the video engine's ExternalTextureSpec (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class ExternalTextureSpec {
    public ExternalTextureSpec(Object type) {
    }
}
