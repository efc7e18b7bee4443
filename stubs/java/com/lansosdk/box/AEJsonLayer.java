package com.lansosdk.box;

// Stand-in for the video engine's AEJsonLayer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class AEJsonLayer {
}
