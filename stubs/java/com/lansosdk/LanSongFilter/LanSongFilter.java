package com.lansosdk.LanSongFilter;

import java.util.LinkedList;

/** Stand-in for the engine's GPU filter base: keeps shaders, program id, output size and queued draw tasks; issues no GL calls. */
public class LanSongFilter {
    public static final String NO_FILTER_VERTEX_SHADER = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main(){ gl_Position = position; textureCoordinate = inputTextureCoordinate.xy; }";
    public static final String NO_FILTER_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nvoid main(){ gl_FragColor = texture2D(inputImageTexture, textureCoordinate); }";

    private final String vertexShader;
    private final String fragmentShader;
    private final LinkedList<Runnable> drawTasks = new LinkedList<Runnable>();
    private int program;
    private boolean inited;
    private int retain;
    private long startUs = 0;
    private long endUs = Long.MAX_VALUE;
    public boolean disableFilter = false;
    protected int mOutputWidth;
    protected int mOutputHeight;

    public LanSongFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public LanSongFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public String getVertexShader() {
        return vertexShader;
    }

    public String getFragmentShader() {
        return fragmentShader;
    }

    public final void init(int programId) {
        program = programId;
        onInit(programId);
        inited = true;
        onInitialized();
    }

    public void onInit() {
    }

    public void onInit(int programId) {
        program = programId;
        onInit();
    }

    public void onInitialized() {
    }

    public boolean isInited() {
        return inited;
    }

    public int getProgram() {
        return program;
    }

    public int getProgramId() {
        return program;
    }

    public void onOutputSizeChanged(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    public void onCurrentFrameTime(long timeUs) {
    }

    public void onDrawArraysPre() {
    }

    public void onDrawArraysAfter() {
    }

    public void onDestroy() {
        inited = false;
    }

    public void usedRetain() {
        retain++;
    }

    /** The filter may be destroyed once no renderer holds it any more. */
    public boolean canDestroy() {
        return --retain <= 0;
    }

    public void setTrim(long startUs, long endUs) {
        this.startUs = startUs;
        this.endUs = endUs;
    }

    public long getStartTimeFromLayerUs() {
        return startUs;
    }

    public long getEndTimeFromLayerUs() {
        return endUs;
    }

    public void setColor(float r, float g, float b) {
    }

    public void setFloat(int location, float value) {
    }

    protected void runOnDraw(Runnable r) {
        synchronized (drawTasks) {
            drawTasks.addLast(r);
        }
    }

    public void runLayerdingOnDrawTasks() {
        while (true) {
            Runnable r;
            synchronized (drawTasks) {
                if (drawTasks.isEmpty()) {
                    return;
                }
                r = drawTasks.removeFirst();
            }
            r.run();
        }
    }
}
