/*
 * Transform contract for a layer placed in a view: centre position, rectangle, rotation and
 * width/height scale, each readable or settable.
 */
package com.lansosdk.box;

public interface ILayerInterface {
    LSOPoint getCenterPositionInView();
    LSORect getCurrentRectInView();
    float getRotation();
    float getScaleHeight();
    float getScaleWidth();
    void setCenterPositionInView(float x, float y);
    void setRotation(float rotation);
    void setScaledValue(float width, float height);
}
