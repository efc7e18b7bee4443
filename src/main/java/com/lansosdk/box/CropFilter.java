/*
 * A GL filter that holds a sub-region of its input as normalized texture coordinates, plus a texel
 * offset along one axis, and writes both to shader uniforms. The region can be given in normalized
 * form with setTexRegion or in pixels with setCropRegion. Pixel regions are converted once the
 * output size is known, either at once or on the first onOutputSizeChanged. onInit has to run
 * first so the uniform locations exist. setOffsetScale defers its uniform update to the draw pass
 * through OffsetUpdater.
 */
package com.lansosdk.box;

import com.lansosdk.LanSongFilter.LanSongFilter;

public final class CropFilter extends LanSongFilter {
    private int startXLocation;
    private int endXLocation;
    private int startYLocation;
    private int endYLocation;

    private float texStartX = 0.0f;
    private float texStartY = 0.0f;
    private float texEndX = 1.0f;
    private float texEndY = 1.0f;

    private int texelWidthOffsetLocation;
    private int texelHeightOffsetLocation;

    /**
     * Picks the axis: horizontal writes offsetScale / width to texelWidthOffset, vertical writes
     * offsetScale / height to texelHeightOffset.
     */
    private boolean vertical = false;
    private float offsetScale = 1.0f;
    /**
     * Set by the first onOutputSizeChanged; only that call fixes outputWidth and outputHeight and
     * converts a stored pixel crop.
     */
    private boolean sizeInitialized = false;

    /**
     * The pixel crop is kept so a region set before the size is known can be converted later.
     */
    private int cropX;
    private int cropY;
    private int cropWidth;
    private int cropHeight;

    private int outputWidth;
    private int outputHeight;

    public CropFilter(boolean v) {
        this();
        vertical = v;
    }

    private CropFilter() {
        super("attribute vec4 position;\n"
                + "attribute vec4 inputTextureCoordinate;\n"
                +
                "attribute vec4 inputTextureCoordinate2;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureCoordinate2;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
                "}", "attribute vec4 position;\n"
                + "attribute vec4 inputTextureCoordinate;\n"
                +
                "attribute vec4 inputTextureCoordinate2;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureCoordinate2;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
                "}");
        offsetScale = 1.0f;
    }

    /**
     * With horizontal blur, offsetScale 2 and an output width of 640, texelWidthOffset is 2/640 =
     * 0.003125 and texelHeightOffset is 0. This relies on mOutputWidth and mOutputHeight already
     * being set.
     */
    final void updateTexelOffsets() {
        if (!this.vertical) {
            setFloat(this.texelWidthOffsetLocation, this.offsetScale / this.mOutputWidth);
            setFloat(this.texelHeightOffsetLocation, 0.0F);
        } else {
            setFloat(this.texelWidthOffsetLocation, 0.0F);
            setFloat(this.texelHeightOffsetLocation, this.offsetScale / this.mOutputHeight);
        }
    }

    public final int getOutputWidth() {
        return outputWidth;
    }

    public final void setOffsetScale(float scale) {
        this.offsetScale = scale;
        // The uniform is written on the next draw pass, not here.
        runOnDraw(new OffsetUpdater(this));
    }

    /**
     * Ignored unless the start is non-negative and the size is positive; the old region then
     * stays. The end is start plus size and is not clamped to 1.
     */
    public final void setTexRegion(float startX, float startY, float regionWidth, float regionHeight) {
        if (startX >= 0 && startY >= 0 && regionWidth > 0 && regionHeight > 0) {
            this.texStartX = startX;
            this.texStartY = startY;
            this.texEndX = startX + regionWidth;
            this.texEndY = startY + regionHeight;
            setFloat(this.startXLocation, this.texStartX);
            setFloat(this.endXLocation, this.texEndX);
            setFloat(this.startYLocation, this.texStartY);
            setFloat(this.endYLocation, this.texEndY);
        }
    }

    /**
     * The values are stored even if the output size is still unknown, and onOutputSizeChanged
     * converts them later. For example, output 1280x720 with region 320,180,640,360 gives
     * 0.25,0.25 to 0.75,0.75.
     */
    public final void setCropRegion(int startX, int startY, int regionWidth, int regionHeight) {
        if (startX < 0 || startY < 0 || regionWidth <= 0 || regionHeight <= 0) {
            return;
        }

        this.cropX = startX;
        this.cropY = startY;
        this.cropWidth = regionWidth;
        this.cropHeight = regionHeight;

        if (outputWidth > 0 && outputHeight > 0) {
            this.texStartX = (float) startX / outputWidth;
            this.texStartY = (float) startY / outputHeight;
            this.texEndX = (float) (startX + regionWidth) / outputWidth;
            this.texEndY = (float) (startY + regionHeight) / outputHeight;
            setFloat(this.startXLocation, this.texStartX);
            setFloat(this.endXLocation, this.texEndX);
            setFloat(this.startYLocation, this.texStartY);
            setFloat(this.endYLocation, this.texEndY);
        }
    }

    public final int getOutputHeight() {
        return outputHeight;
    }

    @Override
    public final void onInit(int _programHandle) {
        super.onInit(_programHandle);
        this.startXLocation = GlState.glGetUniformLocation(getProgram(), "startX");
        this.endXLocation = GlState.glGetUniformLocation(getProgram(), "endX");
        this.startYLocation = GlState.glGetUniformLocation(getProgram(), "startY");
        this.endYLocation = GlState.glGetUniformLocation(getProgram(), "endY");

        this.texelWidthOffsetLocation = GlState.glGetUniformLocation(getProgram(), "texelWidthOffset");
        this.texelHeightOffsetLocation = GlState.glGetUniformLocation(getProgram(), "texelHeightOffset");
    }

    @Override
    public final void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);

        // Later size changes skip this block: outputWidth, outputHeight and the converted crop
        // keep the first size, and only the texel offsets follow the new size.
        if (!sizeInitialized) {
            sizeInitialized = true;
            updateTexelOffsets();

            outputWidth = width;
            outputHeight = height;

            // cropWidth and cropHeight start at 0, so without setCropRegion this fails and the
            // region stays as set by setTexRegion, or 0..1 by default.
            if (cropX >= 0 && cropY >= 0 && cropWidth > 0 && cropHeight > 0 && width > 0 && height > 0) {
                texStartX = (float) cropX / width;
                texStartY = (float) cropY / height;
                texEndX = (float) (cropX + cropWidth) / width;
                texEndY = (float) (cropY + cropHeight) / height;
            }

            setFloat(this.startXLocation, this.texStartX);
            setFloat(this.endXLocation, this.texEndX);
            setFloat(this.startYLocation, this.texStartY);
            setFloat(this.endYLocation, this.texEndY);
        }

        updateTexelOffsets();
    }
}
