/*
 * Applies the same per-channel multiply shader as AlphaChannelFilter: the sampled red, green, blue
 * and alpha are scaled by their percent uniforms, and the vertex shader forwards the position and
 * two coordinate sets. On either init path it looks up a uniform named scale and writes 0.8 to it
 * through setVolume.
 */
package com.lansosdk.box;

import com.lansosdk.LanSongFilter.LanSongFilter;

public class ScaleFilter extends LanSongFilter {

    private static final String VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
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
            "}";

    private static final String FRAGMENT_SHADER = "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform sampler2D inputImageTexture3;\n" +
            "uniform sampler2D inputImageTexture4;\n" +
            " \n" +
            " uniform lowp float alphaPercent;\n" +
            " uniform lowp float redPercent;\n" +
            " uniform lowp float greenPercent;\n" +
            " uniform lowp float bluePercent;\n" +
            "\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor=vec4(color.r*redPercent,color.g *greenPercent,color.b *bluePercent,color.a*alphaPercent);" +
            "}\n";

    /**
     * Location of the uniform named scale; both onInit overloads set it before setVolume uses it.
     */
    private int scaleLocation;


    public ScaleFilter(){
        super(VERTEX_SHADER,FRAGMENT_SHADER);
    }

    @Override
    public String getFragmentShader() {
        return FRAGMENT_SHADER;
    }

    /**
     * The lookup must come before setVolume, which writes to this location at once.
     */
    @Override
    public void onInit() {
        super.onInit();
        scaleLocation = GlState.glGetUniformLocation(getProgram(), "scale");
        setVolume(0.8f);
    }

    @Override
    public void onInit(int number) {
        super.onInit(number);
        scaleLocation = GlState.glGetUniformLocation(getProgram(), "scale");
        setVolume(0.8f);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }

    /**
     * Passes the value to setFloat at the scale location. Zero and negative values are ignored and
     * leave the last value in place, so the 0.8 written at init stays until a positive value
     * replaces it.
     */
    public void setVolume(float volume) {
        if(volume>0)
            setFloat(scaleLocation, volume);
    }
}
