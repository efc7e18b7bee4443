/*
 * Renders a page-curl transition of one bitmap. setPendingBitmap prepares a flipped ARGB copy on
 * any thread, and draw uploads it on the GL thread and paints a full-screen quad. The shader hides
 * the part past the fold and shows the mirrored back of the page. onCurrentFrameTime turns the
 * time elapsed since the start set in setTimeRange into a fold position that moves left 0.05 every
 * 30 ms until clamped. createProgram must run on the GL thread before draw, and
 * onOutputSizeChanged supplies the view size used for the aspect uniforms.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.lansosdk.LanSongFilter.LanSongFilter;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import static android.opengl.GLES20.*;

public final class PageCurlFilter extends LanSongFilter {

    private static final String FILTER_VERTEX_SHADER = "attribute vec4 position;\n" +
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
     * Maps each clip-space vertex to 0..1, scales it by uAspectRatio and projects it onto the fold
     * line through uCurlPos along uCurlDir, then mirrors it across that line. For example, with
     * curlPos (0.5,0), dir (0,1) and aspect (1,1), the point (0.8,0.3) projects to (0.5,0.3) and
     * mirrors to (0.2,0.3).
     */
    private static final String VERTEX_SHADER = " attribute vec4 aPosition;\n" +
            "        uniform vec2 uCurlPos;\n" +
            "        uniform vec2 uCurlDir;\n" +
            "        uniform vec2 uAspectRatio;\n"  +
            "        varying vec2 vTextureCoord;\n" +
            "        varying vec2 vTextureCoordProj;\n" +
            "        varying vec2 vTextureCoordMirrored;\n" +
            "        void main() {\n" +
            "            gl_Position = aPosition;\n" +
            "            vTextureCoord = (gl_Position.xy + 1.0) * 0.5;\n" +
            "            vTextureCoord *= uAspectRatio;\n" +
            "            \n" +
            "            vec2 curlPos = uCurlPos * uAspectRatio;\n" +
            "            vec2 curlVec = normalize(uCurlDir * uAspectRatio);\n" +
            "            vec2 projVec = dot(vTextureCoord - curlPos, curlVec) * curlVec;\n" +
            "            \n" +
            "            vTextureCoordProj = curlPos + projVec;\n" +
            "            vTextureCoordMirrored = 2.0 * vTextureCoordProj - vTextureCoord;\n" +
            "        }";

    /**
     * A fragment whose x lies right of its projection becomes transparent. Otherwise, if the
     * mirrored coordinate still falls inside the page, the fragment shows the page's back: the
     * mirrored texel raised to the gamma power, or solid backPageColor when enabled. Every other
     * fragment shows the page as is. getPixel divides by the view size and flips y before
     * sampling.
     */
    private static final String FRAGMENT_SHADER = " precision highp float;\n"+
            "        uniform sampler2D sTextureTop;\n" +
            "        uniform vec2 uAspectRatio;\n" +
             "        uniform vec2 uAspectRatioInv;\n" +
             "        varying vec2 vTextureCoord;\n" +
             "        varying vec2 vTextureCoordProj;\n" +
             "        varying vec2 vTextureCoordMirrored;\n" +
             " uniform vec3 backPageColor;\n"+
             " uniform float backPageColorEnable;\n"+
             " uniform lowp float gamma;\n"+
             "        \n" +
             "        vec4 getPixel(sampler2D sampler, vec2 texCoord) {\n" +
             "            texCoord *= uAspectRatioInv;\n" +
             "            texCoord.y = 1.0 - texCoord.y;\n" +
             "            return texture2D(sampler, texCoord);\n" +
             "        }\n" +
             "        \n" +
             "        void main() {\n" +
             "            if (vTextureCoord.x > vTextureCoordProj.x) {\n" +
             "                   gl_FragColor = vec4(0.0,0.0,0.0,0.0);\n" +
             "            } else {\n" +
             "                /* Back of front page */\n" +
             "                if (clamp(vTextureCoordMirrored, vec2(0.0), uAspectRatio) == vTextureCoordMirrored) {\n" +
             "                    gl_FragColor = getPixel(sTextureTop, vTextureCoordMirrored);\n" +
             "                   gl_FragColor = vec4(pow(gl_FragColor.rgb, vec3(gamma)), gl_FragColor.w);\n" +
             "                   if(backPageColorEnable==1.0) {" +
             "                       gl_FragColor = vec4(backPageColor.r,backPageColor.g,backPageColor.b,1.0);" +
             "                   };" +
             "                }\n" +
             "                /* Front of front page */\n" +
             "                else {\n" +
             "                    gl_FragColor = getPixel(sTextureTop, vTextureCoord);\n" +
             "                }\n" +
             "            }\n" +
             "        }";


    /**
     * Handle built by createProgram; -1 until then.
     */
    private int program = -1;
    private int[] textureIds = new int[1];

    private int viewWidth;
    private int viewHeight;

    private float curlPosX;
    private float curlPosY;
    private float curlDirX;
    private float curlDirY;


    /**
     * Written by setPendingBitmap under this object's lock, and consumed and then recycled by
     * draw.
     */
    private Bitmap pendingBitmap;
    private AtomicBoolean bitmapPending = new AtomicBoolean(false);


    /**
     * Fold state written by onCurrentFrameTime and resetCurl; setCurl copies it into the curl
     * fields at the start of draw.
     */
    private float targetCurlPosX = 1.0f;//横向移动(拖动的位置)
    private float targetCurlPosY = 0.f;//竖向移动(拖动的位置)
    private float targetCurlDirX = 0.0f;//翻起的角度距离
    private float targetCurlDirY = 0.f;//翻起的角度距离

    private float backPageColorR;
    private float backPageColorG;
    private float backPageColorB;
    private boolean backPageColorEnabled;

    /**
     * False until the first frame at or after startTime resets the fold; resetCurl clears it so
     * that the next such frame resets again.
     */
    private AtomicBoolean resetDone = new AtomicBoolean(false);

    private final float initialCurlPosX = 1.0f;
    private final float initialCurlPosY = 0.0f;
    private final float initialCurlDirX = 0.0f;
    private final float initialCurlDirY = 1.f;

    /**
     * Clamp limits for onCurrentFrameTime. With curlStep 0.05, both position x and direction x
     * pass their limits at step 37 (about 1.11 s): 1 - 1.85 = -0.85 is clamped to -0.81, and -1.85
     * is clamped to -1.81.
     */
    private final float minCurlPosX = -0.81f;
    private final float maxCurlPosY = 0.36f;
    private final float minCurlDirX = -1.81f;
    private final float minCurlDirY = 0.83f;

    private long startTime = 0;
    private long endTime = 0;

    /**
     * Distance the fold moves for each 30 ms step in onCurrentFrameTime.
     */
    private float curlStep = 0.05f;
    /**
     * Frame time of the last update, so a frame rendered twice at the same time is not recomputed;
     * -1 means no update yet.
     */
    private long lastFrameTime = -1;

    private ByteBuffer vertexBuffer;

    public PageCurlFilter() {
        super(VERTEX_SHADER,FRAGMENT_SHADER);
        vertexBuffer =ByteBuffer.allocateDirect(8);
        vertexBuffer.position(0);
        // Four 2D corners in clip space at one byte per coordinate (top-left, bottom-left,
        // top-right, bottom-right), drawn as a triangle strip that covers the whole target.
        vertexBuffer.put(new byte[] { -1, 1, -1, -1, 1, 1, 1, -1 });
    }

    /**
     * Deletes the shader and throws with the driver's info log when compiling fails; a 0 handle
     * from glCreateShader is returned as is.
     */
    private static int compileShader(int shaderType, String source) {
        int shader = glCreateShader(shaderType);
        if (shader != 0) {
            glShaderSource(shader, source);
            glCompileShader(shader);
            int[] compiled = new int[1];
            glGetShaderiv(shader, GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                String info = glGetShaderInfoLog(shader);
                glDeleteShader(shader);
                throw new RuntimeException(info);
            }
        }
        return shader;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Deletes the page texture generated in createProgram.
        if(textureIds!=null){
            GlState.deleteTextures(1,textureIds);
        }
    }
    @Override
    public final void onDrawArraysPre(){
        super.onDrawArraysPre();

    }
    private void setCurl(float curlPosX, float curlPosY, float curlDirX, float curlDirY) {
        this.curlPosX = curlPosX;
        this.curlPosY = curlPosY;
        this.curlDirX = curlDirX;
        this.curlDirY = curlDirY;
    }

    /**
     * Puts the fold back at the right edge with a vertical direction and clears resetDone, so the
     * next frame at or after startTime starts counting again.
     */
    public final void resetCurl() {
        targetCurlPosX = initialCurlPosX;
        targetCurlPosY = initialCurlPosY;
        targetCurlDirX = initialCurlDirX;
        targetCurlDirY = initialCurlDirY;
        lastFrameTime = -1;
        resetDone.set(false);
    }


    public final void setBackPageColor(float r,float g,float b){
        backPageColorR=r;
        backPageColorG=g;
        backPageColorB=b;
        backPageColorEnabled=true;
    }


    /**
     * Times are in microseconds, the unit onCurrentFrameTime compares against startTime.
     */
    public final void setTimeRange(long startUs,long endUs){
        this.startTime=startUs;
        this.endTime=endUs;
    }


    /**
     * Copies the bitmap flipped vertically into a new ARGB_8888 bitmap. getPixel in the shader
     * also flips y, so the two flips together set the final orientation. The upload happens
     * later in draw().
     */
    public final void setPendingBitmap(Bitmap bitmap) {
        // Drawing the flipped copy onto a new ARGB_8888 bitmap gives the upload in draw a fixed
        // pixel format whatever the source's config.
        Bitmap argbCopy = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas cavas = new Canvas(argbCopy);

         Matrix matrix = new Matrix();
         matrix.postScale(1, -1);   //镜像垂直翻转
         Bitmap dst = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // Source and destination rects have the same size, so this copies pixel for pixel.
        cavas.drawBitmap( dst, new Rect(0, 0, dst.getWidth(),dst.getHeight()), new Rect(0, 0,argbCopy.getWidth(),argbCopy.getHeight()), null);

        // Shares the lock with draw, so the GL thread never sees the bitmap and the flag out of
        // step; a newer call before the next draw replaces the earlier copy.
        synchronized (this) {
            pendingBitmap = argbCopy;
            bitmapPending.set(true);
        }
    }

    /**
     * 上传待更新的图片, 并绘制翻页效果.
     */
    public final void draw() {
        // Uploads at most one pending bitmap per draw, then recycles it and clears the reference.
        synchronized (this) {
            if (bitmapPending.get()) {
                glBindTexture(GL_TEXTURE_2D, textureIds[0]);
                GLUtils.texImage2D(GL_TEXTURE_2D, 0, pendingBitmap, 0);
                bitmapPending.set(false);

                pendingBitmap.recycle();
                pendingBitmap=null;
            }
        }

        // Copies the targets into the curl fields that feed the uniforms below.
        setCurl(targetCurlPosX, targetCurlPosY, targetCurlDirX, targetCurlDirY);

         glDisable(GL_CULL_FACE);
         glDisable(GL_DEPTH_TEST);

        glUseProgram(program);

        // Locations are looked up on every frame from the program that createProgram stored.
        int sTextureTopLoc = glGetUniformLocation(program, "sTextureTop");
        int uCurlPosLoc = glGetUniformLocation(program, "uCurlPos");
        int uCurlDirLoc = glGetUniformLocation(program, "uCurlDir");
        int uAspectRatioLoc = glGetUniformLocation(program, "uAspectRatio");
        int uAspectRatioInvLoc = glGetUniformLocation(program, "uAspectRatioInv");



        int backPageColorLoc = GlState.glGetUniformLocation(program, "backPageColor");
        int backPageColorEnableLoc = GlState.glGetUniformLocation(program, "backPageColorEnable");

        GlState.glUniform3fv(backPageColorLoc,1, FloatBuffer.wrap(new float[]{backPageColorR,backPageColorG,backPageColorB}));
        glUniform1f(backPageColorEnableLoc,backPageColorEnabled?1.0f:0.0f);
        GlState.setUniform1f(
                GlState.glGetUniformLocation(getProgram(), "gamma"), curlStep);

        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, textureIds[0]);
        glUniform1i(sTextureTopLoc, 0);

        glUniform2f(uCurlPosLoc, curlPosX, curlPosY);
        glUniform2f(uCurlDirLoc, curlDirX, curlDirY);
        // uAspectRatio is the view size in pixels, so the shader's coordinates run 0..viewWidth
        // and 0..viewHeight, and uAspectRatioInv scales them back to 0..1. With a size of 0,
        // because onOutputSizeChanged has not run, the inverse is infinite.
        glUniform2f(uAspectRatioLoc, viewWidth, viewHeight);
        glUniform2f(uAspectRatioInvLoc, 1.0f / viewWidth, 1.0f / viewHeight);

        vertexBuffer.position(0);
        int aPositionLoc = glGetAttribLocation(program, "aPosition");
        // Two signed bytes per vertex with stride 2, unnormalized, so the bytes are read as -1 and
        // 1 directly.
        glVertexAttribPointer(aPositionLoc, 2, GL_BYTE, false, 2, vertexBuffer);
        glEnableVertexAttribArray(aPositionLoc);

        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);

        GlState.setTextureUnit(GLES20.GL_TEXTURE_2D, 0);
        GlState.bindTextureUnit(0);
    }


    /**
     * 在GL线程中创建翻页用的纹理和program.
     */
    public final int createProgram() {

        // Edge clamping and linear filtering for the page texture; it has no image until draw
        // uploads a pending bitmap.
        glGenTextures(1,textureIds, 0);
        glBindTexture(GL_TEXTURE_2D, textureIds[0]);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);

        // A compile or link failure throws RuntimeException carrying the driver's log.
        int vShader = compileShader(GL_VERTEX_SHADER,  VERTEX_SHADER);
        int fShader = compileShader(GL_FRAGMENT_SHADER,  FRAGMENT_SHADER);

        int program = glCreateProgram();
        if (program != 0) {
            glAttachShader(program, vShader);
            glAttachShader(program, fShader);
            glLinkProgram(program);
            int[] link = new int[1];
            glGetProgramiv(program, GL_LINK_STATUS, link, 0);
            if (link[0] != GL_TRUE) {
                String info = glGetProgramInfoLog(program);
                glDeleteProgram(program);
                throw new RuntimeException(info);
            }
        }

        this.program=program;
        return program;
    }

    @Override
    public final void onInit() {
        super.onInit();
    }
    @Override
    public final void onInit(int number) {
        super.onInit(number);
    }
    @Override
    public final void onInitialized() {
        super.onInitialized();
    }
    @Override
    public final void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Kept for draw, which uses the size for both aspect uniforms.
        viewWidth = width;
        viewHeight = height;
    }


    /*
     * 在每次渲染时,都把这个时间线发送过来
     * */
    @Override
    public final void onCurrentFrameTime(long currentUs){
        super.onCurrentFrameTime(currentUs);
        // Before startTime, resetCurl holds the fold at its start. From startTime on, the first
        // frame resets the targets once, and then each new time moves the fold by whole 30 ms
        // steps. At 450000 us past start, steps is 15, so position x is 1 - 0.75 = 0.25 and
        // direction x is -0.75, with direction y fixed at 0.95.
        if(currentUs>=startTime){

            if(!resetDone.get()) {
                targetCurlPosX = initialCurlPosX;
                targetCurlPosY = initialCurlPosY;
                targetCurlDirX = initialCurlDirX;
                targetCurlDirY = initialCurlDirY;
                lastFrameTime = -1;
                resetDone.set(true);
            }

            // Elapsed microseconds held as an int, so the count holds up to about 2147 seconds
            // past startTime.
            int time=(int)(currentUs-startTime);
            int steps= time / 30000;   //每个30毫秒

            if(lastFrameTime!=currentUs){ //有时会重复渲染
                lastFrameTime=currentUs;

                targetCurlPosX=initialCurlPosX - (steps * curlStep);// 横向移动
                targetCurlDirX=initialCurlDirX-(steps * curlStep);
                targetCurlDirY =0.95f;

                if(targetCurlPosX < minCurlPosX){
                    targetCurlPosX = minCurlPosX;
                }
                if(targetCurlPosY>maxCurlPosY){
                    targetCurlPosY=maxCurlPosY;
                }

                if(targetCurlDirX < minCurlDirX){
                    targetCurlDirX = minCurlDirX;
                }
                if(targetCurlDirY < minCurlDirY){
                    targetCurlDirY = minCurlDirY;
                }
                setCurl(targetCurlPosX, targetCurlPosY, targetCurlDirX, targetCurlDirY);
            }
        }else{
            //当前时间小于起始时间.
            resetCurl();
        }
    }
}
