package com.lansosdk.box;

// Stand-in for the video engine's RenderContext (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class RenderContext {
    public RenderContext(Object defaults) {
    }
    public void bind() {}
    public Object getCoordsPerVertex() { return null; }
    public Object getSecondTexCoordArray() { return null; }
    public Object getSecondVertexArray() { return null; }
    public Object getTexCoordArray() { return null; }
    public Object getTexCoordStride() { return null; }
    public Object getVertexArray() { return null; }
    public Object getVertexCount() { return null; }
    public Object getVertexStride() { return null; }
    public void setFlip(boolean flipX, boolean flipY) {}
    public void setSize(float width, float height) {}
    public void unbind() {}
}
