/*
 * Tints a texture per channel on the GPU. The fragment shader samples the input at the
 * passed-through coordinate and multiplies red, green, blue and alpha by the four percent
 * uniforms, so 1.0 leaves a channel unchanged and 0.0 removes it. The vertex shader only forwards
 * the position and the first two coordinate sets.
 */
package com.lansosdk.box;

import com.lansosdk.LanSongFilter.LanSongFilter;

public class AlphaChannelFilter extends LanSongFilter {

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

    /**
     * Each output channel is the sampled channel times its uniform: with alphaPercent 0.5, a pixel
     * of alpha 0.8 comes out at 0.4.
     */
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

    public AlphaChannelFilter(){
        super(VERTEX_SHADER,FRAGMENT_SHADER);
    }


    /**
     * Returns the same source that was passed to the superclass constructor.
     */
    @Override
    public String getFragmentShader() {
        return FRAGMENT_SHADER;
    }
}
