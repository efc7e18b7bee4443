package com.lansosdk.box;

// Stand-in for the video engine's LayerTransform (render/GL part): the GL pass that draws a layer's
// texture moved, rotated, scaled and tinted into the composition. It draws nothing: renderTexture
// hands back the texture it is given, and the setters keep nothing since nothing reads them back.
public class LayerTransform {
    public LayerTransform(int sourceWidth, int sourceHeight) {
    }

    public int renderTexture(int textureId) {
        return textureId;
    }

    public void setCompositionSize(int width, int height) {
    }

    public void setPosition(float x, float y) {
    }

    public void setRotation(float degree) {
    }

    public void setScaledSize(float width, float height) {
    }

    public void setRedPercent(float percent) {
    }

    public void setGreenPercent(float percent) {
    }

    public void setBluePercent(float percent) {
    }

    public void setAlphaPercent(float percent) {
    }

    public void setDrawState(boolean locked, boolean visible) {
    }
}
