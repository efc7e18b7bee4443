/*
 * Holds a layer's position, rotation and offset and turns them into a cached 4x4 model matrix.
 * draw multiplies that matrix with the parent matrix and hands the result to a ShaderFilter with
 * the anchor's mode. Setters run under the instance monitor and clear matrixValid, so the next
 * draw rebuilds the matrix. computeMatrix rebuilds only when the cache is invalid.
 */
package com.lansosdk.box;

import android.opengl.Matrix;

/**
 * 保存纹理的位置、旋转和偏移,并用合成后的矩阵绘制纹理.
 */
public final class LayerTransform3 {
    private float rotation = 0;
    private float tiltX = 0;
    private float tiltY = 0;
    private float scale = 1;
    private float offsetX = 0;
    private float offsetY = 0;
    private Anchor3 anchor = new Anchor3();

    /**
     * -1 in both coordinates marks the position as unset. computeMatrix turns -1 into 0 when it
     * builds the matrix, so once a draw has happened setPositionIfUnset no longer takes effect.
     */
    private float positionX = -1;
    private float positionY = -1;
    //--------资源的矩阵-------
    private float[] resultMatrix = new float[16];
    private float[] baseMatrix = new float[16];
    private boolean matrixValid = false;

    private float[] computeMatrix() {
        synchronized (this) {
            if (!matrixValid) {
                //合成矩阵,不能包含anchor;
                MatrixUtils.setIdentity(baseMatrix);
                positionX = positionX != -1 ? positionX : 0;
                positionY = positionY != -1 ? positionY : 0;
                // The steps run in a fixed order: translate to the position, then rotate and
                // scale, then apply the offset. Rotation and scale are skipped when rotation is 0.
                Matrix.translateM(baseMatrix, 0, positionX, positionY, 0.0f);
                if (rotation != 0) {
                    MatrixUtils.rotateScale(baseMatrix, rotation, scale);
                }
                MatrixUtils.applyOffset(baseMatrix, offsetX, offsetY);
                matrixValid = true;
            }

            return baseMatrix;
        }
    }

    protected final void clearAnchor() {
        anchor.clear();
    }

    protected final void setRotation(float rotation) {
        synchronized (this) {
            // Normalizes the angle into [0, 360): 725 becomes 5 and -90 becomes 270. Tilt and
            // scale are also reset to their defaults.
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

    public final void draw(ShaderFilter filter, float[] parentMatrix, int textureId) {
        if (textureId == -1) {
            LSOLog.e(" draw GPU is error texture id -1;");
            return;
        }
        // computeMatrix returns the cached array itself. The product is written into the reused
        // resultMatrix field, with the parent matrix on the left.
        MatrixUtils.multiply(resultMatrix, parentMatrix, computeMatrix());
        filter.draw(resultMatrix, Anchor3.getWidth(), Anchor3.getHeight(),
                GlUtils2.identityMatrix,
                anchor.mode, textureId);

    }


    protected final void setPositionIfUnset(float x, float y) {
        synchronized (this) {
            if (positionX == -1 && positionY == -1) {
                positionX = x;
                positionY = y;
                matrixValid = false;
            }
        }
    }

    protected final void setPosition(float x, float y) {
        synchronized (this) {
            positionX = x;
            positionY = y;
            matrixValid = false;
        }
    }


}
