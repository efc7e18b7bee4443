/*
 * Keeps a texture's position, rotation and offset, builds a cached model matrix from them, and
 * draws through an ImageFilter using the anchor's mode and flip. Setters lock the instance and
 * mark the matrix stale. draw multiplies the caller's matrix by the cached one, so any change
 * takes effect at the next draw.
 */
package com.lansosdk.box;

/**
 * 保存纹理的位置、旋转和偏移,并用合成后的矩阵绘制纹理.
 */
public final class TextureTransform {
    private Anchor anchor = new Anchor();

    private float rotation = 0f;
    private float tiltX = 0f;
    private float tiltY = 0;
    private float scale = 1f;

    private float offsetX = 0f;
    private float offsetY = 0f;

    /**
     * -1 in both coordinates means unset. The first matrix build replaces -1 with 0, after which
     * setPositionIfUnset no longer applies.
     */
    private float positionX = -1f;
    private float positionY = -1f;

    //--------资源的矩阵-------
    private float[] resultMatrix = new float[16];

    private float extraScale = 8.f;

    private float[] baseMatrix = new float[16];

    private boolean matrixValid = false;


    private float[] computeMatrix() {
        synchronized (this) {
            if (!matrixValid) {
                //合成矩阵,不能包含anchor;
                MatrixUtils.setIdentity(baseMatrix);
                positionX = positionX != -1 ? positionX : 0;
                positionY = positionY != -1 ? positionY : 0;

                // The position is translated first; rotation with scale and then the offset are
                // applied on top of it. Rotation is skipped when it is 0.
                MatrixUtils.translate(baseMatrix, positionX, positionY);

                if (rotation != 0) {
                    MatrixUtils.rotateScale(baseMatrix, rotation, scale);
                }
                MatrixUtils.applyOffset(baseMatrix, offsetX, offsetY);
                matrixValid = true;
            }

            return baseMatrix;
        }
    }


    protected final void setFlip(boolean flipHorizontal, boolean flipVertical) {
        // Flip is kept in the anchor rather than in the matrix, so it needs no rebuild.
        anchor.setFlip(flipHorizontal, flipVertical);
    }


    protected final void clearAnchor() {
        anchor.clear();
    }

    protected final float getOffsetX() {
        return offsetX;
    }

    protected final void setRotation(float rotation) {
        // Normalizes the angle into [0, 360): 400 becomes 40 and -30 becomes 330. Tilt and scale
        // go back to their defaults, so rotation is always applied with a scale of 1.
        synchronized (this) {
            // 控制在360之内.
            while (rotation >= 360) {
                rotation -= 360;
            }
            while (rotation < 0) {
                rotation += 360;
            }

            this.rotation = rotation;
            this.tiltX = 0;
            this.tiltY = 0;
            this.scale = 1;
            this.matrixValid = false;
        }
    }


    protected final void setOffset(float x, float y) {
        synchronized (this) {
            this.offsetX = x;
            this.offsetY = y;
            this.matrixValid = false;
        }
    }

    /**
     * The baseMatrix parameter shadows the field of the same name and is the left factor of the
     * product. A texture id of -1 is logged and skipped.
     */
    public final void draw(ImageFilter filter, float[] baseMatrix, int textureId) {
        if (textureId == -1) {
            LSOLog.e(" draw GPU is error texture id -1;");
            return;
        }
        // The product goes into the reused resultMatrix field; computeMatrix returns the cached
        // array itself.
        MatrixUtils.multiply(resultMatrix, baseMatrix, computeMatrix());
        filter.draw(resultMatrix, Anchor.getWidth(), Anchor.getHeight(), GlUtils2.identityMatrix, anchor.getMode(), textureId);

    }


    protected final void setPositionIfUnset(float x, float y) {
        synchronized (this) {
            if (positionX == -1 && positionY == -1) {
                this.positionX = x;
                this.positionY = y;
                this.matrixValid = false;
            }
        }
    }

    protected final void releaseAnchor() {
        anchor.release();
    }

    protected final void setPosition(float x, float y) {
        synchronized (this) {
            positionX = x;
            positionY = y;
            matrixValid = false;
        }
    }


}
