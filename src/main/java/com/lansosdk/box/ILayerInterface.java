package com.lansosdk.box;

public interface ILayerInterface {
    LSOPoint getCenterPositionInView();
    LSORect getCurrentRectInView();
    float getRotation();
    float getScaleHeight();
    float getScaleWidth();
    void setCenterPositionInView(float a0, float a1);
    void setRotation(float a0);
    void setScaledValue(float a0, float a1);
}
