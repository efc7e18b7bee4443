/*
 * Holds one frame's pixels as a ByteBuffer, a byte array or an IntBuffer, with its size and an
 * untyped pts.
 */
package com.lansosdk.box;

public class VideoFrame {
    public java.nio.ByteBuffer byteBuffer;
    public byte[] data;
    public int height;
    public java.nio.IntBuffer intBuffer;
    public Object pts;
    public int width;
}
